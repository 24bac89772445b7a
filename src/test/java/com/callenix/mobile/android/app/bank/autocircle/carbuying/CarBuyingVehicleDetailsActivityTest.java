package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// Finding and pricing a new vehicle: make, model and ZIP lead to the price at the nearest dealer.
@RunWith(RobolectricTestRunner.class)
public class CarBuyingVehicleDetailsActivityTest {

	/**
	 * Started and logged on before each test; tests change trim records in its data store.
	 */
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
	public void aConfiguredVehicleIsPricedAtTheNearestDealer() {
		CarBuyingVehicleDetailsActivity details = priceNear("78701");
		// The priced vehicle comes from the intent's VehicleDetailObj extra, not from the screen.
		VehicleInformation_VehicleInfoDO priced = ((VehicleInformation_ResponseDataDO) details.getIntent()
				.getSerializableExtra("VehicleDetailObj")).getList().getVehicle();
		assertEquals("Capital Ardent", priced.getDealershipName());
		// invoice 22,900 plus the dealer's markup of 500, less the preselected 500 cash back
		assertEquals("$22,900", ((TextView) details.findViewById(R.id.priceTextView)).getText().toString());
		// The rate travels as a string extra on the same intent.
		assertEquals("2.99", details.getIntent().getStringExtra("USAAInterestRates"));
	}

	@Test
	public void aTrimPriceWithCentsKeepsItsThousandsSeparator() {
		// Trim ct12 is listed at row 1 of the trim list; setting a price with cents checks the
		// formatting.
		server.data().find("newVehicles", "chromeTrimId", "ct12").addProperty("msrp", "27800.50");
		priceNear("78701").findViewById(R.id.ProductDetailsLayout_Trim).performClick();
		ListView trims = (ListView) Screen.next(CarBuyingTrimSelectActivity.class).findViewById(R.id.entries_list);
		StandIn.waitFor(() -> trims.getAdapter() != null);
		// Both the cents and the thousands comma appear: 27800.50 becomes $27,800.50.
		assertEquals("$27,800.50", ((TextView) trims.getAdapter().getView(1, null, trims).findViewById(R.id.TEXT2)).getText().toString());
	}

	@Test
	public void aTrimWithoutAPriceIsListedWithoutOne() {
		// With no msrp field on the trim, its price text is hidden (GONE) rather than shown empty.
		server.data().find("newVehicles", "chromeTrimId", "ct12").remove("msrp");
		priceNear("78701").findViewById(R.id.ProductDetailsLayout_Trim).performClick();
		ListView trims = (ListView) Screen.next(CarBuyingTrimSelectActivity.class).findViewById(R.id.entries_list);
		StandIn.waitFor(() -> trims.getAdapter() != null);
		assertEquals(View.GONE, trims.getAdapter().getView(1, null, trims).findViewById(R.id.TEXT2).getVisibility());
	}

	/** Auto Circle's New Vehicles row, the first make and model, and the ZIP: the vehicle's details screen. */
	static CarBuyingVehicleDetailsActivity priceNear(String zipCode) {
		AutoCircleFindActivity find = Robolectric.buildActivity(AutoCircleFindActivity.class,
				new Intent(ApplicationSession.getInstance(), AutoCircleFindActivity.class)).setup().get();
		// Row 0 of the find screen is New Vehicles.
		Screen.tap((ListView) find.findViewById(R.id.display_list_list_view), 0);
		Screen.next(CarBuyingLoginActivity.class);
		CarBuyingFindAVehicleActivity newVehicles = Screen.next(CarBuyingFindAVehicleActivity.class);
		// Row 0 of the find-a-vehicle list leads to the make selection.
		Screen.tap((ListView) newVehicles.findViewById(R.id.car_buying_find_a_vehicle_list), 0);
		// The first make and then the first model are chosen once each list has loaded.
		Screen.tap(criteria(Screen.next(CarBuyingMakeSelectActivity.class)), 0);
		Screen.tap(criteria(Screen.next(CarBuyingModelSelectActivity.class)), 0);
		VehicleLocationSearchActivity zip = Screen.next(VehicleLocationSearchActivity.class);
		((EditText) zip.findViewById(R.id.veh_zip)).setText(zipCode);
		zip.findViewById(R.id.veh_zip_search_button).performClick();
		// The wait screen has to be built for the lookup to run and start the details screen.
		Screen.next(VehicleWaitActivity.class);
		return Screen.next(CarBuyingVehicleDetailsActivity.class);
	}

	static ListView criteria(CarBuyingBaseActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.carbuying_criteria_listview);
		// Both checks are needed: an adapter may be set before it has any rows, and tapping row 0
		// of an empty list would fail.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

}
