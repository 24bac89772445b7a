/*
 * Web fragment that loads a page bundled in the app's assets instead of a remote URL, after
 * setUpWebView prepares the view.
 */
package com.callenix.mobile.android.app.common.settings;

import com.callenix.mobile.android.app.core.webview.WebFragment;

public class SettingsDeepDiveFragment extends WebFragment {
	
	@Override
	protected void loadURL() {
		
		setUpWebView();
		
		webView.loadUrl("file:///android_asset/test_deep_dive.html");		
		
	} // end loadURL method

} // end SettingsDeepDiveFragment class
