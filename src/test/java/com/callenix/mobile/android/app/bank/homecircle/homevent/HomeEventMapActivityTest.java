/*
 * Tests the home search map, each test starting from mapAt. That helper builds
 * HomeEventMapActivity for sale or rent with GPS enabled and then delivers a fix at a given
 * latitude and longitude. The tests follow the list button to the results screen and the details,
 * and read the server's records after a home is saved or a rental inquiry is sent. Others check
 * the rental pin's label width and the renters quote URL. With every location provider off, one
 * test drives the refine search screen and hands its result back to the map.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.google.android.maps.ItemizedOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LogOn;
import server.Server;
import server.StandIn;

// Searching homes for sale or rent around the member's location: the map's list button searches the area shown; a
// rental's details offer a renters insurance quote and send its manager an inquiry; without the device's location, the place searched is shown.
@RunWith(RobolectricTestRunner.class)
public class HomeEventMapActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void theListButtonShowsTheHomesForSaleAroundTheMemberAndOneIsSavedFromItsDetails() {
		// Runs a sale search (rent false) around these coordinates; the results below hold three
		// homes.
		HomeEventMapActivity map = mapAt(29.4689, -98.5254, false);
		map.findViewById(R.id.hc_list).performClick();
		HomeEventSearchResultsActivity results = Screen.next(HomeEventSearchResultsActivity.class);
		// The counter reads first-last of total, split by a newline: "1-3\nof 3" for three
		// results.
		assertEquals("1-3\nof 3", ((TextView) results.findViewById(R.id.home_event_search_results_numbers)).getText().toString());
		assertEquals(Arrays.asList("123 Oak St", "45 Elm Ct Unit 4", "9 Cedar Ln"), addresses(results));
		// findViewById returns the first price view in the tree, which belongs to the first row,
		// the home whose details show the same $285,000.
		assertEquals("$285,000", ((TextView) results.findViewById(R.id.home_event_home_location_price)).getText().toString());
		((LinearLayout) results.findViewById(R.id.home_event_result_locations_list)).getChildAt(0).performClick();

		HomeEventPropertyDetailsActivity details = Screen.next(HomeEventPropertyDetailsActivity.class);
		// The details load after the screen opens, and the save link shows once they are ready.
		StandIn.waitFor(() -> details.findViewById(R.id.left_menu_save_home_text).isShown());
		assertEquals("$285,000", ((TextView) details.findViewById(R.id.property_details_photo_price_text)).getText().toString());
		details.findViewById(R.id.left_menu_save_home_text).performClick();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "This property has been added to My Saved Listings."
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The first saved favorite is h1, the home at the top of the results.
		assertEquals("h1", server.data().list("homeFavorites").get(0).getAsJsonObject().get("homeId").getAsString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured in real glyphs
	public void theRentalMapListsTheHomesForRentWhoseDetailsOfferARentersQuote() {
		HomeEventMapActivity map = mapAt(29.4689, -98.5254, true);
		// With RentalFlag true, the map's title is "Properties".
		assertEquals("Properties", map.getTitle().toString());
		map.findViewById(R.id.hc_list).performClick();

		HomeEventSearchResultsActivity results = Screen.next(HomeEventSearchResultsActivity.class);
		assertEquals(Arrays.asList("310 Pine St"), addresses(results));
		assertEquals("$1,450/mo", ((TextView) results.findViewById(R.id.home_event_home_location_monthly_rent)).getText().toString());
		// the list's map pins the rental, whose pin holds its whole label (the data's longest) as the activity writes it: bold, 25 px below 200 dpi
		results.findViewById(R.id.home_event_search_results_utility_map).performClick();
		HomeEventMapActivity pinned = Screen.next(HomeEventMapActivity.class);
		// The list's map adds its overlays after loading, so the test waits for the first one.
		StandIn.waitFor(() -> !pinned.mapView.getOverlays().isEmpty());
		ItemizedOverlay<?> pins = (ItemizedOverlay<?>) pinned.mapView.getOverlays().get(0);
		Paint label = new Paint();
		label.setTextSize(25);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		// The last item in the overlay is the rental's pin, and getMarker(0) is its drawable for
		// the default state. Its bitmap must be at least as wide as "$1,450" in bold at 25 px,
		// measured with real glyphs under native graphics.
		assertTrue(((BitmapDrawable) pins.getItem(pins.size() - 1).getMarker(0)).getBitmap().getWidth() >= label.measureText("$1,450"));
		// a tap on the pin, then on its popup, opens the rental's details
		tapLastPin(pinned);
		// Clicking the popup starts the details activity; the test reads that activity's intent
		// without building it.
		pinned.mapPopup.performClick();
		// The listing travels as a serializable extra named "HomePropertyDetails".
		assertEquals("310 Pine St", ((HomeEventListingDO) Screen.started(HomeEventPropertyDetailsActivity.class)
				.getSerializableExtra("HomePropertyDetails")).getLocation().getAddress());
		((LinearLayout) results.findViewById(R.id.home_event_result_locations_list)).getChildAt(0).performClick();
		// The results screen is still in place, so its row opens the rental's details the normal
		// way.
		HomeEventPropertyDetailsActivity details = Screen.next(HomeEventPropertyDetailsActivity.class);
		StandIn.waitFor(() -> details.findViewById(R.id.property_details_renters_quote_button).isShown());
		details.findViewById(R.id.property_details_renters_quote_button).performClick();
		// The address is form-encoded into the query: "310 Pine St" becomes street1=310+Pine+St,
		// empty parts stay as empty values, and country is US.
		assertEquals("/inet/dwelling/pcrenters?flowState=reset&street1=310+Pine+St&street2=&city=San+Antonio&state=TX&zip=78201"
				+ "&foreignzip=&zipsupp=&county=&country=US", Screen.started(WebPopupActivity.class).getStringExtra("Url"));
	}

	@Test
	public void aRentalLeadSentFromTheDetailsClosesTheSendingDialog() {
		// a rental hosted on its landing page takes the member's inquiry in the app
		server.data().find("homes", "id", "r1").addProperty("hosted_type", "landing");
		// The listing change above is made before the search, so the results already carry the
		// landing hosted type.
		mapAt(29.4689, -98.5254, true).findViewById(R.id.hc_list).performClick();
		HomeEventSearchResultsActivity results = Screen.next(HomeEventSearchResultsActivity.class);
		((LinearLayout) results.findViewById(R.id.home_event_result_locations_list)).getChildAt(0).performClick();
		HomeEventPropertyDetailsActivity details = Screen.next(HomeEventPropertyDetailsActivity.class);
		StandIn.waitFor(() -> details.findViewById(R.id.property_details_call_agent_button).isShown());
		details.findViewById(R.id.property_details_call_agent_button).performClick();
		// Confirms the inquiry prompt; the idle that follows lets the sending dialog open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Captures the dialog at once, while the inquiry is still being sent, so the test can
		// check at the end that it closed.
		Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue(sending instanceof ProgressDialog);
		// The toast with the inquiry string marks the end of the send.
		StandIn.waitFor(() -> details.getString(R.string.home_event_rent_inquiry).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("r1", server.data().list("homeRentalInquiries").get(0).getAsJsonObject().get("homeId").getAsString());
		// The progress dialog must be closed once the inquiry has gone.
		assertFalse(sending.isShowing());
	}

	@Test
	public void withoutTheDevicesLocationAPlaceSearchedFromTheMapIsShown() {
		ApplicationSession app = ApplicationSession.getInstance();
		// The device reports location support, but with GPS and network both off the map has no
		// fix to search around.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// Without a fix, the map starts the refine search screen for a result, which Screen.next
		// picks up.
		HomeEventMapActivity map = Robolectric.buildActivity(HomeEventMapActivity.class,
				new Intent(app, HomeEventMapActivity.class).putExtra("RentalFlag", false)).setup().get();
		HomeEventRefineSearchActivity refine = Screen.next(HomeEventRefineSearchActivity.class);
		((EditText) refine.findViewById(R.id.id_homeSearchEditText)).setText("78201");
		// Passes a menu item built here with the title "Search" straight to the handler, with no
		// options menu inflated.
		refine.onOptionsItemSelected(new RoboMenuItem(refine).setTitle("Search"));
		// Answers the map's pending request with the refine screen's own result code and intent,
		// as the framework would when that screen finishes.
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, shadowOf(refine).getResultCode(),
				shadowOf(refine).getResultIntent());

		// The counter for the place searched shows three homes, which shows the search came back.
		StandIn.waitFor(() -> "1-3\nof 3".equals(((TextView) map.findViewById(R.id.hc_counter)).getText().toString()));
		// the map is framed on the homes found
		assertEquals(29.4708, map.mapView.getMapCenter().getLatitudeE6() / 1E6, 0.001);
		// Map centers are in millionths of a degree, so 29470800 divided by 1E6 is 29.4708; both
		// checks allow 0.001.
		assertEquals(-98.5230, map.mapView.getMapCenter().getLongitudeE6() / 1E6, 0.001);
	}

	/** The street addresses of the result rows, in order. */
	static List<String> addresses(HomeEventSearchResultsActivity results) {
		LinearLayout rows = (LinearLayout) results.findViewById(R.id.home_event_result_locations_list);
		List<String> addresses = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView address = (TextView) rows.getChildAt(i).findViewById(R.id.home_event_home_location_street_address_1);
			// Rows without a street address view are skipped, so only home rows are listed.
			if (address != null) {
				addresses.add(address.getText().toString());
			}
		}
		return addresses;
	}

	/** The map panned to its last pin (the map the list opens does not frame its pins), and a finger's tap just above the pin's point. */
	static void tapLastPin(HomeEventMapActivity map) {
		ItemizedOverlay<?> pins = (ItemizedOverlay<?>) map.mapView.getOverlays().get(0);
		// Pans to the last pin first, so its point is on screen when it is converted to pixels.
		map.mapView.getController().animateTo(pins.getItem(pins.size() - 1).getPoint());
		// Passing null makes toPixels return a new Point.
		Point at = map.mapView.getProjection().toPixels(pins.getItem(pins.size() - 1).getPoint(), null);
		// Sends the down event at time 0 and the up event at 50 ms, both 5 px above the pin's
		// point.
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
	}

	/** The map as Home Circle's sale (or rent) row opens it, once the device's location came in. */
	static HomeEventMapActivity mapAt(double latitude, double longitude, boolean rent) {
		ApplicationSession app = ApplicationSession.getInstance();
		// Location support and an enabled GPS provider let the map take the fix delivered below,
		// instead of opening the refine search as it does with every provider off.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		HomeEventMapActivity map = Robolectric.buildActivity(HomeEventMapActivity.class,
				new Intent(app, HomeEventMapActivity.class).putExtra("RentalFlag", rent)).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		// Delivers the fix after the activity is already set up, as a device would once location
		// arrives.
		shadowOf(locations).simulateLocation(here);
		// Runs the work the fix posted before the map is returned.
		ShadowLooper.idleMainLooper();
		return map;
	}
}
