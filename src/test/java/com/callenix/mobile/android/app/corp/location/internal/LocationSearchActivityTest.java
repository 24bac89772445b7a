/*
 * Exercises the location search screen. Tests reach the ATM locator from the hub's Locations list
 * and search ZIP 78201, then check the result list, the map's pins and popups, the details page
 * and the directions link it starts. Two tests run a locator for the Vehicle provider, fed either
 * by a simulated GPS fix or by a ZIP search. Map tests switch the results pager to its map page,
 * lay the MapView out at 1000 by 1000 pixels, and turn coordinates into touch points through the
 * map's visible region. find, findList and listOf return null when a fragment, view or list is
 * missing, so wait conditions can poll them before results exist.
 */
package com.callenix.mobile.android.app.corp.location.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.storefront.StoreFrontListFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontMapFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontSelectActivity;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontMapPopup;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseSupportMapFragment;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.usaa.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void theLocatorsListTheMembersOwnAtmsNearAZipCodeNearestFirst() {
		// A one-element array lets the wait's lambda hand the found list out.
		ListView[] found = new ListView[1];
		LocationSearchActivity search = atmsNear78201();
		// Polls until the content fragment has a view whose list adapter holds rows; listOf gives
		// null while the fragment or its view is still missing.
		StandIn.waitFor(() -> (found[0] = listOf(search.getSupportFragmentManager().findFragmentById(R.id.content))) != null
				&& found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < found[0].getAdapter().getCount(); i++) {
			// Rows that are not LocationPoint are skipped, so only the points are named.
			if (found[0].getAdapter().getItem(i) instanceof LocationPoint) {
				names.add(((LocationPoint) found[0].getAdapter().getItem(i)).getName());
			}
		}
		// Order is checked: from the ZIP point (29.4689, -98.5254), Downtown (29.4246, -98.4895)
		// is about 0.057 degrees away and Medical Center (29.5102, -98.5751) about 0.065, so
		// Downtown comes first.
		assertEquals("[Downtown Financial Center, Medical Center ATM]", names.toString());
	}

	@Test
	public void anAtmTappedOnTheLocatorsMapShowsItsDetailsAndDirectionsFromTheZipCode() {
		LocationSearchActivity search = atmsNear78201();
		StandIn.waitFor(() -> search.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StoreFrontListFragment);
		StoreFrontListFragment results = (StoreFrontListFragment) search.getSupportFragmentManager().findFragmentById(R.id.content);
		StoreFrontMapFragment map = mapOf(results);
		MapView mapView = find(map.getView(), MapView.class);
		// The camera is centred on the ZIP code's position, which is the first point tapped.
		assertEquals(new LatLng(29.4689, -98.5254), map.getMap().getCameraPosition().target);
		tap(mapView, map.getMap(), 29.4689, -98.5254);
		assertNotNull("the ZIP code's pin", find(mapView, StoreFrontMapPopup.class));
		tap(mapView, map.getMap(), 29.4246, -98.4895);
		StoreFrontMapPopup popup = find(mapView, StoreFrontMapPopup.class);
		assertEquals("Downtown Financial Center", ((TextView) popup.findViewById(R.id.name)).getText().toString());
		((View) popup.getParent()).performClick();
		ShadowLooper.idleMainLooper();

		View details = search.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		assertEquals("100 Commerce St", ((TextView) details.findViewById(R.id.locationStreet)).getText().toString());
		assertEquals("Phone: 2105550301", ((TextView) details.findViewById(R.id.locationPhone)).getText().toString());
		details.findViewById(R.id.directions_layout).performClick();
		Intent directions = shadowOf(search).getNextStartedActivity();
		assertEquals(LaunchExternalBrowserActivity.class.getName(), directions.getComponent().getClassName());
		// saddr is the ZIP code's position and daddr is the ATM's position, each written as
		// latitude,longitude.
		assertEquals("http://maps.google.com/maps?saddr=29.4689,-98.5254&daddr=29.4246,-98.4895", directions.getData().toString());
	}

	@Test
	public void theZipCodesOwnPinOnTheLocatorsMapOpensNoDetails() {
		LocationSearchActivity search = atmsNear78201();
		StandIn.waitFor(() -> search.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StoreFrontListFragment);
		StoreFrontListFragment results = (StoreFrontListFragment) search.getSupportFragmentManager().findFragmentById(R.id.content);
		StoreFrontMapFragment map = mapOf(results);
		MapView mapView = find(map.getView(), MapView.class);
		tap(mapView, map.getMap(), 29.4689, -98.5254);
		((View) find(mapView, StoreFrontMapPopup.class).getParent()).performClick();
		ShadowLooper.idleMainLooper();

		// assertSame shows the results fragment was not replaced, so the ZIP pin's popup opened no
		// details.
		assertSame(results, search.getSupportFragmentManager().findFragmentById(R.id.content));
	}

	@Test
	public void theSecondAtmTappedOnTheLocatorsMapOpensItsDetailsAtItsOwnPosition() {
		LocationSearchActivity search = atmsNear78201();
		StandIn.waitFor(() -> search.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StoreFrontListFragment);
		StoreFrontListFragment results = (StoreFrontListFragment) search.getSupportFragmentManager().findFragmentById(R.id.content);
		StoreFrontMapFragment map = mapOf(results);
		MapView mapView = find(map.getView(), MapView.class);
		// This is the Medical Center ATM's pin, the second point in the result list.
		tap(mapView, map.getMap(), 29.5102, -98.5751);
		StoreFrontMapPopup popup = find(mapView, StoreFrontMapPopup.class);
		assertEquals("Medical Center ATM", ((TextView) popup.findViewById(R.id.name)).getText().toString());
		((View) popup.getParent()).performClick();
		ShadowLooper.idleMainLooper();

		Fragment details = search.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals("7800 Fredericksburg Rd", ((TextView) details.getView().findViewById(R.id.locationStreet)).getText().toString());
		// The details fragment's index argument is 1, the tapped ATM's position in the results,
		// not the first entry's 0.
		assertEquals(1, ((BaseSupportMapFragment) details).getArguments().getInt("index"));
	}

	@Test
	public void aVehicleLocatorAroundTheDevicesFixListsWhatWasFoundThere() {
		LocationSearchActivity search = vehicleLocator();
		// Locate Me shows LocationWaitFragment until a location fix arrives.
		search.findViewById(R.id.btnLocateMe).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LocationWaitFragment.class, search.getSupportFragmentManager().findFragmentById(R.id.content).getClass());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.4689);
		fix.setLongitude(-98.5254);
		// simulateLocation delivers the fix to listeners registered with the shadow
		// LocationManager. Idling then runs the search it starts.
		shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();

		Fragment found = search.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(StoreFrontListFragment.class, found.getClass());
		assertEquals("No Name - provider=Vehicle", ((LocationPoint) listOf(found).getAdapter().getItem(0)).getName());
	}

	@Test
	public void aVehicleLocatorNearAZipCodeListsWhatWasFoundThere() {
		LocationSearchActivity search = vehicleLocator();
		((EditText) search.findViewById(R.id.search_stfront_location_zip)).setText("78201");
		search.findViewById(R.id.btnSearch).performClick();
		// The wait also ends if the screen finishes, so a screen that closes instead of listing
		// results fails on the class check below rather than keeping the wait going.
		StandIn.waitFor(() -> search.isFinishing() || search.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StoreFrontListFragment);

		Fragment found = search.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(StoreFrontListFragment.class, found.getClass());
		assertEquals("No Name - provider=Vehicle", ((LocationPoint) listOf(found).getAdapter().getItem(0)).getName());
	}

	private static LocationSearchActivity vehicleLocator() {
		// The search screen is started directly with the Vehicle provider and title extras; the
		// started hub serves as the intent's context.
		Intent intent = new Intent(Hub.start(), LocationSearchActivity.class);
		intent.putExtra("SERVICE_PROVIDER", "Vehicle");
		intent.putExtra("TITLE", "Vehicle Locator");
		return Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();
	}

	/** Withdraw Cash of the hub's ATM/Services locators, searched near ZIP 78201. */
	private static LocationSearchActivity atmsNear78201() {
		MyUSAAActivity hub = Hub.start();
		ListView locators = findList(Hub.open(hub, "Locations").getView());
		// Row 0 of the Locations list starts StoreFrontSelectActivity, taken from the hub's
		// started activities on the next line.
		click(locators, 0);
		StoreFrontSelectActivity select = Robolectric.buildActivity(StoreFrontSelectActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		// The selector's list is inside the fragment tagged storeFrontWebViewTag. Its row 0 starts
		// the search screen, which is checked before it is built.
		click(findList(select.getSupportFragmentManager().findFragmentByTag("storeFrontWebViewTag").getView()), 0);
		Intent started = shadowOf(select).getNextStartedActivity();
		assertEquals(LocationSearchActivity.class.getName(), started.getComponent().getClassName());

		LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, started).setup().get();
		((EditText) search.findViewById(R.id.search_stfront_location_zip)).setText("78201");
		search.findViewById(R.id.btnSearch).performClick();
		return search;
	}

	/** The results' map page, laid out 1000 px square. */
	private static StoreFrontMapFragment mapOf(StoreFrontListFragment results) {
		((ViewPager) results.getView().findViewById(R.id.admin_pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		StoreFrontMapFragment map = (StoreFrontMapFragment) results.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof StoreFrontMapFragment).findFirst().get();
		MapView mapView = find(map.getView(), MapView.class);
		// An exact 1000 by 1000 size gives the projection and tap's arithmetic a known width and
		// height.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 1000, 1000);
		return map;
	}

	/** A finger's tap on the map just above the point, where the pin's head is. */
	private static void tap(MapView mapView, GoogleMap map, double latitude, double longitude) {
		VisibleRegion shown = map.getProjection().getVisibleRegion();
		// Maps longitude linearly across the visible region, from farLeft at x 0 to farRight at
		// the view's width. A point halfway across gives x = 500 on the 1000-pixel view.
		float x = (float) ((longitude - shown.farLeft.longitude) / (shown.farRight.longitude - shown.farLeft.longitude) * mapView.getWidth());
		// Latitude is measured down from the top edge (farLeft) to the bottom edge (nearLeft), so
		// y grows as latitude falls. The 5 pixels taken off move the touch up onto the pin's head.
		float y = (float) ((shown.farLeft.latitude - latitude) / (shown.farLeft.latitude - shown.nearLeft.latitude) * mapView.getHeight()) - 5;
		// A down and an up at the same point, with event times 0 and 50 ms, make a single tap
		// rather than a drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(ListView list, int position) {
		// Measuring the list and laying it out at 1000 by 2000 gives it a size before the click.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		// The position is passed as both the position and the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static ListView listOf(Fragment fragment) {
		// Gives null for a missing fragment or one with no view yet, so polling conditions can
		// call it early.
		return fragment == null || fragment.getView() == null ? null : findList(fragment.getView());
	}

	/**
	 * Uses the same depth-first order as find, returning the first ListView or null.
	 */
	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
