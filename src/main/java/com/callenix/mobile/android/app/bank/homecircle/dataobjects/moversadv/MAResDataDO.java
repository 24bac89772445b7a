package com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventBrokerDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMessageDO;

import java.io.Serializable;

/**
 * status and ma_status start null, while CashBack and the REC strings start empty. An unset value
 * therefore looks different across fields.
 */
public class MAResDataDO implements Serializable {
	private static final long serialVersionUID = -9047828666240589642L;
	private String status;
	private String ma_status;
	private HomeEventMessageDO message = null;
	private HomeEventBrokerDO[] brokers = null;
	/**
	 * Defaults to empty rather than null, so getCashBack returns an empty string when the value
	 * was never set.
	 */
	private String CashBack = "";
	
	/**
	 * Defaults to false. The four REC name and contact strings start empty and are not tied to
	 * this flag.
	 */
	private boolean REC = false;
	private String RECFirstName = "";
	private String RECLastName = "";
	private String RECPhone = "";
	private String RECEmail = "";
	
	/**
	 * @return the brokers
	 */
	public HomeEventBrokerDO[] getBrokers() {
		// Returns the stored array itself, not a copy.
		return brokers;
	}
	/**
	 * @param brokers the brokers to set
	 */
	public void setBrokers(HomeEventBrokerDO[] brokers) {
		this.brokers = brokers;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the ma_status
	 */
	public String getMa_status() {
		return ma_status;
	}
	/**
	 * @param ma_status the ma_status to set
	 */
	public void setMa_status(String ma_status) {
		this.ma_status = ma_status;
	}
	/**
	 * @return the message
	 */
	public HomeEventMessageDO getMessage() {
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(HomeEventMessageDO message) {
		this.message = message;
	}
	/**
	 * @return the cashBack
	 */
	public String getCashBack() {
		return CashBack;
	}
	/**
	 * @param cashBack the cashBack to set
	 */
	public void setCashBack(String cashBack) {
		CashBack = cashBack;
	}
	
	/**
	 * @return the rEC
	 */
	public boolean getREC() {
		return REC;
	}
	/**
	 * @param rEC the rEC to set
	 */
	public void setREC(boolean rEC) {
		REC = rEC;
	}
	/**
	 * @return the rECFirstName
	 */
	public String getRECFirstName() {
		return RECFirstName;
	}
	/**
	 * @param rECFirstName the rECFirstName to set
	 */
	public void setRECFirstName(String rECFirstName) {
		RECFirstName = rECFirstName;
	}
	/**
	 * @return the rECLastName
	 */
	public String getRECLastName() {
		return RECLastName;
	}
	/**
	 * @param rECLastName the rECLastName to set
	 */
	public void setRECLastName(String rECLastName) {
		RECLastName = rECLastName;
	}
	/**
	 * @return the rECPhone
	 */
	public String getRECPhone() {
		return RECPhone;
	}
	/**
	 * @param rECPhone the rECPhone to set
	 */
	public void setRECPhone(String rECPhone) {
		RECPhone = rECPhone;
	}
	/**
	 * @return the rECEmail
	 */
	public String getRECEmail() {
		return RECEmail;
	}
	/**
	 * @param rECEmail the rECEmail to set
	 */
	public void setRECEmail(String rECEmail) {
		RECEmail = rECEmail;
	}
	
	
}
