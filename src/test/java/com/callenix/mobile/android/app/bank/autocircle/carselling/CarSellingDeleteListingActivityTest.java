package com.callenix.mobile.android.app.bank.autocircle.carselling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleNavigationFragmentTest;
import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingLoginActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LogOn;
import server.Server;
import server.StandIn;

// Removing a listing, as a long press on it opens the delete screen: a reason must be chosen first.
@RunWith(RobolectricTestRunner.class)
public class CarSellingDeleteListingActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		server.data().add("carListings", JsonParser.parseString("{\"memberId\":\"m1\",\"uuid\":\"listing7\",\"status\":\"2\","
				+ "\"listingData\":{\"vin\":\"1ARDR35W5P0000404\",\"year\":\"2023\",\"make\":\"Ardent\",\"model\":\"Ridgeback\",\"price\":\"27500\"}}").getAsJsonObject());
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void aListingIsRemovedOnlyWithAReason() {
		Screen.tap(AutoCircleNavigationFragmentTest.autoCircleMenu(server), 1);
		Screen.next(CarBuyingLoginActivity.class);
		ListView listings = (ListView) Screen.next(CarSellingVehicleListingsActivity.class).findViewById(R.id.vehicle_listing_list);
		StandIn.waitFor(() -> listings.getAdapter() != null);
		listings.getAdapter().getView(0, null, listings).findViewById(R.id.sell_my_vehicle_list_item_id).performLongClick();
		CarSellingDeleteListingActivity delete = Screen.next(CarSellingDeleteListingActivity.class);
		ListView reasons = (ListView) delete.findViewById(R.id.list_items);
		StandIn.waitFor(() -> reasons.getAdapter() != null);
		delete.findViewById(R.id.btnDeleteListing).performClick();
		assertEquals("Please select a reason from the list.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, server.data().list("carListings").size());

		reasons.getAdapter().getView(1, null, reasons).performClick();
		delete.findViewById(R.id.btnDeleteListing).performClick();
		Screen.started(CarSellingVehicleListingsActivity.class);
		assertEquals(0, server.data().list("carListings").size());
		assertEquals("I sold it elsewhere", server.data().list("removedCarListings").get(0).getAsJsonObject().get("removedFor").getAsString());
	}
}
