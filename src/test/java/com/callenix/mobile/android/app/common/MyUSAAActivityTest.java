package com.callenix.mobile.android.app.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyUSAAActivityTest {

	@Test
	public void launcherStartShowsTheHubWithItsFeatures() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) hub.findViewById(0x7f0e08c4);
		assertTrue(drawer.getAdapter().getCount() > 10);
	}
}
