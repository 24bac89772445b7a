/*
 * Shows the vehicle financing screen, whose single button opens a call dialog.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.inf.utils.DialogHelper;

public class VehicleFinancingActivity extends CarBuyingBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Vehicle Financing");
		setContentView(R.layout.vehicle_financing_screen);

		Button callUsaaButton = (Button) findViewById(R.id.callUsaaBtn);
		callUsaaButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// The dialog text is two string resources joined with no separator, so any spacing
				// between them must be in the resources.
				DialogHelper.showCallDialog(VehicleFinancingActivity.this, getString(R.string.call_usaa_dialogmessage)+ getString(R.string.call_autocircle_usaa));
			}
		});
	}
}
