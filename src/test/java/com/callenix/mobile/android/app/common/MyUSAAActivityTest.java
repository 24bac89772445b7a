package com.callenix.mobile.android.app.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyUSAAActivityTest {

	@Test
	public void launcherStartShowsTheHubWithItsFeatures() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper();

		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof MyUSAAMainFragment);
		DrawerLayout drawerLayout = (DrawerLayout) hub.findViewById(R.id.hub_drawer_layout);
		ListView drawer = (ListView) hub.findViewById(R.id.hub_drawer_list);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		List<String> features = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (drawer.getAdapter().getItem(i) instanceof USAAMenuItem) {
				features.add(((USAAMenuItem) drawer.getAdapter().getItem(i)).getTitle());
			}
		}
		assertTrue(features.toString(), features.containsAll(Arrays.asList("My Accounts", "Transfer Funds", "Pay Bills",
				"Deposit@Mobile", "Investments", "Claims", "Help", "Settings")));
	}
}
