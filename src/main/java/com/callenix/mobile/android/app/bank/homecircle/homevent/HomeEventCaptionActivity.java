/*
 * Lets the user add a caption to a photo, given as a content URI, and upload it as a downscaled
 * JPEG with the caption and a property id. When the id passed in is "-1", the property is first
 * saved through a save-search request built from the bookmark extra. The item id that request
 * returns replaces propId, and the upload runs after that. Replies come back through
 * processResponse, which tells them apart by operation name and response class, because the
 * save-search and MA status requests share the operation "MobileVastServices". After a successful
 * upload the user can request the MA status and go on to the saved photos screen, or return
 * RESULT_OK with the property id.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch.HomeCircleGetSaveSearchResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.photoupload.HomeCirclePhotoUploadResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.saved.HomeEventSavedMyPhotosActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.pnc.utils.UploadProgressDialog;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.BinaryData;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Home Event Image Caption activity.
 */
public class HomeEventCaptionActivity extends HomeEventBaseActivity {

	/**
	 * Shown by seeMySavedListener while the MA status request is pending, and dismissed when the
	 * HomeEventMAResObjDO reply arrives.
	 */
	private ProgressDialog MAStatusDialog;
	private Button saveButton;
	private Button cancelButton;
	private EditText captionEditText;
	/**
	 * Property id from the intent. "-1" marks an unsaved property, and a successful save-search
	 * reply overwrites it with the returned item id.
	 */
	private String propId;
	/**
	 * Read from the edit text only when Save is tapped, so it starts empty and holds whatever was
	 * typed at that moment.
	 */
	private String caption;
	private HomeCirclePhotoUploadResponseDO upload;
	private Context context;
	private List<NameValuePair> params;
	private UploadProgressDialog progressDialog;
	/**
	 * Sent as the content type of the uploaded bytes, not as a file extension.
	 */
	private final String JPEG = "jpg";
	/**
	 * Chooses the branch in sendRequest: true uploads straight away, false runs the save-search
	 * first. It is set to true again once the save-search reply carries a real id.
	 */
	private boolean isSaved = true;
	/**
	 * Allows one automatic resend after a failed upload. It is never reset, so a second failure in
	 * the same activity instance cancels it.
	 */
	private boolean isFirstAttempt = true;
	/**
	 * Path with an optional query string. makeSaveSearchServiceCall splits it at the first "?".
	 */
	private String bookmark;

