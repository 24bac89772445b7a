package com.callenix.mobile.android.app.corp;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsMainFragment;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.usaa.R;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

/** The hub as the launcher starts it, a tap on one of its drawer rows, and the end of a test's server. */
public final class Hub {

	private Hub() {
	}

	public static MyUSAAActivity start() {
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ShadowLooper.idleMainLooper();
		return hub;
	}

	/** Taps the drawer row of that title; answers the screen it shows (null when the row starts an activity). */
	public static Fragment open(MyUSAAActivity hub, String title) {
		tap((ListView) hub.findViewById(R.id.hub_drawer_list), title);
		return hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
	}

	/**
	 * My Accounts from the hub (the member is logged on), then a tap on the account row of that label: the details screen
	 * the list starts for it. beforeTap runs once the list is shown.
	 */
	public static MyAccountsDetailsActivity myAccountsRow(String label, Runnable beforeTap) {
		MyUSAAActivity hub = start();
		MyAccountsMainFragment main = (MyAccountsMainFragment) open(hub, "My Accounts");
		StandIn.waitFor(() -> main.listFragment.accounts != null);
		beforeTap.run();
		ListView list = main.listFragment.listview;
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AccountRow && label.equals(((AccountRow) item).label)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				MyAccountsDetailsActivity details = Robolectric.buildActivity(MyAccountsDetailsActivity.class,
						Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
				ShadowLooper.idleMainLooper();
				return details;
			}
		}
		throw new AssertionError("no account row " + label);
	}

	public static MyAccountsDetailsActivity myAccountsRow(String label) {
		return myAccountsRow(label, () -> {
		});
	}

	/** Taps the row of a menu list (USAAMenuItem rows) that has that title. */
	public static void tap(ListView menu, String title) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			if (item instanceof USAAMenuItem && title.equals(((USAAMenuItem) item).getTitle())) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * Waits until the app's calls sent so far are answered and handled: the app sends its calls one at a time
	 * (AsyncTask's serial executor, shared by the tests of a run) and handles the answers on the main looper.
	 */
	public static void answered() {
		boolean[] drained = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
		StandIn.waitFor(() -> drained[0]);
		ShadowLooper.idleMainLooper();
	}

	/** Logs off and stops the server once the app's calls are answered (a call cut off by the stop would hold up the next test's calls). */
	public static void stop(Server server) {
		AuthenticationManager.getInstance().clearLogonSessionData();
		answered();
		server.stop();
	}
}
