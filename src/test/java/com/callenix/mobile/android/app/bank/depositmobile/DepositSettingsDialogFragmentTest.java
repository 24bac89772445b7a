/*
 * Drives Deposit@Mobile's camera settings through the screens a member uses and checks what each
 * switch changes on the check camera. Each test starts from a logged-on session with a rear camera
 * registered. It opens the deposit hub with openDeposit, opens the check camera with addCheck and
 * answers the first-use capture prompt. It then flips a switch with switchSetting, from either the
 * hub's Options or the camera's settings button. The first test follows automatic capture through
 * the shutter's visibility, and the second follows the front-camera switch through the id of the
 * camera last opened.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.CheckCamera;
import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositCaptureConfig;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

// Deposit@Mobile's camera settings, from the hub's Options and from the check camera's settings button: automatic
// capture turned on takes the camera's manual shutter away, turned off brings it back.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckCamera.class)
public class DepositSettingsDialogFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers the rear camera at id 0, the id the front-camera test expects once the front
		// camera is switched off again.
		ShadowCamera.addCameraInfo(0, rear);
	}

	@After
	public void stopServer() {
		server.stop();
		// Clears the logon data that LogOn.asJordan set up, so none of it reaches the next test.
		AuthenticationManager.getInstance().clearLogonSessionData();
	}

	@Test
	public void automaticCaptureTurnedOnInTheSettingsHidesTheShutter() {
		DepositMainHubActivity deposit = openDeposit();
		DepositCheckCaptureActivity capture = addCheck(deposit);
		// the first use asks for manual capture or automatic: manual
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog click posted to the main looper before the shutter's visibility
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, capture.findViewById(R.id.deposit_capture_take_photo_button).getVisibility());
		capture.findViewById(R.id.deposit_capture_cancel_button).performClick();
		// Finishing this capture screen leaves the hub on top, ready for its options menu.
		assertTrue(capture.isFinishing());

		// the hub's Options: automatic on takes effect at once, and the next check has no shutter
		deposit.invalidateOptionsMenu();
		// Lets the rebuilt options menu settle so the shadow returns the current items.
		ShadowLooper.idleMainLooper();
		Menu menu = shadowOf(deposit).getOptionsMenu();
		// Looks up the Options item by its title and hands it straight to the MAIN_HUB fragment.
		// If no item has that title, nothing is selected and the Settings lookup below finds no
		// fragment.
		for (int i = 0; i < menu.size(); i++) {
			if ("Options".equals(menu.getItem(i).getTitle().toString())) {
				deposit.getSupportFragmentManager().findFragmentByTag("MAIN_HUB").onOptionsItemSelected(menu.getItem(i));
			}
		}
		ShadowLooper.idleMainLooper();
		switchSetting((DialogFragment) deposit.getSupportFragmentManager().findFragmentByTag("Settings"), R.id.depositSettingsAutoCaptureSwitchToggled, true);
		// Reads the static flag directly, so the check shows the switch changed it before any new
		// capture screen exists.
		assertTrue(DepositCaptureConfig.isAutoCaptureEnabled);
		// Opens a second capture screen but keeps only its shutter; the screen itself is reached
		// again through the view's context below.
		View shutter = addCheck(deposit).findViewById(R.id.deposit_capture_take_photo_button);
		assertEquals(View.GONE, shutter.getVisibility());

		// the check camera's own settings: automatic off brings the shutter back
		shutter.getRootView().findViewById(R.id.deposit_capture_settings_button).performClick();
		ShadowLooper.idleMainLooper();
		// The shutter's context is the second capture activity, which was never stored in a
		// variable.
		DepositCheckCaptureActivity next = (DepositCheckCaptureActivity) shutter.getContext();
		// The capture screen tags its dialog "settings_dialog", unlike the hub's "Settings", so
		// each lookup must use its own screen's tag.
		switchSetting((DialogFragment) next.getSupportFragmentManager().findFragmentByTag("settings_dialog"), R.id.depositSettingsAutoCaptureSwitchToggled, false);
		// The same shutter view turns visible again without the capture screen being reopened.
		assertEquals(View.VISIBLE, shutter.getVisibility());
	}

	@Test
	public void theFrontCameraTurnedOffInTheSettingsGivesTheRearCameraBack() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The front camera gets id 1, so opening it can be told apart from opening the rear camera
		// at id 0.
		ShadowCamera.addCameraInfo(1, front);
		DepositMainHubActivity deposit = openDeposit();
		DepositCheckCaptureActivity capture = addCheck(deposit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The order matters because switchSetting asserts that the switch starts opposite to the
		// requested state, so it must go on before it can go off. On expects camera 1 to be
		// opened, and off expects camera 0.
		for (boolean on : new boolean[] {true, false}) {
			capture.findViewById(R.id.deposit_capture_settings_button).performClick();
			ShadowLooper.idleMainLooper();
			switchSetting((DialogFragment) capture.getSupportFragmentManager().findFragmentByTag("settings_dialog"), R.id.depositSettingsFacingTypeSwitchToggled, on);
			assertEquals(on ? 1 : 0, ShadowCamera.getLastOpenedCameraId());
		}
	}

	/** Deposit@Mobile from the hub, its accounts loaded. */
	private static DepositMainHubActivity openDeposit() {
		Hub.tap("Deposit@Mobile");
		DepositMainHubActivity deposit = Screens.next(DepositMainHubActivity.class).get();
		// Waits until the MAIN_HUB fragment is attached, so callers can use the hub's list and
		// menu.
		StandIn.waitFor(() -> deposit.getSupportFragmentManager().findFragmentByTag("MAIN_HUB") != null);
		return deposit;
	}

	/** The hub's Add a Check row: the check camera it opens, its preview running. */
	private static DepositCheckCaptureActivity addCheck(DepositMainHubActivity deposit) {
		ListView checks = (ListView) deposit.findViewById(R.id.main_hub_list);
		// Add a Check is the list's second-to-last row; with 5 rows, getCount() - 2 clicks
		// position 3.
		shadowOf(checks).performItemClick(checks.getCount() - 2);
		DepositCheckCaptureActivity capture = Screens.next(DepositCheckCaptureActivity.class).get();
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.deposit_capture_surface);
		// Plays surface creation and a 1280 by 720 size change to every registered callback, since
		// no real surface is made; format 0 is passed as given.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 1280, 720);
		}
		return capture;
	}

	/** Turns that setting on or off in a settings dialog and closes it. */
	private static void switchSetting(DialogFragment settings, int setting, boolean on) {
		CompoundButton toggle = (CompoundButton) settings.getView().findViewById(setting);
		// Fails fast when the switch is already in the requested state, since the click below
		// would then undo it.
		assertEquals(!on, toggle.isChecked());
		toggle.performClick();
		// Dismissing and then idling lets the dialog's close handling run before the caller checks
		// the result.
		settings.getDialog().dismiss();
		ShadowLooper.idleMainLooper();
	}
}
