package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * This activity hosts the voice enrollment update screen.
 */
public class BiometricEnrollmentUpdateVoiceActivity extends BaseActivityInfrastructure {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// load the view
		setContentView(R.layout.usaa_biometric_update_container);
		
		// sets up the action bar for this activity
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.biometric_enrollment_content_title_update_voice);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		//Get device configuration: portrait or landscape
		int orientation = getActivity().getResources().getConfiguration().orientation;

		//If portrait, lock orientation to portrait, otherwise lock to landscape
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) 
	{
		// Any state save ends this activity with RESULT_CANCELED and the launching intent, so the
		// update flow restarts instead of restoring this screen.
		super.onSaveInstanceState(outState);
		Logger.d("Finishing BiometricEnrollmentUpdateVoiceActivity and restarting update flow...");
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

}
