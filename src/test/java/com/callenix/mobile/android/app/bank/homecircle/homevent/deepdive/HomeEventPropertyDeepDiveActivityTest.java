/*
 * Opens a property alert link through the app's deep-link launch activity, and checks that the
 * link leads through the property deep-dive screen to the details of the home whose id it carries.
 * The server is started and the member logged on before the test, and both are undone after it.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.deepdive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPropertyDetailsActivity;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// A property alert (a link with the property's id) opens that property's details.
@RunWith(RobolectricTestRunner.class)
public class HomeEventPropertyDeepDiveActivityTest {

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
	public void aPropertyAlertOpensThePropertysDetails() {
		// The propertyId value h2 in the query picks the home; setup runs the launch activity's
		// lifecycle so it can route the link.
		Robolectric.buildActivity(DeepDiveLaunchActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("usaaapp://launch/HomePropertyAlert?propertyId=h2"))).setup();
		// The deep-dive screen comes first and opens the details screen, so both are taken in that
		// order.
		Screen.next(HomeEventPropertyDeepDiveActivity.class);

		HomeEventPropertyDetailsActivity details = Screen.next(HomeEventPropertyDetailsActivity.class);
		TextView mls = (TextView) details.findViewById(R.id.property_details_mls_number_text);
		// Waits for the MLS text, which fills in once the details load, before the bedrooms are
		// read.
		StandIn.waitFor(() -> mls.getText().toString().contains("SA10002"));
		// Strips every non-digit so only the bedroom count is compared, whatever label surrounds
		// it.
		assertEquals("2", ((TextView) details.findViewById(R.id.property_details_bedrooms_text)).getText().toString().replaceAll("[^0-9]", ""));
	}
}
