package com.callenix.mobile.android.app.core.maputil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MapUtilWaitActivityTest {

	private Server server;

	@After
	public void stop() {
		Hub.stop(server);
	}

	@Test
	public void aPagesMapSearchAtTheDevicesPlaceShowsTheNearestOnTheMapAndInTheList() {
		server = StandIn.start();
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		Hub.tap(hub, "Insurance");
		WebView page = (WebView) hub.findViewById(R.id.webView1);
		LocationManager locations = (LocationManager) hub.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"usaaapp://maputil/launch?configId=ClaimsAppraisalDRP&useCurrentLocation=Y&initialView=Map");
		MapUtilWaitActivity wait = Hub.next(null, MapUtilWaitActivity.class);
		Location austin = new Location(LocationManager.GPS_PROVIDER);
		austin.setLatitude(30.2672);
		austin.setLongitude(-97.7431);
		shadowOf(locations).simulateLocation(austin);

		MapUtilMapActivity map = Hub.next(wait, MapUtilMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.maputil_mapView);
		MapUtilMarkerOverlays pins = (MapUtilMarkerOverlays) mapView.getOverlays().get(0);
		assertEquals("the one shop near and the searched place", 2, pins.size());

		map.findViewById(R.id.toggle_right_button).performClick();
		MapUtilListActivity list = Hub.next(map, MapUtilListActivity.class);
		ListView shops = (ListView) list.findViewById(R.id.MapUtilListView);
		assertEquals("Capitol Paint and Body", ((MapUtilLocationResult) shops.getAdapter().getItem(0)).getName());
		assertEquals(1, shops.getAdapter().getCount());
	}
}
