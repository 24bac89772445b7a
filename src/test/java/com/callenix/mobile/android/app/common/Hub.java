package com.callenix.mobile.android.app.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

/** The hub as the launcher starts it, its drawer rows, the screens they start and the views on them. */
public final class Hub {

	private Hub() {
	}

	/** The hub as the launcher starts it, with no Quick Logon token left by an earlier test of the run. */
	public static MyUSAAActivity start() {
		AuthenticationManager.getInstance().setQuickLogonToken(null);
		MyUSAAActivity hub = open(MyUSAAActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		while (shadowOf(ApplicationSession.getInstance()).getNextStartedActivity() != null) {
			// what the start itself opened (e.g. a first-launch screen) is not the test's
		}
		return hub;
	}

	/** Taps the drawer row of that title. */
	public static void tap(MyUSAAActivity hub, String title) {
		ListView drawer = (ListView) hub.findViewById(R.id.hub_drawer_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof USAAMenuItem && title.equals(((USAAMenuItem) item).getTitle())) {
				drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, drawer.getAdapter().getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + title + " in the hub");
	}

	/** Starts the activity as the system does for that intent, with the window focus a device gives it. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The activity the next intent that the given one (or the application) started names, started as the system does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		StandIn.waitFor(() -> (next[0] = from != null ? shadowOf(from).getNextStartedActivity() : null) != null
				|| (next[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null);
		if (!type.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0] + ", not " + type.getName());
		}
		return open(type, next[0]);
	}

	/** The shown view whose text contains that text, or null. */
	public static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the activity shows that text, then clicks the nearest clickable view around it. */
	public static void click(Activity activity, String text) {
		StandIn.waitFor(() -> text(activity.getWindow().getDecorView(), text) != null);
		View view = text(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Logs off and stops the server once the app's calls so far are answered (they go out one at a time). */
	public static void stop(Server server) {
		AuthenticationManager.getInstance().clearLogonSessionData();
		boolean[] drained = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
		StandIn.waitFor(() -> drained[0]);
		server.stop();
	}
}
