/*
 * Forwards to HomeEventMapActivity with RentalFlag false, the sale counterpart of the rental
 * launcher, then finishes so pressing back skips it.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.BaseActivity;

public class HomeEventMapSaleActivity extends BaseActivity {
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
			Intent intent = new Intent(this, HomeEventMapActivity.class);
			intent.putExtra("RentalFlag", false);
			startActivity(intent);
			finish();
		 super.onCreate(savedInstanceState);
	 }
}