	/**
	 * Opens the progress dialog before the MA status request, so the user sees it loading. The
	 * reply handler later dismisses it and opens the saved photos screen.
	 */
	DialogInterface.OnClickListener seeMySavedListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			MAStatusDialog = ProgressDialog.show(HomeEventCaptionActivity.this.context, "",
					"Loading Saved Photos ...");
			callGetMAStatusService();
		}
	};

	/**
	 * Returns the current propId, which may be the id assigned by the save-search step rather than
	 * the one passed in.
	 */
	DialogInterface.OnClickListener returnToDetailsListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent i = new Intent();
			i.putExtra("ImagePropId", propId);
			setResult(RESULT_OK, i);
			finish();
		}
	};

	// scratch buffer reused when decoding the bitmap
	byte[] tempStorage = new byte[16384];

	/**
	 * Uri for the image to be augmented.
	 */
	private Uri photoUri;

	/**
	 * Initialization - called when the activity is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the title
		setTitle("Add a Caption");
		setContentView(R.layout.homeevent_caption);

		// Kept for dialogs, the content resolver and intents used from listeners and response
		// callbacks, where "this" would name the anonymous class.
		context = this;

		// get handles to local views
		saveButton = (Button) findViewById(R.id.SaveButton);
		cancelButton = (Button) findViewById(R.id.CancelButton);
		captionEditText = (EditText) findViewById(R.id.CaptionEditText);
		caption = "";

		// One dialog is reused for both the save and the upload phases; sendRequest changes its
		// title and subtitle per phase.
		progressDialog = new UploadProgressDialog(this);
		progressDialog.swapProgressBarType(true);

		// Get URI of image path
		photoUri = getIntent().getParcelableExtra("ImageFileUri");
		propId = getIntent().getStringExtra("ImagePropId");
		bookmark = getIntent().getStringExtra("HomeEventBookmark");

		// A missing URI or property id ends the screen with a toast, because neither request can
		// be built without them.
		if (photoUri == null || StringFunctions.isNullOrEmpty(propId)) {
			Logger.i("property id is " + propId);
			DialogHelper.showToastMessage("Unable to complete the requested action.");
			finish();
		} else {
			if (propId.equals("-1")) {
				// the property is not saved, need to call save search service
				// and get the prop_id first
				isSaved = false;
			}
		}

		// Set the OnClick listener for the save button
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caption and params are rebuilt on each tap, so a retry after editing the
				// text sends the new caption.
				caption = captionEditText.getText().toString();
				buildNameValuePair();
				sendRequest();
			}

		});

		// Set the OnClick listener for the cancel button
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Build the name value pair of string params
	 */
	private void buildNameValuePair() {
		// Builds a fresh list on each call, so values from an earlier propId do not linger after
		// the save-search step assigns a new id.
		params = new ArrayList<NameValuePair>();
		// attach caption and prop id
		params.add(new BasicNameValuePair("caption", caption));
		params.add(new BasicNameValuePair("prop_id", propId));
	}

	/**
	 * Make service request to get the MA values
	 */
	private void callGetMAStatusService() {
		// Asks for the MA status with a fixed append_uri. The adapter path depends on the config
		// flag isAdapterFromEntWSMobile: only a value equal to "false", ignoring case, selects
		// bk_home_circle, and any other value, such as "true", selects ent_mobile_services.
		String URL;
		Map<String, String> params = new HashMap<String, String>();

		params.put("action", "dynamicRequest");
		params.put("append_uri", "/light/get-ma-status");
		invoker = ClientServicesInvoker.getInstance();
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty(
				"bank", "isAdapterFromEntWSMobile", "false");

		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		} else {
			URL = "/inet/ent_mobile_services/VastMobileAdapter";
		}
		USAAServiceRequest request = getServiceRequest(URL, "MobileVastServices",
				"1", params, HomeEventMAResObjDO.class);
		try {
			this.invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			// A dispatch failure is only logged; no reply reaches processResponse for it.
			Logger.eml("callGetMAStatusService Service Exception - HomeEventCaptionActivity", e);
		}
	}

	/**
	 * Resample the image to a certain size to avoid OOM
	 */
	private byte[] getScaledBitmapImageStream(Uri uri) throws FileNotFoundException {
		// read the image bounds first
		InputStream in = context.getContentResolver().openInputStream(uri);

		// The first pass only reads the dimensions (inJustDecodeBounds), so no pixel memory is
		// allocated yet.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, opts);

		// Decoding consumes the stream, so each pass closes it and opens a new one from the same
		// URI.
		closeQuietly(in);
		in = context.getContentResolver().openInputStream(uri);
		// default to have maxheight as 480 and maxwidth as 640
		int maxHeight = 480;
		// The limits are for landscape, 640 wide by 480 high; equal sizes count as fitting.
		int maxWidth = 640;

		// reverse the value if the image is taken in Portrait mode
		if (opts.outHeight > opts.outWidth) {
			// A taller-than-wide image swaps the limits to 480 wide by 640 high, so portrait
			// photos aren't shrunk more than needed.
			maxHeight = 640;
			maxWidth = 480;
		}

		// inSampleSize rises by one per pass, and each bounds-only decode reports the sampled
		// size. For example, 1280x960 fails at i=1 (full size), then at i=2 reports 640x480 and
		// the loop stops.
		int i = 0;
		// reduce the image size if the image size is already larger than desired
		while (opts.outHeight > maxHeight || opts.outWidth > maxWidth) {
			opts.inJustDecodeBounds = true;
			i++;
			opts.inSampleSize = i;
			BitmapFactory.decodeStream(in, null, opts);
			closeQuietly(in);
			in = context.getContentResolver().openInputStream(uri);
		}

		// decode the bitmap after size reduction
		opts.inJustDecodeBounds = false;
		// Reuses the 16 KB scratch buffer for the real decode instead of letting the decoder
		// allocate its own.
		opts.inTempStorage = tempStorage;
		Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
		closeQuietly(in);

		// default the compress quality to be 80
		int quality = 80;

		// compress the bitmap to Byte Stream with specific quality and format
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first attempt is JPEG at quality 80.
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);

		// loop until the byte stream size is smaller than 500kb
		while (out.toByteArray().length > 512000) {
			// decrease the quality by 5
			quality -= 5;
			// Each retry needs a fresh stream, otherwise the new JPEG would be appended to the
			// previous bytes.
			out = new ByteArrayOutputStream();
			// compress bitmap one more time
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);

			// stop once the quality is 10 or less
			if (quality <= 10) {
				// Quality steps 75, 70 and so on down to 10, at most 14 recompressions. The bytes
				// from quality 10 are returned even if they still exceed 512000.
				break;
			}
		}

		// recycle bitmap
		bm.recycle();

		// The bitmap is already recycled, but out holds its own copy of the compressed bytes.
		return out.toByteArray();
	}

	/**
	 * Closes the stream, logging any failure.
	 */
	private void closeQuietly(InputStream stream) {
		// Null is accepted so callers need no check. A close failure is logged and swallowed so
		// scaling can continue.
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			Logger.i("exception :" + e.getMessage());
		}
	}

	/**
	 * Precondition: bookmark must be non-null, because contains is called on it. For example,
	 * "/a/b?x=1&y=2" sends append_uri "/a/b" and append_params "x=1&y=2"; without a "?",
	 * append_params is left out.
	 */
	private void makeSaveSearchServiceCall() {
		// get bookmark info
		String appendURI = null;
		String appendParams = null;
		if (bookmark.contains("?")) {
			appendURI = bookmark.substring(0, bookmark.indexOf("?"));
			appendParams = bookmark.substring(bookmark.indexOf("?") + 1);
		} else {
			appendURI = bookmark;
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("action", "dynamicRequest");
		params.put("append_uri", appendURI);
		if (appendParams != null)
			params.put("append_params", appendParams);
		params.put("uuid", DeviceProperties.getDeviceIdentifier());
		params.put("vendor", "Google");

		invoker = ClientServicesInvoker.getInstance();

		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty(
				"bank", "isAdapterFromEntWSMobile", "false");

		USAAServiceRequest request;

		// The same config flag rule as in callGetMAStatusService picks the adapter path; only the
		// response class differs.
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			request = getServiceRequest("/inet/bk_home_circle/VastMobileAdapter",
					"MobileVastServices", "1",
					params, HomeCircleGetSaveSearchResponseDO.class);
		} else {
			request = getServiceRequest("/inet/ent_mobile_services/VastMobileAdapter",
					"MobileVastServices", "1",
					params, HomeCircleGetSaveSearchResponseDO.class);
		}

		try {
			this.invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.eml("HomeEventSaveSearch Service Exception - HomeEventCaptionActivity", e);
		}
	}

	/**
	 * send service request to upload the image
	 */
	protected void sendRequest() {

		// show progress dialog
		progressDialog.show();

		// The progress dialog is shown before either branch and stays up until a reply handler or
		// the scaling error path dismisses it.
		USAAServiceRequest request;
		BinaryData binaryData = new BinaryData();

		if (isSaved) {
			progressDialog.setTitleText("Uploading photo");
			progressDialog.setSubTitleText("This could take up to 2 minutes.");
			Map<String, String> params = new HashMap<String, String>();
			HashMap<String, BinaryData> binaryDataMap = new HashMap<String, BinaryData>();
			// get Byte array from image file
			binaryData.setFilename("photo.jpg");
			binaryData.setContentType(JPEG);
			byte[] byteArray;
			// Scaling runs on the calling thread before the request is built. If it fails, the
			// dialog is closed and nothing is sent.
			try {
				byteArray = getScaledBitmapImageStream(photoUri);
				binaryData.setBytes(byteArray);

			} catch (Exception e) {
				Logger.i("exception :" + e.getMessage());
				progressDialog.dismiss();
				DialogHelper.showToastMessage("Unable to complete the requested action.");
				return;
			}

			// The service reads the image under the part name "imgname".
			binaryDataMap.put("imgname", binaryData);

			params.put("caption", caption);
			params.put("prop_id", propId);
			invoker = ClientServicesInvoker.getInstance();

			String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty(
					"bank", "isAdapterFromEntWSMobile", "false");

			if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
				request = getServiceRequest("/inet/bk_home_circle/VastMobileImageAdapter",
						"MobileVastImage", "1", params,
						HomeCirclePhotoUploadResponseDO.class);
			} else {
				request = getServiceRequest("/inet/ent_mobile_services/VastMobileImageAdapter",
						"MobileVastImage", "1", params,
						HomeCirclePhotoUploadResponseDO.class);
			}

			request.setBinaryData(binaryDataMap);

			try {
				this.invoker.processRequestAsynchronously(request, this);
			} catch (Exception e) {
				Logger.e("HomeEventImageUpload Service Exception - HomeEventCaptionActivity", e);
			}
		} else {
			// The dialog is relabelled for the save phase. The save-search reply dismisses it,
			// then calls sendRequest again with isSaved true, which relabels it for the upload.
			progressDialog.setTitleText("Saving Property");
			progressDialog.setSubTitleText("Please wait...");
			// call existing save search service before upload the image
			makeSaveSearchServiceCall();

		}

	}

	public void processResponse(final USAAServiceRequest request,
			final USAAServiceResponse response) {
		// With no response, a generic message is shown. With a response but no object, the first
		// display message of the response is shown.
		if (response == null || response.getResponseObject() == null) {
			DialogHelper.showAlertDialog(context, "Error", response != null
					? response.getDisplayMessages()[0].getMsgText()
					: "Unable to complete the requested action.",
					0);
		} else {

			// Both the operation name and the class are checked, because the other branches below
			// run their own checks on the same response.
			if ("MobileVastImage".equals(request.getOperationName())
					&& response.getResponseObject() instanceof HomeCirclePhotoUploadResponseDO) {

				upload = (HomeCirclePhotoUploadResponseDO) response.getResponseObject();
				String returnCode = upload.getResponse().getBody().getErr().getRc();
				String errorMessage = upload.getResponse().getBody().getErr().getDisplaymsg();

				// Return code "0" means success. The choice dialog then leads to either
				// seeMySavedListener or returnToDetailsListener.
				if ("0".equals(returnCode)) {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					// generic message
					DialogHelper.showGenericChoiceDialog(context, "",
							"This photo has been added to My Photos.", -1,
							"See My Saved", seeMySavedListener,
							"OK", returnToDetailsListener);
				}

				if (upload == null) {
					String errorMsg = context.getResources().getString(R.string.HomeEvent_Photoupload_Failed);
					DialogHelper.showAlertDialog(context, "Error", errorMsg,
							android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									finish();
								}
							});
				}

				// Retry once after a failure, then give up on the second failure
				if (!"0".equals(returnCode)) {
					DialogHelper.showAlertDialog(context, "Error", errorMessage,
							android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (isFirstAttempt) {
										isFirstAttempt = false;
										sendRequest();
									}
									else {
										HomeEventCaptionActivity.this.setResult(RESULT_CANCELED);
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										HomeEventCaptionActivity.this.finish();

									}
								}
							});
				}
			}
			// Same operation name as the save-search reply, so only the instanceof check separates
			// the two.
			if ("MobileVastServices".equals(request.getOperationName())
					&& response.getResponseObject() instanceof HomeEventMAResObjDO) {
				HomeEventMAResObjDO maResObjDO = (HomeEventMAResObjDO) response.getResponseObject();
				String errorMessage;
				if (MAStatusDialog != null) {
					MAStatusDialog.dismiss();
				}
				// When validatMAReponseDO returns false, the status dialog is closed and nothing
				// else is shown.
				if (validatMAReponseDO(maResObjDO)) {
					HomeEventErrorMsgDO maErrorDO = maResObjDO.getResponse().getBody().getErr();
					errorMessage = maResObjDO.getResponse().getBody().getErr().getDisplaymsg();

					if ((maErrorDO != null) && (maErrorDO.getRc().equalsIgnoreCase("0"))) {
						MAResDataDO dataDO = maResObjDO.getResponse().getBody().getData();

						// A null ma_status gives a toast and keeps this screen open. Otherwise the
						// status data and propId go to the saved photos screen, and this screen
						// finishes.
						if (dataDO.getMa_status() == null) {
							DialogHelper.showToastMessage("Unable to complete the requested action.");
						} else {
							Intent intent = new Intent(context, HomeEventSavedMyPhotosActivity.class);
							intent.putExtra("MAStatus", dataDO);
							intent.putExtra("ImagePropId", propId);
							startActivity(intent);
							finish();
						}
					} else {
						// On a nonzero code, the display message is shown, and pressing the button
						// closes this screen.
						DialogHelper.showAlertDialog(context, "Error", errorMessage,
								android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										HomeEventCaptionActivity.this.finish();
									}
								});
					}

				}
			}

			if ("MobileVastServices".equals(request.getOperationName())
					&& response.getResponseObject() instanceof HomeCircleGetSaveSearchResponseDO) {
				HomeCircleGetSaveSearchResponseDO responseObject = (HomeCircleGetSaveSearchResponseDO) response
						.getResponseObject();
				SavedPropertyResDataDO data = responseObject.getResponse().getBody().getData();
				String returnCode = responseObject.getResponse().getBody().getErr().getRc();
				String systemMessage = responseObject.getResponse().getBody().getErr().getSysmsg();

				// dismiss the progress dialog that we just put up
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// check if sys message not empty, display error message to
				// user
				if (!StringFunctions.isNullOrEmpty(systemMessage)) {
					DialogHelper.showToastMessage(systemMessage);
				} else if ("0".equals(returnCode) && data.getMessage().getType().equalsIgnoreCase("ok")) {
					// The returned item id replaces propId. Only an id other than "-1" starts the
					// upload; a "-1" id stops here with the dialog closed.
					propId = data.getItem().getItem_id();
					if (!propId.equals("-1")) {
						isSaved = true;
						buildNameValuePair();
						sendRequest();
					}

				} else {
					String msg = null;
					// Statuses "500" and "951" are shown as the raw status text; any other failure
					// shows the message content.
					if ("500".equalsIgnoreCase(data.getStatus()) || "951".equalsIgnoreCase(data.getStatus())) {
						msg = data.getStatus();
					} else {
						msg = data.getMessage().getContent();
					}
					DialogHelper.showToastMessage(msg);
				}

			}
		}
	}

}
