package com.callenix.mobile.android.app.core.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.inf.notification.NotificationCache;

/**
 * Receives the push service's registration results and pushes and hands them to C2DMReceiver;
 * also clears the cached notifications when the user dismisses the push notification.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	static final String CLEAR_NOTIFICATIONS = "CLEAR_NOTIFICATIONS";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (CLEAR_NOTIFICATIONS.equals(intent.getAction())) {
			NotificationCache.clearNotifications();
			return;
		}
		C2DMBaseReceiver.runIntentInService(context, intent);
		if (isOrderedBroadcast()) {
			setResult(Activity.RESULT_OK, null, null);
		}
	}
}
