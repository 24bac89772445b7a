package com.callenix.mobile.android.inf.appStatus;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * AppStatusHandler reads the "appStatus" properties from the client configuration,
 * checks whether a new version of the application is needed by the user, the app is
 * disabled on the server or an announcement should be shown, and starts
 * AppStatusActivity when the user has to be prompted.
 */
public class AppStatusHandler extends Handler
{

	@Override
	public void handleMessage(Message msg)
	{
		Logger.d("Handling Response, msg.what is: " + msg.what);
		// Replaced by the server map. If the lookup throws before that, this empty map is what
		// gets passed to the activity.
		Map<String, String> appStatusMap = new TreeMap<String, String>();
		int appStatusState;
		
		ClientConfigurationManager cc = ClientConfigurationManager.getInstance();
		try
		{
			// The cast requires a TreeMap. Any other Map type raises ClassCastException and falls
			// back to continue (5).
			appStatusMap = (TreeMap<String, String>) cc.getProperties("appStatus");
			appStatusState = (AppStatusLogic.checkAppStatus(appStatusMap));
		} catch (NullPointerException ne)
		{
			// continue to app
			appStatusState = 5;
			Logger.d("Nullpointer");
			EML.errorWithStackTrace("800000", "AppStatusHandler -  Null Pointer.", ne.getStackTrace());
		} catch ( ClassCastException ce){
			Logger.d("classcast");
			appStatusState = 5;
			EML.errorWithStackTrace("800000", "AppStatusHandler -  ClassCastException.", ce.getStackTrace());
		}

		Logger.d("appStatusState:"+ appStatusState);
		// If there is an upgrade needed, the app is disabled, a reminder or an announcement
		if (appStatusState != 5 && !BaseApplicationSession.getInstance().isAppBackgrounded())
		{
			Intent i = new Intent(BaseApplicationSession.getInstance(), AppStatusActivity.class);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			i.addFlags(Intent.FLAG_FROM_BACKGROUND);
			i.putExtra("appStatusState", appStatusState); //code for adding properties map into the intent
			// TreeMap is Serializable, which lets the whole property map travel in the extras to
			// AppStatusActivity.
			i.putExtra("appStatus", (Serializable) appStatusMap);
			BaseApplicationSession.getInstance().startActivity(i);
		}		
	}

}
