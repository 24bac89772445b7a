/*
 * Exercises the official check screen against the server: ordering a check, picking one up at a
 * kiosk, canceling one, and the kiosk list on the locations tab. Before each test the server
 * starts, the member logs on through the username-and-password screen with quick logon turned on,
 * and a GPS fix is simulated. After each test the server stops, the logon session is cleared and
 * quick logon is switched off. The pick-up tests seed a waiting check with waitingCheck, open its
 * details with checkDetails, then either scan a kiosk barcode or cancel, and poll the server until
 * the check's status changes. open is the shared way in from the hub, and every test waits on the
 * server through StandIn.waitFor rather than assuming replies have arrived.
 */
package com.callenix.mobile.android.app.bank.tellercheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.CheckCamera;
import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.bank.tellercheck.location.TellerCheckLocationMainFragment;
import com.callenix.mobile.android.app.bank.tellercheck.location.TellerCheckMapActivity;
import com.callenix.mobile.android.app.bank.tellercheck.order.TellerCheckOrderMainFragment;
import com.callenix.mobile.android.app.bank.tellercheck.order.TellerCheckReceiptActivity;
import com.callenix.mobile.android.app.bank.tellercheck.pickup.TellerCheckPickUpMainFragment;
import com.callenix.mobile.android.app.bank.tellercheck.pickup.TellerCheckScanActivity;
import com.callenix.mobile.android.app.core.BaseSupportMapFragment;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.UsernamePasswordActivity;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// Official checks from the hub: the member (logged on with quick logon, in the official check pilot) orders a check,
// picks one up by scanning the kiosk's barcode with the camera (CheckCamera), and finds the kiosks on the Locations tab.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckCamera.class)
public class TellerCheckMainActivityTest {

