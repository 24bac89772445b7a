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
public class PayBillsDetailsManageWebViewClientEx extends WebViewClientEx
{

	/**
	 * Constructor for this class 
	 * @param activityContext
	 * @param progressBar
	 * @param _requestedURL
	 */
	
	public PayBillsDetailsManageWebViewClientEx(Activity activityContext, ProgressBar progressBar, String _requestedURL)
	{
		super(activityContext, progressBar, _requestedURL);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Logger.i("PayBillsDetailsManageWebViewClientEx shouldOverrideUrlLoading: " + url);
		Message msg = new Message();
		// A close URL with refresh=true or refreshpayee=true posts 1021, and one with
		// refresh=false posts 1013. A close URL with neither goes to the base class. The
		// refresh=true test runs first, so it wins when both appear.
		if (((url.startsWith("usaaclient") || url.startsWith("usaaapp")) && url.contains("modal/close")))   
		{
			// check to see if we are getting a refresh from webview or not
			if (url.contains("refresh=true") || url.contains("refreshpayee=true"))
			{
				msg.what = 1021;
				handler.sendMessage(msg);
			
			}
			else if (url.contains("refresh=false"))
			{
				msg.what = 1013;
				handler.sendMessage(msg);
			}
			else
			{
				return super.shouldOverrideUrlLoading(view, url);
			}
		} 
		else if (url.contains("/inet/enc/secured_view_servlet/EcmView"))
		{
			// Launching the Pdf Reader
			executePdfReader(url);
			msg.what = 1013;
			handler.sendMessage(msg);		
		}
		else
		{
			return super.shouldOverrideUrlLoading(view, url);	
		}

		// Every handled branch ends here, and returning true stops the WebView from loading the
		// URL itself.
		return true;

	}
}
