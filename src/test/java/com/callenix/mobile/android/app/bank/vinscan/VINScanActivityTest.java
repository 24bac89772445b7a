package com.callenix.mobile.android.app.bank.vinscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.CheckCamera;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;

// A page's VIN scan link: the camera (CheckCamera) sees the VIN barcode, and the page gets the VIN back.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckCamera.class)
public class VINScanActivityTest {

	@Before
	public void rearCamera() {
		// Registers camera id 0 as back-facing so the scanner has a rear camera to open.
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, rear);
	}

	@Test
	public void aScannedVinGoesBackToThePage() throws Exception {
		VINScanActivity scan = scanFrom("/inet/bk_auto_circle/CarSellingVehicleInfo?step=1");
		CheckCamera.showFrame(CheckCamera.barcodeFrame(BarcodeFormat.CODE_39, "I1HGCM82633A004352"));
		// Polls until the latest dialog is an AlertDialog titled with the success string; any
		// earlier dialog fails the check, so polling continues past it.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& scan.getString(R.string.vin_scan_success_title).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent back = Screens.next(WebActivity.class).getIntent();
		// The return URL comes back with VIN and status_code appended after its own step=1 query.
		assertEquals("/inet/bk_auto_circle/CarSellingVehicleInfo?step=1&VIN=1HGCM82633A004352&status_code=success", back.getStringExtra("RawUrl"));
	}

	/** The scanner as the page's usaaapp://launch/VINScan link opens it, showing the camera. */
	private static VINScanActivity scanFrom(String returnUrl) {
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("Url", "/inet/pages/auto_circle")).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web_view);
		// The return URL is encoded so that its ? and = stay inside a single parameter value of
		// the launch link.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"usaaapp://launch/VINScan?" + VINScanConstants.VINSCAN_RETURN_URL_KEY + "=" + android.net.Uri.encode(returnUrl));
		VINScanActivity scan = Screens.next(VINScanActivity.class).get();
		// The SurfaceView is reached by position, as the first child of the content root's first
		// child, so a change to the layout's nesting breaks this lookup.
		ViewGroup root = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		scan.surfaceCreated(((SurfaceView) root.getChildAt(0)).getHolder());
		// Idles the main looper so work posted by the surface callback runs before the test shows
		// a frame.
		ShadowLooper.idleMainLooper();
		return scan;
	}
}
