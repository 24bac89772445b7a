/*
 * Serializable pair of arrays: app widget ids and the accounts to show. The getters return, and
 * the setters keep, the array references themselves rather than copies.
 */
package com.callenix.mobile.android.widget.corp.dataobject;

import java.io.Serializable;

public class MyAccountsWidgetAccountData implements Serializable {

	private static final long serialVersionUID = -5755636736123748497L;
	private int [] appWidgetIDs;
	private MyAccountsWidgetAccount[] accountlist;
	
	public int[] getAppWidgetIDs() {
		return appWidgetIDs;
	}
	public void setAppWidgetIDs(int[] appWidgetIDs) {
		this.appWidgetIDs = appWidgetIDs;
	}
	public MyAccountsWidgetAccount[] getAccountlist() {
		return accountlist;
	}
	public void setAccountlist(MyAccountsWidgetAccount[] accountlist) {
		this.accountlist = accountlist;
	}
}
