package com.callenix.mobile.android.app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Tells the user that the device lacks a feature a screen needs (GPS, Google APIs, a camera).
 * When asked to, closing the dialog also leaves the screen, since it cannot work without the feature.
 */
public class DeviceFeaturesDialogFragment extends DialogFragment {

	private static final String MESSAGE = "message";
	private static final String LEAVE_SCREEN = "leaveScreen";

	public static DeviceFeaturesDialogFragment newInstance(String message) {
		return newInstance(message, false);
	}

	/**
	 * @param message the text to show
	 * @param leaveScreen whether closing the dialog goes back from the current screen
	 */
	public static DeviceFeaturesDialogFragment newInstance(String message, boolean leaveScreen) {
		DeviceFeaturesDialogFragment fragment = new DeviceFeaturesDialogFragment();
		Bundle args = new Bundle();
		args.putString(MESSAGE, message);
		args.putBoolean(LEAVE_SCREEN, leaveScreen);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.device_features_dialog_title)
				.setMessage(getArguments().getString(MESSAGE))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		FragmentActivity activity = getActivity();
		if (activity != null && getArguments().getBoolean(LEAVE_SCREEN) && !activity.isFinishing()) {
			activity.onBackPressed();
		}
	}
}
