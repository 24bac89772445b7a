/*
 * Holds the keys and status strings shared by the VIN scanner and the page it returns to: status
 * codes and the VIN key travel in the return URL's query, the return-URL key names the launching
 * intent's extra, and the path is opened by the info button.
 */
package com.callenix.mobile.android.app.bank.vinscan;

public class VINScanConstants
{
	public static String STATUS_CODE_FRAMEWORK_BUG = "framework_bug";
	public static String STATUS_CODE_USER_CLOSED = "user_closed";
	public static String STATUS_CODE_SUCCESS = "success";
	public static String STATUS_CODE_CLOSED_BEFORE_RETRY = "closed_before_retry";
	public static String STATUS_CODE_NO_CAMERA = "no_camera";
	public static String VINSCAN_RETURN_URL_KEY = "VINScan_return_URL";
	public static String VIN_KEY = "VIN";
	public static String STATUS_CODE_KEY = "status_code";
	public static String WCM_INSTRUCTONS_PATH = "/inet/ent_utils/McLogon?key=mobile_banking_vin_capture_help_complex_module&lookAndFeel=Android";
}