	/**
	 * waitingCheck seeds data through it and the tests read stored checks from it; stopServer
	 * stops it directly.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		logOnWithQuickLogon();
		// Enables the GPS provider and simulates a fix dated with the current time, so the
		// location service has a current position by the time open is called.
		LocationManager locations = (LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.5262);
		here.setLongitude(-98.5628);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	@After
	public void stopServer() {
		server.stop();
		// The logon session is cleared after the server stops, so the next test does not start
		// already logged on.
		AuthenticationManager.getInstance().clearLogonSessionData();
		// the next test's app is a fresh install: no quick logon token
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
	}

	@Test
	public void anOfficialCheckOrderedFromTheHubWaitsForPickUp() {
		TellerCheckMainActivity tellerCheck = open();
		// Takes fragment 0 of the manager as the order tab; this depends on the order fragment
		// being the first one added.
		TellerCheckOrderMainFragment order = (TellerCheckOrderMainFragment) tellerCheck.getSupportFragmentManager().getFragments().get(0);
		Spinner account = (Spinner) order.getView().findViewById(R.id.teller_check_order_main_spinner);
		// Waits until the account spinner is filled from the server and its first entry shows the
		// *7890 suffix that the confirmation text repeats later.
		StandIn.waitFor(() -> account.getAdapter() != null && String.valueOf(account.getAdapter().getItem(0)).contains("*7890"));
		account.setSelection(0);
		// Idling the main looper runs the posted selection callback before the next click.
		ShadowLooper.idleMainLooper();

		// Tapping the pay-to field shows the payee dialog; the idle commits the dialog's fragment
		// transaction so findFragmentByTag can find PAYEE_DIALOG.
		order.getView().findViewById(R.id.teller_check_order_main_pay_to_text1).performClick();
		ShadowLooper.idleMainLooper();
		View payee = ((DialogFragment) tellerCheck.getSupportFragmentManager().findFragmentByTag("PAYEE_DIALOG")).getView();
		((EditText) payee.findViewById(R.id.individualPayeeFirstName)).setText("Avery");
		((EditText) payee.findViewById(R.id.individualPayeeLastName)).setText("Castillo");
		payee.findViewById(R.id.individualPayeeSubmitButton).performClick();
		// Idled so the submitted payee reaches the order form before the amount is typed.
		ShadowLooper.idleMainLooper();
		((EditText) order.getView().findViewById(R.id.teller_check_order_main_amount_text)).setText("1250");
		// The amount is typed as 1250; the confirmation shows it as $1,250.00, and the server
		// stores it as 1250.00.
		order.getView().findViewById(R.id.teller_check_order_main_submit_button).performClick();
		ShadowLooper.idleMainLooper();
		// CONFIRM_DIALOG is only findable after the idle above commits it; its text combines
		// amount, account suffix and payee name.
		View confirm = ((DialogFragment) tellerCheck.getSupportFragmentManager().findFragmentByTag("CONFIRM_DIALOG")).getView();
		assertEquals("Preorder Official Check for $1,250.00 from *7890 to Avery Castillo",
				((TextView) confirm.findViewById(R.id.confirmText)).getText().toString());
		confirm.findViewById(R.id.confirmPocSubmitButton).performClick();

		// Confirming opens the receipt, which shows the payee's full name.
		TellerCheckReceiptActivity receipt = Screens.next(TellerCheckReceiptActivity.class).get();
		assertEquals("Avery Castillo", ((TextView) receipt.findViewById(R.id.tellerCheckReceiptPayee)).getText().toString());
		// Finds the record for member id m1, the same id waitingCheck uses for the logged-on
		// member; a new order is expected to be waiting for pick up.
		JsonObject check = server.data().find("tellerChecks", "memberId", "m1");
		assertEquals("READY_FOR_PICK_UP", check.get("status").getAsString());
		assertEquals("1250.00", check.get("amount").getAsString());
		assertEquals("Avery", check.getAsJsonObject("payee1").get("individualFirstName").getAsString());
	}

	@Test
	public void aWaitingCheckIsPrintedAtTheKioskWhoseBarcodeIsScanned() throws Exception {
		// Seeded before the screen opens, so the check is on the server when the pick-up list is
		// fetched.
		waitingCheck();
		TellerCheckMainActivity tellerCheck = open();
		checkDetails(tellerCheck).getView().findViewById(R.id.tc_scan_and_print_button).performClick();
		ShadowActivity.IntentForResult scanning;
		// Other activities started for a result are skipped until one targets
		// TellerCheckScanActivity; if none does, the queue returns null and the loop throws.
		do {
			scanning = shadowOf(tellerCheck).getNextStartedActivityForResult();
		} while (!TellerCheckScanActivity.class.getName().equals(scanning.intent.getComponent().getClassName()));
		TellerCheckScanActivity scan = Robolectric.buildActivity(TellerCheckScanActivity.class, scanning.intent).setup().get();
		// The scan screen's surface is created by hand so its camera can run; the frame shown next
		// holds a QR code, and the test expects the server to record location L1 for it.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.tc_scan_preview)).getHolder());
		CheckCamera.showFrame(CheckCamera.barcodeFrame(BarcodeFormat.QR_CODE, "KIOSK-L1-7731"));
		// Waits for the print dialog the scan screen opens after reading the code; pressing print
		// sets the scan screen's result, which is then passed back to the main screen by hand.
		StandIn.waitFor(() -> scan.getSupportFragmentManager().findFragmentByTag("PRINT_DIALOG") != null);
		((DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("PRINT_DIALOG")).getView().findViewById(R.id.tc_print_button).performClick();
		shadowOf(tellerCheck).receiveResult(scanning.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());

		// The pick-up is confirmed on the server asynchronously, so the status is polled until
		// PICKED_UP before the location is checked.
		StandIn.waitFor(() -> "PICKED_UP".equals(server.data().find("tellerChecks", "id", "TC900").get("status").getAsString()));
		assertEquals("L1", server.data().find("tellerChecks", "id", "TC900").get("locationId").getAsString());
	}

	@Test
	public void aWaitingCheckIsCanceledFromItsDetails() {
		waitingCheck();
		TellerCheckMainActivity tellerCheck = open();
		// Cancel is pressed in the seeded check's details; the server's update is polled, since it
		// lands after the click returns.
		checkDetails(tellerCheck).getView().findViewById(R.id.tc_cancel_button).performClick();

		StandIn.waitFor(() -> "TRANSACTION_CANCELED".equals(server.data().find("tellerChecks", "id", "TC900").get("status").getAsString()));
	}

	@Test
	public void theLocationsTabListsTheKiosksAndShowsATappedOneOnTheMap() {
		TellerCheckMainActivity tellerCheck = open();
		// Page 1 is the locations tab; its fragment is found by type rather than by its position
		// in the manager's list.
		tellerCheck.setViewPagerPage(1);
		ShadowLooper.idleMainLooper();
		Fragment locations = tellerCheck.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof TellerCheckLocationMainFragment).findFirst().get();
		TableLayout kiosks = (TableLayout) locations.getView().findViewById(R.id.location);
		// Waits for exactly two kiosk rows. Each row's first child holds a kiosk's name and
		// address, and the second child of row 1 opens the map for that kiosk.
		StandIn.waitFor(() -> kiosks.getChildCount() == 2);
		assertEquals("Northwind Financial Center\n9800 Fredericksburg Rd San Antonio, TX 78288",
				((TextView) ((TableRow) kiosks.getChildAt(0)).getChildAt(0)).getText().toString());
		((TableRow) kiosks.getChildAt(1)).getChildAt(1).performClick();

		TellerCheckMapActivity map = Screens.next(TellerCheckMapActivity.class).get();
		BaseSupportMapFragment kiosk = (BaseSupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		assertEquals("Alamo Heights Branch", ((TextView) kiosk.getView().findViewById(R.id.locationName)).getText().toString());
		// The map camera's target has to match the tapped kiosk's coordinates to within 1e-6
		// degrees.
		assertEquals(29.4850, kiosk.getMap().getCameraPosition().target.latitude, 1e-6);
		assertEquals(-98.4660, kiosk.getMap().getCameraPosition().target.longitude, 1e-6);
	}

	/** A check of jordan's (TC900) ordered today and waiting for pick up. */
	private void waitingCheck() {
		JsonObject check = new JsonObject();
		check.addProperty("id", "TC900");
		check.addProperty("memberId", "m1");
		check.addProperty("status", "READY_FOR_PICK_UP");
		check.addProperty("accountNumber", "1234567890");
		check.addProperty("amount", "300.00");
		// A business payee with only businessName set, unlike the individual payee the order test
		// creates.
		JsonObject payee = new JsonObject();
		payee.addProperty("type", "BUSINESS");
		payee.addProperty("businessName", "Hill Country Movers");
		check.add("payee1", payee);
		// Formatted from the current time with a fixed US locale, so the seeded check is dated the
		// day the test runs.
		check.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
		// Appended to tellerChecks; checkDetails waits for a list of exactly one check, so seeding
		// a second would never satisfy that wait.
		server.data().add("tellerChecks", check);
	}

