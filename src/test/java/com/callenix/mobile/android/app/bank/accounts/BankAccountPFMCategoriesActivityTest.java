/*
 * Starts the category picker activity directly with an intent naming a previous category, waits
 * for its expandable list to be filled from the server, and checks that there is one group per
 * stored category. It then clicks the first child of group 1 and reads the result code and intent
 * extras the picker set. Logging on in setup comes before the activity is built, since the list is
 * fetched from the server once the activity is running.
 */
package com.callenix.mobile.android.app.bank.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.corp.Hub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// The category picker (nothing in the app starts it; the manifest registers it): the server's categories, and the one picked.
@RunWith(RobolectricTestRunner.class)
public class BankAccountPFMCategoriesActivityTest {

	/**
	 * Started before and stopped after each test; the test reads its stored category list to get
	 * the expected group count.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		// Logs on before the picker starts, so its category request is made in a logged-on
		// session.
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void aSubcategoryPickedGoesBackWithItsIds() {
		Intent pick = new Intent().putExtra("PreviousCategoryName", "Groceries");
		// setup() takes the activity through create, start and resume, so its views exist at once.
		BankAccountPFMCategoriesActivity picker = Robolectric.buildActivity(BankAccountPFMCategoriesActivity.class, pick).setup().get();
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.pfm_categories_list);
		// The adapter is set only after the server answers, so the test polls for it.
		StandIn.waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(server.data().list("pfmCategories").size(), list.getExpandableListAdapter().getGroupCount());

		// Food (group 1), its first subcategory: Groceries
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		// The picked subcategory comes back with its name, id and level, all as string extras.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("Groceries", shadowOf(picker).getResultIntent().getStringExtra("CategoryName"));
		assertEquals("201", shadowOf(picker).getResultIntent().getStringExtra("CategoryID"));
		assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("CategoryLevelID"));
	}
}
