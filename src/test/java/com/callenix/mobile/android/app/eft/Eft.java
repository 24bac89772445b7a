package com.callenix.mobile.android.app.eft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.LogOn;
import server.Server;
import server.StandIn;

/** The transfer and bill pay screens as the app opens them: the member logged on, the screen started next. */
public final class Eft {

	private Eft() {
	}

	/** Starts the stand-in server and logs jordan (m1) on. */
	public static Server logOn() {
		Server server = StandIn.start();
		LogOn.asJordan();
		return server;
	}

	public static void logOff(Server server) {
		server.stop();
		AuthenticationManager.getInstance().clearLogonSessionData();
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
	}

	/** Waits until the app starts an activity of that class and shows it with that intent. */
	public static <T extends Activity> ActivityController<T> next(Class<T> type) {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& type.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(type, started[0]).setup();
	}
}
