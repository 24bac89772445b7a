package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.autocircle.carselling.CarSellingConfirmationActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.imco.investments.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.LogOn;
import server.Server;
import server.StandIn;

// Contacting the dealers of a new vehicle, and the seller of a used vehicle, which is then among the member's saved vehicles.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class SelectDealersActivityTest {

	// Started and logged on before each test; tests read the stored car leads from it.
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
	public void twoDealersOfTheNewVehicleAreContacted() {
		CarBuyingVehicleDetailsActivity details = CarBuyingVehicleDetailsActivityTest.priceNear("78701");
		// Find Vehicle asks for confirmation first; the dialog's positive button goes on to the
		// dealer selection.
		details.findViewById(R.id.findVehicleButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SelectDealersActivity dealers = Screen.next(SelectDealersActivity.class);
		// The two dealer rows; waiting for the second to show means both dealers have loaded.
		int[] rows = { R.id.car_buying_selectdealers_checkitem_layout1_id, R.id.car_buying_selectdealers_checkitem_layout2_id };
		StandIn.waitFor(() -> dealers.findViewById(rows[1]).isShown());
		View terms = dealers.findViewById(R.id.car_buying_select_dealers_terms_and_conditons_layout_id);
		assertTrue(terms.isShown());
		terms.performClick();
		// The terms page is built on top, while the dealer screen it came from stays usable for
		// the rest of the test.
		assertTrue(Screen.next(WebActivity.class).getIntent().getStringExtra("Url").endsWith("auto_circle_disclosures_complex_module?lookAndFeel=Android"));
		// Both dealers are checked, so one lead per dealer is expected.
		for (int row : rows) {
			((CheckBox) dealers.findViewById(row).findViewById(R.id.car_buying_select_dealer_checkbox_id)).setChecked(true);
		}
		((EditText) dealers.findViewById(R.id.car_buying_selectdealers_editbox_1)).setText("(210) 555-0102");
		((EditText) dealers.findViewById(R.id.car_buying_selectdealers_editbox_2)).setText("jordan.rivera@example.com");
		// Submits the phone and email typed in above; the lead stores the phone as digits only,
		// 2105550102.
		dealers.findViewById(R.id.car_buying_select_dealer_submit_button_id).performClick();

		Screen.next(SelectedDealersListActivity.class);
		// One lead per checked dealer, so two.
		assertEquals(2, server.data().list("carLeads").size());
		JsonObject nearest = server.data().list("carLeads").get(0).getAsJsonObject(), next = server.data().list("carLeads").get(1).getAsJsonObject();
		// The first stored lead is dealer d2, the nearest; its comments carry the email and the
		// phone digits.
		assertEquals("d2 jordan.rivera@example.com 2105550102", nearest.get("dealershipId").getAsString() + " " + nearest.get("memberComments").getAsString());
		// The second lead is dealer d1, and it carries the trim chosen on the details screen.
		assertEquals("d1 ct11", next.get("dealershipId").getAsString() + " " + next.get("trimId").getAsString());

		ListView vehicles = savedVehicles();
		View row = vehicles.getAdapter().getView(0, null, vehicles);
		// The submitted date is today in MM/dd/yyyy; the three fields are joined with " | " so one
		// assert checks them all.
		assertEquals("2024 Ardent Sparrow LX Sedan | Glacier White | Submitted " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()),
				text(row, R.id.vehicle_description_text) + " | " + text(row, R.id.vehicle_color_name) + " | " + text(row, R.id.vehicle_submitted_date));
		Screen.tap(vehicles, 0);
		DealerInformationActivity info = Screen.next(DealerInformationActivity.class);
		// The dealer tab's content is read through the activity's mTabHost field.
		assertEquals("Capital Ardent", ((TextView) info.mTabHost.getCurrentView().findViewById(R.id.dealer_name)).getText().toString());
	}

	@Test
	public void theSellerIsContactedAndTheVehicleIsSaved() {
		// Row 1 of the 78201 results is the dealer-sold listing that this test contacts.
		CarBuyingUsedVehicleDetailsActivity details = CarBuyingUsedVehicleSearchActivityTest.openResult(
				CarBuyingUsedVehicleSearchActivityTest.searchNear("78201"), 1);
		details.findViewById(R.id.contactSellerButton).performClick();
		SelectDealersActivity contact = Screen.next(SelectDealersActivity.class);
		// The email box comes pre-filled from the member's profile.
		assertEquals("jordan.rivera@example.com", ((TextView) contact.findViewById(R.id.car_buying_selectdealers_editbox_2)).getText().toString());
		// No More Options without a handler: its header, loan, insurance quote, loan calculator and terms are not shown.
		assertFalse(contact.findViewById(R.id.car_buying_select_dealers_more_details_header_id).isShown()
				|| contact.findViewById(R.id.car_buying_select_dealers_terms_and_conditons_layout_id).isShown()
				|| contact.findViewById(R.id.car_buying_select_dealers_apply_for_a_loan_layout_id).isShown()
				|| contact.findViewById(R.id.car_buying_select_dealers_quote_insurance_layout_id).isShown()
				|| contact.findViewById(R.id.car_buying_select_dealers_loan_calculator_layout_id).isShown());
		// Submitted with the pre-filled contact details, with no field changed.
		contact.findViewById(R.id.car_buying_select_dealer_submit_button_id).performClick();

		// A dealer seller leads to the dealer information screen, unlike the private seller below.
		DealerInformationActivity dealer = Screen.next(DealerInformationActivity.class);
		assertEquals("Capital Ardent", ((TextView) dealer.mTabHost.getCurrentView().findViewById(R.id.dealer_name)).getText().toString());
		JsonObject lead = server.data().list("carLeads").get(0).getAsJsonObject();
		// The lead is tied to the listing's VIN and to the selling dealer d2.
		assertEquals("1ARDR35W4N0000202", lead.get("vin").getAsString());
		assertEquals("d2", lead.get("dealershipId").getAsString());

		ListView vehicles = savedVehicles();
		// The saved vehicle matches the lead by VIN.
		assertEquals("1ARDR35W4N0000202", ((GetSavedLeadsList_ResponseListDO) vehicles.getAdapter().getItem(0)).getVehicle().getVin());
		assertEquals("2022 Ardent Ridgeback Sport AWD", text(vehicles.getAdapter().getView(0, null, vehicles), R.id.vehicle_description_text));
		Screen.tap(vehicles, 0);
		DealerInformationActivity info = Screen.next(DealerInformationActivity.class);
		// The first tab of the saved vehicle's screen is labelled Details.
		assertEquals("Details", ((TextView) info.mTabHost.getTabWidget().getChildTabViewAt(0)).getText().toString());
		View saved = info.mTabHost.getCurrentView();
		// Name, contact and perks come from the saved lead's dealer, checked in one joined string.
		assertEquals("Capital Ardent | Contact: Robin Diaz | Lifetime car washes",
				text(saved, R.id.dealer_name) + " | " + text(saved, R.id.dealer_contact) + " | " + text(saved, R.id.dealer_Perks));
	}

	@Test
	public void thePrivateSellerIsContacted() {
		// Row 1 of the 77002 results is a private seller's listing.
		CarBuyingUsedVehicleDetailsActivity details = CarBuyingUsedVehicleSearchActivityTest.openResult(
				CarBuyingUsedVehicleSearchActivityTest.searchNear("77002"), 1);
		details.findViewById(R.id.contactSellerButton).performClick();
		Screen.next(SelectDealersActivity.class).findViewById(R.id.car_buying_select_dealer_submit_button_id).performClick();

		// A private seller leads to the selling confirmation screen instead of the dealer
		// information screen.
		CarSellingConfirmationActivity done = Screen.next(CarSellingConfirmationActivity.class);
		// The message names the email the member submitted.
		assertEquals("The seller will contact you at jordan.rivera@example.com.", text(done.getWindow().getDecorView(), R.id.txtCarSellingSubmissionContent));
		assertEquals("2BRLT18E7M0000505", server.data().list("carLeads").get(0).getAsJsonObject().get("vin").getAsString());
	}

	/** Auto Circle's Saved Vehicles: the list of the member's saved vehicles, loaded. */
	private static ListView savedVehicles() {
		// The login screen, started with FlowType "Saved Vehicles", goes on to the submitted
		// vehicles list.
		Robolectric.buildActivity(CarBuyingLoginActivity.class, new Intent(ApplicationSession.getInstance(), CarBuyingLoginActivity.class)
				.putExtra("FlowType", "Saved Vehicles")).setup();
		ListView vehicles = (ListView) Screen.next(SubmittedVehiclesActivity.class).findViewById(R.id.vehicles_list);
		// The list is loaded once it has an adapter.
		StandIn.waitFor(() -> vehicles.getAdapter() != null);
		return vehicles;
	}

	// Reads the text of a TextView inside the given row or view.
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
