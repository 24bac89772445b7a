/*
 * Web-backed screen that titles the action bar and loads the goal summary page built by
 * URLConstructor.buildMobileURL. The URL is fixed in onCreate. loadURL prepares the web view, then
 * loads that URL with the request headers from ServiceRequestHelper.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.os.Bundle;

import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class MyGoalsFragment extends WebFragment implements WebViewClientEx.WebViewClientExAuthDelegate {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		getActivity().getActionBar().setTitle("My Goals");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestedURL = URLConstructor.buildMobileURL("/inet/ent_accumulation_goal/GoalSummary");
	}
	
	@Override
	protected void loadURL() {
		// Called on every load, before loadUrl, so the web view is prepared each time this screen
		// loads its page.
		setUpWebView();
		webView.loadUrl(requestedURL, ServiceRequestHelper.getUSAAHttpHeaders());
	}

	@Override
	public void handleWebViewClientAuthenticationFailure(
			AuthenticationDiscontinuanceReason reason) {
		// Nothing to do, error handled in WebViewClientEx
		
	}
}
