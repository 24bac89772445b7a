package com.callenix.mobile.android.app.core.session;

import com.callenix.mobile.android.app.corp.myaccounts.constants.MyAccountsConstants;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.AuthenticationConstants;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * This class helps initialize the application. It is responsible for kicking off any initial processes
 * that need to run when the application is started.
 *
 */
public class ApplicationInitialization
{
	/**
	 * Initialize the Application - a grouping of init calls that need to be made application wide
	 */
    public static void initialize() {
    	// Init My Accounts Web Services CAV Operation Version from Shared Preferences (may be used when MyAccounts runs)
    	initMyAccountsServicesCAVOperationVersion();
    	
    	// Init Auth Type (may be used during Auth)
    	initAuthType();
    	
    	//initializes manifest data saved on local devices
        WebCacheManifestHelper.initWebView();
		
		//derives the app package by replacing the last "usaa" in the package name with "app"
		String appPackage = ApplicationSession.getInstance().getPackageName().replaceAll("(.*)usaa", "$1app");
		// The greedy group matches up to the last "usaa", so "a.usaa.b.usaa" becomes
		// "a.usaa.b.app". A name without "usaa" is stored unchanged.
		ApplicationSession.getInstance().setAppPackage(appPackage); 
		
		LocationFacade.createInstance();
    }

	/**
	 * Native auth is chosen unless the config property is explicitly false, because the lookup
	 * defaults to true. The ordinal is mapped back through values(), so the stored type is the
	 * matching enum constant.
	 */
	private static void initAuthType() {
		final ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		int ord;

		if (ccm.getBooleanProperty("enterprise/nativeInf", "useNativeAuth", true)) {
			ord = AuthenticationConstants.DefaultAuthType.NATIVE.ordinal();
		}
		else {
			ord = AuthenticationConstants.DefaultAuthType.WEB.ordinal();
		}
		BaseApplicationSession.getInstance().setAuthType(AuthenticationConstants.DefaultAuthType.values()[ord]);
	}

	/**
	 * The stored version replaces the constant only when it is non-null and not blank. Otherwise
	 * the value already in MyAccountsConstants stays.
	 */
	private static void initMyAccountsServicesCAVOperationVersion() {
		final String myAccountsServicesCAVAccountsVersion = SharedPrefsHelper.retrieveStringSharedPref("key_settings_cav_accounts_operation_version");
		
		if ((myAccountsServicesCAVAccountsVersion != null) && (myAccountsServicesCAVAccountsVersion.trim().length() > 0)) {
			MyAccountsConstants.SERVICES_CAV_ACCOUNTS_OPERATION_VERSION = myAccountsServicesCAVAccountsVersion;
		}
	}
}
