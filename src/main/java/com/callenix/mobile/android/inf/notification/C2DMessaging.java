package com.callenix.mobile.android.inf.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Asks the Google push service (C2DM) to register this application; the registration id comes back
 * to the application's C2DM receiver.
 */
public final class C2DMessaging {

	static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";

	static final String GSF_PACKAGE = "com.google.android.gsf";

	private C2DMessaging() {
	}

	/**
	 * @param senderId the account that sends the pushes
	 */
	public static void register(Context context, String senderId) {
		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_INTENT);
		registrationIntent.setPackage(GSF_PACKAGE);
		registrationIntent.putExtra("app",
				PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra("sender", senderId);
		try {
			if (context.startService(registrationIntent) == null) {
				Logger.w("PUSH registration service not available");
			}
		} catch (RuntimeException e) {
			Logger.w("PUSH registration could not be requested", e);
		}
	}
}
