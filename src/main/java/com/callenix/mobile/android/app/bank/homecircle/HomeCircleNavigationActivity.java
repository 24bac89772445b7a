/*
 * On creation, sets the title and immediately starts MyUSAAActivity with an AutoLaunchScreen extra
 * naming the home-circle screen. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
 * instance of that activity.
 */
package com.callenix.mobile.android.app.bank.homecircle;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseActivity;

public class HomeCircleNavigationActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// do the OnCreate stuff
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.home_circle);
		Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);
		i.putExtra("AutoLaunchScreen", getResources().getString(R.string.home_circle_launch_screen));
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}

}
