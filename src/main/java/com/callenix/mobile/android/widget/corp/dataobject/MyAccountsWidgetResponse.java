/*
 * Serializable holder for an account array, four feature flags and an int activity level. Each
 * accessor only reads or writes its own field, so the object carries no logic of its own.
 */
package com.callenix.mobile.android.widget.corp.dataobject;

import java.io.Serializable;

public class MyAccountsWidgetResponse implements Serializable {

	private static final long serialVersionUID = -4687984243875257555L;
	/**
	 * Null until setAccountList is called; callers get the stored array reference itself.
	 */
	private MyAccountsWidgetAccount[] accountList;
	/**
	 * Boolean fields default to false, so any flag that is never set reads as off.
	 */
	private boolean 
		isDataSourceOn,
		isPNCDataSourceOn,
		isPfmEnabled,
		isPfmOptedIn;
	/**
	 * Defaults to 0 when never set.
	 */
	private int productActivityLvl;
	
	public int getProductActivityLvl() {
		return productActivityLvl;
	}
	public void setProductActivityLvl(int productActivityLvl) {
		this.productActivityLvl = productActivityLvl;
	}
	/**
	 * @return the isPfmOptedIn
	 */
	public boolean isPfmOptedIn() {
		return isPfmOptedIn;
	}
	/**
	 * @param isPfmOptedIn the isPfmOptedIn to set
	 */
	public void setPfmOptedIn(boolean isPfmOptedIn) {
		this.isPfmOptedIn = isPfmOptedIn;
	}
	/**
	 * @return the isPfmEnabled
	 */
	public boolean isPfmEnabled() {
		return isPfmEnabled;
	}
	/**
	 * @param isPfmEnabled the isPfmEnabled to set
	 */
	public void setPfmEnabled(boolean isPfmEnabled) {
		this.isPfmEnabled = isPfmEnabled;
	}
	public boolean isDataSourceOn() {
		return isDataSourceOn;
	}
	public void setDataSourceOn(boolean isDataSourceOn) {
		this.isDataSourceOn = isDataSourceOn;
	}
	
	public boolean isPNCDataSourceOn() {
		return isPNCDataSourceOn;
	}
	public void setPNCDataSourceOn(boolean isPNCDataSourceOn) {
		this.isPNCDataSourceOn = isPNCDataSourceOn;
	}
	public MyAccountsWidgetAccount[] getAccountList() {
		return accountList;
	}
	public void setAccountList(MyAccountsWidgetAccount[] accountList) {
		this.accountList = accountList;
	}
}
