/*
 * Forwards to the generic call-button screen with a fixed title, a message resource id and a
 * button label read from resources. It then finishes, so pressing back skips this screen.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.common.layouts.GenericCallButtonActivity;
import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * Activity to show the call button to call the insurance information number.
 */
public class HomeEventGetInsuranceActivity extends BaseActivity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = new Intent(this, GenericCallButtonActivity.class);
		intent.putExtra("title", "USAA Insurance");
		// The message is passed as an int resource id, while the button text is already resolved
		// to a String here.
		intent.putExtra("message", R.string.HomeEvent_InsuranceSalesMessage);
		intent.putExtra("button", getResources().getString(R.string.HomeEvent_InsuranceSalesPhone));
		startActivity(intent);
		finish();
		super.onCreate(savedInstanceState);
	}
	
}
