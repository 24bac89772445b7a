package com.callenix.mobile.android.inf.web;

import android.webkit.WebView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;

import java.util.Map;

public class WebViewUtils
{
	private static String userAgentOverrideQueryString = null;
	private static String userAgent = "";
	
	/**
	 * Helper used to:
	 * a. Get the current user agent string in use by the WebView.
	 * b. Append the extra headers to the user agent string and set it on the WebView.
	 * @param webVw
	 */
	public static void overrideUserAgentString(WebView webVw){
		
    		if (userAgentOverrideQueryString == null){
    			//Get Map of headers used by MyUSAA services.
    			Map<String, String> extraHeaders = ServiceRequestHelper.getUSAAHttpHeaders();
    			//Get current Device Mobile UAS String.
    			String userAgent = webVw.getSettings().getUserAgentString();
    			
    			//Loop through all keys/values in headers object and append it to the existing UA string.
    			for (String key : extraHeaders.keySet()) {
    				userAgent = userAgent + "\r\n" +  key + ": " + extraHeaders.get(key);
    			}
    		
    			//set ua string, to re-access later as well.
    			userAgentOverrideQueryString = userAgent;
    			Logger.v("Override userAgentString:{}", userAgentOverrideQueryString);
    		}
    		//always set ua string on webview passed to override.
    		webVw.getSettings().setUserAgentString(userAgentOverrideQueryString);
    		Logger.v("Overrode userAgentString");
	}
	
	/**
	 * Initializes the user agent string that should be used by WebViews in this application
	 * using a temporary WebView instance. This should be done %ONLY% at startup time.
	 * 
	 * How this is used:
	 * 
	 * String userAgent = WebViewUtils.getUserAgent();
	 * WebView webView = ...
	 * webView.getSettings().setUserAgentString(userAgent);
	 * 
	 */
	public static void initUserAgent() {
		// Read the user agent from a temporary WebView.
		try {
			WebView tempView = new WebView(BaseApplicationSession.getInstance());
			if (tempView != null && tempView.getSettings() != null) {
				userAgent = tempView.getSettings().getUserAgentString();
				tempView.destroy();
			}

			Logger.i("User agent string is: " + userAgent);
		} catch (Exception ex) {
			Logger.eml("User agent determination had an exception: ", ex);
		}
		Logger.i("User agent string before return is: {}", userAgent);
	}
	
	/**
	 * Retrieves the User Agent String for this application's WebViews
	 * @return the user agent string.
	 */
	public static final String getUserAgent() {
		return userAgent;
	}
	
	/**
	 * Validates that a string of JavaScript code has the proper 'javascript:' prefix.
	 * @param javaScript The javascript to be run.
	 * @return The javascript, prefixed with 'javascript:' if necessary.
	 */
	public static String validateJavaScript(String javaScript) {
		String js = javaScript;
		if (!js.startsWith("javascript:")) {
			js = "javascript:" + js;
		}
		
		return js;
	}
}
