/*
 * Web-backed screen that sets the action bar title when an action bar exists and loads the
 * retirement center page built by URLConstructor.buildMobileURL. The URL is fixed in onCreate.
 * loadURL prepares the web view, then loads that URL with the request headers from
 * ServiceRequestHelper.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.app.ActionBar;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class RetirementCenterFragment extends WebFragment implements WebViewClientEx.WebViewClientExAuthDelegate {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		// Guards the title so an activity without an action bar does not cause a
		// NullPointerException here.
		if (actionBar != null){
			actionBar.setTitle("Retirement Center");
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestedURL = URLConstructor.buildMobileURL("/inet/ent_retirement_center/RetirementCenter/");
	}
	
	@Override
	protected void loadURL() {
		setUpWebView();
		webView.loadUrl(requestedURL, ServiceRequestHelper.getUSAAHttpHeaders());
	}
	
	@Override
	public void handleWebViewClientAuthenticationFailure(AuthenticationDiscontinuanceReason reason) {
		// Nothing to do, error handled in WebViewClientEx
	}
	
}
