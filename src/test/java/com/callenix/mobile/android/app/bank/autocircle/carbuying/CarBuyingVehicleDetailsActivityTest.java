package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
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
		AutoCircleFindActivity find = Robolectric.buildActivity(AutoCircleFindActivity.class,
				new Intent(ApplicationSession.getInstance(), AutoCircleFindActivity.class)).setup().get();
		Screen.tap((ListView) find.findViewById(R.id.display_list_list_view), 0);
		Screen.next(CarBuyingLoginActivity.class);
		CarBuyingFindAVehicleActivity newVehicles = Screen.next(CarBuyingFindAVehicleActivity.class);
		Screen.tap((ListView) newVehicles.findViewById(R.id.car_buying_find_a_vehicle_list), 0);
		Screen.tap(criteria(Screen.next(CarBuyingMakeSelectActivity.class)), 0);
		Screen.tap(criteria(Screen.next(CarBuyingModelSelectActivity.class)), 0);
		VehicleLocationSearchActivity zip = Screen.next(VehicleLocationSearchActivity.class);
		((EditText) zip.findViewById(R.id.veh_zip)).setText("78701");
		zip.findViewById(R.id.veh_zip_search_button).performClick();
		Screen.next(VehicleWaitActivity.class);

		// The details screen's layout holds a ShareView, which the test build cannot inflate yet (usaa R$styleable): its intent is read.
		Intent details = Screen.started(CarBuyingVehicleDetailsActivity.class);
		VehicleInformation_VehicleInfoDO priced = ((VehicleInformation_ResponseDataDO) details.getSerializableExtra("VehicleDetailObj"))
				.getList().getVehicle();
		assertEquals("Capital Ardent", priced.getDealershipName());
		assertEquals("23400", priced.getYourPrice());
		assertEquals("2.99", details.getStringExtra("USAAInterestRates"));
	}


	static ListView criteria(CarBuyingBaseActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.carbuying_criteria_listview);
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

}
