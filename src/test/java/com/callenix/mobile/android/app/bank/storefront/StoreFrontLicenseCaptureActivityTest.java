/*
 * Checks license capture in the membership application. captureScreen goes through the hub's
 * first-launch dialog, the storefront web page, its usaaapp link and the address chooser, and
 * reaches the capture activity with its camera surface running. The first test sets the camera's
 * next picture to a license back, takes and uses the photo, then checks the alert handed to the
 * returning web page and the record the server stored. The second test runs on a high-density
 * device with a large memory class, a 5-megapixel camera and a busy native heap, and checks the
 * picture size chosen. The two nested shadows are public so ScanCheckActivityTest can reuse them.
 */
package com.callenix.mobile.android.app.bank.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Debug;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.CheckCamera;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontLicenseCapture;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDebug;

import server.Server;
import server.StandIn;

// The membership application's license capture: the camera (CheckCamera) photographs the back of a license, whose
// barcode the stand-in server reads (the capture screen's crop: server.NativeImages).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreFrontLicenseCaptureActivityTest {

	/**
	 * Started in startServer and stopped in stopServer; captureScreen builds page URLs from its
	 * url, and the first test reads its stored data.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		// Registers camera id 0 as back-facing so the capture screen has a rear camera to open.
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, rear);
		// Declares autofocus as a system feature so camera code that checks for it finds it
		// present.
		shadowOf(ApplicationSession.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void theLicensesDataGoesToTheApplication() throws Exception {
		StoreFrontLicenseCaptureActivity capture = captureScreen();
		// The next photo shows this license-back barcode; the test does not parse it and only
		// checks that the stored record holds the number, first name and zip code the server read
		// from it.
		CheckCamera.view = CheckCamera.licenseBack("@\nANSI 636015090002DL00410278ZV03190008DLDAQ41875562\nDCSRIVERA\nDACAVERY\n"
				+ "DBB04121990\nDAG1200 MISSION RD\nDAISAN ANTONIO\nDAJTX\nDAK78210\n");
		capture.findViewById(R.id.takePhotoButton).performClick();
		// Screens.settle waits until the preview buttons are visible, meaning a photo has been
		// taken and can be used.
		Screens.settle(() -> capture.findViewById(R.id.previewButtons).getVisibility() == View.VISIBLE);
		capture.findViewById(R.id.usePhotoButton).performClick();

		// Using the photo returns to a WebActivity; its intent carries the success message under
		// alertMsg.
		WebActivity application = Screens.next(WebActivity.class).get();
		assertEquals(capture.getString(R.string.evatar_capture_success_msg), application.getIntent().getStringExtra("alertMsg"));
		// Reads the first record in licenseCaptures; get(0) throws IndexOutOfBoundsException if
		// nothing was stored. The two address flags are expected to show physical true and mailing
		// false.
		JsonObject license = server.data().list("licenseCaptures").get(0).getAsJsonObject();
		assertEquals("41875562", license.get("licenseNumber").getAsString());
		assertEquals("AVERY", license.get("firstName").getAsString());
		assertEquals("78210", license.get("zipCode").getAsString());
		assertTrue(license.get("addressIsPhysical").getAsBoolean());
		assertFalse(license.get("addressIsMailing").getAsBoolean());
	}

	/**
	 * Same device and shadows as the check photo test, but here the largest size offered is
	 * expected: 2592x1944 is 5,038,848 pixels, about 5 megapixels, against the 2048x1536 that the
	 * check photo expects.
	 */
	@Test
	@Config(qualifiers = "xhdpi", shadows = {FiveMegapixelCamera.class, BusyNativeHeap.class})
	public void aPhoneWhoseAppUsesMoreThan24MbOfNativeMemoryStillPhotographsTheLicenseAtFiveMegapixels() {
		// a phone of today: a 640-pixel-wide screen and 256 MB for each app
		shadowOf((ActivityManager) ApplicationSession.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
		// helper.mCamera is reached directly, since it is visible from this package; the
		// parameters hold what the capture screen set once its surface callbacks ran.
		Camera.Size picture = captureScreen().helper.mCamera.getParameters().getPictureSize();
		assertEquals(2592, picture.width);
		assertEquals(1944, picture.height);
	}

	/** A phone's 5-megapixel camera. */
	@Implements(Camera.class)
	public static class FiveMegapixelCamera extends CheckCamera {
		/**
		 * Keeps CheckCamera's parameters and replaces only the supported picture sizes, listed
		 * largest first, so the screen under test has to choose among these three.
		 */
		@Implementation
		@Override
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			parameters.set("picture-size-values", "2592x1944,2048x1536,1600x1200");
			return parameters;
		}
	}

	/** The app's native heap at 64 MB, as on a phone of today. */
	@Implements(Debug.class)
	public static class BusyNativeHeap extends ShadowDebug {
		/**
		 * Returns 64 × 1024 × 1024 = 67,108,864 bytes whatever the JVM's real heap is; the L
		 * suffix does the product in long arithmetic.
		 */
		@Implementation
		protected static long getNativeHeapSize() {
			return 64L * 1024 * 1024;
		}
	}

	/**
	 * The capture screen as the membership application opens it: Become a Member on the first launch, the storefront page,
	 * its personal-info step (told the device can capture), that page's usaaapp link, then the address question; with the
	 * camera running. The license carries the residence address (the first row, under the list's header).
	 */
	private StoreFrontLicenseCaptureActivity captureScreen() {
		// The first-launch dialog is found by its "dialog" tag; if Hub.start showed none, the cast
		// passes on null and getDialog throws.
		MyUSAAActivity hub = Hub.start();
		((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
				.findViewById(R.id.first_launch_become_member_button).performClick();
		WebView page = (WebView) Screens.next(WebActivity.class).get().findViewById(R.id.web_view);
		// Navigating to the personal-info step with action=INIT has to leave the page loading a
		// URL that ends with idCapture=true, and this is checked before the capture link is
		// followed.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/inet/ent_membereligibility/CpModularPersonalInfo?action=INIT");
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&idCapture=true"));
		// The link names the page's JavaScript callbacks for success and failure under the keys
		// StoreFrontLicenseCapture defines.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "usaaapp://launch/StoreFrontLicenseCapture?"
				+ StoreFrontLicenseCapture.SUCCESS_CALLBACK + "=licenseCaptured&" + StoreFrontLicenseCapture.FAILURE_CALLBACK + "=licenseNotCaptured");
		StoreFrontLicenseSelectActivity address = Screens.next(StoreFrontLicenseSelectActivity.class).get();
		// Position 1 is the first address row, because the list's header takes position 0; Next
		// then opens the capture screen.
		shadowOf((ListView) address.findViewById(R.id.listview_address_options)).performItemClick(1);
		address.findViewById(R.id.Button_Next).performClick();
		StoreFrontLicenseCaptureActivity capture = Screens.next(StoreFrontLicenseCaptureActivity.class).get();
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.surface);
		// Each callback registered on Robolectric's holder is told the surface was created and
		// then that it changed to 1280x720; this is the same order a real surface reports in.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 1280, 720);
		}
		return capture;
	}
}
