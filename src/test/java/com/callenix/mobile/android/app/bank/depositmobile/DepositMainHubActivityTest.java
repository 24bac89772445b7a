/*
 * Drives Deposit@Mobile under Robolectric, with the CheckCamera shadow supplying camera frames and
 * a local server that reads MICR lines, answers limit checks and records deposits. startServer
 * registers a rear camera, an accelerometer and a location before every test, and stopServer stops
 * the server and clears logon data. Tests reach the hub through openDeposit, then build on
 * captureScreen, photograph, capture, describe, next and deposit, each calling the earlier ones.
 * Outcomes are read from the deposit session in ApplicationSession, from the latest dialog, and
 * from server.data() and server.calls(). hold feeds preview frames for automatic capture, and
 * standAt moves the device.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.CheckCamera;
import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositCaptureConfig;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import server.LogOn;
import server.Reply;
import server.Server;
import server.StandIn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

// Deposit@Mobile from the hub: the camera (CheckCamera) photographs checks whose MICR line the stand-in server reads.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepositMainHubActivityTest {

	/**
	 * Deposits are looked up by this exact MICR string; the second check in the cancel test
	 * differs only in its last group.
	 */
	private static final String CHECK = "123456780 9876543210 1001";

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		// One rear-facing camera at index 0, plus an accelerometer whose readings hold sends.
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, rear);
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every test starts at these coordinates; the ineligible-page test moves elsewhere with
		// standAt before opening the hub.
		standAt(29.4241, -98.4936);
	}

	@After
	public void stopServer() {
		server.stop();
		// Clears the logon data left by this test's session.
		AuthenticationManager.getInstance().clearLogonSessionData();
		// the next test's app is a fresh install: no quick logon token
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
	}

	@Test
	public void aCheckPhotographedFromTheHubIsDepositedWithAReceipt() {
		ActivityController<DepositMainHubActivity> hub = openDeposit();
		// Two deposit accounts come back from the server for the logged-on member.
		assertEquals(2, ApplicationSession.getInstance().getDepositSession().getDepositAccounts().size());
		DepositCheckPreviewActivity preview = capture(hub.get(), CHECK);
		describe(preview, "125.50");
		next(preview);
		// Screens.back returns to the hub, whose summary now totals the one previewed check.
		DepositMainHubActivity deposit = Screens.back(hub);
		assertEquals("$125.50", ((TextView) deposit.findViewById(R.id.checks_summary_deposit_amount)).getText().toString());

		deposit.findViewById(R.id.depositButton).performClick();
		// Lets the confirmation dialog show before its positive button is clicked.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DepositConfirmationActivity receipt = Screens.next(DepositConfirmationActivity.class).get();

		assertEquals("$125.50", ((TextView) receipt.findViewById(R.id.receipt_total)).getText().toString());
		// The deposit is found by its MICR line; the account is the one picked as item 0 in
		// describe.
		JsonObject deposited = server.data().find("deposits", "micr", CHECK);
		assertEquals("1234567890", deposited.get("accountNumber").getAsString());
		assertEquals("125.50", deposited.get("amount").getAsString());
	}

	@Test
	public void aFrontWithoutAReadableMicrLineIsTakenAgain() {
		DepositCheckCaptureActivity capture = captureScreen(openDeposit().get(), DialogInterface.BUTTON_POSITIVE);
		// A front with no MICR line leaves the front still expected; one with CHECK moves capture
		// on to the back.
		photograph(capture, null);
		assertTrue(DepositCaptureConfig.isFrontCheckDisplayed);
		photograph(capture, CHECK);
		assertFalse(DepositCaptureConfig.isFrontCheckDisplayed);
	}

	@Test
	public void theAccountsOfferOnlyWhatIsLeftOfTheDailyLimit() {
		// Seeds a deposit of 4900.00 dated today in yyyy-MM-dd, after which the first account's
		// transaction limit comes back as 100.00.
		JsonObject earlier = new JsonObject();
		earlier.addProperty("memberId", "m1");
		earlier.addProperty("amount", "4900.00");
		earlier.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
		server.data().add("deposits", earlier);
		ActivityController<DepositMainHubActivity> hub = openDeposit();
		assertEquals("100.00", ApplicationSession.getInstance().getDepositSession().getDepositAccounts().get(0).getTransactionLimit());

		DepositCheckPreviewActivity preview = capture(hub.get(), CHECK);
		describe(preview, "125.50");
		// Entering 125.50 against 100.00 left opens a refusal whose message names the remaining
		// amount.
		String refusal = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(refusal, refusal.contains("$100.00"));
	}

	@Test
	public void aCheckDepositedBeforeIsRefusedAndShowsWhy() {
		// Seeds an earlier deposit carrying the same MICR line as the check about to be
		// photographed.
		JsonObject before = new JsonObject();
		before.addProperty("memberId", "m1");
		before.addProperty("amount", "125.50");
		before.addProperty("date", "2024-05-02");
		before.addProperty("micr", CHECK);
		server.data().add("deposits", before);
		ActivityController<DepositMainHubActivity> hub = openDeposit();
		DepositCheckPreviewActivity preview = capture(hub.get(), CHECK);
		deposit(hub, preview);

		// Waits for the submit call and for the first check's error message; afterwards the server
		// still holds only the seeded deposit.
		Screens.settle(() -> server.calls().contains("MobileDepositServices#submitDeposit")
				&& ApplicationSession.getInstance().getDepositSession().getCheckByIndex(0).getDepositErrorMessage() != null);
		assertEquals("This check has already been deposited.",
				ApplicationSession.getInstance().getDepositSession().getCheckByIndex(0).getDepositErrorMessage());
		assertEquals(1, server.data().list("deposits").size());
	}

	@Test
	public void outsideTheServiceAreaTheMemberGetsTheIneligiblePage() {
		// Moves the device before the hub opens, so the hub finishes and the ineligible page opens
		// instead.
		standAt(48.8566, 2.3522);
		Hub.tap("Deposit@Mobile");
		DepositMainHubActivity deposit = Screens.next(DepositMainHubActivity.class).get();

		WebPopupActivity page = Screens.next(WebPopupActivity.class).get();
		assertTrue(page.getIntent().getStringExtra("RawUrl").startsWith("/inet/pages/mobile_dm_ineligible"));
		assertTrue(deposit.isFinishing());
	}

	@Test
	public void theHubShowsTheAccountNumbersAndTheHelp() {
		DepositMainHubActivity deposit = openDeposit().get();
		ListView checks = (ListView) deposit.findViewById(R.id.main_hub_list);
		// The last row of the hub list opens the screen listing the account numbers.
		shadowOf(checks).performItemClick(checks.getCount() - 1);
		DepositHowToSignActivity numbers = Screens.next(DepositHowToSignActivity.class).get();
		ListView accounts = (ListView) numbers.findViewById(R.id.accountList);
		assertEquals(2, accounts.getAdapter().getCount());

		// the hub's own Help item (the last of that title: the screen's items follow the app's)
		deposit.invalidateOptionsMenu();
		ShadowLooper.idleMainLooper();
		Menu menu = shadowOf(deposit).getOptionsMenu();
		MenuItem help = null;
		// Does not stop at the first match: help ends as the last item titled Help, or null if
		// there is none.
		for (int i = 0; i < menu.size(); i++) {
			help = "Help".equals(menu.getItem(i).getTitle().toString()) ? menu.getItem(i) : help;
		}
		// The item goes straight to the MAIN_HUB fragment rather than through the activity.
		deposit.getSupportFragmentManager().findFragmentByTag("MAIN_HUB").onOptionsItemSelected(help);
		DepositHelpActivity helpScreen = Screens.next(DepositHelpActivity.class).get();
		assertTrue(helpScreen.getSupportFragmentManager().findFragmentById(R.id.deposit_help_base) instanceof DepositHelpFragment);
	}

	@Test
	public void automaticCaptureTakesTheCheckInThePreviewAndTellsOfTooMuchOrTooLittleLight() {
		// Declares a camera flash, so a dark preview leads to the question about using it; the
		// next test runs without one.
		shadowOf(ApplicationSession.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ActivityController<DepositMainHubActivity> hub = openDeposit();
		// Negative on the first-use dialog picks automatic capture.
		DepositCheckCaptureActivity capture = captureScreen(hub.get(), DialogInterface.BUTTON_NEGATIVE);
		// a white check on a white table, then (once the light checks' pause after the answer is over) a dark preview
		hold(capture, CheckCamera.checkFrame(null, 255), 40);
		AlertDialog light = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(capture.getString(R.string.deposit_capture_too_light_message), shadowOf(light).getMessage().toString());
		light.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// A 640×480 frame at one and a half bytes per pixel is 460800 bytes, all zero here, which
		// the light check reads as dark.
		hold(capture, new byte[640 * 480 * 3 / 2], 40);
		AlertDialog dark = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(capture.getString(R.string.deposit_capture_use_flash_question), shadowOf(dark).getMessage().toString());
		dark.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// the front and the back of a check on a grey table are taken, and deposited as photographed ones are
		hold(capture, CheckCamera.checkFrame(CHECK, 100), 80);
		assertFalse(DepositCaptureConfig.isFrontCheckDisplayed);
		hold(capture, CheckCamera.checkFrame(null, 100), 80);
		capture.findViewById(R.id.deposit_capture_done_button).performClick();
		DepositCheckPreviewActivity preview = Screens.next(DepositCheckPreviewActivity.class).get();
		// deposit enters 125.50, which the final assertion reads back from the server.
		deposit(hub, preview);
		Screens.next(DepositConfirmationActivity.class);
		assertEquals("125.50", server.data().find("deposits", "micr", CHECK).get("amount").getAsString());
	}

	@Test
	public void withoutAFlashADarkPreviewStillLeavesTheTooMuchLightMessage() {
		DepositCheckCaptureActivity capture = captureScreen(openDeposit().get(), DialogInterface.BUTTON_NEGATIVE);
		// a dark preview has no flash to offer, then a white check on a white table
		hold(capture, new byte[640 * 480 * 3 / 2], 40);
		// Without a flash the dark frames add no dialog, so the latest dialog is the too-light
		// one.
		hold(capture, CheckCamera.checkFrame(null, 255), 40);
		AlertDialog light = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(capture.getString(R.string.deposit_capture_too_light_message), shadowOf(light).getMessage().toString());
	}

	@Test
	public void thePhotographShownWhileItsMicrLineIsReadIsKept() {
		DepositCheckCaptureActivity capture = captureScreen(openDeposit().get(), DialogInterface.BUTTON_POSITIVE);
		photograph(capture, CHECK);
		ImageView shown = (ImageView) capture.findViewById(R.id.deposit_capture_preview_image);
		// The bitmap shown after the read must not have been recycled.
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void aFailedDepositWithoutAMessageMarksTheCheckAndBackOnTheQuestionShowsTheHub() {
		// Submit answers 200 with returnCode 1 and no message, so the check gets the app's generic
		// error text.
		server.member("MobileDepositServices", "submitDeposit", call -> Reply.raw(200, "application/json", "{\"returnCode\":1}"));
		ActivityController<DepositMainHubActivity> hub = openDeposit();
		deposit(hub, capture(hub.get(), CHECK));

		Screens.settle(() -> ApplicationSession.getInstance().getDepositSession().getCheckByIndex(0).getDepositErrorMessage() != null);
		assertEquals("Request failed. Please try again.",
				ApplicationSession.getInstance().getDepositSession().getCheckByIndex(0).getDepositErrorMessage());

		// the question whether to review the failed check, dismissed with Back
		Screens.settle(() -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("1 check(s) could not be deposited"));
		// Back dismisses the question, and the MAIN_HUB fragment must still be attached.
		ShadowDialog.getLatestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(hub.get().getSupportFragmentManager().findFragmentByTag("MAIN_HUB") != null);
	}

	@Test
	public void turningTheDeviceKeepsTheChecksToDepositAndTheQuestionToDepositThem() {
		ActivityController<DepositMainHubActivity> hub = openDeposit();
		DepositCheckPreviewActivity preview = capture(hub.get(), CHECK);
		describe(preview, "125.50");
		next(preview);
		Screens.back(hub).findViewById(R.id.depositButton).performClick();
		ShadowLooper.idleMainLooper();

		// Recreates the hub as a device turn would, then gives the new window focus.
		hub.recreate().windowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		// the hub stays: the accounts are not fetched again
		assertNull(hub.get().getSupportFragmentManager().findFragmentByTag("RETRIEVE_ACCTS"));
		StandIn.waitFor(() -> hub.get().getSupportFragmentManager().findFragmentByTag("MAIN_HUB") != null);
		// The one described check is still waiting to be deposited after the turn.
		assertEquals(1, ApplicationSession.getInstance().getDepositSession().getUndepositedChecks().size());

		// the question asked before the turn is still shown, and its answer deposits the check
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		// The restored dialog carries the same message the fragment builds for the deposit
		// question.
		assertEquals(DepositMainHubFragment.getDepositVerificationMessage(), shadowOf(question).getMessage().toString());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.next(DepositConfirmationActivity.class);
		assertEquals("125.50", server.data().find("deposits", "micr", CHECK).get("amount").getAsString());
	}

	@Test
	public void backAfterRetakingAnImageFromItsFullScreenViewAsksToLeaveThePreview() {
		DepositCheckPreviewActivity preview = capture(openDeposit().get(), CHECK);
		// Waits for the front image to load before tapping it to open the full-screen view.
		StandIn.waitFor(() -> ((ImageView) preview.findViewById(R.id.deposit_check_front_image)).getDrawable() != null);
		preview.findViewById(R.id.deposit_check_front_image).performClick();
		ShadowLooper.idleMainLooper();
		// The retry button lives in the IMAGE_PREVIEW_FRAGMENT view, not in the activity's layout.
		preview.getSupportFragmentManager().findFragmentByTag("IMAGE_PREVIEW_FRAGMENT").getView().findViewById(R.id.deposit_check_preview_retry_btn).performClick();
		ShadowLooper.idleMainLooper();
		DepositCheckCaptureActivity retake = Screens.next(DepositCheckCaptureActivity.class).get();
		// Closes the retake screen unused, back to the preview whose Back must now show a dialog.
		retake.finish();
		preview.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void turningTheDeviceWhileTheAmountIsCheckedOffersNoCheckToDelete() {
		// Holds the limit check's answer until finally, so the recreate happens while the amount
		// is still being checked; the 10-second timeout bounds the server thread's wait.
		CountDownLatch answer = new CountDownLatch(1);
		server.member("MobileDepositServices", "validateTransactionLimit", call -> {
			answer.await(10, TimeUnit.SECONDS);
			return Reply.ok("The amount is within your deposit limit.");
		});
		try {
			DepositCheckCaptureActivity capture = captureScreen(openDeposit().get(), DialogInterface.BUTTON_POSITIVE);
			photograph(capture, CHECK);
			photograph(capture, null);
			capture.findViewById(R.id.deposit_capture_done_button).performClick();
			ActivityController<DepositCheckPreviewActivity> preview = Screens.next(DepositCheckPreviewActivity.class);
			describe(preview.get(), "125.50");
			preview.get().findViewById(R.id.nextbutton).performClick();

			// Recreated during the check; the rebuilt menu must have its Delete Check item hidden.
			preview.recreate().get().invalidateOptionsMenu();
			ShadowLooper.idleMainLooper();
			Menu menu = shadowOf(preview.get()).getOptionsMenu();
			MenuItem delete = null;
			for (int i = 0; i < menu.size(); i++) {
				delete = "Delete Check".equals(menu.getItem(i).getTitle().toString()) ? menu.getItem(i) : delete;
			}
			// If no item has that title, delete stays null and this line throws.
			assertFalse(delete.isVisible());
		} finally {
			answer.countDown();
		}
	}

	@Test
	public void cancellingWhileACheckUploadsSendsNoFurtherCheckWhenThatUploadFails() {
		// Submit blocks until the cancel is confirmed, then answers 503; failed records that the
		// reply is on its way.
		CountDownLatch cancelled = new CountDownLatch(1);
		AtomicBoolean failed = new AtomicBoolean();
		server.member("MobileDepositServices", "submitDeposit", call -> {
			cancelled.await(10, TimeUnit.SECONDS);
			failed.set(true);
			return Reply.raw(503, "text/plain", "Service Unavailable");
		});
		ActivityController<DepositMainHubActivity> hub = openDeposit();
		// The first check is described and passed on before the second is captured, so two checks
		// are queued when Deposit is pressed.
		DepositCheckPreviewActivity first = capture(hub.get(), CHECK);
		describe(first, "125.50");
		next(first);
		Screens.back(hub);
		try {
			deposit(hub, capture(hub.get(), "123456780 9876543210 1002"));
			Screens.settle(() -> server.calls().contains("MobileDepositServices#submitDeposit"));
			// Back while the first upload is in flight; the positive answer confirms the cancel.
			hub.get().onBackPressed();
			ShadowLooper.idleMainLooper();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} finally {
			// Released in finally so the server thread is freed even if a step above throws.
			cancelled.countDown();
		}

		// the failure reaches the app within a second of the server's answer
		Screens.settle(() -> failed.get());
		// Runs the looper one more second after the failure, then exactly one submit call may be
		// logged.
		long end = System.currentTimeMillis() + 1000;
		Screens.settle(() -> System.currentTimeMillis() > end);
		assertEquals(1, server.calls().stream().filter("MobileDepositServices#submitDeposit"::equals).count());
	}

	private static SensorManager sensors() {
		return (SensorManager) ApplicationSession.getInstance().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The phone held flat over what the preview shows, a frame each tenth of a second, until it takes one (then until the reader's verdict on it); that many frames at most. */
	private void hold(DepositCheckCaptureActivity capture, byte[] frame, int frames) {
		// Seven readings of 9.8 along z only, as a phone lying flat.
		for (int i = 0; i < 7; i++) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, 9.8f}).build());
		}
		View taken = capture.findViewById(R.id.deposit_capture_preview_layout);
		// Each pass shows one frame and advances the clock 100 ms, stopping early once the
		// taken-photo layout is visible.
		for (int i = 0; i < frames && taken.getVisibility() != View.VISIBLE; i++) {
			CheckCamera.showFrame(frame);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// Waits for that layout to hide again; if it never showed, this returns at once.
		Screens.settle(() -> taken.getVisibility() != View.VISIBLE);
	}

	private void standAt(double latitude, double longitude) {
		LocationManager locations = (LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// Turns GPS on and posts a fix stamped with the current time.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	/** Deposit@Mobile from the hub, once it has the member's deposit accounts. */
	private static ActivityController<DepositMainHubActivity> openDeposit() {
		Hub.tap("Deposit@Mobile");
		ActivityController<DepositMainHubActivity> hub = Screens.next(DepositMainHubActivity.class);
		// MAIN_HUB is added once the accounts have been fetched.
		StandIn.waitFor(() -> hub.get().getSupportFragmentManager().findFragmentByTag("MAIN_HUB") != null);
		return hub;
	}

	/** The hub's Add Check row opens the camera; on its first use the member picks manual capture (positive) or automatic. */
	private static DepositCheckCaptureActivity captureScreen(DepositMainHubActivity deposit, int mode) {
		ListView checks = (ListView) deposit.findViewById(R.id.main_hub_list);
		// The second-to-last row of the hub list is the one that opens capture.
		shadowOf(checks).performItemClick(checks.getCount() - 2);
		DepositCheckCaptureActivity capture = Screens.next(DepositCheckCaptureActivity.class).get();
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.deposit_capture_surface);
		// The fake surface's callbacks are called by hand with a 1280×720 size, as a real surface
		// would report them.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 1280, 720);
		}
		AlertDialog firstUse = (AlertDialog) ShadowDialog.getLatestDialog();
		// After the first use the latest dialog may be an older, dismissed one, so it is clicked
		// only while showing.
		if (firstUse.isShowing()) {
			firstUse.getButton(mode).performClick();
		}
		ShadowLooper.idleMainLooper();
		return capture;
	}

	/** Photographs the front (with that MICR line, or none) or the back of a check, and waits for the reader's verdict. */
	private void photograph(DepositCheckCaptureActivity capture, String micrLine) {
		// Counts readMicr calls before the shot, so the wait below needs a new one.
		int reads = readMicrCalls();
		// CheckCamera.view is static state the next shot photographs.
		CheckCamera.view = CheckCamera.check(micrLine);
		capture.findViewById(R.id.deposit_capture_take_photo_button).performClick();
		// Done once a new readMicr call is logged and the taken-photo layout is gone.
		Screens.settle(() -> readMicrCalls() > reads && capture.findViewById(R.id.deposit_capture_preview_layout).getVisibility() == View.GONE);
	}

	private int readMicrCalls() {
		return (int) server.calls().stream().filter("MICRReaderService#readMicr"::equals).count();
	}

	/** Photographs both sides of one check and goes on to its preview. */
	private DepositCheckPreviewActivity capture(DepositMainHubActivity deposit, String micrLine) {
		DepositCheckCaptureActivity capture = captureScreen(deposit, DialogInterface.BUTTON_POSITIVE);
		photograph(capture, micrLine);
		photograph(capture, null);
		capture.findViewById(R.id.deposit_capture_done_button).performClick();
		return Screens.next(DepositCheckPreviewActivity.class).get();
	}

	/** Picks the first account and types the amount. */
	private static void describe(DepositCheckPreviewActivity preview, String amount) {
		// The deposit-to row opens an account list, and item 0 is chosen.
		preview.findViewById(R.id.deposit_check_deposit_to_row).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		preview.findViewById(R.id.deposit_check_deposit_amount_row).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.getWindow().getDecorView().findViewWithTag("inputBox")).setText(amount);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Deposits the check of that preview for 125.50 from the hub, as the member confirms it. */
	private static void deposit(ActivityController<DepositMainHubActivity> hub, DepositCheckPreviewActivity preview) {
		describe(preview, "125.50");
		next(preview);
		// Back on the hub, Deposit opens a confirmation whose positive button is clicked.
		Screens.back(hub).findViewById(R.id.depositButton).performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Goes on from the last check's preview: its amount is checked against the account's limit. */
	private static void next(DepositCheckPreviewActivity preview) {
		preview.findViewById(R.id.nextbutton).performClick();
		// Waits for the preview to finish before returning to the caller.
		Screens.settle(() -> preview.isFinishing());
	}
}
