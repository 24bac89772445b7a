package com.callenix.mobile.android.app.core.webview;

import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * This sub-class overrides the location not available method and displays an error message indicating that the devices local location providers have been turned off
 * 
 */
public class WebActivityForceLocationProviderEnabled extends WebActivity
{
	@Override
	public void locationNotAvailable(LocationError error)
	{		
		LocationProgressDialogFragment f = (LocationProgressDialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");
		Logger.d("location Not Available");
		String url = f.getUrl().replace("locReq=true", "locReq=false");
		
		//Check to see if device local location providers are all disabled
		if(LocationError.ALL_PROVIDERS_DISABLED == error || LocationError.ALL_NON_FUSED_PROVIDERS_DISABLED == error)
		{
			Logger.d("Location Providers {gps, wifi} disabled");
		 
			// User's location providers are disabled
			LocationErrorDialogHelper.showDialog(error);
			
			f.dismiss();
			
 
			super.finish();
		}
		else
		{
			//Load the web page with the location request override flag set to false
			f.dismiss();
			showWebProgressDialog();
			webView.loadUrl(url);
		}
	}
}
