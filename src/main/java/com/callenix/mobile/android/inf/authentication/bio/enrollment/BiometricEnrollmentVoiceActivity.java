/*
 * Shows the voice enrollment layout under an action bar titled for voice enrollment, with up
 * navigation enabled. When the user goes back, the quick-logon settings coordinator's option
 * listener is told to update its selection before the default back handling runs and the activity
 * finishes.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;

/**
 * Hosts the voice enrollment screen, locked to the orientation it was opened in.
 */
public class BiometricEnrollmentVoiceActivity extends BaseActivityInfrastructure {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bio_main_activity);
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.quicklogon_enrollment_button_voice);
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        
		// Requests the orientation that matches the current configuration; any value other than
		// landscape, undefined included, maps to portrait.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onBackPressed() {
    	// The listener is notified before the default back handling, so it runs while this
    	// activity still exists.
    	QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();
		super.onBackPressed();
		finish();
	}
}
