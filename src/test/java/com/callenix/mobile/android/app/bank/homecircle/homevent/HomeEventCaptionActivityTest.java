/*
 * Walks a saved home's photo flow from start to finish. A favorite for home h1 is put on the
 * server, the saved home's details open its photo albums, My Photos' add button picks a JPEG from
 * the device, and the caption screen saves it. The test then checks the server's homePhotos record
 * and the confirmation dialog.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventHomeTourMainActivityTest;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.LogOn;
import server.Server;
import server.StandIn;

// A photo of a saved home with its caption: the home's details open its photos, My Photos' gallery takes one from the
// device's library, and the caption screen sends it.
@RunWith(RobolectricTestRunner.class)
public class HomeEventCaptionActivityTest {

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
	public void aCaptionedPhotoIsAddedToTheSavedHome() throws Exception {
		// Puts h1 on the member's saved list before the details are opened, so the saved-homes
		// path has a home to show.
		server.data().add("homeFavorites", JsonParser.parseString(
				"{\"memberId\":\"m1\",\"key\":\"m1/h1\",\"id\":\"fav9\",\"homeId\":\"h1\",\"push_alert\":\"false\"}").getAsJsonObject());
		HomeEventPropertyDetailsActivity details = HomeEventHomeTourMainActivityTest.savedHomesDetails();
		StandIn.waitFor(() -> details.findViewById(R.id.left_menu_photos_text).isShown());
		details.findViewById(R.id.left_menu_photos_text).performClick();

		HomeEventPhotosSelectionActivity albums = Screen.next(HomeEventPhotosSelectionActivity.class);
		// Row 1 of the albums list opens My Photos.
		Screen.tap((ListView) albums.findViewById(R.id.photosSelectionListView), 1);
		HomeEventPropertyPhotoGalleryActivity myPhotos = Screen.next(HomeEventPropertyPhotoGalleryActivity.class);
		myPhotos.findViewById(R.id.button_add_photo).performClick();
		// In the add button's choice dialog, item 1 starts the ACTION_PICK request checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(myPhotos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick request as if the library returned the file written by photo(), which
		// moves the flow on to the caption screen.
		shadowOf(myPhotos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

		HomeEventCaptionActivity caption = Screen.next(HomeEventCaptionActivity.class);
		((EditText) caption.findViewById(R.id.CaptionEditText)).setText("Front porch");
		caption.findViewById(R.id.SaveButton).performClick();
		// Waits until exactly one photo record reaches the server before its fields are read.
		StandIn.waitFor(() -> server.data().list("homePhotos").size() == 1);
		JsonObject added = server.data().list("homePhotos").get(0).getAsJsonObject();
		// record_id ties the photo to the saved home h1.
		assertEquals("h1", added.get("record_id").getAsString());
		assertEquals("Front porch", added.get("caption").getAsString());
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "This photo has been added to My Photos.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/** A picture in the device's library. */
	private static File photo() throws Exception {
		File photo = new File(ApplicationSession.getInstance().getCacheDir(), "porch.jpg");
		// try-with-resources closes the stream so the file is complete before its URI is handed
		// over.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Compresses a blank 64 by 48 bitmap as a JPEG at quality 90 to get a small readable
			// image; the same cache file is overwritten on each run.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo;
	}
}
