/*
 * Supplies behavior shared by the scan check screens: a device check for a rear autofocus camera,
 * a reusable cancel-confirmation dialog, an error dialog that navigates away, and helpers that
 * read or delete the front image in app-private storage. Confirming a cancel through the dialog
 * calls cleanData, which clears the scan check session and deletes the saved front image file,
 * then records status cancel. Subclasses build the confirm dialog in onCreate and attach
 * blankCheckCloseButtonClickListener to their close button.
 */
package com.callenix.mobile.android.app.bank.scancheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.callenix.mobile.android.app.bank.scancheck.session.ScanCheckSession;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ScanCheckBaseActivity extends BaseServicesActivity {

	/**
	 * Null until blankCheckCreateConfirmAlert runs; afterwards reused for every close click.
	 */
	protected AlertDialog _confirmDialog = null;


	/**
	 * Listener for when the X is clicked to close the Scan Check.
	 */
	protected final View.OnClickListener blankCheckCloseButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			blankCheckShowConfirmDialog();
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() only schedules the activity's end, so a subclass's onCreate keeps running after
		// this returns.
		if (!DeviceProperties.hasRearFacingCameraWithAutoFocusLens()) {
			showMissingRearFacingCameraWithAutofocusLenseDialog();
			finish();
		}
	}

	public void showErrorDialog(String message) {
		DialogHelper.showAlertDialog(this, "Error", message,
				android.R.drawable.ic_dialog_info,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Session data and the image file are cleared before navigating;
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the
				// target activity in the task.
				cleanData();
				Intent i = new Intent(getApplicationContext(),
						MyUSAAActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {

	}

	/**
	 * Shows the blank check cancel confirmation dialog.
	 */
	protected void blankCheckShowConfirmDialog() {
		// Create the cancel confirmation dialog if it does not exist yet
		if (_confirmDialog == null) {
			// Builds the dialog on first use, so showing works even if a subclass never called
			// blankCheckCreateConfirmAlert.
			blankCheckCreateConfirmAlert();
		}

		_confirmDialog.show();
	}

	/**
	 * Builds the cancel confirmation dialog with its yes and no buttons.
	 *
	 */
	protected void blankCheckCreateConfirmAlert() {

		// Each call replaces _confirmDialog with a newly built dialog.
		final AlertDialog.Builder _dialogBuilder = new AlertDialog.Builder(this);

		_dialogBuilder.setTitle("Confirm");

		_dialogBuilder.setMessage("Do you wish to cancel the blank check capture?");

		_dialogBuilder.setPositiveButton(getString(R.string.generic_yes_button),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
					final DialogInterface _dialog,
					final int _which) {
				
				cleanData();
				
				// Records cancel on the shared upload response, alongside the success, error and
				// failure values set in MICRActivity.
				ApplicationSession appSession = (ApplicationSession) getApplicationContext();
				appSession
						.getScanCheckUploadResponse()
						.setStatus(
								"cancel");
				finish();
			}
		});

		_dialogBuilder.setNegativeButton(getString(R.string.generic_no_button),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
					final DialogInterface _dialog,
					final int _which) {
				// They said no so don't do anything
			}
		});

		_confirmDialog = _dialogBuilder.create();

	}
	/*
	 * Clear the scan check session data
	 */
	protected void cleanData(){
		ApplicationSession appSession = (ApplicationSession) getApplicationContext();
		ScanCheckSession scanCheckSession = appSession.getScanCheckSession();
		// The front image lives in a file rather than in the session, so it is deleted separately
		// after the session is cleared.
		scanCheckSession.clearData();

		/*Delete front image stored in internal storage*/
		deleteInternalStoragePrivate();
	}

	/**
	 * Reads a file from the app's private storage and decodes it into a bitmap.
	 */
	protected Bitmap  readInternalStoragePrivate(String filename) {
		// The 1 KB array serves as the read chunk and, after the loop, is replaced by the whole
		// file's bytes.
		byte [] buffer = new byte [1024];
		try {
			FileInputStream fis =openFileInput(filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads until read returns -1; a 2500-byte file arrives in chunks of 1024, 1024 and
			// 452 bytes before -1 ends the loop.
			for(int nrb = fis.read(buffer, 0, buffer.length); nrb != -1; 
					nrb = fis.read(buffer, 0, buffer.length)) { 
				baos.write(buffer, 0, nrb); 
			}
			buffer = baos.toByteArray();
			fis.close();	
		} 
		catch (FileNotFoundException e) {
			Logger.eml("800012", "Scan Check General Error FNF - Android ScanCheckBaseActivity", e);	
		} catch (IOException e) {
			Logger.eml("800012", "Scan Check General Error IO - Android ScanCheckBaseActivity", e);	
		}
		// If opening or reading throws, the exception is only logged and decoding still runs on
		// the buffer's current contents; decodeByteArray returns null when those bytes are not a
		// decodable image.
		Bitmap image = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		return image;
	}

public void deleteInternalStoragePrivate() {
        
        try {
// getFileStreamPath resolves the name inside the app's private files directory, the same place
// openFileInput reads from; the result of delete is not checked, so a missing file passes without
// notice.
File frontImage = getFileStreamPath("ScanCheck_Front_IMG.jpeg");
        
            if (frontImage != null) {
                frontImage.delete();
            }                       
        }
        
	
        catch (Exception e) {
        	Logger.eml("800012", "Scan Check General Error - Android ScanCheckBaseActivity", e);	
        }
        
    }
}
