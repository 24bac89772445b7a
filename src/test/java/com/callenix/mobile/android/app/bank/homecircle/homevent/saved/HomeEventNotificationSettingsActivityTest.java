/*
 * Checks the alert checkboxes on the notification settings screen, which opens from the third row
 * of Saved Homes and Searches. Before each test the server holds saved search search7 with alerts
 * off and saved home fav9 with alerts on. The tests click each first row's checkbox and wait for
 * that server record's push_alert to flip. They also check that a row view handed back for reuse
 * keeps its checked state.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// Notification settings, opened from Saved Homes and Searches' row: alerts on a saved search are turned on and those on a saved home off.
@RunWith(RobolectricTestRunner.class)
public class HomeEventNotificationSettingsActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		// push_alert is stored as the strings "true" and "false", which is what the waits below
		// compare.
		server.data().add("homeSavedSearches", JsonParser.parseString("{\"memberId\":\"m1\",\"id\":\"search7\",\"title\":\"Near work\","
				+ "\"push_alert\":\"false\",\"search\":{\"tlocation\":\"78201\",\"range\":\"zip\",\"category\":\"sale\"}}").getAsJsonObject());
		server.data().add("homeFavorites", JsonParser.parseString(
				"{\"memberId\":\"m1\",\"key\":\"m1/h1\",\"id\":\"fav9\",\"homeId\":\"h1\",\"push_alert\":\"true\"}").getAsJsonObject());
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void alertsAreTurnedOnForASearchAndOffForAHome() {
		// Position 2 of Saved Homes and Searches is the notification settings row.
		HomeEventSavedHomeItemsActivityTest.savedHomeItems().performItemClick(null, 2, 2);
		HomeEventNotificationSettingsActivity settings = Screen.next(HomeEventNotificationSettingsActivity.class);
		CheckBox search = firstCheckBox((ListView) settings.findViewById(R.id.heSavedSearchesListView));
		CheckBox home = firstCheckBox((ListView) settings.findViewById(R.id.hrSavedPropertiesListView));
		assertFalse(search.isChecked());
		assertTrue(home.isChecked());

		search.performClick();
		// Each click is waited on until its server record changes, so the second click starts only
		// after the first update.
		StandIn.waitFor(() -> "true".equals(server.data().find("homeSavedSearches", "id", "search7").get("push_alert").getAsString()));
		home.performClick();
		StandIn.waitFor(() -> "false".equals(server.data().find("homeFavorites", "id", "fav9").get("push_alert").getAsString()));
	}

	@Test
	public void aTurnedOnAlertStaysCheckedWhenItsRowIsShownAgain() {
		HomeEventSavedHomeItemsActivityTest.savedHomeItems().performItemClick(null, 2, 2);
		HomeEventNotificationSettingsActivity settings = Screen.next(HomeEventNotificationSettingsActivity.class);
		ListView searches = (ListView) settings.findViewById(R.id.heSavedSearchesListView);
		CheckBox search = firstCheckBox(searches);

		search.performClick();
		StandIn.waitFor(() -> "true".equals(server.data().find("homeSavedSearches", "id", "search7").get("push_alert").getAsString()));
		// Passes the checkbox's own row back to getView as the view to reuse, the way a list
		// recycles rows, so the assertion reads the state the adapter binds to a reused row.
		View row = (View) search.getParent();
		assertTrue(((CheckBox) searches.getAdapter().getView(0, row, searches).findViewById(R.id.checkbox)).isChecked());
	}

	private static CheckBox firstCheckBox(ListView list) {
		// The adapter is set and filled after the saved items load, so the wait needs both a
		// non-null adapter and at least one row.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Builds row 0 with no view to reuse, so this is a fresh row view and not one laid out on
		// screen.
		View row = list.getAdapter().getView(0, null, list);
		return (CheckBox) row.findViewById(R.id.checkbox);
	}
}
