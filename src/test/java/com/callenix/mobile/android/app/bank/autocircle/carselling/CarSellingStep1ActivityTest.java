/*
 * Drives the car-selling screens under Robolectric against a local server that logs each call and
 * holds listing data. Each test starts that server and logs on in startServer, walks the screens
 * with Screen.next, and reads outcomes from server.data() or server.calls(); stopServer logs off
 * before stopping the server. The first test takes a new listing from vehicle choice to
 * confirmation, the second opens a draft seeded into the server's data, and the third builds Step
 * 1 directly to see how typed VINs are answered. addPhoto, enter and refusal are shared steps, and
 * refusal relies on enter returning the dialog it submitted.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleNavigationFragmentTest;
import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingLoginActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.LogOn;
import server.Server;
import server.StandIn;

// Selling a vehicle: the member's insured vehicle, its VIN decoded, ZIP, mileage and a photo start a listing, taken through its steps and submitted.
@RunWith(RobolectricTestRunner.class)
public class CarSellingStep1ActivityTest {

	/**
	 * Assigned anew before every test; its calls() log and data() store are what the assertions
	 * read.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		// Logs off while the server is still running, then stops it.
		Screen.logOff();
		server.stop();
	}

	@Test
	public void theMembersInsuredVehicleIsListedForSale() throws IOException {
		// Row 1 of the AutoCircle menu leads through the login screen and the listings screen to
		// Getting Started.
		Screen.tap(AutoCircleNavigationFragmentTest.autoCircleMenu(server), 1);
		Screen.next(CarBuyingLoginActivity.class);
		Screen.next(CarSellingVehicleListingsActivity.class);
		CarSellingGettingStartedActivity start = Screen.next(CarSellingGettingStartedActivity.class);
		ListView vehicles = (ListView) start.findViewById(R.id.vehicle_list);
		// Waits for more than three rows, so the two rows clicked below exist and differ: with
		// four rows they are rows 1 and 2.
		StandIn.waitFor(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() > 3);
		// Clicks the second row and the second-to-last one; getView with a null convertView builds
		// a fresh row view each time.
		for (int row : new int[] { 1, vehicles.getAdapter().getCount() - 2 }) {
			vehicles.getAdapter().getView(row, null, vehicles).performClick();
		}
		((EditText) start.findViewById(R.id.email_address_edittext)).setText("jordan.rivera@example.com");
		start.findViewById(R.id.getting_started_button).performClick();

		CarSellingStep1Activity step1 = Screen.next(CarSellingStep1Activity.class);
		step1.findViewById(R.id.vinLayout).performClick();
		// Accepts the VIN dialog without typing anything, then waits for the attribute-list call
		// and for the transmission row to be shown before picking choices.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> server.calls().contains("ACMobileAdapter#MobileUsedCarSellAttributeList")
				&& step1.findViewById(R.id.transmissionLayout).isShown());
		// Each of the three choice rows opens a list dialog, and its first item is picked.
		for (int choice : new int[] { R.id.transmissionLayout, R.id.engineLayout, R.id.colorLayout }) {
			step1.findViewById(choice).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		((EditText) step1.findViewById(R.id.zipcodeEditTxt)).setText("78201");
		((EditText) step1.findViewById(R.id.milesEditTxt)).setText("12000");
		step1.findViewById(R.id.nextButton).performClick();

		CarSellingStep2Activity step2 = Screen.next(CarSellingStep2Activity.class);
		step2.findViewById(R.id.car_selling_next_step_button).performClick();
		CarSellingStep3Activity step3 = Screen.next(CarSellingStep3Activity.class);
		step3.findViewById(R.id.car_selling_next_step_button).performClick();
		CarSellingStep4Activity step4 = Screen.next(CarSellingStep4Activity.class);
		// Fills slots 0 through 7 in order, since addPhoto's wait counts update calls against the
		// slot number; the final assertion expects exactly eight images.
		for (int slot = 0; slot < 8; slot++) {
			addPhoto(step4, slot);
		}
		step4.findViewById(R.id.btnCarSellingSave).performClick();
		CarSellingStep5Activity step5 = Screen.next(CarSellingStep5Activity.class);
		((EditText) step5.findViewById(R.id.edtCarSellingPrice)).setText("27500");
		step5.findViewById(R.id.btnCarSellingNextStep).performClick();
		CarSellingReviewDetailsActivity review = Screen.next(CarSellingReviewDetailsActivity.class);
		review.findViewById(R.id.car_selling_detail_next_btn).performClick();
		Screen.next(CarSellingConfirmationActivity.class);
		// The first carListings entry is the listing just submitted; its status and listingData
		// are checked.
		JsonObject listing = server.data().list("carListings").get(0).getAsJsonObject();
		assertEquals("1", listing.get("status").getAsString());
		JsonObject data = listing.getAsJsonObject("listingData");
		assertEquals(8, data.getAsJsonArray("images").size());
		// Joins five fields with spaces so one assertion covers VIN, year, model and the mileage
		// and ZIP typed on Step 1.
		assertEquals("1ARDR35W5P0000404 2023 Ridgeback 12000 78201", data.get("vin").getAsString() + " " + data.get("year").getAsString() + " "
				+ data.get("model").getAsString() + " " + data.get("mileage").getAsString() + " " + data.get("location").getAsString());
	}

	@Test
	public void aDraftListingOpensWithItsVehicleAndChoices() {
		// Seeds a draft with status "0" whose vehicle and choices are already filled, for Step 1
		// to open.
		server.data().add("carListings", JsonParser.parseString("{\"memberId\":\"m1\",\"uuid\":\"listing7\",\"status\":\"0\",\"listingData\":{"
				+ "\"vin\":\"1ARDR35W5P0000404\",\"year\":\"2023\",\"make\":\"Ardent\",\"model\":\"Ridgeback\",\"modelId\":\"md2\",\"trim\":\"Sport AWD\","
				+ "\"trimId\":\"ct21\",\"transmission\":\"automatic\",\"engine\":\"2_5l_i4\",\"exteriorColor\":\"glacier_white\",\"location\":\"78201\",\"mileage\":\"12000\"}}").getAsJsonObject());
		Screen.tap(AutoCircleNavigationFragmentTest.autoCircleMenu(server), 1);
		Screen.next(CarBuyingLoginActivity.class);
		ListView listings = (ListView) Screen.next(CarSellingVehicleListingsActivity.class).findViewById(R.id.vehicle_listing_list);
		StandIn.waitFor(() -> listings.getAdapter() != null);
		// Clicks the sell button inside the row's view rather than the row itself.
		listings.getAdapter().getView(0, null, listings).findViewById(R.id.sell_my_vehicle_list_item_id).performClick();

		CarSellingStep1Activity step1 = Screen.next(CarSellingStep1Activity.class);
		// Next becoming enabled is the sign that the draft has loaded into Step 1.
		StandIn.waitFor(() -> step1.findViewById(R.id.nextButton).isEnabled());
		assertEquals("Ridgeback Sport AWD", ((TextView) step1.findViewById(R.id.modelValue)).getText() + " " + ((TextView) step1.findViewById(R.id.trimValue)).getText());
	}

	/** A photo slot, "Choose Existing" and a photo the gallery gives back: uploaded, then shown from the server. */
	private void addPhoto(CarSellingStep4Activity step4, int number) throws IOException {
		// Writes a 64×48 JPEG to car.jpg in the cache directory; every call rewrites the same file
		// before handing it back for its slot.
		File photo = new File(step4.getCacheDir(), "car.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Slot views are found by name, so number 3 resolves the id imgvCarSellingPhoto3.
		ImageView slot = (ImageView) step4.findViewById(step4.getResources().getIdentifier("imgvCarSellingPhoto" + number, "id", step4.getPackageName()));
		slot.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Answers the activity the slot started with RESULT_OK and the file's URI, as a picker
		// returning a photo would.
		shadowOf(step4).receiveResult(shadowOf(step4).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Slot n is done once more than n update calls are logged, so slot 0 waits for the first
		// and slot 7 for the eighth, and its ImageView must also have a drawable.
		StandIn.waitFor(() -> java.util.Collections.frequency(server.calls(), "ACMobileAdapter#MobileUsedCarUpdateVehicleListing") > number
				&& slot.getDrawable() != null);
	}

	@Test
	public void aTypedVinIsDecodedAndOneNotDecodedOrListedAlreadyIsRefused() {
		// Seeds a listing for a second VIN with status "2"; typing that VIN must then be refused
		// as already listed.
		server.data().add("carListings", JsonParser.parseString("{\"memberId\":\"m1\",\"uuid\":\"listing7\",\"status\":\"2\","
				+ "\"listingData\":{\"vin\":\"1ARDS24L0M0000777\"}}").getAsJsonObject());
		// Builds Step 1 directly with FlowType NormalFlow instead of walking the menu.
		CarSellingStep1Activity step1 = Robolectric.buildActivity(CarSellingStep1Activity.class,
				new Intent(ApplicationSession.getInstance(), CarSellingStep1Activity.class).putExtra("FlowType", "NormalFlow")).setup().get();
		assertEquals("We could not find a vehicle for this VIN. Please check your entry.", refusal(step1, "9ZZZZ99Z9P0000001"));
		assertEquals("You already have a listing for this VIN.", refusal(step1, "1ARDS24L0M0000777"));

		// Reads the VIN prefix from the server's newVehicles entry for make Borealis, so the typed
		// VIN decodes to that make and the make row shows it.
		enter(step1, server.data().find("newVehicles", "make", "Borealis").get("vinPrefix").getAsString() + "7P0000001");
		StandIn.waitFor(() -> "Borealis".equals(((TextView) step1.findViewById(R.id.makeValue)).getText().toString()));
	}

	/** Enters the VIN in the VIN dialog and submits it. */
	private AlertDialog enter(CarSellingStep1Activity step1, String vin) {
		step1.findViewById(R.id.vinLayout).performClick();
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(entry).getView()).setText(vin);
		entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Returned so refusal can tell a later dialog apart from this one.
		return entry;
	}

	/** Enters the VIN and gives the message of the dialog the answer opens. */
	private String refusal(CarSellingStep1Activity step1, String vin) {
		AlertDialog entry = enter(step1, vin);
		// Compares by reference so the entry dialog itself never matches; only a newer dialog
		// titled Invalid VIN ends the wait.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != entry
				&& "Invalid VIN".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
