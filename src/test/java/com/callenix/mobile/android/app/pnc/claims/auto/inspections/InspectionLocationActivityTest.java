package com.callenix.mobile.android.app.pnc.claims.auto.inspections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.pnc.claims.ClaimsPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// The inspection site of a claim, from its link on the claims page: the address is geocoded and shown on the map with the member's location.
@RunWith(RobolectricTestRunner.class)
public class InspectionLocationActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theSiteIsShownOnTheMapOnceItsAddressAndTheDeviceLocationAreKnown() {
		LocationManager locations = (LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// GPS must be enabled before the link is followed, so the screen can wait for a fix.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The name and address go in the link's query with + for spaces, and the map screen shows
		// them decoded.
		ClaimsPages.follow(server.url() + "/inet/pc_claims_ext/PcMILS?action=executeTask&target=Map&name=Alamo+Heights+Drive-In+Inspection"
				+ "&address1=5100+Broadway&city=San+Antonio&state=TX&zip=78209");
		ClaimsPages.opened(InspectionLocationActivity.class);
		// The server records each service call it gets, so its list shows when the geocoding
		// request has been made.
		StandIn.waitFor(() -> server.calls().contains("MobileGeocodingService#getCoordinatesByAddress"));
		// Idling runs the geocoding result on the main thread before the location arrives.
		ShadowLooper.idleMainLooper();

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.4241);
		here.setLongitude(-98.4936);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// The map screen starts only after both the coordinates and the device location are known.
		InspectionMapActivity map = ClaimsPages.opened(InspectionMapActivity.class);
		assertEquals("Alamo Heights Drive-In Inspection", ((TextView) map.findViewById(R.id.home_store_name)).getText().toString());
		assertEquals("5100 Broadway", ((TextView) map.findViewById(R.id.home_store_street)).getText().toString());
	}
}
