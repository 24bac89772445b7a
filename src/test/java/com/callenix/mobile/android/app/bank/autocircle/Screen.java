package com.callenix.mobile.android.app.bank.autocircle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.widget.ListView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.QuickLogonPinCoordinator;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import server.StandIn;

/** The car and home screens as the app opens them: the screen it starts next, and a tap on a list row. */
public final class Screen {

	private Screen() {
	}

	/** Waits until the app starts an activity of that class (skipping others) and gives its intent. */
	public static Intent started(Class<? extends Activity> type) {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& type.getName().equals(started[0].getComponent().getClassName()));
		return started[0];
	}

	/**
	 * The next activity of that class the app starts, created, started and resumed with its intent as the platform hands it on:
	 * written to a parcel and read back (a Vector extra, for one, arrives as an ArrayList).
	 */
	public static <T extends Activity> T next(Class<T> type) {
		Parcel parcel = Parcel.obtain();
		started(type).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent delivered = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(type, delivered).setup().get();
	}

	/**
	 * Ends the test's logon, and the quick logon that the password logon set up, so that the next test logs on with the password
	 * again; then lets the app's queued background calls (AsyncTask's serial queue) end while the server still answers, as the next
	 * test's calls would wait behind them.
	 */
	public static void logOff() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
		QuickLogonPinCoordinator.getInstance().clearDataInCoordinator();
		try {
			Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
			active.setAccessible(true);
			StandIn.waitFor(() -> {
				synchronized (AsyncTask.SERIAL_EXECUTOR) {
					return active.get(AsyncTask.SERIAL_EXECUTOR) == null;
				}
			});
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	public static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
