/*
 * Shows the financial strength web page in a WebFragment. onCreate sets requestedURL from a mobile
 * URL path, and onActivityCreated titles the action bar before the base class setup runs. loadURL
 * prepares the web view and then loads that URL with the service HTTP headers. Authentication
 * failures reported by the web view client trigger no action.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.app.ActionBar;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * 
 * Presents the Financial Strength Indicator web screen.
 * 
 */

public class FinancialStrengthIndicatorFragment extends WebFragment
        implements WebViewClientEx.WebViewClientExAuthDelegate
{
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        ActionBar actionBar = getActivity().getActionBar();
        // The action bar can be absent, for example under a theme without one, so the title is set
        // only when it exists.
        if (actionBar != null)
        {
            actionBar.setTitle("Financial Score");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestedURL = URLConstructor.buildMobileURL("/inet/ent_eap_fsi/fsi/");
    }

    @Override
    protected void loadURL()
    {
        // The web view is configured before the load so the request uses those settings.
        setUpWebView();
        webView.loadUrl(requestedURL, ServiceRequestHelper.getUSAAHttpHeaders());
    }

	@Override
	public void handleWebViewClientAuthenticationFailure(
			AuthenticationDiscontinuanceReason reason) {
	}
}
