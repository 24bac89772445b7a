/*
 * Forwards to the generic call-button screen with a fixed title, resource ids for the message and
 * the button subtext, and a button label resolved from resources. It then finishes, so pressing
 * back skips this screen.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.common.layouts.GenericCallButtonActivity;
import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * This activity displays mortgage information and a call button
 */
public class HomeEventGetMortgageActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = new Intent(this, GenericCallButtonActivity.class);
		intent.putExtra("title", "USAA Mortgages");
		intent.putExtra("message", R.string.HomeEvent_MortgageSalesMessage);
		intent.putExtra("button", getResources().getString(R.string.HomeEvent_MortgageSalesPhone));
		// Like message, subtext is passed as an int resource id rather than resolved text.
		intent.putExtra("subtext", R.string.HomeEvent_MortgageSalesButtonText);
		startActivity(intent);
		finish();
		super.onCreate(savedInstanceState);
	}

}
