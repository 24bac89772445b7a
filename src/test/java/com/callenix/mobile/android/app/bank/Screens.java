package com.callenix.mobile.android.app.bank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The bank's screens as the app opens them (the screen it starts next), and time passing on the main looper. */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper, letting its clock go on (animations, delays), until the condition holds; 15 s at most. */
	public static void settle(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the app starts an activity of that class (skipping others) and shows it, in front and focused, with that intent. */
	public static <T extends Activity> ActivityController<T> next(Class<T> type) {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& type.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(type, started[0]).setup().windowFocusChanged(true);
	}

	/** Comes back to a screen that another one covered (left and shown again, focused). */
	public static <T extends Activity> T back(ActivityController<T> screen) {
		return screen.pause().stop().restart().resume().windowFocusChanged(true).get();
	}
}
