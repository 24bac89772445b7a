package com.callenix.mobile.android.widget.corp.dataobject;

/**
 * Response class for saving widget preferences with server
 */
public class MyAccountsWidgetSavePreferencesResponse {
}
