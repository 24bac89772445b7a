package com.callenix.mobile.android.inf.authentication;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.AuthenticationConstants;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Supported authentication mechanisms
 */
public enum AuthMechanismType
{
	NOT_REQUIRED("notRequired"), RETRY("retry"), QUICK_LOGON("quickLogon"),
	QUICK_LOGON_WIDGET("quickLogonWidget"), WEB_AUTHENTICATION("webAuthentication"),
	USERNAME_PASSWORD("usernamePassword"), PIN_AUTH("pinAuth"), RESET_PIN_AUTH(
			"resetPinAuth"), SECURITY_QUESTIONS("securityQuestions"), X_CHANNEL(
			"crossChannel"), OTC("otcAuth");

	/**
	 * The client configuration namespace that holds the per-mechanism enable flags.
	 */
	static final String AUTH_MECHANISM_CCM_NAMESPACE = "authMechanism";

	static final String PIN_AUTH_PROPERTY = "pinAuth";

	static final String RESET_PIN_AUTH_PROPERTY = "resetPinAuth";

	static final String SECURITY_QUESTIONS_PROPERTY = "securityQuestions";

	static final String WEB_AUTHENTICATION_PROPERTY = "webAuthentication";

	static final String USERNAME_PASSWORD_PROPERTY = "usernamePassword";

	static final String QUICK_LOGON_PROPERTY = "quickLogon";

	static final String QUICK_LOGON_WIDGET_PROPERTY = "quickLogonWidget";

	static final String NOT_REQUIRED_PROPERTY = "notRequired";

	static final String RETRY_PROPERTY = "retry";

	static final String X_CHANNEL_PROPERTY = "crossChannel";

	static final String OTC_AUTH_PROPERTY = "otcAuth";

	/**
	 * Map of mechanism to the URL fragments that trigger it
	 */
	private static Map<AuthMechanismType, List<String>> mechanismForUrl = new HashMap<AuthMechanismType, List<String>>();

	/**
	 * Client configuration property that enables this mechanism
	 */
	private String ccmPropertyForMechanismType;

	static
	{
		// This runs when the enum is first used and reads the auth type at that moment. Call
		// initMechanisms() again after the auth type changes.
		initMechanisms();
	}

	/**
	 * Rebuilds the URL map according to the selected logon type.
	 */
	public static void initMechanisms()
	{
		// Entries from a previous auth type must not remain.
		mechanismForUrl.clear();
		// With a non-native auth type all four puts share the key WEB_AUTHENTICATION, so each
		// replaces the one before. Only the last list stays, and the fallback in getActionForUrl
		// returns the same type anyway.
		mechanismForUrl.put(
				isLogonTypeSelected(AuthenticationConstants.DefaultAuthType.NATIVE) ? USERNAME_PASSWORD
						: WEB_AUTHENTICATION,
				new ArrayList<String>(Arrays.asList(
						"/inet/ent_logon/Logon",
						"ec_login_redirect.jsp")));
		mechanismForUrl.put(
				isLogonTypeSelected(AuthenticationConstants.DefaultAuthType.NATIVE) ? PIN_AUTH
						: WEB_AUTHENTICATION,
				new ArrayList<String>(Arrays.asList(
						"/inet/ent_auth_pin/page/PinEntryPage",
						"/inet/ent_pin/CpPin")));
		mechanismForUrl.put(
				isLogonTypeSelected(AuthenticationConstants.DefaultAuthType.NATIVE) ? SECURITY_QUESTIONS
						: WEB_AUTHENTICATION,
				new ArrayList<String>(Arrays.asList(
						"inet/ent_auth_secques/answer")));
		mechanismForUrl.put(
				isLogonTypeSelected(AuthenticationConstants.DefaultAuthType.NATIVE) ? RESET_PIN_AUTH
						: WEB_AUTHENTICATION,
				new ArrayList<String>(Arrays.asList(
						"inet/ent_auth_pin/page/NewPinEntryPage")));
	}

	private AuthMechanismType(String ccmPropertyForMechanismType)
	{
		this.ccmPropertyForMechanismType = ccmPropertyForMechanismType;
	}

	/**
	 * Finds the enabled mechanism whose URL fragments appear in the given URL.
	 * 
	 * @param url
	 * @return the matching mechanism, or WEB_AUTHENTICATION if none matches
	 */
	public static AuthMechanismType getActionForUrl(String url)
	{
		// HashMap order is unspecified, so if a URL contains fragments of two mechanisms, which
		// one wins is not fixed. Fragments without a leading slash match anywhere in the URL. A
		// null url throws.
		for (AuthMechanismType action : mechanismForUrl.keySet())
		{
			List<String> authenticationUrls = mechanismForUrl.get(action);
			for (String authenticationUrl : authenticationUrls)
			{
				// A match on a disabled mechanism is skipped and the search goes on.
				if (url.contains(authenticationUrl)
						&& action.isMechanismEnabled())
				{
					return action;
				}
			}
		}

		return WEB_AUTHENTICATION;
	}

	/**
	 * Determines if the application is configured to use the specified logon type.
	 * 
	 * @param type
	 * 
	 * @return true if the session's auth type equals the given type
	 */
	private static boolean isLogonTypeSelected(AuthenticationConstants.DefaultAuthType type)
	{
		// getAuthType() must not return null here.
		return BaseApplicationSession.getInstance().getAuthType().equals(type);
	}

	/**
	 * @return true unless the mechanism is disabled in client configuration
	 */
	private boolean isMechanismEnabled()
	{
		// A missing property counts as enabled.
		return ClientConfigurationManager.getInstance().getBooleanProperty(
				AUTH_MECHANISM_CCM_NAMESPACE,
				ccmPropertyForMechanismType, true);
	}
}
