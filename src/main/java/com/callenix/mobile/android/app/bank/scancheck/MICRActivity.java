/*
 * Sends the saved front check image to the readMicr service and stores the returned routing and
 * account numbers in the application session. onCreate sets up the screen and its close
 * confirmation, then immediately calls submitBlankCheck, which reads the stored image,
 * recompresses it and sends it asynchronously with this activity as the callback. The invoker
 * later calls processResponse or onErrorResponse. A handled success, a failed reply carrying
 * display messages, and a transport error each write a status string to the session's upload
 * response and finish the activity; a null response only shows a toast.
 */
package com.callenix.mobile.android.app.bank.scancheck;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.callenix.mobile.android.app.bank.scancheck.dataobjects.ScanCheckUploadResponseDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.BinaryData;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class MICRActivity extends ScanCheckBaseActivity {
	/**
	 * Decoded front image kept for the activity's lifetime so onDestroy can recycle it; the upload
	 * decodes its own separate copy.
	 */
	private Bitmap frontPreview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentViewWithActionBar(R.layout.web_activity,
				R.string.scan_check_title);

		actionBar.showCloseButton(blankCheckCloseButtonClickListener);

		closeOnLogoff = true;
		// Builds _confirmDialog now so the close button's listener can show it without creating it
		// on the spot.
		super.blankCheckCreateConfirmAlert();

		ApplicationSession appSession = (ApplicationSession) getApplicationContext();
		appSession.getScanCheckSession();
		frontPreview = readInternalStoragePrivate("ScanCheck_Front_IMG.jpeg");
		// Submission starts as soon as the activity is created; there is no user step before the
		// request goes out.
		submitBlankCheck();

	}

	private void submitBlankCheck() {
		invoker = ClientServicesInvoker.getInstance();
		progressDialog = createServiceRequestProgressDialog(
				"Please wait...",
				"Extracting  MICR information ...");

		ApplicationSession appSession = (ApplicationSession) getApplicationContext();
		appSession.getScanCheckSession();

		USAAServiceRequest microRequest = new USAAServiceRequest();
		microRequest.setOperationName("readMicr");
		microRequest.setOperationVersion("1");
		microRequest
				.setServiceURL("/inet/bank_deposit/MICRReaderService");
		microRequest.setResponseObjectType(ScanCheckUploadResponseDO.class);

		HashMap<String, BinaryData> binaryDataMap = new HashMap<String, BinaryData>();

		// Set up Front image
		BinaryData frontData = new BinaryData();
		frontData.setFilename("front.jpg");
		ByteArrayOutputStream frontByteOs = new ByteArrayOutputStream();
		Bitmap fdata =  readInternalStoragePrivate("ScanCheck_Front_IMG.jpeg");
		// Recompresses at JPEG quality 30 to shrink the upload; the bytes already in frontByteOs
		// no longer depend on the bitmap, so recycling it a few lines below frees its pixels
		// without affecting the payload.
		fdata.compress(Bitmap.CompressFormat.JPEG, 30, frontByteOs);
		byte[] frontByteArray = frontByteOs.toByteArray();
		frontData.setBytes(frontByteArray);
		fdata.recycle();
		frontData.setContentType("image/jpeg");
		// The image part is stored under the key frontImage with file name front.jpg and content
		// type image/jpeg.
		binaryDataMap.put("frontImage", frontData);

		microRequest.setBinaryData(binaryDataMap);

		// Returns at once; the result arrives later through processResponse or onErrorResponse on
		// this activity.
		invoker.processRequestAsynchronously(microRequest, this);
	}

	@Override
	public void onDestroy() {
		// frontPreview is null when decoding failed, so it is recycled only when a bitmap exists.
		if (frontPreview != null)
			frontPreview.recycle();
		super.onDestroy();
	}

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		// A null response only logs and shows a toast; no status is written and the activity stays
		// open.
		if (response == null) {
			Logger.e("Response Data object is Null");
			DialogHelper.showToastMessage("Request failed...");

		} else if (response != null && response.isSuccessful()) {
			// Only a readMicr reply whose object is a ScanCheckUploadResponseDO is handled; any
			// other successful reply is ignored and the screen stays open.
			if ("readMicr".equals(request.getOperationName())) {
				if (response.getResponseObject() instanceof ScanCheckUploadResponseDO) {
					ScanCheckUploadResponseDO responseObject = (ScanCheckUploadResponseDO) response
							.getResponseObject();
					ApplicationSession appSession = (ApplicationSession) getApplicationContext();
					// Results go into the shared upload response in the application session rather
					// than back through an Intent result, so they outlive this activity after
					// finish().
					appSession.getScanCheckUploadResponse().setRoutingNumber(
							responseObject.getRoutingNumber());
					appSession.getScanCheckUploadResponse().setAccountNumber(
							responseObject.getAccountNumber());
					appSession.getScanCheckUploadResponse().setStatus("success");
					finish();									
				}
			}
		} else {

			// A failed response with a null or empty message array shows nothing, writes no status
			// and leaves the activity open.
			if (response.getDisplayMessages() != null
					&& response.getDisplayMessages().length > 0) {
				String displayMessage = " ";

				// Each pass overwrites displayMessage, so with three messages only the third one's
				// text is shown; the initial single space survives only if the loop never runs.
				for (int i = 0; i < response.getDisplayMessages().length; i++) {
					displayMessage = response.getDisplayMessages()[i]
							.getMsgText();
				}
				// Status becomes error only when the user dismisses this alert, after which the
				// activity finishes.
				DialogHelper.showAlertDialog(this, "Error", displayMessage,
						android.R.drawable.ic_dialog_alert,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {	
								ApplicationSession appSession = (ApplicationSession) getApplicationContext();
								appSession.getScanCheckUploadResponse().setStatus("error");
								finish();
							}
						});
			}
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {	
		// Transport-level failures get a fixed message and record status failure on dismissal, a
		// value distinct from the error status used for failed service replies.
		DialogHelper
		.showAlertDialog(
				MICRActivity.this,
				"Error",
				"We are unable to process the image at this time. The service is currently unavailable",
				android.R.drawable.ic_dialog_alert,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						ApplicationSession appSession = (ApplicationSession) getApplicationContext();
						appSession
								.getScanCheckUploadResponse()
								.setStatus(
										"failure");
						finish();
					}
				});
	}
}
