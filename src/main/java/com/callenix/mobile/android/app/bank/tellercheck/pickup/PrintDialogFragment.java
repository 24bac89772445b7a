/*
 * Confirms that a scanned check is ready to print, showing the formatted amount and the payees
 * from its arguments. The print button hands the barcode data, location and id back to the hosting
 * TellerCheckScanActivity as request code 7 with RESULT_OK. Any other view using this listener
 * reports code 7 with RESULT_CANCELED and no data. The host must be a TellerCheckScanActivity,
 * since both paths cast getActivity to it.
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
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;

public class PrintDialogFragment extends DialogFragment {

	public PrintDialogFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tc_pickup_print_dialog, container, false);
		
		// Setup Dialog Basics
    	Dialog dialog = getDialog();
    	dialog.setTitle("Ready To Print");
    	dialog.setCanceledOnTouchOutside(false);
    	
    	//Load data from bundle
    	Bundle bundle = getArguments();
    	
    	// Initialize views
    			TextView bodyText = (TextView) v.findViewById(R.id.tc_print_dialog_body);
    			
    			String payees = "";
    			// Payees are joined as in the detail dialog: "A" and "B" give "A and B", and an
    			// empty payee2 leaves just "A".
    			if(!bundle.getString("payee2", "").isEmpty()) {
    				payees = bundle.getString("payee1", "") + " and " + bundle.getString("payee2", "");					
    			}
    			
    			else
    				payees = bundle.getString("payee1", "");

    			// Formatting is applied to the raw "amount" argument; a missing amount is passed
    			// to formatAmount as an empty string.
    			bodyText.setText("Select the Print button below to print your official check for " 
    			+ TellerCheckUtils.formatAmount(bundle.getString("amount", ""))
    			+ " to " + payees);
    			
    			Button printButton = (Button) v.findViewById(R.id.tc_print_button);
    			printButton.setOnClickListener(onClickListener);
    	
    	return v;
	}
	
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == R.id.tc_print_button) {
				// The dialog is dismissed before the request is sent, so the host handles code 7
				// after the dialog has closed.
				dismissFragment();
				sendPrintRequest();
				
			}
			
			else {
				dismissFragment();
				
				// Fires onActivityResult in TellerCheckScanActivity after print dialog is dismissed
				((TellerCheckScanActivity)getActivity()).onActivityResult(7, Activity.RESULT_CANCELED, null);
			}
		}
	};
	
	/**
	 * Missing argument keys become empty strings. The result is delivered by calling the
	 * activity's onActivityResult directly rather than through setResult.
	 */
	public void sendPrintRequest()
	{
		Bundle bundle = getArguments();

		Intent intent = new Intent();
		intent.putExtra("barcodeData", bundle.getString("barcodeData", ""));
		intent.putExtra("latitude", bundle.getString("latitude", ""));
		intent.putExtra("longitude", bundle.getString("longitude", ""));
		intent.putExtra("id", bundle.getString("id", ""));
		
		((TellerCheckScanActivity)getActivity()).onActivityResult(7, Activity.RESULT_OK, intent);
		
	}

	
	private void dismissFragment() {
		this.dismiss();
	}

}
