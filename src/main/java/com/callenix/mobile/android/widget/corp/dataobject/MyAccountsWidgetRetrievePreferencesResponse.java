package com.callenix.mobile.android.widget.corp.dataobject;

/**
 * Response for retrieving widget account preferences from server 
 */
public class MyAccountsWidgetRetrievePreferencesResponse {

	/**
	 * No setter exists here, so callers should expect null.
	 */
	private String[] accounts;
	
	public String[] getAccounts() {
		return accounts;
	}
}
