/*
 * Serializable holder for moving-advisor status: a status string, a nested message, cash-back
 * text, a boolean flag with four contact strings, and an array of brokers. The accessors only read
 * or overwrite these fields.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * Moving Advisor Status Data class
 */
public class HomeEventMAStatusDO implements Serializable {

	private static final long serialVersionUID = 515368699153427014L;
	/**
	 * The string fields start empty rather than null, so they can be used without a null check
	 * until a setter stores null; mMessage and mBrokers start null.
	 */
	private String mStatus = "";
	private HomeEventMessageDO mMessage = null;
	private String mMAStatus = "";
	private String mCashBack = "";
	/**
	 * Reads false until setREC(true) runs.
	 */
	private boolean mREC = false;
	private String mRECFirstName = "";
	private String mRECLastName = "";
	private String mRECPhone = "";
	private String mRECEmail = "";
	/**
	 * The array is stored and returned by reference; setBrokers does not copy it.
	 */
	private HomeEventBrokerDO[] mBrokers = null;

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public HomeEventMessageDO getMessage() {
		return mMessage;
	}

	public void setMessage(HomeEventMessageDO message) {
		this.mMessage = message;
	}

	public String getMAStatus() {
		return mMAStatus;
	}

	public void setMAStatus(String mAStatus) {
		this.mMAStatus = mAStatus;
	}

	/**
	 * Stores the value in mCashBack, which getCashBackAmount reads back.
	 */
	public void setCashBackAmount(String cashBack) {
		this.mCashBack = cashBack;
	}

	public String getCashBackAmount() {
		return mCashBack;
	}

	public boolean getREC() {
		return mREC;
	}

	public void setREC(boolean rEC) {
		this.mREC = rEC;
	}

	/**
	 * Pairs with setRECFirstName and returns mRECFirstName as stored.
	 */
	public String getRECFirstNam() {
		return mRECFirstName;
	}

	public void setRECFirstName(String rECFirstName) {
		this.mRECFirstName = rECFirstName;
	}

	public String getRECLastName() {
		return mRECLastName;
	}

	public void setRECLastName(String rECLastName) {
		this.mRECLastName = rECLastName;
	}

	public String getRECPhone() {
		return mRECPhone;
	}

	public void setRECPhone(String rECPhone) {
		this.mRECPhone = rECPhone;
	}

	public String getRECEmail() {
		return mRECEmail;
	}

	public void setRECEmail(String rECEmail) {
		this.mRECEmail = rECEmail;
	}

	public HomeEventBrokerDO[] getBrokers() {
		return mBrokers;
	}

	public void setBrokers(HomeEventBrokerDO[] brokers) {
		this.mBrokers = brokers;
	}

}
