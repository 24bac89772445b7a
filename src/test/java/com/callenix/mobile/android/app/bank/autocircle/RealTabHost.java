package com.callenix.mobile.android.app.bank.autocircle;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost and TabSpec run (tab views in the TabWidget, a tab's activity shown in the tab content):
 * Robolectric's ShadowTabHost keeps tabs in a list and puts no view in the TabWidget. Use with
 * {@code @Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, RealTabHost.Embedded.class })}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * A tab's activity, which the device's activity thread creates inside the host: Robolectric's activity thread cannot, so
	 * the activity is built, created, started and resumed with the tab's intent, and its window (not yet attached) is given.
	 */
	@Implements(LocalActivityManager.class)
	public static class Embedded {

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get().getWindow();
		}
	}
}
