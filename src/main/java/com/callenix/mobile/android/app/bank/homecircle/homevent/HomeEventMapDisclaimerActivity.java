/*
 * Shows the disclaimer text passed in the "PropertyDisclaimerText" extra through setLegalFooter,
 * and a close button that finishes the screen. No service requests are made here, so its response
 * callback is left empty.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

/**
 * Displays text in a scrollable view of the disclaimer for the MLS property listings.
 */
public class HomeEventMapDisclaimerActivity extends HomeEventBaseActivity {

	private Button returnToMapButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("MLS Disclaimer");
		setContentView(R.layout.mapdisclaimer);

		returnToMapButton = (Button) findViewById(R.id.HomeEventMapDisclaimer_closeButton);

		// The text comes only from the launching intent, so callers must put it under exactly this
		// key.
		setLegalFooter(getIntent().getStringExtra("PropertyDisclaimerText"));

		returnToMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});
	}

	/**
	 * Left empty because this screen sends no requests, so no reply ever needs handling.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {

	}

}
