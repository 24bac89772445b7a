/*
 * A Robolectric test starts the hub as the launcher would, marks the app disabled in the server's
 * configuration, and sends the app to the background and back so that the status check runs again.
 * The status screen must then offer only the upgrade, which opens the store page for this package.
 */
package com.callenix.mobile.android.inf.appStatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.inf.AppSteps;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.Server;
import server.StandIn;

// The app status from the server's configuration: when the app comes back and this version is no longer supported, it must be upgraded.
@RunWith(RobolectricTestRunner.class)
public class AppStatusActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aVersionTheServerNoLongerSupportsMustUpgradeThroughTheStore() {
		ActivityController<MyUSAAActivity> hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// Changed after the hub is up, so only a later read of the configuration sees the new
		// values.
		JsonObject appStatus = server.data().find("clientConfiguration", "namespace", "appStatus").getAsJsonObject("parameterMap");
		appStatus.addProperty("isAppDisabled", "true");
		appStatus.addProperty("latestVersionOffered", "2.0");

		// the app is left for half an hour; its new session reads the configuration again
		hub.pause().stop();
		// Moves the clock on 30 minutes while the app is stopped.
		ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
		hub.start().resume();

		// Waits until the app starts the status screen, skipping other screens, and builds it.
		AppStatusActivity status = AppSteps.screen(AppStatusActivity.class);
		assertEquals("Upgrade Now", ((TextView) status.findViewById(R.id.upgradeTextViewTitle)).getText().toString());
		// With the app disabled there is no "Remind me later".
		assertEquals(View.GONE, status.findViewById(R.id.upgradeButtonRemindMeLater).getVisibility());
		status.findViewById(R.id.upgradeButtonYes).performClick();
		Intent store = shadowOf(status).getNextStartedActivity();
		// Skips any intents started before the store's VIEW intent.
		while (!Intent.ACTION_VIEW.equals(store.getAction())) {
			store = shadowOf(status).getNextStartedActivity();
		}
		assertEquals("market://details?id=" + status.getPackageName(), store.getDataString());
	}
}
