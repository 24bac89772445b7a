/*
 * Robolectric tests drive the photo inspection flow of a claim against a test server and a
 * logged-on member, both set up fresh before each test. A claim link opens the inspection
 * activity, its submit button passes the vehicle (VIN) step and then the mileage step, and a
 * second submit starts the camera activity for a result. The helpers chain these steps
 * (mileageOfANewInspection, then cameraOfANewInspection, then openCamera), so each test starts at
 * the step it needs. Camera shadows replace the device camera, and a content provider under the
 * MediaStore authority counts gallery saves and points them at a cache file. The assertions read
 * what the server stored.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.pnc.claims.ClaimsPages;
import com.callenix.mobile.android.app.pnc.claims.auto.AccidentPhotosActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import server.LogOn;
import server.Server;
import server.StandIn;

// The photo inspection of an open auto claim: from the claims page's link to the estimating claim and the camera, and a photo's upload in fragments.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInspectionAppActivityTest {

	/**
	 * Set before each test; its URL builds the claim links and its data answers the assertions
	 * through find and list.
	 */
	private Server server;

	/**
	 * Runs before every test, so each test has its own server and an already logged-on member.
	 */
	@Before
	public void logOn() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void logOff() {
		ClaimsPages.logOff(server);
	}

	/**
	 * Covers both submits: the first reaches mileage through the helper, and the second starts the
	 * camera.
	 */
	@Test
	public void theInspectionOpensAnEstimatingClaimForTheInsuredVehicleAndThenTheCamera() {
		PhotoInspectionAppActivity inspection = mileageOfANewInspection();
		// The estimating claim is looked up by the link's loss number, and reaching the mileage
		// title means it is already stored.
		JsonObject estimate = server.data().find("photoClaims", "lossNr", "1000201");
		assertEquals("Sparrow", estimate.getAsJsonObject("vehicle_attributes").get("model").getAsString());

		page(inspection).getView().findViewById(R.id.submitButton).performClick();
		// The camera is started for a result, so it is read with getNextStartedActivityForResult
		// and not with getNextStartedActivity.
		Intent camera = shadowOf(inspection).getNextStartedActivityForResult().intent;
		assertEquals(PhotoInspectionCameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera must carry the id of the claim the server just stored, not the loss number.
		assertEquals(estimate.get("id").getAsString(), camera.getStringExtra("claim_id"));
		assertEquals("prov-1", camera.getStringExtra("provider_id"));
		// Building the camera from the captured intent checks that it comes up with these extras.
		openCamera(camera);
	}

	@Test
	@Config(shadows = FlashlessCamera.class)
	public void theCameraOfADeviceWithoutAFlashShowsItsPreview() {
		// The FlashlessCamera shadow set in @Config applies to this test only.
		PhotoInspectionCameraActivity camera = cameraOfANewInspection();

		// the preview surface gets its size, as it does right after it is made
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) camera.findViewById(R.id.CameraView)).getFakeSurfaceHolder();
		// Robolectric's fake holder calls no callbacks by itself, so each registered callback gets
		// surfaceChanged by hand, with a size of 480 by 800.
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceChanged(surface, PixelFormat.RGBA_8888, 480, 800);
		}
		// View id 1 is the shutter; it is enabled only if the preview started even though the
		// camera parameters have no flash mode.
		assertEquals(true, camera.findViewById(1).isEnabled());
	}

	@Test
	public void aVinTheServiceDoesNotKnowIsAskedForAgain() {
		// This link has no lossVehVIN, so the first submit leads to VIN entry, and the looper is
		// idled so that step can show.
		ClaimsPages.follow(server.url() + "/inet/pc_claims_ext/PcMILS?action=executeTask&target=PhotoInspection&lossNr=1000201"
				+ "&primaryMemberNumber=m1&lob=AUT&photoInspectionStatus=NEW");
		PhotoInspectionAppActivity inspection = ClaimsPages.opened(PhotoInspectionAppActivity.class);
		page(inspection).getView().findViewById(R.id.submitButton).performClick();
		ShadowLooper.idleMainLooper();
		enterVin(inspection, "1XYZZ00000A000000");
		// An unknown VIN brings up a dialog, and at that moment no estimating claim may exist yet.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, server.data().find("photoClaims", "lossNr", "1000201"));

		ShadowDialog.getLatestDialog().dismiss();
		// A known VIN is entered after the dialog is dismissed; the stored claim then carries the
		// make the service gives for it.
		enterVin(inspection, "1ARDS19L2KA000123");
		StandIn.waitFor(() -> server.data().find("photoClaims", "lossNr", "1000201") != null);
		assertEquals("Ardent", server.data().find("photoClaims", "lossNr", "1000201").getAsJsonObject("vehicle_attributes").get("make").getAsString());
	}

	@Test
	public void anInspectionLinkWithoutItsTargetLetsTheMemberSendAccidentPhotosInstead() {
		// The target is Photo instead of PhotoInspection, and the page then offers the accident
		// photo button.
		ClaimsPages.follow(server.url() + "/inet/pc_claims_ext/PcMILS?action=executeTask&target=Photo&lossNr=1000201"
				+ "&primaryMemberNumber=m1&lob=AUT&lossVehVIN=1ARDS19L2KA000123&photoInspectionStatus=NEW");
		PhotoInspectionAppActivity inspection = ClaimsPages.opened(PhotoInspectionAppActivity.class);
		page(inspection).getView().findViewById(R.id.pnc_auto_photoest_decision_accident_photo_button).performClick();
		ClaimsPages.opened(AccidentPhotosActivity.class);
	}

	/**
	 * Types the VIN and submits it without waiting; the callers poll for the dialog or for the
	 * stored claim.
	 */
	private static void enterVin(PhotoInspectionAppActivity inspection, String vin) {
		((TextView) page(inspection).getView().findViewById(R.id.vinEntry)).setText(vin);
		page(inspection).getView().findViewById(R.id.submitVinButton).performClick();
	}

	@Test
	@Config(shadows = DamageCamera.class)
	public void aPhotoGoesUpInFragmentsAndItsCompletionStartsTheInspection() throws Exception {
		// DamageCamera makes takePicture hand back the generated JPEG at once, so the shutter
		// needs no real camera.
		PhotoInspectionCameraActivity camera = cameraOfANewInspection();
		// Installed before the shutter, so the saved picture has a file behind it.
		Gallery.install(camera);

		// the shutter takes the photo, and the member uses it
		View shutter = camera.findViewById(1);
		// The shutter reacts to a touch at its centre, not to a click; only ACTION_DOWN is sent,
		// and idling runs the work it posts.
		shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shutter.getWidth() / 2f, shutter.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper();
		camera.findViewById(R.id.usePhotoButton).performClick();

		// The upload counts as finished when the claim's photoInspectionStatus turns IN_WORK.
		StandIn.waitFor(() -> "IN_WORK".equals(server.data().find("claims", "lossNr", "1000201").get("photoInspectionStatus").getAsString()));
		JsonObject uploaded = server.data().list("photos").get(0).getAsJsonObject();
		// Every fragment the total names must be stored, and there must be more than one, which
		// the picture's size ensures.
		assertEquals(uploaded.get("total").getAsInt(), uploaded.getAsJsonObject("fragments").size());
		assertEquals(true, uploaded.get("total").getAsInt() > 1);
	}

	@Test
	@Config(shadows = DamageCamera.class)
	public void aPhotoSentAgainAfterNoConnectionIsSavedToTheGalleryOnce() throws Exception {
		PhotoInspectionCameraActivity camera = cameraOfANewInspection();
		Gallery.install(camera);

		// the member uses the photo while the device has no connection, then taps Retry once it is back
		ConnectivityManager network = (ConnectivityManager) camera.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored; setting it to null makes the device
		// look offline while the photo is used.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		View shutter = camera.findViewById(1);
		shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shutter.getWidth() / 2f, shutter.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper();
		camera.findViewById(R.id.usePhotoButton).performClick();
		// The connection comes back before Retry, the positive button of the latest alert dialog,
		// is tapped.
		shadowOf(network).setActiveNetworkInfo(online);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		StandIn.waitFor(() -> "IN_WORK".equals(server.data().find("claims", "lossNr", "1000201").get("photoInspectionStatus").getAsString()));
		// One insert means that sending again did not add a second gallery entry.
		assertEquals(1, Gallery.inserts);
	}

	/** Opens a new inspection from its claim page and goes past the vehicle to the mileage. */
	private PhotoInspectionAppActivity mileageOfANewInspection() {
		// The link carries lossVehVIN, so the vehicle step needs no typing.
		ClaimsPages.follow(server.url() + "/inet/pc_claims_ext/PcMILS?action=executeTask&target=PhotoInspection&lossNr=1000201"
				+ "&primaryMemberNumber=m1&lob=AUT&lossVehVIN=1ARDS19L2KA000123&photoInspectionStatus=NEW");
		PhotoInspectionAppActivity inspection = ClaimsPages.opened(PhotoInspectionAppActivity.class);
		page(inspection).getView().findViewById(R.id.submitButton).performClick();
		// Polls until the page's title is the mileage title, which shows that the vehicle step's
		// work has finished.
		StandIn.waitFor(() -> ((TextView) page(inspection).getView().findViewById(R.id.title)).getText().toString()
				.equals(inspection.getString(R.string.pinsp_default_mileage_title)));
		return inspection;
	}

	/** Opens a new inspection, goes past the vehicle and the mileage and opens the camera. */
	private PhotoInspectionCameraActivity cameraOfANewInspection() {
		PhotoInspectionAppActivity inspection = mileageOfANewInspection();
		page(inspection).getView().findViewById(R.id.submitButton).performClick();
		return openCamera(shadowOf(inspection).getNextStartedActivityForResult().intent);
	}

	/**
	 * The fragment at f_photo_main is looked up on every call, so the current step's view is used.
	 */
	private static Fragment page(PhotoInspectionAppActivity inspection) {
		return inspection.getFragmentManager().findFragmentById(R.id.f_photo_main);
	}

	/** The camera screen as the inspection starts it, on a device with a rear camera, once its preview surface is made. */
	private static PhotoInspectionCameraActivity openCamera(Intent intent) {
		// Camera 0 is registered as facing back before the activity is built, since setup runs its
		// lifecycle through onResume.
		Camera.CameraInfo rear = new Camera.CameraInfo();
		rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, rear);
		PhotoInspectionCameraActivity camera = Robolectric.buildActivity(PhotoInspectionCameraActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) camera.findViewById(R.id.CameraView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			// The fake holder does not create the surface by itself, so surfaceCreated goes to
			// every callback by hand.
			callback.surfaceCreated(surface);
		}
		return camera;
	}

	/** The device's camera: the picture it takes is a JPEG of the damage. */
	@Implements(Camera.class)
	public static class DamageCamera extends ShadowCamera {

		/**
		 * The Camera under this shadow, handed back to the callback as its camera argument.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is called, synchronously; the shutter and raw callbacks are
			// ignored.
			jpeg.onPictureTaken(picture(), camera);
		}
	}

	/** A device's camera that has no flash: its parameters name no flash mode. */
	@Implements(Camera.class)
	public static class FlashlessCamera extends ShadowCamera {

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			// Removes the flash-mode key from the parameters that ShadowCamera gives, so the flash
			// mode reads as absent.
			parameters.remove("flash-mode");
			return parameters;
		}
	}

	/** A JPEG of the damage, larger than one 20 KB fragment. */
	private static byte[] picture() {
		// Every pixel gets its own colour so the JPEG stays large; for example, pixel (300, 10)
		// becomes rgb(44, 10, 184), since 300 % 256 = 44 and 3000 % 256 = 184.
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 800; x++) {
			for (int y = 0; y < 600; y++) {
				bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The device's photo gallery (MediaStore): a picture's content address and the file it is stored in. */
	public static class Gallery extends ContentProvider {

		/**
		 * The one content address that every insert returns; install routes writes to it into the
		 * stored file.
		 */
		private static final Uri PICTURE = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1");

		/**
		 * Set by install; query reports its path as the picture's DATA column.
		 */
		private static File stored;

		/** How many pictures were saved to the gallery. */
		private static int inserts;

		/** Puts the gallery on the device: a picture saved there goes to a file of the app's cache. */
		static void install(Context context) throws Exception {
			stored = new File(context.getCacheDir(), "damage.jpg");
			// The fields are static and outlive a test, so the count is reset on each install.
			inserts = 0;
			// Registers this provider under MediaStore's authority, so the resolver sends the
			// app's media calls here.
			Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
			// Anything the app writes through openOutputStream(PICTURE) lands in the cache file.
			shadowOf(context.getContentResolver()).registerOutputStream(PICTURE, new FileOutputStream(stored));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Any query, whatever its projection or selection, gets one row holding the stored
			// file's path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { stored.getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Counts every save, whatever its values, and always answers with the same address.
			inserts++;
			return PICTURE;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// Deletes nothing and reports zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// Updates nothing and reports zero rows.
			return 0;
		}
	}
}