	/** The Pick Up tab's details of its first check. */
	private static DialogFragment checkDetails(TellerCheckMainActivity tellerCheck) {
		// Page 2 is the pick-up tab.
		tellerCheck.setViewPagerPage(2);
		ShadowLooper.idleMainLooper();
		Fragment pickUp = tellerCheck.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof TellerCheckPickUpMainFragment).findFirst().get();
		ListView checks = (ListView) pickUp.getView().findViewById(R.id.tellerCheckPickUpListView);
		// Waits until the list holds one check and has a click listener; clicking earlier would
		// find no listener and open nothing.
		StandIn.waitFor(() -> checks.getAdapter().getCount() == 1 && checks.getOnItemClickListener() != null);
		shadowOf(checks).performItemClick(0);
		ShadowLooper.idleMainLooper();
		// The details dialog is committed by the idle above and found by its DETAIL_DIALOG tag;
		// this returns null if the click opened none.
		return (DialogFragment) tellerCheck.getSupportFragmentManager().findFragmentByTag("DETAIL_DIALOG");
	}

	/** Logs jordan on through the logon screen that a member's call opens, keeping its offer to set up Quick Logon. */
	private static void logOnWithQuickLogon() {
		// Clears any stored quick logon token first, so the quick logon that the end of this
		// method waits for is the one this logon sets up.
		AuthenticationManager.getInstance().setQuickLogonToken(null);
		// The empty delegate ignores the reply; the test relies only on this request bringing up
		// UsernamePasswordActivity.
		ClientServicesInvoker.getInstance().processRequestAsynchronously(new USAAServiceRequest(
				"/inet/ent_mobile_services/MemberProfileService", "getMemberProfile", "1", null, MemberProfile.class),
				new IClientServicesDelegate() {
					@Override
					public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
					}

					@Override
					public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {
					}
				});
		UsernamePasswordActivity logon = Screens.next(UsernamePasswordActivity.class).get();
		((TextView) logon.findViewById(R.id.uap_tv_username)).setText("jordan");
		((TextView) logon.findViewById(R.id.uap_tv_password)).setText("Spring2024");
		logon.findViewById(R.id.uap_button_login).performClick();
		// Polls until quick logon is enabled; stopServer turns it off again afterwards.
		StandIn.waitFor(() -> AuthenticationManager.getInstance().isQuickLogonEnabled());
	}

	/** Official Check from the hub, once the device's location has set up its tabs. */
	private static TellerCheckMainActivity open() {
		// Taps the hub entry by its label, then waits for the pager's adapter before handing back
		// the screen, since the tab lookups above need the pager set up.
		Hub.tap("Official Check");
		TellerCheckMainActivity tellerCheck = Screens.next(TellerCheckMainActivity.class).get();
		ViewPager pager = (ViewPager) tellerCheck.findViewById(R.id.teller_check_main_pager);
		StandIn.waitFor(() -> pager.getAdapter() != null);
		return tellerCheck;
	}
}
