package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.LogOn;
import server.Server;
import server.StandIn;

// Searching used vehicles near a ZIP: the search screen's filters, the nearest listings first, and a listing's details.
@RunWith(RobolectricTestRunner.class)
public class CarBuyingUsedVehicleSearchActivityTest {

	/**
	 * Started and logged on before each test; tests read and change its data store.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		// Logged on here because every test's flow needs a member session.
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		// Logs off before stopping, so queued background calls end while the server still answers.
		Screen.logOff();
		server.stop();
	}

	@Test
	public void usedVehiclesNearAZipAreListedNearestFirstAndOpenTheirDetails() {
		// The listing date is set 12 days before today, so the days-on-market text is "12 Days" on
		// whatever day the test runs.
		server.data().find("usedCars", "id", "u1").addProperty("listed", LocalDate.now().minusDays(12).toString());
		CarBuyingUsedVehicleSearchResultsActivity results = searchNear("78201");
		// The title counts the results the server returns for 78201, here two.
		assertEquals("2 Search Results", results.getTitle().toString());
		// Row 0 is the nearest listing.
		CarBuyingUsedVehicleDetailsActivity details = openResult(results, 0);
		assertEquals("2021 Ardent Sparrow LX Sedan", ((TextView) details.findViewById(R.id.vehicleNameText)).getText().toString());
		assertEquals("12 Days", ((TextView) details.findViewById(R.id.dayMarketText)).getText().toString());
		// The answer carries the member's loan and insurance links: the screen stays open, its loan and insurance rows show and work, and Contact Seller works.
		assertFalse(details.isFinishing());
		// All three rows are shown only when the answer carries the member's loan and insurance
		// links.
		assertTrue(details.findViewById(R.id.applyForALoanLayout).isShown() && details.findViewById(R.id.insuranceQuoteLayout).isShown()
				&& details.findViewById(R.id.loanCalculatorLayout).isShown());
		// The car has no photos: no Photos button.
		assertFalse(details.findViewById(R.id.photosButton).isShown());
		assertEquals("Apply for a Loan", ((TextView) details.findViewById(R.id.titleTypeHolder)).getText().toString());
		details.findViewById(R.id.applyForALoanButton).performClick();
		// The loan URL carries the vehicle's price as requestedAmount, here 18900.
		assertEquals("/inet/ent_utils/McLogon?key=auto_loan_application_member&requestedAmount=18900", Screen.started(WebActivity.class).getStringExtra("Url"));
		details.findViewById(R.id.insuranceQuoteLayout).performClick();
		// The quote URL is built from the listing's make, model, body style and year.
		assertEquals("/inet/ent_utils/McLogon?key=auto_insurance_quote&vehicleMake=Ardent&vehicleModel=Sparrow&vehicleBodyStyle=Sedan&vehicleYear=2021",
				Screen.started(WebActivity.class).getStringExtra("Url"));
		details.findViewById(R.id.contactSellerButton).performClick();
		// Contact Seller hands the loan details to the dealer screen as a serializable extra.
		assertNotNull(Screen.started(SelectDealersActivity.class).getSerializableExtra("LoanDetails"));
	}

	@Test
	public void aZipThatCannotBeFoundEndsTheWait() {
		AutoCircleFindActivity find = Robolectric.buildActivity(AutoCircleFindActivity.class,
				new Intent(ApplicationSession.getInstance(), AutoCircleFindActivity.class)).setup().get();
		// Row 1 of the find screen is Used Vehicles.
		Screen.tap((ListView) find.findViewById(R.id.display_list_list_view), 1);
		// The login screen is built so that it goes on to start the ZIP screen; it is not checked.
		Screen.next(CarBuyingLoginActivity.class);
		VehicleLocationSearchActivity zip = Screen.next(VehicleLocationSearchActivity.class);
		((EditText) zip.findViewById(R.id.veh_zip)).setText("99501");
		zip.findViewById(R.id.veh_zip_search_button).performClick();
		VehicleWaitActivity wait = Screen.next(VehicleWaitActivity.class);
		// The wait screen finishes itself when the ZIP cannot be found, then a toast explains why.
		StandIn.waitFor(wait::isFinishing);
		assertEquals("We could not find that address.", ShadowToast.getTextOfLatestToast());
	}

	/** Auto Circle's Used Vehicles row, the ZIP, and the search with no filters chosen. */
	static CarBuyingUsedVehicleSearchResultsActivity searchNear(String zipCode) {
		// Same start as the test above, but the ZIP is the caller's and the flow goes on to the
		// results.
		AutoCircleFindActivity find = Robolectric.buildActivity(AutoCircleFindActivity.class,
				new Intent(ApplicationSession.getInstance(), AutoCircleFindActivity.class)).setup().get();
		Screen.tap((ListView) find.findViewById(R.id.display_list_list_view), 1);
		Screen.next(CarBuyingLoginActivity.class);
		VehicleLocationSearchActivity zip = Screen.next(VehicleLocationSearchActivity.class);
		((EditText) zip.findViewById(R.id.veh_zip)).setText(zipCode);
		zip.findViewById(R.id.veh_zip_search_button).performClick();
		// The wait screen must be built for the search to run and for it to start the filter
		// screen.
		Screen.next(VehicleWaitActivity.class);
		CarBuyingUsedVehicleSearchActivity search = Screen.next(CarBuyingUsedVehicleSearchActivity.class);
		ListView filters = (ListView) search.findViewById(R.id.used_car_listview);
		// Search is pressed only after the filter list has an adapter, so the search runs with the
		// loaded, unchosen filters.
		StandIn.waitFor(() -> filters.getAdapter() != null);
		search.findViewById(R.id.used_car_btn_search).performClick();
		return Screen.next(CarBuyingUsedVehicleSearchResultsActivity.class);
	}

	/**
	 * Position is a row of the results list, 0 being the nearest listing.
	 */
	static CarBuyingUsedVehicleDetailsActivity openResult(CarBuyingUsedVehicleSearchResultsActivity results, int position) {
		Screen.tap((ListView) results.findViewById(R.id.carBuyingUsedVehicleSearchResultList), position);
		CarBuyingUsedVehicleDetailsActivity details = Screen.next(CarBuyingUsedVehicleDetailsActivity.class);
		TextView name = (TextView) details.findViewById(R.id.vehicleNameText);
		// Details load in the background; a non-empty vehicle name shows that they have arrived.
		StandIn.waitFor(() -> name.getText().length() > 0);
		return details;
	}
}
