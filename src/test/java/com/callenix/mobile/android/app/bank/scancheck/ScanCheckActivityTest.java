/*
 * Checks the blank-check scan end to end. A web page's usaaapp link starts ScanCheckActivity for a
 * result, and the test walks through the start, photo, preview and MICR screens. It then hands
 * RESULT_OK back to the page and checks the JavaScript prefill the page loads. A second test opens
 * the photo screen directly on a high-density device with a large memory class and a busy native
 * heap, then checks the picture size the camera was given. Before each test the hooks start the
 * server, log on, and register a rear camera with autofocus; Hub.stop ends the server afterwards.
 */
package com.callenix.mobile.android.app.bank.scancheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.CheckCamera;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontLicenseCaptureActivityTest.BusyNativeHeap;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontLicenseCaptureActivityTest.FiveMegapixelCamera;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.Hub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import server.LogOn;
import server.Server;
import server.StandIn;

// A page's "scan a blank check" link: the camera (CheckCamera) photographs the member's check, the stand-in server
// reads its MICR line, and the numbers go back to the page.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCheckActivityTest {

	/**
	 * Only startServer and stopServer touch it; the tests rely on the server running, not on this
	 * field.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
		// Camera id 0 is registered as back-facing so a rear camera exists for the photo screens
		// to open.
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, rear);
		// Autofocus is declared as a package manager system feature, so camera code that asks for
		// it finds it present.
		shadowOf(ApplicationSession.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void aBlankChecksNumbersGoBackToThePage() {
		Intent page = new Intent().putExtra("Url", "/inet/pages/mobile_banking_add_external_account");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web_view);
		// Passes the link to the page's WebViewClient as though the page had navigated to it; this
		// is what launches the scan.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "usaaapp://launch/ScanCheck");
		ShadowActivity.IntentForResult scan;
		// Other activities may be started for a result first, so started intents are skipped until
		// one targets ScanCheckActivity; if none does, getNextStartedActivityForResult returns
		// null and the loop throws.
		do {
			scan = shadowOf(web).getNextStartedActivityForResult();
		} while (!ScanCheckActivity.class.getName().equals(scan.intent.getComponent().getClassName()));

		// Built from the captured intent so the scan screen sees the extras the page sent and the
		// result can be matched later.
		ScanCheckActivity start = Robolectric.buildActivity(ScanCheckActivity.class, scan.intent).setup().get();
		start.findViewById(R.id.nextButton).performClick();
		ScanCheckPhotoActivity photo = Screens.next(ScanCheckPhotoActivity.class).get();
		// Robolectric does not create the surface, so surfaceCreated is called by hand to give the
		// photo screen its surface before the shutter is pressed.
		photo.surfaceCreated(((SurfaceView) photo.findViewById(R.id.surface_camera)).getHolder());
		// Set just before the shutter click so this is the picture taken; the asserted prefill
		// carries the first two digit groups of this line as routing and account numbers.
		CheckCamera.view = CheckCamera.check("123456780 9876543210 0417");
		photo.findViewById(R.id.button_photo).performClick();
		ScanCheckPreviewActivity preview = Screens.next(ScanCheckPreviewActivity.class).get();
		preview.findViewById(R.id.preview_confirm).performClick();
		MICRActivity micr = Screens.next(MICRActivity.class).get();
		// The test takes the MICR screen finishing as the sign that reading is done.
		StandIn.waitFor(() -> micr.isFinishing());

		// The result goes back to the page by hand, with no data intent; the assertion checks the
		// javascript: URL the page then loads.
		shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, null);
		assertEquals("javascript: USAA.ec.prefillAccountData({routingNumber: '123456780', accountNumber: '9876543210', status: 'success'});",
				shadowOf(webView).getLastLoadedUrl());
	}

	/**
	 * Runs as xhdpi with two extra shadows: FiveMegapixelCamera offers 2592x1944, 2048x1536 and
	 * 1600x1200, and BusyNativeHeap reports 64 MB (67,108,864 bytes), above the 24 MB in the test
	 * name. The expected choice is the middle size, 2048x1536, which is 3,145,728 pixels or about
	 * 3 megapixels.
	 */
	@Test
	@Config(qualifiers = "xhdpi", shadows = {FiveMegapixelCamera.class, BusyNativeHeap.class})
	public void aPhoneWhoseAppUsesMoreThan24MbOfNativeMemoryStillPhotographsTheCheckAt3Megapixels() {
		// a phone of today: a 640-pixel-wide screen and 256 MB for each app
		shadowOf((ActivityManager) ApplicationSession.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
		// CHECK_TYPE, PHOTO_ACTIVITY and PHOTO_ACTION are all set to 1, so the photo screen opens
		// on its own without going through the web page and the start screen.
		Intent blankCheck = new Intent().putExtra("CHECK_TYPE", 1).putExtra("PHOTO_ACTIVITY", 1).putExtra("PHOTO_ACTION", 1);
		ScanCheckPhotoActivity photo = Robolectric.buildActivity(ScanCheckPhotoActivity.class, blankCheck).setup().get();
		photo.surfaceCreated(((SurfaceView) photo.findViewById(R.id.surface_camera)).getHolder());
		// The camera is read through reflection from the activity's mCamera field; its picture
		// size is whatever the screen set on the parameters during surfaceCreated.
		Camera.Size picture = ReflectionHelpers.<Camera>getField(photo, "mCamera").getParameters().getPictureSize();
		assertEquals(2048, picture.width);
		assertEquals(1536, picture.height);
	}
}
