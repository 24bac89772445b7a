package com.callenix.mobile.android.app.corp.myaccounts.constants;

/**
 * Constants needed for the MyAccounts or Services screen
 */
public class MyAccountsConstants {
	
	/**
	 * The group list is the account list plus "&" and the double quote, so group names reject two
	 * characters that account names accept.
	 */
	public static String SERVICES_CAV_ACCOUNTS_OPERATION_VERSION = "7";
	
	// Special character regex array for validation while editing accounts controller
	public static final String[] EDIT_ACCOUNTS_SPECIAL_CHARACTER_REGEX = new String[] { "+","!", ";", "/", "(", ")", "=", "[", "]","?", "{", "}", "|", "<", ">", ".", "~", "^", "%", "\\", "#", "," };
	
	// Special character regex array for validation while editing group controller
	public static final String[] EDIT_GROUP_SPECIAL_CHARACTER_REGEX = new String[] { "&", "\"", "+","!", ";", "/", "(", ")", "=", "[", "]","?", "{", "}", "|", "<", ">", ".", "~", "^", "%", "\\", "#", "," };
}
