package com.callenix.mobile.android.app.eft.billpay.utils;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * This class will be used to handle Pay Bills Detail URL Patterns.
 */
public class PayBillsDetailsAddBillWebViewClientEx extends WebViewClientEx {

	/**
	 * Constructor for this class
	 * 
	 * @param activityContext
	 * @param progressBar
	 * @param _requestedURL
	 */

	public PayBillsDetailsAddBillWebViewClientEx(Activity activityContext, ProgressBar progressBar, String _requestedURL) {
		super(activityContext, progressBar, _requestedURL);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Message msg = new Message();
		Logger.i("PayBillsDetailsAddBillWebViewClientEx shouldOverrideUrlLoading: " + url);

		// check to see if we are getting a refresh from webview
		if ((url.startsWith("usaaclient") || url.startsWith("usaaapp")) && url.contains("modal/close") && url.contains("refresh=true")) {
			msg.what = 1020;
			handler.sendMessage(msg);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);

	}
}
