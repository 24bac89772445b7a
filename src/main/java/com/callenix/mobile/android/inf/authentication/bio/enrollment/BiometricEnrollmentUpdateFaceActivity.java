/*
 * Hosts the face-update enrollment screen: it sets its layout, titles the action bar with the
 * quick logon label, shows the up affordance and locks the screen to portrait orientation.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;

public class BiometricEnrollmentUpdateFaceActivity extends
		BaseActivityInfrastructure {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_biometric_enrollment_update_face);
		final ActionBar ab = getActionBar();
        ab.setTitle(R.string.quicklogon_label);

        // use the back button like activity transition
        ab.setDisplayHomeAsUpEnabled(true);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}


}
