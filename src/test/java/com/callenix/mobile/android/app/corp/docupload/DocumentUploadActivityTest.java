/*
 * Drives the document upload flow: Send Documents from the hub's inbox, a type and sub-type picked
 * from popup menus, gallery photos attached through the caption screen, then sending and checking
 * what the server recorded. Two tests build the confirmation screen directly from the extras
 * sentPhoto makes, and check that its preview survives a recreate, keeps the camera photo file and
 * leaves no descriptor to that file open. startServer logs on before every test. pick and attach
 * are used only after the upload screen has logged its documents-info call and its dialog has
 * closed.
 */
package com.callenix.mobile.android.app.corp.docupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.usaa.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentUploadActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void sendDocumentsFromTheInboxUploadsAPhotoOfTheChosenType() throws Exception {
		MyUSAAActivity hub = Hub.start();
		Fragment inbox = Hub.open(hub, "Inbox");
		ListView rows = (ListView) inbox.getView().findViewById(R.id.left_list);
		Hub.tap(rows, "Send Documents");
		Intent started = shadowOf(hub).getNextStartedActivity();
		DocumentUploadActivity upload = Robolectric.buildActivity(DocumentUploadActivity.class, started).setup().get();
		// The upload screen fetches its documents info while a dialog is up. Waiting for both the
		// logged call and the closed dialog keeps the type menus from being opened before their
		// data exists.
		StandIn.waitFor(() -> server.calls().contains("MultipartAdapter#GetDocumentsInfo") && !ShadowDialog.getLatestDialog().isShowing());

		// Type position 0 with sub-type position 1 is the choice that the server records as
		// configID PC_REGISTRATION below.
		pick(upload, R.id.document_request_documents_type_spinner, 0);
		pick(upload, R.id.document_request_documents_sub_type_spinner, 1);
		attach(upload, "registration.jpg", "Front page");
		// Sending raises an AlertDialog, and the next line presses its positive button to go
		// ahead.
		upload.findViewById(R.id.document_request_send_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// A one-element array lets the lambda store the intent, because a lambda can only capture
		// effectively final locals.
		Intent[] done = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the wait keeps the first
		// non-null one rather than asking again afterwards.
		StandIn.waitFor(() -> (done[0] = shadowOf(upload).getNextStartedActivity()) != null);
		assertEquals(DocumentUploadConfirmationActivity.class.getName(), done[0].getComponent().getClassName());
		Robolectric.buildActivity(DocumentUploadConfirmationActivity.class, done[0]).setup();
		// The server stores each upload as JSON holding params and a files array. Index 0 is the
		// upload this test just sent.
		JsonObject sent = server.data().list("uploads").get(0).getAsJsonObject();
		assertEquals("PC_REGISTRATION", sent.getAsJsonObject("params").get("configID").getAsString());
		assertEquals("Front page", sent.getAsJsonArray("files").get(0).getAsJsonObject().get("caption").getAsString());
	}

	@Test
	public void deletingAPhotoFromAFullListLetsAnotherBeAdded() throws Exception {
		MyUSAAActivity hub = Hub.start();
		Fragment inbox = Hub.open(hub, "Inbox");
		Hub.tap((ListView) inbox.getView().findViewById(R.id.left_list), "Send Documents");
		DocumentUploadActivity upload = Robolectric.buildActivity(DocumentUploadActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> server.calls().contains("MultipartAdapter#GetDocumentsInfo") && !ShadowDialog.getLatestDialog().isShowing());
		pick(upload, R.id.document_request_documents_type_spinner, 0);
		pick(upload, R.id.document_request_documents_sub_type_spinner, 1);
		attach(upload, "front.jpg", "");
		attach(upload, "back.jpg", "");
		View add = upload.findViewById(R.id.document_add_attachment_button);
		// After two photos the add button is GONE; the next test removes one to bring it back.
		assertEquals(View.GONE, add.getVisibility());

		ListView images = (ListView) upload.findViewById(R.id.document_image_list);
		// Adapter row 1, the second photo, opens that photo in the caption screen for editing.
		images.getAdapter().getView(1, null, images).findViewById(R.id.document_request_image_row).performClick();
		Intent edit = shadowOf(upload).getNextStartedActivity();
		DocumentUploadAddCaptionActivity editing = Robolectric.buildActivity(DocumentUploadAddCaptionActivity.class, edit).setup().get();
		editing.findViewById(R.id.delete_button).performClick();
		// Hands the caption screen's delete result back to the upload screen, which then shows the
		// add button again.
		shadowOf(upload).receiveResult(edit, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
		assertEquals(View.VISIBLE, add.getVisibility());
	}

	@Test
	public void turningTheConfirmationKeepsTheCameraPhotoItsPreviewShows() throws Exception {
		File photo = photo("usaa_document_photo1.jpg");
		ActivityController<DocumentUploadConfirmationActivity> confirmation =
				Robolectric.buildActivity(DocumentUploadConfirmationActivity.class, sentPhoto(photo)).setup();
		// recreate destroys the activity and builds it again from the same intent, as a device
		// rotation does. The photo must still exist afterwards, and the rebuilt preview must load
		// it.
		confirmation.recreate();
		assertTrue(photo.exists());
		ImageView preview = (ImageView) confirmation.get().findViewById(R.id.pocument_image_preview_view);
		// The test ends once the rebuilt preview holds a drawable.
		StandIn.waitFor(() -> preview.getDrawable() != null);
	}

	@Test
	public void theConfirmationPreviewsLeaveNoPhotoFileOpen() throws Exception {
		File photo = photo("usaa_document_photo1.jpg");
		DocumentUploadConfirmationActivity confirmation = Robolectric.buildActivity(DocumentUploadConfirmationActivity.class, sentPhoto(photo)).setup().get();
		ImageView preview = (ImageView) confirmation.findViewById(R.id.pocument_image_preview_view);
		StandIn.waitFor(() -> preview.getDrawable() != null);
		int open = 0;
		// On Linux, /proc/self/fd has one symbolic link for each descriptor this process has open.
		// Each link that resolves to the photo counts as a file left open.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			try {
				// The links hold resolved real paths, so the photo is compared through its
				// canonical path and not the path the File was built with.
				open += Files.readSymbolicLink(descriptor.toPath()).equals(photo.getCanonicalFile().toPath()) ? 1 : 0;
			} catch (IOException closed) {
				// closed while listed
			}
		}
		assertEquals(0, open);
	}

	/** A tall photo of the camera's, in the app's files. */
	private static File photo(String name) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 30 by 400 bitmap, encoded as JPEG at quality 90, gives the preview a real
			// file to decode.
			Bitmap.createBitmap(30, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo;
	}

	/** What the upload screen hands its confirmation after sending that camera photo. */
	private static Intent sentPhoto(File photo) {
		// Each array extra holds one element for the single photo. Its caption matches the one the
		// upload test types.
		return new Intent(RuntimeEnvironment.getApplication(), DocumentUploadConfirmationActivity.class)
				.putExtra("description", "Vehicle registration").putExtra("confirmationMessage", "Received")
				.putExtra("string-array", new String[] {"Front page"}).putExtra("cameraPhoto", new boolean[] {true})
				.putExtra("photoUris", new String[] {Uri.fromFile(photo).toString()});
	}

	/** Adds a small photo from the gallery with its caption, as the add button offers, and waits for its preview. */
	private static void attach(DocumentUploadActivity upload, String name, String caption) throws Exception {
		// The file goes in the upload screen's cache directory so the gallery result below has a
		// real URI to point at.
		File photo = new File(upload.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		upload.findViewById(R.id.document_add_attachment_button).performClick();
		ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Row 1 of the source dialog is the gallery choice. performItemClick needs the row's view,
		// its position and its id.
		sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
		// The picker is the upload screen's next started activity. Answering it with RESULT_OK and
		// the file URI acts as the user's choice of photo.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Accepting the picked photo opens the caption screen. The photo joins the list only after
		// that screen's result comes back.
		Intent captionScreen = shadowOf(upload).getNextStartedActivity();
		DocumentUploadAddCaptionActivity captioning = Robolectric.buildActivity(DocumentUploadAddCaptionActivity.class, captionScreen).setup().get();
		((EditText) captioning.findViewById(R.id.edit_text)).setText(caption);
		captioning.findViewById(R.id.use_button).performClick();
		shadowOf(upload).receiveResult(captionScreen, shadowOf(captioning).getResultCode(), shadowOf(captioning).getResultIntent());
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the type button and the row of that position in the menu it opens. */
	private static void pick(Activity upload, int button, int position) {
		upload.findViewById(button).performClick();
		// The type buttons open a PopupWindow rather than a dialog, so the menu is found through
		// the application shadow's latest popup.
		PopupWindow menu = shadowOf(upload.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) menu.getContentView().findViewById(R.id.corp_menuListScroller);
		// The click goes to the row's text view, not through the list's item click.
		list.getAdapter().getView(position, null, list).findViewById(R.id.document_type_quick_action_text).performClick();
		// Runs the work the selection posted to the main looper before the next pick or attach
		// reads the screen.
		ShadowLooper.idleMainLooper();
	}
}
