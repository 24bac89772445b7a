package com.callenix.mobile.android.app.pnc.claims.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.pnc.claims.ClaimsPages;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.LogOn;
import server.Server;
import server.StandIn;

// Accident photos for an open claim: picked from the gallery, captioned and uploaded to the stand-in server as one multipart call.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccidentPhotosActivityTest {

	private Server server;

	/**
	 * Every test starts a fresh server and logs on, and after it the session is logged off, so the
	 * uploads list starts empty each time.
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

	@Test
	public void aCaptionedPhotoIsUploadedToTheClaim() throws Exception {
		ClaimsPages.follow(server.url() + "/inet/pc_claims_ext/PcMILS?action=executeTask&target=Photo&lossNr=2000188&primaryMemberNumber=m1"
				+ "&lob=PRP&photoInspectionStatus=N");
		AccidentPhotosActivity photos = ClaimsPages.opened(AccidentPhotosActivity.class);

		photos.findViewById(R.id.notepad_image_button_1).performClick();
		// The slot's dialog item at index 1 is the gallery choice, as the ACTION_PICK check below
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The picked image comes back as the result data URI, as a gallery app would return it.
		shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo(photos)));

		ShadowActivity.IntentForResult captionScreen = shadowOf(photos).getNextStartedActivityForResult();
		AccidentCaptionActivity caption = Robolectric.buildActivity(AccidentCaptionActivity.class, captionScreen.intent).setup().get();
		((TextView) caption.findViewById(R.id.accident_caption_PreviewImageCaptionEditText)).setText("Cabinet under the <sink>");
		caption.findViewById(R.id.accident_caption_useBtn).performClick();
		shadowOf(photos).receiveResult(captionScreen.intent, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
		View submit = photos.findViewById(R.id.camera_submit_claim_button_enabled_layout);
		// The enabled submit layout appears only after the captioned photo is back in its slot, so
		// wait for it before tapping submit.
		StandIn.waitFor(() -> submit.getVisibility() == View.VISIBLE);

		photos.findViewById(R.id.notepad_camera_submit_submit_button).performClick();

		// Submitting shows a confirm dialog, and only its positive button starts the upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AccidentPhotosConfirmationActivity confirmation = ClaimsPages.opened(AccidentPhotosConfirmationActivity.class);

		JsonObject upload = server.data().list("uploads").get(0).getAsJsonObject();
		JsonObject file = upload.getAsJsonArray("files").get(0).getAsJsonObject();
		// The file name follows the slot number: slot 1 gives file1.jpg, and the second test's
		// slot 2 gives file2.jpg.
		assertEquals("file1.jpg", file.get("name").getAsString());
		assertEquals("Cabinet under the sink", file.get("caption").getAsString());
		// The count in the text is 1 because exactly one photo was sent.
		assertEquals("Thank you. We received 1 photo for claim 2000188.",
				((TextView) confirmation.findViewById(R.id.accident_photo_confirmation_text)).getText().toString());
		// The upload also adds a message to a claim thread; it is expected at index 1 of that
		// thread's posts.
		assertEquals("1 photo submitted for claim 2000188.",
				server.data().all("claimPosts", "threadTS", "2024-05-11-18.05.00.000000").get(1).get("msgTxt").getAsString());
	}

	@Test
	public void clearedPhotosAreNotUploaded() throws Exception {
		ClaimsPages.follow(server.url() + "/inet/pc_claims_ext/PcMILS?action=executeTask&target=Photo&lossNr=2000188&primaryMemberNumber=m1"
				+ "&lob=PRP&photoInspectionStatus=N");
		AccidentPhotosActivity photos = ClaimsPages.opened(AccidentPhotosActivity.class);
		add(photos, R.id.notepad_image_button_1);
		// The cancel button clears the photos only after its dialog is confirmed.
		photos.findViewById(R.id.notepad_cancel_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		add(photos, R.id.notepad_image_button_2);

		photos.findViewById(R.id.notepad_camera_submit_submit_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ClaimsPages.opened(AccidentPhotosConfirmationActivity.class);
		JsonObject upload = server.data().list("uploads").get(0).getAsJsonObject();
		// Only the photo added after the clear is sent, and it keeps its slot-2 name instead of
		// being renumbered to file1.jpg.
		assertEquals(1, upload.getAsJsonArray("files").size());
		assertEquals("file2.jpg", upload.getAsJsonArray("files").get(0).getAsJsonObject().get("name").getAsString());
	}

	/** Picks a gallery photo for that slot and uses it without a caption, until its preview is shown. */
	private static void add(AccidentPhotosActivity photos, int slot) throws Exception {
		photos.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo(photos)));
		Intent captionScreen = shadowOf(photos).getNextStartedActivityForResult().intent;
		AccidentCaptionActivity caption = Robolectric.buildActivity(AccidentCaptionActivity.class, captionScreen).setup().get();
		// Tapping use without typing leaves the caption empty.
		caption.findViewById(R.id.accident_caption_useBtn).performClick();
		shadowOf(photos).receiveResult(captionScreen, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
		View submit = photos.findViewById(R.id.camera_submit_claim_button_enabled_layout);
		// Waiting here means the photo is in place when add returns, so a later tap on submit
		// finds it.
		StandIn.waitFor(() -> submit.getVisibility() == View.VISIBLE);
	}

	/** A JPEG in the gallery. */
	private static Uri photo(Activity activity) throws Exception {
		// A 640 by 480 bitmap in one solid color, saved as a JPEG at quality 90, is enough for the
		// app to treat it as a photo.
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(120, 90, 60));
		// Each call rewrites the same file in the cache directory.
		File file = new File(activity.getCacheDir(), "kitchen.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}
}
