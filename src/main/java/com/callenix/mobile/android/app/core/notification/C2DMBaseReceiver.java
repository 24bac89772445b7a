package com.callenix.mobile.android.app.core.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * Base of the push (C2DM) service: C2DMBroadcastReceiver hands it the registration results and
 * the pushes, and it passes them on to the subclass on a worker thread, holding a wake lock until
 * each one is handled.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String WAKELOCK_KEY = "C2DM_LIB";
	private static PowerManager.WakeLock wakeLock;

	private final String senderId;

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
		this.senderId = senderId;
	}

	/** A push arrived. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Registration failed; errorId is the push service's error code. */
	public abstract void onError(Context context, String errorId);

	/** The device is registered for pushes under the given registration id. */
	public abstract void onRegistrered(Context context, String registrationId);

	/** The device is no longer registered: the stored token is dropped. */
	public void onUnregistered(Context context) {
		SharedPrefsHelper.writeStringSharedPref("TokensSharedPrefs", "PushNotificationToken", "", true);
		Logger.v("PUSH unregistered for {}", senderId);
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			String action = intent != null ? intent.getAction() : null;
			if (REGISTRATION_CALLBACK_INTENT.equals(action)) {
				handleRegistration(context, intent);
			} else if (C2DM_INTENT.equals(action)) {
				onMessage(context, intent);
			}
		} finally {
			synchronized (C2DMBaseReceiver.class) {
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		String removed = intent.getStringExtra(EXTRA_UNREGISTERED);
		if (removed != null) {
			onUnregistered(context);
		} else if (error != null) {
			Logger.e("PUSH registration error {}", error);
			onError(context, error);
		} else if (registrationId != null) {
			onRegistrered(context, registrationId);
		}
	}

	/** Passes a push service intent to the application's C2DMReceiver service, keeping the device awake meanwhile. */
	static void runIntentInService(Context context, Intent intent) {
		synchronized (C2DMBaseReceiver.class) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
				wakeLock.setReferenceCounted(true);
			}
			wakeLock.acquire(60 * 1000L);
		}
		intent.setClass(context, C2DMReceiver.class);
		context.startService(intent);
	}
}
