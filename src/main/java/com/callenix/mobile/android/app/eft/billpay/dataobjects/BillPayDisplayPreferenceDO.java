/*
 * Collects a payee key and a display preference through setters only; it has no getters and no
 * Parcel support.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

public class BillPayDisplayPreferenceDO {

	private String payeeKey;
	private String displayPreference;
	
	public void setPayeeKey(String payeeKey) {
		this.payeeKey = payeeKey;
	}
	public void setDisplayPreference(String displayPreference) {
		this.displayPreference = displayPreference;
	}

}
