/*
 * A WebView client that rewrites one kind of page load. When a URL containing the alerts-page path
 * starts loading without the memberSavingsExpand=true parameter, it adds that parameter through
 * URLConstructor and loads the new URL instead. The rewritten URL already contains the parameter,
 * so when it starts loading the condition is false and the reload does not repeat.
 */
package com.callenix.mobile.android.app.corp.wallet.webclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.HashMap;
import java.util.Map;

public class MobileWalletAcquisitionWebClientEx extends WebViewClientEx {

	Activity activityContext;

	public MobileWalletAcquisitionWebClientEx(Activity activity, ProgressBar progressBar, String _requestedURL) {
		super(activity, progressBar, _requestedURL);
		activityContext = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// check if the request URL is our alerts page and modify it to show the expanded member savings section 
		if(url.contains("/inet/ent_messagecenter/EntAlerts?action=INIT") && (!url.contains("&memberSavingsExpand=true"))){
			Map<String, String> webClientParams = new HashMap<String, String>();
			webClientParams.put("memberSavingsExpand", "true");
			url = URLConstructor.addParameters(url, webClientParams);
			view.loadUrl(url);
		}
	}
	
}
