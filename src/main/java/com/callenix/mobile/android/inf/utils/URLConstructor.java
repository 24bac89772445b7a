package com.callenix.mobile.android.inf.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.CookieFacade;
import com.callenix.mobile.android.inf.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * This class contains utility functions for URL construction.
 *
 */
public class URLConstructor {

	private static final CharSequence REGISTRATION_ENABLED = "RegistrationEnabled=true";

	/**
	 * Modified URL builder that adds the target environment cookie for use with Web Views
	 * 
	 * @param mobileURL
	 * @return
	 */
	public static final String buildMobileURLForWebView(String mobileURL) {

		// Adding tgenv cookie
		if (BaseApplicationSession.getInstance().getTargetEnvironment() != null) {
			// The cookie is set only when a target environment exists, and before the URL is
			// built, so that the web view's request can carry it.
			CookieFacade.getInstance().addCookieToSession("tgenv", BaseApplicationSession.getInstance().getTargetEnvironment(), ".bankapp.example", 120L);
		}
		
		return buildMobileURL(mobileURL);
	}

	/**
	 * This method builds a fully qualified URL by adding the app's query parameters and, for
	 * relative URLs, the mobile domain. Opaque and local file URLs are returned unchanged.
	 *
	 * @param mobileURL
	 *            The URL to build
	 */
	public static final String buildMobileURL(final String mobileURL) {

		// A null or empty URL is returned unchanged.
		String urlStr = mobileURL;
		if (!TextUtils.isEmpty(urlStr)) {
			Uri tempUri = Uri.parse(urlStr);

			// Opaque URIs such as "mailto:a@b" and any scheme containing "file" get no parameters
			// and no domain.
			if (tempUri.isOpaque() || isLocalFileScheme(tempUri)) {
				urlStr = mobileURL.toString();
			} else {
				// lookAndFeel runs first because it always leaves a query (it appends lookAndFeel
				// unless present), and the later steps call getQuery() without a null check.
				tempUri = addLookAndFeelUri(tempUri);
				tempUri = addWaRefUri(tempUri);
				tempUri = addDeviceInfoUri(tempUri);
				tempUri = addLogonParametersUri(tempUri);
				// The domain is added last so the logon-path checks above still see the caller's
				// own path, not one prefixed with the base path.
				tempUri = addMobileDomainUri(tempUri);

				urlStr = tempUri.toString();
			}
		}

		return urlStr;
	}

	private static boolean isLocalFileScheme(Uri tempUri) {
		// This is a substring match on the scheme, not an equality check against "file".
		return !TextUtils.isEmpty(tempUri.getScheme()) && tempUri.getScheme().contains("file");
	}

	public static final String convertUrlHttps(final String mUrl) {
		String returnStr = mUrl;

		if (mUrl != null) {
			returnStr = mUrl.replace("http://", "https://");
		}

		return returnStr;
	}

	/**
	 * This method adds the content domain to all paths for static content.
	 *
	 * @param url
	 * @return
	 */
	public static final String buildMobileContentURL(String url) {
		StringBuilder contentURL = new StringBuilder(BaseApplicationSession.getInstance().getMobileContentDomain());

		if ((url != null) && !url.contains(BaseApplicationSession.getInstance().getMobileContentDomain())) {
			Logger.v("Prefixing static content with Mobile Domain");

			url = contentURL.append(url).toString();
		}

		return url;
	}

	/**
	 * Get the WA_REF parameter as it's used throughout the App.
	 *
	 * @return The Wa_REf param including the key and value
	 */
	public static String getWA_REF() {
		StringBuilder waref = new StringBuilder();
		// With SDK 21 and app version "5.1" this gives "wa_exp=app_android_osv21_appv5.1", plus
		// "_ql" during quick logon. addWaRefUri builds the same value and must be kept in step.
		waref.append("wa_exp=app_android");
		waref.append("_osv");
		waref.append(android.os.Build.VERSION.SDK_INT);
		waref.append("_appv");
		waref.append(AppProperties.getAppVersion());

		if (AuthenticationManager.getInstance().isInProcessOfQuickLogon()) {
			// _ql indicates the phone was in the process of quick logon
			waref.append("_ql");
		}

		return waref.toString();
	}

	/**
	 * This method takes an existing markup URL and replaces the "iphoneApp" and "iPadApp" values with "Android".
	 *
	 * @return androidLink: The Android updated URL
	 */
	public static String androidifyLink(String url) {
		String returnURL = url;
		if (url != null) {
			// Replacement is case-sensitive and covers every occurrence; null is returned
			// unchanged.
			returnURL = url.replace("iphoneApp", "Android");
			returnURL = returnURL.replace("iPadApp", "Android");
		}
		return returnURL;
	}

	/**
	 * This method accepts an existing link which can be a fully qualified or relative path eg. http://google.com/index.html?foo=blah or
	 * index.html. It also accepts a Map of parameter/value pairs to add to the link. These get appended with
	 * "?" and/or "&" depending on if additional parameters already exist.
	 */
	public static String addParameters(final String link, final Map<String, String> paramValuePairs) {
		// link must not be null when pairs are given. Keys and values must be non-null, are not
		// URL-encoded, and are added in map iteration order.
		final StringBuffer newLink = new StringBuffer();
		newLink.append(link);
		if (paramValuePairs != null && paramValuePairs.size() > 0) {
			if (!link.contains("?")) {
				newLink.append("?");
			}
			Boolean isFirstParam = true;
			// A link already holding a query gets "&" before each new pair. For example, "a?b=1"
			// plus {x=1} gives "a?b=1&x=1", and "a.html" plus {x=1, y=2} gives
			// "a.html?x=1&y=2".
			if (link.contains("?")) {
				isFirstParam = false;
			}
			for (final Map.Entry<String, String> entry : paramValuePairs.entrySet()) {
				if (!isFirstParam) {
					newLink.append("&");
				} else {
					isFirstParam = false;
				}
				newLink.append(entry.getKey().toString());
				newLink.append("=");
				newLink.append(entry.getValue().toString());
			}
		}
		return newLink.toString();
	}

