/*
 * Action strings and a timeout shared by the widget code; two actions carry the full package
 * prefix, the others are bare names.
 */
package com.callenix.mobile.android.widget.corp.constants;

public class MyAccountsWidgetConstants {
	
	public static String MY_ACCOUNTS_LAUNCH_USAA_APP_ACTION = "MyAccountsLaunchUsaaAppAction";
	public static String QUICK_LOGON_LAUNCH_USAA_APP_ACTION = "QuickLogonLaunchUsaaAppAction";
	public static String REFRESH_MY_ACCOUNTS_ACTION = "RefreshMyAccountsAction";
	public static String AUTO_REFRESH_MY_ACCOUNTS_ACTION = "com.callenix.mobile.android.widget.corp.AutoRefreshMyAccountsAction";
	public static String REFRESH_QL_SET_ACTION = "com.callenix.mobile.android.widget.corp.RefreshQLSetAction";
	public static String LAUNCH_MY_ACCOUNTS_CONFIG_ACTION = "LaunchMyAccountsConfigAction";
	/**
	 * In milliseconds: 20 * 60 * 1000 = 1,200,000.
	 */
	public static int WIDGET_TIMEOUT = 20 * 60 * 1000; // 20 minutes

}
