/*
 * Handles a URI scheme request by reading the "page_name" parameter as a URL and handing it to
 * LaunchExternalBrowserActivity as the intent data. A missing or empty value is only logged.
 */
package com.callenix.mobile.android.app.common.utils;

import android.content.Intent;
import android.net.Uri;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Map;

/**
 * 
 * This serves as a link mechanism class for navigating to external web pages.
 * 
 */
public class LaunchExternalBrowserUtils implements IUSAAURISchemeDelegate {

	@Override
	public void handleRequest(String alias, String targetIdentifier, Map params) {
		
		// The value is cast to String, so params must not be null, and page_name must hold a
		// String or be absent.
		String pageName = (String) params.get("page_name");
		
		// An external link is opened through the LaunchExternalBrowserActivity
		if (!StringFunctions.isNullOrEmpty(pageName)) {
			Intent broadcastIntent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
			// The intent is started from the application object rather than from an activity, and
			// Android requires such a start to be flagged as a new task.
			broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			broadcastIntent.setData(Uri.parse(pageName));
			BaseApplicationSession.getInstance().startActivity(broadcastIntent);
		} else
			Logger.eml("LaunchExternalBrowserUtils: page_name is null");
	}

	@Override
	public boolean supportsExternalLaunch(String alias, String targetIdentifier, Map params) {
		// Reports external launch as supported for every alias, target and parameter set.
		return true;
	}

}
