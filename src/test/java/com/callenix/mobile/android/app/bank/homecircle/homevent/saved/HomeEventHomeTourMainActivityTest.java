/*
 * Works the home tour screens through Robolectric against the server that StandIn.start returns.
 * Before each test the member is logged on and home h3 is added to homeFavorites. Both tests reach
 * that home's details through Saved Homes' listings and tap its tour button. One test follows the
 * tour to its stop list, its map, and a directions link from a simulated location. The other fills
 * the tour with five homes first, then swaps one out on the edit screen. Checks read the server's
 * homeTours records and the activities that were started.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPropertyDetailsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LogOn;
import server.Server;
import server.StandIn;

// Home tours: a saved home joins the member's tour from its details, and the tour lists it with its map and directions; a full tour
// takes it in place of a home the member removes.
@RunWith(RobolectricTestRunner.class)
public class HomeEventHomeTourMainActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		// The tests open the first saved listing and expect it to be this favourite, h3.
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
		// The add writes one homeTours record to the server before the confirmation is dismissed.
		assertEquals(1, server.data().list("homeTours").size());
		// Dismissing the confirmation with its positive button opens the tour screen taken next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		HomeEventHomeTourMainActivity tour = Screen.next(HomeEventHomeTourMainActivity.class);
		LinearLayout stops = (LinearLayout) tour.findViewById(R.id.location_list);
		// Stops are added to the layout after the tour loads, so the test waits for the first one.
		StandIn.waitFor(() -> stops.getChildCount() > 0);
		assertEquals("9 Cedar Ln", ((TextView) stops.getChildAt(0).findViewById(R.id.street_address1)).getText().toString());
		tour.findViewById(R.id.button_map_view).performClick();
		Screen.next(HomeEventHomeTourMapActivity.class);

		// A GPS fix stamped with the current time is fed to the location manager, and idling the
		// looper delivers it, so the directions link starts from these coordinates.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.4689);
		here.setLongitude(-98.5254);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) tour.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ShadowLooper.idleMainLooper();
		stops.getChildAt(0).performClick();
		// saddr is the simulated location; daddr is the tapped stop's own coordinates.
		assertEquals("http://maps.google.com/maps?saddr=29.4689,-98.5254&daddr=29.4755,-98.5180",
				String.valueOf(Screen.started(LaunchExternalBrowserActivity.class).getData()));
	}

	@Test
	public void aFullTourTakesTheHomeInPlaceOfOneTheMemberRemoves() {
		// Copies h4 under the new id h6, so the tour can hold five distinct homes.
		JsonObject sixth = server.data().find("homes", "id", "h4").deepCopy();
		sixth.addProperty("id", "h6");
		server.data().add("homes", sixth);
		// Five tour records, in this order, fill the tour, so adding h3 is expected to bring the
		// max-tours message and leave the count at five.
		for (String home : new String[] { "h1", "h2", "h4", "h6", "r1" }) {
			server.data().add("homeTours", JsonParser.parseString("{\"memberId\":\"m1\",\"key\":\"m1/" + home + "\",\"homeId\":\"" + home + "\"}")
					.getAsJsonObject());
		}
		addToTour(savedHomesDetails());
		waitForMessage(ApplicationSession.getInstance().getString(R.string.home_event_home_tour_max_tours));
		assertEquals(5, server.data().list("homeTours").size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Dismissing the full-tour dialog opens the edit screen; the expected list below shows
		// that tapping row 0 drops its home, h1, and Done saves the change.
		HomeEventHomeTourEditActivity edit = Screen.next(HomeEventHomeTourEditActivity.class);
		Screen.tap((ListView) edit.findViewById(R.id.home_tour_list), 0);
		edit.findViewById(R.id.button_done).performClick();
		StandIn.waitFor(edit::isFinishing);
		// h1 leaves the front, h3 is appended at the end, and the other homes keep their order.
		assertEquals(Arrays.asList("h2", "h4", "h6", "r1", "h3"), tour());
	}

	/**
	 * Reads the server's tour records in their stored order, as home ids.
	 */
	private List<String> tour() {
		List<String> homes = new ArrayList<String>();
		for (JsonElement stop : server.data().list("homeTours")) {
			homes.add(stop.getAsJsonObject().get("homeId").getAsString());
		}
		return homes;
	}

	/** Saved Homes' listings as its Saved Listings row opens them, and the details of the saved home. */
	public static HomeEventPropertyDetailsActivity savedHomesDetails() {
		// Row 0 of Saved Homes and Searches is Saved Listings; the click passes no view, with
		// position and id both 0.
		HomeEventSavedHomeItemsActivityTest.savedHomeItems().performItemClick(null, 0, 0);
		LinearLayout homes = (LinearLayout) Screen.next(HomeEventSavedListingsActivity.class).findViewById(R.id.listLocations);
		// Listings fill in after loading, so the test waits for a row before tapping the first
		// one.
		StandIn.waitFor(() -> homes.getChildCount() > 0);
		homes.getChildAt(0).performClick();
		return Screen.next(HomeEventPropertyDetailsActivity.class);
	}

	private static void addToTour(HomeEventPropertyDetailsActivity details) {
		// Waits for the tour button to be shown, since the details fill in after they load.
		StandIn.waitFor(() -> details.findViewById(R.id.left_menu_save_tour_text).isShown());
		details.findViewById(R.id.left_menu_save_tour_text).performClick();
	}

	private static void waitForMessage(String message) {
		// True only when a dialog exists and its message equals the given text, so an earlier
		// dialog with another message keeps the wait going.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
