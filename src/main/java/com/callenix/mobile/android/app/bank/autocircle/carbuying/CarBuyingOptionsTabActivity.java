/*
 * Shows the options tab layout with no title bar, requesting the window feature before
 * setContentView as Android requires.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;
import android.view.Window;

import com.callenix.mobile.android.app.core.BaseActivity;

public class CarBuyingOptionsTabActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_buying_options_tab);
	}
	
	
	
}
