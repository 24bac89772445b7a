/*
 * Shows the front check photo saved by ScanCheckPhotoActivity and lets the user retake or confirm
 * it. onCreate reads three int extras, loads the stored image into _preview through getPhotoObject
 * and wires the retake and confirm buttons. Retake sends the same extras back to the photo
 * activity. Confirm either closes the preview or moves to MICRActivity, depending on the extras.
 * onResume reports a missing or recycled _preview, and onDestroy recycles it.
 */
package com.callenix.mobile.android.app.bank.scancheck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.callenix.mobile.android.app.bank.scancheck.session.ScanCheckSession;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

import java.io.File;

/**
 * <h3>PreviewActivity</h3>
 * 
 * The preview activity takes the photo from the photo activity and displays
 * it. If satisfactory, you will be taken to the next activity in the check
 * deposit flow; otherwise, you will be able to retake the photo.
 * 
 */
public class ScanCheckPreviewActivity extends ScanCheckBaseActivity
{

	private Button _retakeButton = null;
	private Button _confirmButton = null;
	private ImageView _previewImage = null;
	private int _checkType;
	private int _photoType = 0;
	private int _actionType = 0;
	private Bitmap _preview = null;
	private int PREVIEW_IMAGE_WIDTH = 480;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		// Window features must be requested before the content view is set, so this comes before
		// setContentViewWithActionBar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// These keys and their meanings match the extras ScanCheckPhotoActivity puts on its launch
		// intent.
		Bundle requestData = getIntent().getExtras();
		_checkType = requestData
				.getInt("CHECK_TYPE");
		_photoType = requestData
				.getInt("PHOTO_ACTIVITY");
		_actionType = requestData
				.getInt("PHOTO_ACTION");

		setContentViewWithActionBar(
				R.layout.scan_check_preview,
				R.string.scan_check_title);
		
		if (_checkType == 1)
		{
			actionBar.showCloseButton(blankCheckCloseButtonClickListener);
		}

		_retakeButton = (Button) findViewById(R.id.preview_retake);
		_confirmButton = (Button) findViewById(R.id.preview_confirm);
		_previewImage = (ImageView) findViewById(R.id.image_preview);

		getPhotoObject();

		if (_checkType == 1)
		{
			blankCheckCreateConfirmAlert();
		}
		
		// _preview is still null if no image was loaded; onResume then shows the session error
		// dialog.
		_previewImage.setImageBitmap(_preview);

		// Start Retake Activity
		_retakeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The same three extras are passed back so the photo activity picks the same
				// overlay and example images again.
				Intent launcher = new Intent(getApplicationContext(),
						ScanCheckPhotoActivity.class);
				launcher.putExtra("CHECK_TYPE",
						_checkType);
				launcher.putExtra("PHOTO_ACTIVITY",
						_photoType);
				launcher.putExtra("PHOTO_ACTION",
						_actionType);
				if (_photoType == 1)
				{					
					File file = new File("/mnt/sdcard/Pictures/USAA/ScanCheck_Front_IMG.jpeg.jpeg");
					file.delete();
				}
				// Finishing here keeps only one preview and one photo activity on the stack per
				// retake.
				startActivity(launcher);
				finish();
			}
		});

		// Confirm Image

		_confirmButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An action type of 2 just closes the preview. Action 1 continues to MICRActivity
				// only for check type 1 with photo type 1. Any other combination leaves the click
				// with no effect.
				if (_actionType == 2)
				{
					// close the preview
					finish();
				}
				else if (_actionType == 1
						&& _photoType == 1 &&
						_checkType == 1)
				{
					launchActivity(getApplicationContext(), MICRActivity.class);
					finish();
				}
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// This covers every case where getPhotoObject produced no bitmap: another photo type, a
		// failed read, or a bitmap already recycled.
		if (_preview == null || _preview.isRecycled())
			super.showErrorDialog("We are unable to continue your current Scan Check session. Please try again.");
	}

	@Override
	public void onDestroy()
	{

		// The isRecycled check stops a bitmap that is already recycled from being recycled again.
		if (_preview != null && !_preview.isRecycled())
			_preview.recycle();
		if (_retakeButton != null)
			_retakeButton = null;
		if (_confirmButton != null)
			_confirmButton = null;
		if (_previewImage != null)
			_previewImage = null;
		super.onDestroy();
	}

	/**
	 * <h3>Pull the picture</h3>
	 * 
	 * This method reads the stored front photo from internal storage and
	 * sets it as the bitmap preview.
	 * 
	 */
	private void getPhotoObject()
	{
		ApplicationSession applicationSession = (ApplicationSession) getApplicationContext();
		ScanCheckSession scanCheckSession = applicationSession
				.getScanCheckSession();

		// Sample size derived from the stored image width
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		// Integer division: a stored width of 1600 and a preview width of 480 give 3. A width
		// under 480 gives 0.
		int sampleSize = scanCheckSession.getWidth() / PREVIEW_IMAGE_WIDTH;
		bfo.inSampleSize = sampleSize;

		try
		{
			// Only the front image is stored under this name by the photo activity, so other photo
			// types load nothing.
			if (_photoType == 1)
			{
				_preview = this
						.readInternalStoragePrivate("ScanCheck_Front_IMG.jpeg");
			}
			else
			{
				Logger.e("ScanCheckPreviewActivity", "Image not stored in calling activity!");

			}

		}
		catch (Exception e)
		{
			super.showErrorDialog("We are unable to continue your current Scan Check session. Please try again.");
			Logger.eml(
					"800016",
					"Scan Check Camera Preview Initialization Failed (Runtime Exception) Failure - Android CheckPreviewActivity",
					e);
		}

	}

	@Override
	public void processResponse(USAAServiceRequest sr, USAAServiceResponse response)
	{

	}

}
