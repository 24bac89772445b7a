/*
 * Logs a member on, delivers a push intent through
 * NotificationsTokenSyncTest.deliverFromPushService, and checks what NotificationCache and the
 * NotificationManager then hold. The notification's content intent is used to build
 * PushNotificationActivity, after which the cache is empty. With the server up, the app calls
 * PushContextService and opens Settings with a push source. With the server stopped, it still
 * opens Settings for a push whose tgtAlias names it.
 */
package com.callenix.mobile.android.inf.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.notification.PushNotificationActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.AppSteps;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// A push message: it is shown as a notification, and opening it asks the server where it leads and goes there.
@RunWith(RobolectricTestRunner.class)
public class NotificationCacheTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void aPushIsShownAndOpeningItGoesWhereTheServerSays() {
		LogOn.asJordan();
		NotificationsTokenSyncTest.deliverFromPushService(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Security notice").putExtra("alert", "Review your settings.").putExtra("pushid", "pm1").putExtra("badge", "1"));
		// One push gives one cached entry, and the next lines check it also gives one posted
		// notification.
		assertEquals(1, NotificationCache.getNotifications().size());

		NotificationManager notifications = (NotificationManager) ApplicationSession.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Review your settings.", shadowOf(shown).getContentText().toString());
		// The PendingIntent's saved intent is what a tap would send; it targets
		// PushNotificationActivity.
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(PushNotificationActivity.class.getName(), tapped.getComponent().getClassName());

		// Building the activity from the saved intent acts as the tap.
		Robolectric.buildActivity(PushNotificationActivity.class, tapped).setup();
		assertTrue(NotificationCache.getNotifications().isEmpty());
		// The server keeps a list of the calls it gets, and this one shows the activity asked it
		// where the push leads.
		StandIn.waitFor(() -> server.calls().contains("PushContextService#retrieve"));
		Intent target = AppSteps.started(SettingsActivity.class);
		// The source extra marks Settings as opened from a push.
		assertEquals("push", target.getStringExtra("source"));
	}

	@Test
	public void openingAPushWhileTheServerCannotBeReachedGoesToThePushsOwnTarget() {
		LogOn.asJordan();
		// This push carries a tgtAlias naming Settings; the other test's push had none.
		NotificationsTokenSyncTest.deliverFromPushService(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Security notice").putExtra("alert", "Review your settings.").putExtra("pushid", "pm1").putExtra("tgtAlias", "Settings"));
		NotificationManager notifications = (NotificationManager) ApplicationSession.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

		// Stopped before the tap, so the app cannot reach the server and Settings must still open.
		server.stop();
		Robolectric.buildActivity(PushNotificationActivity.class, tapped).setup();
		AppSteps.started(SettingsActivity.class);
	}
}
