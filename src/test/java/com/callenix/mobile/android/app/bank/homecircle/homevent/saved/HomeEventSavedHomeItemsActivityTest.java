/*
 * Works Saved Homes and Searches, and the screens its rows open, through Robolectric against the
 * server that StandIn.start returns. Before each test the member is logged on and one saved
 * search, "Near work", is added for ZIP 78201 up to a price of 300000. Most tests open that
 * search's details to run it, delete it, or keep it, and one first swaps its criteria for a map
 * box. Another adds two saved homes, opens one home's photos, then opens the other's details.
 * savedHomeItems is public, and the home tour and notification settings tests also use it.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.HomeCircleNavigationFragmentTest;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPhotosSelectionActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPropertyDetailsActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventSearchResultsActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

// Saved Homes and Searches: the member's saved search, opened from the Home Circle row, runs again (a map-area one in its box); a deleted search is gone,
// one kept at the delete question can still run; a saved home's photos open, and the other saved homes still open after them.
@RunWith(RobolectricTestRunner.class)
public class HomeEventSavedHomeItemsActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		// One homeSavedSearches record; its search object holds the criteria that running the
		// search sends again.
		server.data().add("homeSavedSearches", JsonParser.parseString("{\"memberId\":\"m1\",\"id\":\"search7\",\"title\":\"Near work\","
				+ "\"push_alert\":\"false\",\"search\":{\"tlocation\":\"78201\",\"range\":\"zip\",\"price_to\":\"300000\",\"category\":\"sale\"}}")
				.getAsJsonObject());
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void aSavedSearchRunsAgainFromSavedHomes() {
		HomeEventSavedSearchDetailsActivity details = searchDetails();
		assertEquals("Near work", ((TextView) details.findViewById(R.id.search_title)).getText().toString());
		details.findViewById(R.id.search_properties_button).performClick();

		HomeEventSearchResultsActivity results = Screen.next(HomeEventSearchResultsActivity.class);
		// The stored ZIP and price criteria match two homes, shown as 1-2 of 2.
		assertEquals("1-2\nof 2", ((TextView) results.findViewById(R.id.home_event_search_results_numbers)).getText().toString());
	}

	@Test
	public void aSavedMapAreaSearchRunsAgainInItsBox() {
		// Replaces the stored search's criteria in place with a box center, height and width, so
		// the same record now runs as a map-area search.
		server.data().list("homeSavedSearches").get(0).getAsJsonObject().add("search", JsonParser.parseString("{\"tlocation\":\"78201\","
				+ "\"box_center\":\"29.4701,-98.5230\",\"box_height\":\"0.2\",\"box_width\":\"0.2\",\"category\":\"sale\"}"));
		searchDetails().findViewById(R.id.search_properties_button).performClick();

		HomeEventSearchResultsActivity results = Screen.next(HomeEventSearchResultsActivity.class);
		// Only one home falls inside the box.
		assertEquals("1-1\nof 1", ((TextView) results.findViewById(R.id.home_event_search_results_numbers)).getText().toString());
	}

	@Test
	public void aDeletedSearchLeavesTheSavedSearches() {
		HomeEventSavedSearchDetailsActivity details = searchDetails();
		details.findViewById(R.id.delete_search_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// the dialog shows Cancel first and OK second
		assertEquals("OK", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Clicking the negative button confirms the delete, because that is where OK sits.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// After the delete, the details screen finishes with RESULT_OK and the server holds no
		// saved searches.
		StandIn.waitFor(details::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		assertEquals(0, server.data().list("homeSavedSearches").size());
	}

	@Test
	public void aSearchKeptAtTheDeleteQuestionCanStillRun() {
		HomeEventSavedSearchDetailsActivity details = searchDetails();
		details.findViewById(R.id.delete_search_button).performClick();
		// the dialog shows Cancel first and OK second
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the looper so the dismissal runs before the run button is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(details.findViewById(R.id.search_properties_button).isEnabled());
	}

	@Test
	public void aSavedHomesPhotosOpenAndTheOtherSavedHomeStillOpensAfter() {
		// Two saved homes; the test expects h1 in row 0 and h2 in row 1.
		for (String home : new String[] { "h1", "h2" }) {
			server.data().add("homeFavorites", JsonParser.parseString("{\"memberId\":\"m1\",\"key\":\"m1/" + home + "\",\"id\":\"fav" + home
					+ "\",\"homeId\":\"" + home + "\",\"push_alert\":\"false\"}").getAsJsonObject());
		}
		savedHomeItems().performItemClick(null, 0, 0);
		LinearLayout homes = (LinearLayout) Screen.next(HomeEventSavedListingsActivity.class).findViewById(R.id.listLocations);
		StandIn.waitFor(() -> homes.getChildCount() == 2);
		// Tapping the thumbnail, not the row, opens the photos screen for that listing.
		homes.getChildAt(0).findViewById(R.id.houseThumbImage).performClick();
		// The started intent's HomePropertyDetails extra is a HomeEventListingDO, whose id names
		// the home that was opened.
		assertEquals("h1", ((HomeEventListingDO) Screen.started(HomeEventPhotosSelectionActivity.class)
				.getSerializableExtra("HomePropertyDetails")).getId());

		// Row 1 is tapped after the photos were opened, and it must still open details for its own
		// listing, h2.
		homes.getChildAt(1).performClick();
		assertEquals("h2", ((HomeEventListingDO) Screen.started(HomeEventPropertyDetailsActivity.class)
				.getSerializableExtra("HomePropertyDetails")).getId());
	}

	/** Saved Homes and Searches' Saved Search row, and the member's one saved search. */
	private static HomeEventSavedSearchDetailsActivity searchDetails() {
		// Position 1 of Saved Homes and Searches is the Saved Search row.
		savedHomeItems().performItemClick(null, 1, 1);

		HomeEventSavedFavoriteSearchesActivity searches = Screen.next(HomeEventSavedFavoriteSearchesActivity.class);
		ListView list = (ListView) searches.findViewById(R.id.saved_fav_searches_list);
		// Waits only for an adapter, then clicks row 0, the one saved search added before each
		// test.
		StandIn.waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		return Screen.next(HomeEventSavedSearchDetailsActivity.class);
	}

	/** Saved Homes and Searches as its Home Circle row opens it: its rows. */
	public static ListView savedHomeItems() {
		// Built from a launcher intent, as when the app is started from the home screen, and taken
		// through its lifecycle to visible by setup.
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Row 3 of the Home Circle menu opens Saved Homes and Searches through a wait screen,
		// which is taken first.
		Screen.tap(HomeCircleNavigationFragmentTest.homeCircleMenu(hub), 3);
		Screen.next(HomeEventSavedItemsWaitActivity.class);
		return (ListView) Screen.next(HomeEventSavedHomeItemsActivity.class).findViewById(R.id.saved_home_items_list);
	}
}
