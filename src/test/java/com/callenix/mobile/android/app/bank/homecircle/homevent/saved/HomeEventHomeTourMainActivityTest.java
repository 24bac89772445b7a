package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPropertyDetailsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LogOn;
import server.Server;
import server.StandIn;

// Home tours: a saved home joins the member's tour from its details, and the tour lists it with its map.
@RunWith(RobolectricTestRunner.class)
public class HomeEventHomeTourMainActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		server.data().add("homeFavorites", JsonParser.parseString(
				"{\"memberId\":\"m1\",\"key\":\"m1/h3\",\"id\":\"fav9\",\"homeId\":\"h3\",\"push_alert\":\"false\"}").getAsJsonObject());
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void aSavedHomeJoinsTheTour() {
		addToTour(savedHomesDetails());
		waitForMessage("The property was added to your Home Tours");
		assertEquals(1, server.data().list("homeTours").size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		HomeEventHomeTourMainActivity tour = Screen.next(HomeEventHomeTourMainActivity.class);
		LinearLayout stops = (LinearLayout) tour.findViewById(R.id.location_list);
		StandIn.waitFor(() -> stops.getChildCount() > 0);
		assertEquals("9 Cedar Ln", ((TextView) stops.getChildAt(0).findViewById(R.id.street_address1)).getText().toString());
		tour.findViewById(R.id.button_map_view).performClick();
		Screen.next(HomeEventHomeTourMapActivity.class);
	}

	@Test
	public void aFullTourTakesNoMoreHomes() {
		for (String home : new String[] { "h1", "h2", "h4", "r1", "x5" }) {
			server.data().add("homeTours", JsonParser.parseString("{\"memberId\":\"m1\",\"key\":\"m1/" + home + "\",\"homeId\":\"" + home + "\"}")
					.getAsJsonObject());
		}
		addToTour(savedHomesDetails());
		waitForMessage(ApplicationSession.getInstance().getString(R.string.home_event_home_tour_max_tours));
		assertEquals(5, server.data().list("homeTours").size());
	}

	/** Saved Homes' listings (as its row opens them), and the details of the saved home. */
	private static HomeEventPropertyDetailsActivity savedHomesDetails() {
		HomeEventSavedListingsActivity saved = Robolectric.buildActivity(HomeEventSavedListingsActivity.class,
				new Intent(ApplicationSession.getInstance(), HomeEventSavedListingsActivity.class)).setup().get();
		LinearLayout homes = (LinearLayout) saved.findViewById(R.id.listLocations);
		StandIn.waitFor(() -> homes.getChildCount() > 0);
		homes.getChildAt(0).performClick();
		return Screen.next(HomeEventPropertyDetailsActivity.class);
	}

	private static void addToTour(HomeEventPropertyDetailsActivity details) {
		StandIn.waitFor(() -> details.findViewById(R.id.left_menu_save_tour_text).isShown());
		details.findViewById(R.id.left_menu_save_tour_text).performClick();
	}

	private static void waitForMessage(String message) {
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