	/**
	 * This method accepts a string and retrieves the target environment from the URL path.
	 *
	 * @param mobileDomain
	 *            Domain to check
	 * @return tempTargetEnv: the tenv for the current target
	 */
	public static String retrieveTargetEnvironment(String mobileDomain) {
		String tempTargetEnv = null;
		// Get the Target Env value from the URL
		if (mobileDomain != null && mobileDomain.contains("mobile.bankapp.example")) {
			try {
				String targetEnvRegEx;
				targetEnvRegEx = new URL(mobileDomain).getPath();

				Logger.d("path: " + targetEnvRegEx);

				// remove first "/" return just the environment string
				if (targetEnvRegEx != null) {
					tempTargetEnv = targetEnvRegEx.replaceFirst("/", "");
				}
			} catch (MalformedURLException exp) {
				Logger.e("Bad mobile domain url: " + mobileDomain, exp);
			}
		}

		Logger.d("Target Environment retrieved: " + tempTargetEnv);

		return tempTargetEnv;
	}

	private static Uri addLookAndFeelUri(final Uri origUri) {
		final Uri.Builder builder = origUri.buildUpon();

		// An existing lookAndFeel is kept. An empty app name or "androidApp" (any case) becomes
		// "Android".
		if (StringFunctions.isNullOrEmpty(origUri.getQueryParameter("lookAndFeel"))) {
			final String lookAndFeel = BaseApplicationSession.getInstance().getAppName();
			if (!StringFunctions.isNullOrEmpty(lookAndFeel) && !"androidApp".equalsIgnoreCase(lookAndFeel)) {
				builder.appendQueryParameter("lookAndFeel", lookAndFeel);
			} else {
				builder.appendQueryParameter("lookAndFeel", "Android");
			}
		}
		return builder.build();
	}

	private static Uri addWaRefUri(final Uri urlStr) {
		final Uri.Builder builder = urlStr.buildUpon();

		// The check is on the raw query text, so an existing wa_exp from getWA_REF is not
		// duplicated.
		if (!urlStr.getQuery().contains("wa_exp=app_android")) {
			final StringBuilder builderValue = new StringBuilder();
			builderValue.append("app_android");
			builderValue.append("_osv");
			builderValue.append(android.os.Build.VERSION.SDK_INT);
			builderValue.append("_appv");
			builderValue.append(AppProperties.getAppVersion());

			if (AuthenticationManager.getInstance().isInProcessOfQuickLogon()) {
				// _ql indicates the phone was in the process of quick logon
				builderValue.append("_ql");
			}

			builder.appendQueryParameter("wa_exp", builderValue.toString());
		}

		return builder.build();
	}

	private static Uri addDeviceInfoUri(final Uri origUri) {
		final Uri.Builder builder = origUri.buildUpon();
		final AuthenticationManager authMgr = AuthenticationManager.getInstance();

		// android manufacturer and model parameter logic
		if (StringFunctions.isNullOrEmpty(origUri.getQueryParameter("bpdb"))
				&& StringFunctions.isNullOrEmpty(origUri.getQueryParameter("bpdm"))
				&& (origUri.getPath().contains(authMgr.getLogonUrl()) || authMgr.isInProcessOfQuickLogon())) {
			builder.appendQueryParameter("bpdm", Build.MANUFACTURER.replaceAll(" ", ""));
			builder.appendQueryParameter("bpdb", Build.MODEL.replaceAll(" ", ""));
		}
		return builder.build();
	}

	private static Uri addLogonParametersUri(final Uri origUri) {
		final Uri.Builder builder = origUri.buildUpon();
		// RegistrationEnabled parameter for the mobile logon page
		if (origUri.getPath().contains(AuthenticationManager.getInstance().getLogonUrl())
				&& !origUri.getQuery().contains(REGISTRATION_ENABLED)) {
			builder.appendQueryParameter("RegistrationEnabled", "true");
		}
		return builder.build();
	}

	private static Uri addMobileDomainUri(final Uri origUri) {
		final Uri.Builder uriBuilder = origUri.buildUpon();
		// Only host-less, relative URIs are rebased. Joining avoids a double slash: base path
		// "/m/" plus "/page" gives "/m/page".
		if (TextUtils.isEmpty(origUri.getHost())) {
			final Uri baseUri = Uri.parse(BaseApplicationSession.getInstance().getMobileDomain());
			String path;
			if (!TextUtils.isEmpty(baseUri.getPath())) {
				if (baseUri.getPath().endsWith("/") && origUri.getPath().startsWith("/")) {
					path = baseUri.getPath().concat(origUri.getPath().replaceFirst("/", ""));
				} else if (!baseUri.getPath().endsWith("/") && !origUri.getPath().startsWith("/")) {
					path = baseUri.getPath().concat("/").concat(origUri.getPath());
				} else {
					path = baseUri.getPath().concat(origUri.getPath());
				}

				uriBuilder.scheme(baseUri.getScheme()).encodedAuthority(baseUri.getEncodedAuthority()).path(path);
			} else {
				// We are replacing the URL everything BEFORE the path to the stored base domain+path.
				uriBuilder.scheme(baseUri.getScheme()).encodedAuthority(baseUri.getEncodedAuthority());
			}
		}

		return uriBuilder.build();
	}

}
