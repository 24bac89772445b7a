/*
 * Fills a popup's title, body and close label from intent extras and decides what closing does.
 * FlowType is checked first: "UsedFindFlow" shows the no-match text and "DealerFlow" the
 * dealer-contact error. Otherwise a non-empty PRICE_TYPE chooses between the target price,
 * estimated savings and estimated dealer price texts, and an absent or empty PRICE_TYPE falls back
 * to target price. The close handler reads the same flowType field that onCreate sets.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class TargetPricePopupActivity extends BaseActivity {

	private Button closeButton = null;
	/**
	 * Read once in onCreate and checked again by the close handler.
	 */
	private String flowType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowType  = getIntent().getStringExtra("FlowType");
		this.setContentView(R.layout.targetprice_popup_activity);
		closeButton = (Button) findViewById(R.id.target_details_close);

		TextView targetPriceTitle = (TextView) findViewById(R.id.targetPriceTitle);
		TextView targetPriceTextView = (TextView) findViewById(R.id.target_definition);
		// Same view as closeButton, looked up again as a TextView to set its label.
		TextView targetPriceCloseButton = (TextView) findViewById(R.id.target_details_close);
		if ("UsedFindFlow".equals(flowType)) {
			targetPriceTitle.setText("No Vehicle Matches");
			targetPriceTextView.setText(Html.fromHtml(getResources().getString(
					R.string.no_match_message)));
			targetPriceCloseButton.setText("Refine Search");
		} else if ("DealerFlow".equals(flowType)) {
			targetPriceTitle.setText("Dealer Information");
			targetPriceTextView.setText("Your request has been submitted to the dealer but there was an error returning the dealer contact information. You can still view this information from your saved vehicle list.");
			targetPriceCloseButton.setText("Go to Auto Circle");
		} else if (!StringFunctions.isNullOrEmpty(getIntent().getStringExtra("PRICE_TYPE"))) {
			// A PRICE_TYPE of "t" or "T" selects target price; any other non-empty value goes to
			// the estimated branches.
			if (getIntent().getStringExtra("PRICE_TYPE").equalsIgnoreCase("T")) {
				targetPriceTitle.setText("Target Price");
				// The target message is rendered as HTML, while the estimated texts below are set
				// as plain strings.
				targetPriceTextView.setText(Html
						.fromHtml(getString(R.string.target_popup_message)));
				targetPriceCloseButton.setText(getResources().getString(
						R.string.target_price_popup_close));
			} else {
				// Boolean.parseBoolean is true only for "true" in any case, so a missing extra
				// counts as false. The savings flag is checked before the dealer flag.
				if (Boolean.parseBoolean(getIntent().getStringExtra("SHOW_ESTIMATED_SAVINGS_DEF"))) {
					targetPriceTitle.setText("Estimated Savings Guarantee");
					targetPriceTextView.setText(getResources().getString(
							R.string.savings_popup_message));
					targetPriceCloseButton.setText(getResources().getString(
							R.string.target_price_popup_close));
				} else if (Boolean.parseBoolean(getIntent().getStringExtra("SHOW_ESTIMATED_DEALER_DEF"))) {
					targetPriceTitle.setText("Estimated Dealer Price");
					targetPriceTextView.setText(getResources().getString(
							R.string.dealer_price_popup_message));
					targetPriceCloseButton.setText(getResources().getString(
							R.string.target_price_popup_close));
				} else {
					// With neither flag set, the estimated dealer price text is shown by default.
					targetPriceTitle.setText("Estimated Dealer Price");
					targetPriceTextView.setText(getResources().getString(
							R.string.dealer_price_popup_message));
					targetPriceCloseButton.setText(getResources().getString(
							R.string.target_price_popup_close));
				}
			}          
		} else{
			targetPriceTitle.setText("Target Price");
			targetPriceTextView.setText(Html
					.fromHtml(getString(R.string.target_popup_message)));
			targetPriceCloseButton.setText(getResources().getString(
					R.string.target_price_popup_close));
		}


		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("DealerFlow".equals(flowType)) {
					Intent intent = new Intent(getApplicationContext(), AutoCircleFindActivity.class);
					// CLEAR_TOP returns to an existing find screen and closes the screens stacked
					// above it, this popup included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
					startActivity(intent);
				} else {
					// Every other flow simply dismisses the popup.
					finish();
				}				
			}
		});
	}	
}
