/*
 * Shows the scan instructions screen and either moves on to photo capture or cancels. Next starts
 * ScanCheckPhotoActivity with three integer extras and finishes this screen. Cancel and the action
 * bar's close button each ask for confirmation through an alert, and confirming clears the scan
 * session data and the saved front image before the activity closes.
 */
package com.callenix.mobile.android.app.bank.scancheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.usaa.R;

public class ScanCheckActivity extends ScanCheckBaseActivity {
	private Button cancelButton = null;
	private Button nextButton = null;
	private Intent exitIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set content view
		setContentViewWithActionBar(R.layout.scan_check_instructions,
				R.string.scan_check_title);
		actionBar.showCloseButton(blankCheckCloseButtonClickListener);
		closeOnLogoff = true;

		// Setup Cancel Button
		cancelButton = (Button) findViewById(R.id.cancelButton);

		nextButton = (Button) findViewById(R.id.nextButton);

		// Pre-builds the base class's confirm dialog used by the close button; the Cancel button
		// uses the separate dialog from blankCheckCancelDialog instead.
		super.blankCheckCreateConfirmAlert();

		// On click listener for button
		// Next button
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ScanCheckPhotoActivity.class);
				// All three extras carry the value 1 under these keys.
				i.putExtra("CHECK_TYPE", 1);
				i.putExtra("PHOTO_ACTIVITY", 1);
				i.putExtra("PHOTO_ACTION", 1);
				startActivity(i);
				// Finishing removes the instructions screen from the back stack, so leaving the
				// photo screen does not return here.
				finish();
			}
		});

		// Cancel button
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				blankCheckCancelDialog();

			}
		});
	}

	/**
	 * Builds a fresh dialog on every call, unlike the base class, which keeps one in
	 * _confirmDialog and reuses it.
	 */
	public void blankCheckCancelDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle("Confirm");
		dialogBuilder
				.setMessage("Do you wish to cancel the blank check capture?");

		// Yes button
		dialogBuilder.setPositiveButton(R.string.generic_yes_button,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						cleanData();
						// With an exit intent set, confirming starts it and finishes without
						// recording a status; otherwise status cancel is written to the session's
						// upload response before finishing.
						if (exitIntent != null) {
							startActivity(exitIntent);
							finish();
						} else {
							ApplicationSession appSession = (ApplicationSession) getApplicationContext();
							appSession
									.getScanCheckUploadResponse()
									.setStatus(
											"cancel");
							finish();
						}
					}
				});

		// No button
		dialogBuilder.setNegativeButton(getString(R.string.generic_no_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel clicked, do nothing
					}
				});

		AlertDialog menuDialog = dialogBuilder.create();

		// Show the dialog
		menuDialog.show();
	}

	/**
	 * This screen sends no service request, so the callback has nothing to handle.
	 */
	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {

	}
}
