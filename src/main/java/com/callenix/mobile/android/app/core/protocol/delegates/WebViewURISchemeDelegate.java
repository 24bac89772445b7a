/*
 * Routes web-view deep links to WebActivity. handleRequest first tries the transition page, which
 * starts WebActivity with a load-progress treatment and its text, then returns. Otherwise it logs
 * the request and, when a non-empty url parameter is present, decodes it and starts WebActivity on
 * that URL. supportsExternalLaunch decodes the same parameter the same way and accepts it only
 * when its host ends with a fixed domain suffix.
 */
package com.callenix.mobile.android.app.core.protocol.delegates;

import android.content.Intent;
import android.text.TextUtils;

import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class WebViewURISchemeDelegate implements IUSAAURISchemeDelegate
{
	@Override
	public void handleRequest(String componentName, String pageName, Map urlParameters) 
	{
	    // A transition page without a non-empty treatment is not dropped; it falls through to the
	    // url handling below.
	    if ("transition".equals(pageName) && urlParameters != null)
	    {
	        String treatment = (String) urlParameters.get("treatment");
	        String treatmentText = (String) urlParameters.get("treatmentText");
	        
	        if (!StringFunctions.isNullOrEmpty(treatment))
	        {
	            Intent myIntent = new Intent(BaseApplicationSession.getInstance(), WebActivity.class);
	            myIntent.putExtra("loadProgressTreatment", treatment);
	            myIntent.putExtra("loadProgressText", treatmentText);
	            // SINGLE_TOP without CLEAR_TOP reuses a WebActivity only when one is already on
	            // top; the treatment text may be null and is passed through as is.
	            myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            BaseApplicationSession.getInstance().startActivity(myIntent);
	            return;
	        }
	    }
		Logger.i(" found webview deep dive!");
		Logger.i(" value of action = " + pageName);
		Logger.i(" value of alias = " + componentName);
		Logger.i("size of context = {}" + urlParameters);
		Logger.i("size of context = {}" + (urlParameters != null ? urlParameters.size() : 0));
		if (urlParameters != null){
			String url = (String)urlParameters.get("url");
			Logger.i("url = " + url);
			if (!TextUtils.isEmpty(url)){
				try {
					// Example: "a%2Bb+c" decodes to "a+b c", and the replacement below turns it
					// into "a+b+c"; an encoded space "%20" likewise ends up as "+".
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Keep the url as given
				}
				url = url.replaceAll("\\s", "+");				// Decoding will convert all + signs to spaces, so set them back
				Intent myIntent = new Intent(BaseApplicationSession.getInstance(),WebActivity.class);
				// Flags
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Send the Url too
				myIntent.putExtra("Url", url);
				myIntent.putExtra("LaunchDeepDiveUrl","true"); 
				BaseApplicationSession.getInstance().startActivity(myIntent);
			}
		}
	}

	@Override
	public boolean supportsExternalLaunch(String componentName, String pageName, Map urlParameters) {
		if (urlParameters != null){
			String url = (String)urlParameters.get("url");
			Logger.i("url = " + url);
			if (!TextUtils.isEmpty(url)){
				try {
					url = URLDecoder.decode(url, "UTF-8");
					url = url.replaceAll("\\s", "+");				// Decoding will convert all + signs to spaces, so set them back
					// now check if it is trusted host
					URL validatedUrl = new URL(url);
					if (validatedUrl.getHost().endsWith(".financial.example")) return true;
				} catch (Exception e) {
					// Do nothing
				}
				// This is reached both when the host does not match and when decoding or parsing
				// throws, so every rejected non-empty url is logged before false is returned.
				Logger.eml("unsafe URL submitted via external deepdive:"+url);
			}
		}
		return false;
	}
}
