package com.callenix.mobile.android.app.eft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;


/** The transfer and bill pay screens as the app opens them: the hub's features, the screen started next, time passing. */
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

	/** Starts the hub as the launcher does and taps its feature of that title. */
	public static MyUSAAActivity tap(String title) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) hub.findViewById(com.callenix.mobile.android.app.common.R.id.hub_drawer_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof USAAMenuItem && title.equals(((USAAMenuItem) item).getTitle())) {
				shadowOf(drawer).performItemClick(i);
				ShadowLooper.idleMainLooper();
				return hub;
			}
		}
		throw new AssertionError("no feature " + title + " in the hub");
	}

	/** Waits until the app starts an activity of that class and shows it with that intent. */
	public static <T extends Activity> ActivityController<T> next(Class<T> type) {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& type.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(type, started[0]).setup();
	}

}
