/*
 * Opens a URL in an external browser through this activity: startExternalBrowser sends the URL as
 * intent data to this activity, and onCreate passes that data on as an ACTION_VIEW intent. If the
 * data is missing or no app can view it, a short toast is shown instead.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

public class LaunchExternalBrowserActivity extends BaseActivityInfrastructure {

	
	@Override
	protected boolean shouldNotifyAppOfActivityPause() {
		return false;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Intent intent = getIntent();
    	Uri uri = intent.getData();
    	
    	if (uri != null) {
    		try {
    			// An implicit view intent, so the system picks whichever installed app handles the
    			// URI's scheme.
    			Intent externalBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(externalBrowserIntent);
			}
			catch (ActivityNotFoundException e) {
				// startActivity throws ActivityNotFoundException when no enabled app accepts the
				// view intent.
				Logger.i("ActivityNotFoundException thrown, browser not installed on the device...");
				DialogHelper.showToastMessage("No Browser Found on the Device or Browser has been disabled...", Toast.LENGTH_SHORT);
			}
    	}
    	else {
    		Logger.eml("LaunchExternalBrowserActivity - Unable to launch external Uri...");
    		DialogHelper.showToastMessage("Unable to Launch Browser: Bad URL...", Toast.LENGTH_SHORT);
    	}
    }

    /**
     * starts a new activity to launch the external device browser
     * 
     * @param url
     */
    public final static void startExternalBrowser(String url) {
    	Intent externalBrowserIntent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
		externalBrowserIntent.setData(Uri.parse(url));
		// Android requires this flag when an activity is started from an application context
		// rather than an activity.
		externalBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplicationSession.getInstance().startActivity(externalBrowserIntent);
    }
}
