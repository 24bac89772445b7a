/*
 * Shows the quick logon options screen from the activity_preference layout, with an action bar
 * that has up navigation. When back is pressed, it tells the shared coordinator's option listener
 * to refresh the selection before the activity closes.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;

public class SettingsQuickLogonOptionsActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);

		ActionBar ab = getActionBar();
		ab.setTitle("Preference");
		ab.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onBackPressed() {
		QuickLogonSettingsCoordinator coordinator = QuickLogonSettingsCoordinator.getInstance();
		
		// The listener is notified before super.onBackPressed finishes this activity.
		coordinator.getOptionListener().onUpdateSelection();

		super.onBackPressed();
	}
}
