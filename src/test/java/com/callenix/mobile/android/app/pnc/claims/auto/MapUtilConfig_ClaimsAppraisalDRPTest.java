package com.callenix.mobile.android.app.pnc.claims.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.maputil.MapUtilDetailActivity;
import com.callenix.mobile.android.app.core.maputil.MapUtilListActivity;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;
import com.callenix.mobile.android.app.core.maputil.MapUtilMapActivity;
import com.callenix.mobile.android.app.core.maputil.MapUtilMarkerOverlays;
import com.callenix.mobile.android.app.core.maputil.MapUtilWaitActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.pnc.claims.ClaimsPages;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LogOn;
import server.Server;
import server.StandIn;

// Repair shops for a claim, as the claims page's shop link opens the map utility with the appraisal configuration.
@RunWith(RobolectricTestRunner.class)
public class MapUtilConfig_ClaimsAppraisalDRPTest {

	private Server server;

	@Before
	public void logOn() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void logOff() {
		ClaimsPages.logOff(server);
	}

	@Test
	public void theApprovedShopsNearTheDeviceArePinnedOnTheMapAndListedNearestFirst() {
		// GPS must be on before the link is followed, because the link asks for the current
		// location.
		LocationManager locations = (LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ClaimsPages.follow("usaaapp://maputil/launch?configId=ClaimsAppraisalDRP&useCurrentLocation=Y&initialView=Map");
		// The fix is sent only after the waiting screen is open, so the search starts from that
		// location.
		ClaimsPages.opened(MapUtilWaitActivity.class);
		Location sanAntonio = new Location(LocationManager.GPS_PROVIDER);
		sanAntonio.setLatitude(29.4689);
		sanAntonio.setLongitude(-98.5254);
		shadowOf(locations).simulateLocation(sanAntonio);

		MapUtilMapActivity map = ClaimsPages.opened(MapUtilMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.maputil_mapView);
		// The first overlay holds one marker per shop plus one for the device, 2 + 1 = 3.
		assertEquals("the two shops near and the device's place", 3, ((MapUtilMarkerOverlays) mapView.getOverlays().get(0)).size());

		// The right toggle changes from the map view to the list view.
		map.findViewById(R.id.toggle_right_button).performClick();
		MapUtilListActivity list = ClaimsPages.opened(MapUtilListActivity.class);
		ListView shops = (ListView) list.findViewById(R.id.MapUtilListView);
		assertEquals(2, shops.getAdapter().getCount());
		// The list is nearest first, so the nearer shop is at index 0.
		assertEquals("Broadway Collision Center", ((MapUtilLocationResult) shops.getAdapter().getItem(0)).getName());
		assertEquals("Mission Auto Body", ((MapUtilLocationResult) shops.getAdapter().getItem(1)).getName());

		shadowOf(shops).performItemClick(0);
		MapUtilDetailActivity detail = ClaimsPages.opened(MapUtilDetailActivity.class);
		assertEquals("Broadway Collision Center", ((TextView) detail.findViewById(R.id.maputil_detail_title)).getText().toString());
		// With this configuration, the detail screen's action button offers to select the shop.
		assertEquals("Select This Shop", ((TextView) detail.findViewById(R.id.common_maputil_detail_action_button)).getText().toString());
	}

	@Test
	public void aPlaceWithNoShopNearbyGetsTheConfigurationsMessage() {
		// With useCurrentLocation=N, the search uses searchZip and no GPS fix is needed.
		ClaimsPages.follow("usaaapp://maputil/launch?configId=ClaimsAppraisalDRP&useCurrentLocation=N&searchZip=77002&initialView=List");
		ClaimsPages.opened(MapUtilWaitActivity.class);
		// The dialog appears only after the search returns, so wait for it rather than checking
		// right away.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The expected text comes from the configuration's own error message for code "100", not
		// from a copy in the test.
		assertEquals(new MapUtilConfig_ClaimsAppraisalDRP().getErrorMessage("100"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
