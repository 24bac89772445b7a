/*
 * Shows a disclosure text passed in the extras and returns the user's choice to the caller as an
 * activity result. "Use this number" returns RESULT_OK with the callback number. Back returns
 * RESULT_CANCELED with showOtherContactOptions set to true. The location button returns
 * RESULT_CANCELED with no data.
 */
package com.callenix.mobile.android.app.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.usaa.R;

public class ContactUsDisclosureActivity extends BaseActivity implements ITaggablePage {
	private String callbackNumber;
	private String disclosureBody;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_usaa_disclosures_screen);

		// Kept only to be sent back unchanged; it is null if the caller passed no number.
		callbackNumber = getIntent().getStringExtra("newlySelectedCallbackNumber");
		disclosureBody = getIntent().getStringExtra("disclaimerBodyText");

		// A missing or empty body leaves the layout's own text in place.
		if (disclosureBody != null && !disclosureBody.isEmpty()) {
			TextView contactUsAAAtextView = (TextView) findViewById(R.id.contact_us_disclaimer_body_text);
			contactUsAAAtextView.setText(disclosureBody);
		}

		Button contactUsAAAbackButton = (Button) findViewById(R.id.contact_us_disclosures_back_button);
		contactUsAAAbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dataBackIntent = new Intent();
				dataBackIntent.putExtra("showOtherContactOptions", Boolean.TRUE);
				setResult(RESULT_CANCELED, dataBackIntent);
				finish();
			}
		});

		Button turnOnLocationSettingsButton = (Button) findViewById(R.id.contact_us_disclosures_turn_on_location);
		turnOnLocationSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No data intent is sent, so the caller gets a cancel without the
				// showOtherContactOptions flag, unlike the back button.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});

		Button useThisNumberButton = (Button) findViewById(R.id.use_this_number_button);
		useThisNumberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dataBackIntent = new Intent();
				dataBackIntent.putExtra("newlySelectedCallbackNumber", callbackNumber);
				setResult(RESULT_OK, dataBackIntent);
				finish();
			}
		});
	}

	@Override
	public PageTypeDO getPageInfo() {
		// Fixed tagging values for this page, returned through ITaggablePage.
		PageTypeDO pageType = new PageTypeDO("n_a", "ent", "ent", "n_a", "n_a", "exp_auth", "exp_auth_disclosures");
		return pageType;
	}

}
