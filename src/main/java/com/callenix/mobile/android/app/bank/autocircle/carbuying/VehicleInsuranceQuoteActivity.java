/*
 * Shows the insurance quote screen with a button that opens a call dialog.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.inf.utils.DialogHelper;

public class VehicleInsuranceQuoteActivity extends CarBuyingBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Get Insurance Quote");
		setContentView(R.layout.vehicle_insurance_quote_screen);

		Button callUsaaButton = (Button) findViewById(R.id.callUsaaBtn);		 

		callUsaaButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// Uses the same message as the financing screen: two string resources joined
				// directly, the second read through getResources, which returns the same string as
				// getString.
				DialogHelper.showCallDialog(VehicleInsuranceQuoteActivity.this, getString(R.string.call_usaa_dialogmessage)+getResources().getString(R.string.call_autocircle_usaa));
			}
		});
	}
}
