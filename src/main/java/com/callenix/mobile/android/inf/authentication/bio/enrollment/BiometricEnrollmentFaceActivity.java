/*
 * Hosts the face enrollment screen. It uses a fixed portrait layout and an action bar with an up
 * button. Pressing back tells the quick logon option listener to stop its spinner before the
 * activity closes.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;

/**
 * Face Modality activity controller wrapper.
 */
public class BiometricEnrollmentFaceActivity extends BaseActivityInfrastructure {

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.biometric_enrollment_face);

      final ActionBar ab = getActionBar();
      ab.setTitle(R.string.quick_logon_option_enroll_in);
      ab.setDisplayHomeAsUpEnabled(true);

      // Portrait is fixed here regardless of the device's current orientation, unlike the e-sign
      // activity.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }

   @Override
   public void onBackPressed() {
      // To alert Biometric Option screen to stop spinner
      QuickLogonSettingsCoordinator.getInstance().getOptionListener().onUpdateSelection();
      super.onBackPressed();
      this.finish();
   }
}
