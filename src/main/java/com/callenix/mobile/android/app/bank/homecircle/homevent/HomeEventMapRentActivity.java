package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * This activity opens HomeEventMapActivity with the rental flag set, then finishes.
 */
public class HomeEventMapRentActivity extends BaseActivity {
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
			// Starts the map in rental mode and finishes, so this activity never shows a screen of
			// its own.
			Intent intent = new Intent(this, HomeEventMapActivity.class);
			intent.putExtra("RentalFlag", true);
			startActivity(intent);
			finish();
		 super.onCreate(savedInstanceState);
	 }
}
