/*
 * Ties the LinphoneManager singleton to this service's life: creating the service builds and
 * starts the manager, and destroying the service tears it down. While isReady is true,
 * LinphoneManager forwards each call state here. When a call connects, this posts an ongoing
 * notification that opens the call screen, and it removes that notification when the call ends or
 * fails.
 */
package com.callenix.mobile.android.app.common.voip;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.linphone.core.LinphoneCall;

/**
 * Keeps the VoIP engine (LinphoneManager) running while the app calls the company, and shows an
 * ongoing notification during a call that leads back to the call screen.
 */
public class LinphoneService extends Service {

	/**
	 * One fixed id, so each new connection replaces the earlier notification and cancel removes
	 * it.
	 */
	private static final int IN_CALL_NOTIFICATION_ID = 2;

	private static LinphoneService instance;

	private Class<? extends Activity> activityToLaunchOnIncomingReceived = InCallActivity.class;

	public static boolean isReady() {
		// True only between onCreate and onDestroy, because the manager is created before instance
		// is set and instance is cleared before the manager is destroyed.
		return instance != null && LinphoneManager.isInstanciated();
	}

	public static LinphoneService instance() {
		if (instance == null) {
			throw new IllegalStateException("LinphoneService is not running");
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LinphoneManager.createAndStart(this);
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so the system recreates the service after killing it, and onCreate rebuilds the
		// manager.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		instance = null;
		cancelCallNotification();
		LinphoneManager.destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding; the service is only ever started.
		return null;
	}

	/** The screen a call notification opens. */
	public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
		activityToLaunchOnIncomingReceived = activity;
	}

	void onCallStateChanged(LinphoneCall call, LinphoneCall.State state) {
		if (state == LinphoneCall.State.Connected) {
			// NEW_TASK is needed to start an activity from a service context; SINGLE_TOP reuses
			// the call screen when it is already on top.
			Intent open = new Intent(this, activityToLaunchOnIncomingReceived).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent content = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(android.R.drawable.sym_call_outgoing)
					.setContentTitle(getString(R.string.voip_in_call_title))
					.setContentText(call.getRemoteAddress())
					.setOngoing(true)
					.setContentIntent(content);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(IN_CALL_NOTIFICATION_ID, builder.build());
		} else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
			cancelCallNotification();
		}
	}

	private void cancelCallNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(IN_CALL_NOTIFICATION_ID);
	}
}
