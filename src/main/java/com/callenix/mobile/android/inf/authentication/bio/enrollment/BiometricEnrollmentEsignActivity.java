/*
 * Hosts the e-sign screen: it inflates the layout, titles the action bar with an up button, and
 * locks the orientation to whichever one the device was in at creation. Pressing back opens the
 * home screen before normal back handling runs.
 */
package com.callenix.mobile.android.inf.authentication.bio.enrollment;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;

/**
 * E-sign activity controller wrapper.
 */
public class BiometricEnrollmentEsignActivity extends BaseActivityInfrastructure {

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.biometric_enrollment_esign);

      final ActionBar ab = getActionBar();
      ab.setTitle(R.string.quick_logon_option_enroll_in);
      ab.setDisplayHomeAsUpEnabled(true);

      // Locking to the orientation in effect at creation keeps it fixed, so later device rotation
      // does not switch the layout.
      if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
      else {

         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
   }

   @Override
   public void onBackPressed() {
      // The home screen is launched first, and then super closes this activity.
      BaseApplicationSession.getInstance().launchHomeScreen();
      super.onBackPressed();
   }
}
