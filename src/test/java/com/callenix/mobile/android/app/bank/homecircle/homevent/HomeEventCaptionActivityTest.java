package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.LogOn;
import server.Server;
import server.StandIn;

// A photo of a saved home with its caption, as the property details screen hands a picked photo to the caption screen.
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
		server.data().add("homeFavorites", JsonParser.parseString(
				"{\"memberId\":\"m1\",\"key\":\"m1/h1\",\"id\":\"fav9\",\"homeId\":\"h1\",\"push_alert\":\"false\"}").getAsJsonObject());
		File photo = new File(ApplicationSession.getInstance().getCacheDir(), "porch.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent picked = new Intent(ApplicationSession.getInstance(), HomeEventCaptionActivity.class)
				.putExtra("ImageFileUri", Uri.fromFile(photo)).putExtra("ImagePropId", "fav9")
				.putExtra("HomeEventBookmark", "/light/save-record?id=h1");
		HomeEventCaptionActivity caption = Robolectric.buildActivity(HomeEventCaptionActivity.class, picked).setup().get();
		((EditText) caption.findViewById(R.id.CaptionEditText)).setText("Front porch");
		caption.findViewById(R.id.SaveButton).performClick();

		StandIn.waitFor(() -> server.data().list("homePhotos").size() == 1);
		JsonObject added = server.data().list("homePhotos").get(0).getAsJsonObject();
		assertEquals("h1", added.get("record_id").getAsString());
		assertEquals("Front porch", added.get("caption").getAsString());
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "This photo has been added to My Photos.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
