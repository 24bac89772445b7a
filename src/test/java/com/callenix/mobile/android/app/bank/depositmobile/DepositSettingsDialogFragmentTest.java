package com.callenix.mobile.android.app.bank.depositmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.CheckCamera;
import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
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

// Deposit@Mobile's camera settings, from the check camera's settings button: turning automatic capture on there takes
// the camera's manual shutter away. The capture classes' package is instrumented as in DepositMainHubActivityTest.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.callenix.mobile.android.app.bank.depositmobile", shadows = CheckCamera.class)
public class DepositSettingsDialogFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, rear);
	}

	@After
	public void stopServer() {
		server.stop();
		AuthenticationManager.getInstance().clearLogonSessionData();
	}

	@Test
	public void automaticCaptureTurnedOnInTheSettingsHidesTheShutter() {
		Hub.tap("Deposit@Mobile");
		DepositMainHubActivity deposit = Screens.next(DepositMainHubActivity.class).get();
		StandIn.waitFor(() -> deposit.getSupportFragmentManager().findFragmentByTag("MAIN_HUB") != null);
		ListView checks = (ListView) deposit.findViewById(R.id.main_hub_list);
		shadowOf(checks).performItemClick(checks.getCount() - 2);
		DepositCheckCaptureActivity capture = Screens.next(DepositCheckCaptureActivity.class).get();
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.deposit_capture_surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 1280, 720);
		}
		// the first use asks for manual capture or automatic: manual
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		View shutter = capture.findViewById(R.id.deposit_capture_take_photo_button);
		assertEquals(View.VISIBLE, shutter.getVisibility());

		capture.findViewById(R.id.deposit_capture_settings_button).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment settings = (DialogFragment) capture.getSupportFragmentManager().findFragmentByTag("settings_dialog");
		CompoundButton automatic = (CompoundButton) settings.getView().findViewById(R.id.depositSettingsAutoCaptureSwitchToggled);
		assertTrue(!automatic.isChecked());
		automatic.performClick();
		settings.getDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, shutter.getVisibility());
	}
}
