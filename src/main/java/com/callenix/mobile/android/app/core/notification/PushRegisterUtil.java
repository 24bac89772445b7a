/*
 * Re-sends the stored push token to the server when invoked as a component, then opens a web page
 * chosen by a "destination" parameter once the server answers. invokeComponent stores the
 * destination in a field and starts the update with this object as its callback. onResponse later
 * reads that field, so the navigation uses the destination of the latest invocation. If no token
 * is stored, no request is sent and nothing opens.
 */
package com.callenix.mobile.android.app.core.notification;

import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.NotificationsTokenSync;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.protocol.IUSAAInvokableComponentDelegate;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Map;

/**
 * Push Notifications delegate to read the stored C2DM registration token then register this device with
 * USAA's custom notification service.
 */
public class PushRegisterUtil implements IUSAAInvokableComponentDelegate, IClientServicesDelegate {

    private static final String CLASS_NAME = "PushRegisterUtil";
    /**
     * When an invocation passes null parameters, this keeps the value from the previous invocation
     * on the same instance.
     */
    private String destination = null;

    @Override
    public void invokeComponent(Context context, Map<String, String> parameters) {
        try {
            if (parameters != null) {
                destination = parameters.get("destination");
            }

            // Reads the token that C2DMReceiver.onRegistrered saved.
            final String registration = SharedPrefsHelper.retrieveStringSharedPref("TokensSharedPrefs", "PushNotificationToken", true);
            if (!StringFunctions.isNullOrEmpty(registration)) {
                NotificationsTokenSync.sendUSAAPushTokenUpdate(registration, this);
            } else {
                Logger.e("registration was null or empty in PushNotificationsURISchemeDelegate.handleRequest()");
            }
        } catch (Exception e) {
            Logger.e(e);
            Logger.eml(e.getMessage());
        }
    }

	/**
	 * The response goes to NotificationsTokenSync first, and navigation then runs whatever the
	 * return code. Matching is case-insensitive: "messageList", any other value and null all open
	 * the notification list in deep-dive mode, while "notificationsSettings" opens the alerts
	 * preferences page.
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		
		//need to run token update sync process
		NotificationsTokenSync.onTokenRegistrationResponse(response);

		
		if ("messageList".equalsIgnoreCase(destination)) {
			Intent myIntent = new Intent(BaseApplicationSession.getInstance(), WebActivity.class);
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an activity; CLEAR_TOP with SINGLE_TOP reuses a WebActivity already
			// on the stack.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			myIntent.putExtra("LaunchDeepDiveUrl", "true");
			myIntent.putExtra("isDeepDive", true);
			myIntent.putExtra("Url", NotificationHelper.buildNotificationListURL());
		    BaseApplicationSession.getInstance().startActivity(myIntent);
		} else if ("notificationsSettings".equalsIgnoreCase(destination)) {
			
			Intent intent = new Intent(BaseApplicationSession.getInstance(), WebActivity.class);
			// The preferences URL gets uuid and vendor from addUuidAndVendor and carries no
			// deep-dive extras.
			String notificationsPreferencesURL = NotificationHelper.addUuidAndVendor("/inet/ent_messagecenter/EntAlerts?action=INIT");
			intent.putExtra("Url", notificationsPreferencesURL);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			BaseApplicationSession.getInstance().startActivity(intent);
		} else {
			Intent myIntent = new Intent(BaseApplicationSession.getInstance(), WebActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			myIntent.putExtra("LaunchDeepDiveUrl", "true");
			myIntent.putExtra("isDeepDive", true);
			myIntent.putExtra("Url", NotificationHelper.buildNotificationListURL());
		    BaseApplicationSession.getInstance().startActivity(myIntent);
		}

	}


	/**
	 * A failed update only logs, so the user is not taken to any page.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		Logger.e(CLASS_NAME, "Error Response!");
		if (ex != null) {
			Logger.e(CLASS_NAME, "Error response with registering. Error:", ex.getMessage());
		}
	}

}
