package com.callenix.mobile.android.app.bank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The hub as the launcher starts it, and a tap on one of its drawer's features. */
public final class Hub {

	private Hub() {
	}

	/** Starts the hub, taps the feature of that title in its drawer and gives the hub (whose next started activity is the feature's). */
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
}
