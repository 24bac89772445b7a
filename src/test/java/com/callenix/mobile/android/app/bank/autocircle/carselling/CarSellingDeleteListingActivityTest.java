package com.callenix.mobile.android.app.bank.autocircle.carselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import server.LogOn;
import server.Server;
import server.StandIn;

// Removing a listing, as a long press on it opens the delete screen: a reason must be chosen first.
@RunWith(RobolectricTestRunner.class)
public class CarSellingDeleteListingActivityTest {

	/**
	 * Started, logged on and given one listing before each test.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		// listing7 has status "2" and no images, so it is the listing without photos in both
		// tests.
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
		// Row 1 of the Auto Circle menu opens the member's vehicle listings.
		Screen.tap(AutoCircleNavigationFragmentTest.autoCircleMenu(server), 1);
		Screen.next(CarBuyingLoginActivity.class);
		ListView listings = (ListView) Screen.next(CarSellingVehicleListingsActivity.class).findViewById(R.id.vehicle_listing_list);
		StandIn.waitFor(() -> listings.getAdapter() != null);
		// A long press, not a tap, on the first listing opens the delete screen.
		listings.getAdapter().getView(0, null, listings).findViewById(R.id.sell_my_vehicle_list_item_id).performLongClick();
		CarSellingDeleteListingActivity delete = Screen.next(CarSellingDeleteListingActivity.class);
		ListView reasons = (ListView) delete.findViewById(R.id.list_items);
		StandIn.waitFor(() -> reasons.getAdapter() != null);
		delete.findViewById(R.id.btnDeleteListing).performClick();
		// Without a chosen reason an alert asks for one, and the listing is still stored.
		assertEquals("Please select a reason from the list.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, server.data().list("carListings").size());

		reasons.getAdapter().getView(1, null, reasons).performClick();
		delete.findViewById(R.id.btnDeleteListing).performClick();
		// Only waits until the listings screen is started again; it is not built.
		Screen.started(CarSellingVehicleListingsActivity.class);
		assertEquals(0, server.data().list("carListings").size());
		// The removed listing moves to removedCarListings together with its reason.
		assertEquals("I sold it elsewhere", server.data().list("removedCarListings").get(0).getAsJsonObject().get("removedFor").getAsString());
	}

	@Test
	public void aRecycledRowKeepsItsOwnListingsPhoto() throws Exception {
		// A 40x30 image encoded as JPEG in memory, stored base64 as photo1 for the server to
		// serve.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		server.data().add("carPhotos", JsonParser.parseString("{\"id\":\"photo1\",\"jpeg\":\"" + Base64.getEncoder().encodeToString(jpeg.toByteArray()) + "\"}").getAsJsonObject());
		// Two more listings that both point at photo1; with listing7, the list has three rows.
		for (String uuid : new String[] { "listing8", "listing9" }) {
			// The https: scheme is stripped, so the image URL starts with // and the app has to
			// add a scheme.
			server.data().add("carListings", JsonParser.parseString("{\"memberId\":\"m1\",\"uuid\":\"" + uuid + "\",\"status\":\"2\",\"listingData\":{\"vin\":\"1ARDR35W5P0000405\","
					+ "\"year\":\"2021\",\"make\":\"Ardent\",\"model\":\"Pioneer\",\"images\":[{\"id\":\"photo1\",\"url\":\"" + server.url().replaceFirst("^https:", "")
					+ "/mcontent/carphotos/photo1.jpg\"}]}}").getAsJsonObject());
		}
		Screen.tap(AutoCircleNavigationFragmentTest.autoCircleMenu(server), 1);
		Screen.next(CarBuyingLoginActivity.class);
		ListView listings = (ListView) Screen.next(CarSellingVehicleListingsActivity.class).findViewById(R.id.vehicle_listing_list);
		StandIn.waitFor(() -> listings.getAdapter() != null);

		// a row starts its photo's download, then is scrolled to the listing without photos before the photo arrives
		View row = listings.getAdapter().getView(1, null, listings);
		// Row 1's view is reused for row 0, the listing without photos, while its photo download
		// is still running.
		listings.getAdapter().getView(0, row, listings);
		// Row 2 shows the same photo; once its bitmap arrives, row 1's download has also had time
		// to finish.
		ImageView later = (ImageView) listings.getAdapter().getView(2, null, listings).findViewById(R.id.car_selling_my_vehicle_image);
		StandIn.waitFor(() -> ((BitmapDrawable) later.getDrawable()).getBitmap() != null);
		// The reused row shows no bitmap: the late photo was not put into a row now showing
		// another listing.
		assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.car_selling_my_vehicle_image)).getDrawable()).getBitmap());
	}
}
