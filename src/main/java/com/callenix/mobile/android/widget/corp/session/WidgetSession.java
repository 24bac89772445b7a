/*
 * Serializable holder for the last MyAccountsWidgetResponse and a String array of saved account
 * preferences, both null until set. Serializing a session also serializes the response it holds,
 * which implements Serializable as well.
 */
package com.callenix.mobile.android.widget.corp.session;

import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetResponse;

import java.io.Serializable;

public class WidgetSession implements Serializable {
	private static final long serialVersionUID = 2103579020661774343L;
	private MyAccountsWidgetResponse widgetResponse;
	private String[] savedAccountPreferences;
	
	public String[] getSavedAccountPreferences() {
		return savedAccountPreferences;
	}
	public void setSavedAccountPreferences(String[] savedAccountPreferences) {
		this.savedAccountPreferences = savedAccountPreferences;
	}
	public MyAccountsWidgetResponse getWidgetResponse() {
		return widgetResponse;
	}
	public void setWidgetResponse(MyAccountsWidgetResponse widgetResponse) {
		this.widgetResponse = widgetResponse;
	}
}
