/*
 * Handles link taps inside a WebView: listing links go to a search hook, a back link goes to a
 * back hook, and https pages on three allowed .com domains load in the same view. Every other link
 * is dropped, and any load error shows a toast.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class MyWebViewClient extends WebViewClient  {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("url", url);
		params.put("page", "1");
		
		//Check if props for sale or rent selected
		if(url.startsWith("https://m.homecircle.com/webview/native/neighborhood/for-sale/") || 
				url.startsWith("https://m.homecircle.com/webview/native/neighborhood/for-rent/")){
			// The params hold the tapped link and a first page of "1".
			launchSearchActivity(params);
		}// Check if back button clicked on the webpage
		else if(url.startsWith("https://m.homecircle.com/webview/native/neighborhood/back")){
			launchBackActivity(null);
		}// If page other then the above are loaded then continue in the webView
		else if(isKnownHost(url)){
			view.loadUrl(url);
		}
		return true;
		
	}

	private static boolean isKnownHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		String[] labels = host.toLowerCase(Locale.US).split("\\.");
		if (labels.length < 2) {
			return false;
		}
		String domain = labels[labels.length - 2];
		return "https".equalsIgnoreCase(Uri.parse(url).getScheme()) && labels[labels.length - 1].equals("com")
				&& (domain.equals("homecircle") || domain.equals("usaa") || domain.equals("vast"));
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		DialogHelper.showToastMessage("Search failed, please try again later.");

	}
	
	/**
	 * Both hooks are empty in this class, so a matching link does nothing unless a subclass
	 * overrides them.
	 */
	public void launchBackActivity(Map<String,String> params){
		
	}

	public void launchSearchActivity(Map<String,String> params){
		
	}

}
