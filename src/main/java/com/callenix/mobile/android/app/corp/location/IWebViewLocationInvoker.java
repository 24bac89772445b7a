package com.callenix.mobile.android.app.corp.location;

/**
 * Runs a geolocation request for a given page URL.
 */
public interface IWebViewLocationInvoker {
	/**
	 * Requests geolocation for the given page URL.
	 * @param currentUrl
	 * 		The URL of the current page.
	 */
	public void invokeGeoLocationRequestForUrl(final String currentUrl);
}
