/*
 * Shows the receipt for a scheduled official check, built from a Bundle passed in the intent extra
 * "bundle". It displays the payee or payees, the display amount and a pick-up-by date formatted
 * from expiryDate, and shows a success toast when the screen opens. The Done button finishes the
 * activity.
 */
package com.callenix.mobile.android.app.bank.tellercheck.order;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;

public class TellerCheckReceiptActivity extends FragmentActivity {
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.tellerCheckReceiptDone) {
				finish(); // done with this Activity
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_teller_check_receipt);

		// Keys missing from the bundle fall back to empty strings below.
		Bundle args = getIntent().getBundleExtra("bundle");
		TextView payee = (TextView) findViewById(R.id.tellerCheckReceiptPayee);
		TextView amount = (TextView) findViewById(R.id.tellerCheckReceiptAmount);
		TextView pickUpBy = (TextView) findViewById(R.id.tellerCheckReceiptPickUpBy);
		
		Button done = (Button) findViewById(R.id.tellerCheckReceiptDone);
		done.setOnClickListener(onClickListener);

		String payee1 = args.getString("payee1", "");
		String payee2 = args.getString("payee2", "");

		// A second payee is joined with " and ", giving for example "Ann Lee and Bob Ray".
		if (payee2.isEmpty()) {
			payee.setText(payee1);
		} else {
			payee.setText(payee1
						+ " and " + payee2);
		}

		amount.setText(args.getString("displayAmount", ""));
		// Date formatting is left to TellerCheckUtils; an empty string is passed when expiryDate
		// is missing.
		pickUpBy.setText(TellerCheckUtils.displayFormattedDate(args.getString(
				"expiryDate", "")));

		Toast.makeText(getApplicationContext(),
				"Your official check has been successfully scheduled",
				Toast.LENGTH_LONG).show();

	}
}
