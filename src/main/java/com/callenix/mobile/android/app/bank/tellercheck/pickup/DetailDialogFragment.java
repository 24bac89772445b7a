/*
 * Shows one staged teller check's payees, source account and amount, and turns the user's choice
 * into a result for the target fragment. The caller's arguments supply the displayed values.
 * loadIntentWithBundle copies the id, payees, amount and location from those arguments into a
 * fresh intent for either action. Cancel reports request code 5 to the target at once. Scan and
 * Print first starts TellerCheckScanActivity with code 11 and forwards only its OK result, as code
 * 6. Both paths end with the dialog dismissed.
 */
package com.callenix.mobile.android.app.bank.tellercheck.pickup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.tellercheck.utils.InfoDialogFragment;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;
import com.callenix.mobile.android.inf.logging.Logger;

public class DetailDialogFragment extends DialogFragment {

	public DetailDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tc_pickup_detail_dialog, container,
				false);

		// Setup Dialog Basics
		Dialog dialog = getDialog();
		dialog.setTitle("Check Details");
		// Taps outside the dialog do not close it; it is dismissed by the cancel path or after the
		// scan activity returns.
		dialog.setCanceledOnTouchOutside(false);

		// Initialize views
		TextView payeeTextView = (TextView) v.findViewById(R.id.tc_detail_payee);
		TextView fromAccountTextView = (TextView) v
				.findViewById(R.id.tc_detail_from_account);
		TextView checkAmountTextView = (TextView) v
				.findViewById(R.id.tc_detail_check_amount);
		ImageView infoIcon = (ImageView) v
				.findViewById(R.id.tc_check_deposit_info_icon);

		// Retrieve and populate data from bundle
		Bundle bundle = getArguments();

		String payees = "";
		// Two payees are joined with "and", so payee1 "A" and payee2 "B" show "A and B"; an empty
		// or absent payee2 shows payee1 alone.
		if (!bundle.getString("payee2", "").isEmpty()) {
			payees = bundle.getString("payee1", "") + " and "
					+ bundle.getString("payee2", "");
		}

		else
			payees = bundle.getString("payee1", "");

		payeeTextView.setText(payees);
		fromAccountTextView.setText(bundle.getString("payFrom", ""));
		checkAmountTextView.setText(bundle.getString("displayAmount", ""));

		// Set on click listeners for click listener interface
		infoIcon = (ImageView) v.findViewById(R.id.tc_check_deposit_info_icon);
		infoIcon.setOnClickListener(onClickListener);

		Button cancelCheckButton = (Button) v.findViewById(R.id.tc_cancel_button);
		cancelCheckButton.setOnClickListener(onClickListener);

		Button scanAndPrintButton = (Button) v
				.findViewById(R.id.tc_scan_and_print_button);
		scanAndPrintButton.setOnClickListener(onClickListener);

		// A check flagged as fraudulent can still be viewed, and its info icon still works, but
		// neither cancel nor scan and print can be started.
		if (bundle.getBoolean("isFraud")) {
			cancelCheckButton.setEnabled(false);
			scanAndPrintButton.setEnabled(false);
		}

		return v;
	}

	/**
	 * One listener serves all three views and tells them apart by view id.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tc_check_deposit_info_icon:
				showInfoDialog();
				break;

			case R.id.tc_scan_and_print_button:
				scanAndPrintCheck();
				break;

			// Cancel reports to the target and closes at once, while scan and print keeps the
			// dialog open until the scan activity returns.
			case R.id.tc_cancel_button:
				cancelCheck();
				dismissFragment();
				break;

			default:
				break;
			}
		}
	};

	private void cancelCheck() {
		Bundle bundle = new Bundle();
		bundle = getArguments();

		Intent intent = loadIntentWithBundle(bundle);
		// Request code 5 tells the target fragment to cancel the check named by the intent's id
		// extra.
		getTargetFragment().onActivityResult(5, Activity.RESULT_OK,
				intent);
	}

	private void scanAndPrintCheck() {
		Bundle bundle = new Bundle();
		bundle = getArguments();

		Intent intent = loadIntentWithBundle(bundle);
		// The scan activity is started from this dialog rather than from the target, so its result
		// returns to this class's onActivityResult.
		intent.setClass(getTargetFragment().getActivity(),
				TellerCheckScanActivity.class);

		startActivityForResult(intent, 11);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Logger.d("TellerCheck: DetailDialogFragment onActivityResult(): request: "
				+ requestCode + ", result: " + resultCode);

		// Only an OK result from the scan request is forwarded, unchanged, as code 6; any other
		// result just closes the dialog.
		if (requestCode == 11
				&& resultCode == Activity.RESULT_OK) {

			getTargetFragment().onActivityResult(6, Activity.RESULT_OK,
					intent);
		}

		dismissFragment();
	}

	/**
	 * Keys missing from the bundle become empty strings, so the intent always carries all six
	 * extras.
	 */
	private Intent loadIntentWithBundle(Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtra("id", bundle.getString("id", ""));
		intent.putExtra("payee1", bundle.getString("payee1", ""));
		intent.putExtra("payee2", bundle.getString("payee2", ""));
		intent.putExtra("amount", bundle.getString("amount", ""));
		intent.putExtra("latitude", bundle.getString("latitude", ""));
		intent.putExtra("longitude", bundle.getString("longitude", ""));

		return intent;
	}

	private void dismissFragment() {
		this.dismiss();
	}

	private void showInfoDialog() {
		TellerCheckUtils.showDialog(getFragmentManager(), "INFO_DIALOG", InfoDialogFragment.getInstance());

	}

}
