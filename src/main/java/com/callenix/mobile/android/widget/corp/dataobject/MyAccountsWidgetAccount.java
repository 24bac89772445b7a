/*
 * Serializable value object for one widget account. It holds display strings, a checked flag that
 * the configuration list toggles, and a stable id that the adapter assigns from list position.
 * Every method only gets or sets a field.
 */
package com.callenix.mobile.android.widget.corp.dataobject;

import java.io.Serializable;

public class MyAccountsWidgetAccount implements Serializable  {
	
	/**
	 * A fixed UID keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -7568479504200829133L;
	private String
		accountTitle, 
		accountSubtitle,
		displayAmount,
		accountReference,
		acctNumber;
	/**
	 * Defaults to false until set, so new accounts start unchecked.
	 */
	private boolean isChecked;
	/**
	 * Defaults to 0 until the adapter assigns it, which is the same value as the first index.
	 */
	private int stableId;
	
	/**
	 * @return the stableId
	 */
	public int getStableId() {
		return stableId;
	}
	/**
	 * @param stableId the stableId to set
	 */
	public void setStableId(int stableId) {
		this.stableId = stableId;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getAccountTitle() {
		return accountTitle;
	}
	public void setAccountTitle(String accountTitle) {
		this.accountTitle = accountTitle;
	}
	public String getAccountSubtitle() {
		return accountSubtitle;
	}
	public void setAccountSubtitle(String accountSubtitle) {
		this.accountSubtitle = accountSubtitle;
	}
	public String getDisplayAmount() {
		return displayAmount;
	}
	public void setDisplayAmount(String displayAmount) {
		this.displayAmount = displayAmount;
	}
	public String getAccountReference() {
		return accountReference;
	}
	public void setAccountReference(String accountReference) {
		this.accountReference = accountReference;
	}
	/**
	 * @return the acctNumber
	 */
	public String getAcctNumber() {
		return acctNumber;
	}
	/**
	 * @param acctNumber the acctNumber to set
	 */
	public void setAcctNumber(String acctNumber) {
		this.acctNumber = acctNumber;
	}
}
