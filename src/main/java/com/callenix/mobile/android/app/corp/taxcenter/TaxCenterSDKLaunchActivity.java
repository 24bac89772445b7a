/*
 * Logs a tax center get-started event when the activity is created and marks it as launched, so
 * that coming back to the activity later closes it instead of showing it again.
 */
package com.callenix.mobile.android.app.corp.taxcenter;

import android.os.Bundle;

import com.callenix.mobile.android.app.core.BaseActivity;

public class TaxCenterSDKLaunchActivity extends BaseActivity {

	public static String BANK_NAME = "EXAMPLEBANK";
	private static String PARTNER_ID = "YOUR_PARTNER_ID";
	/**
	 * Static and private, so it stays true for later instances in the same process; nothing in
	 * this class sets it back to false.
	 */
	private static boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		launchSDk();
	}

	private void launchSDk() {

		clickTrail.logSpotlightInfo("Life Events", "Tax_Center_Get_Started",
				"Corp", "");

		isLoaded = true;
	}

	/**
	 * Closes the activity when returning to it after it has been launched.
	 */
	@Override
	protected void onRestart() {
		if (isLoaded) {
			finish();
		}
		super.onRestart();
	}

}
