/*
 * Bridges a component invocation to the license selection screen. invokeComponent logs every
 * incoming parameter, then starts StoreFrontLicenseSelectActivity in a new task and forwards the
 * success and failure callback values from the parameter map. Separately,
 * appendLicenseCaptureCapability tags an eligibility URL with whether the device has a rear camera
 * with autofocus, and logs a click-trail event when it does.
 */
package com.callenix.mobile.android.app.bank.storefront.utils;

import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.bank.storefront.StoreFrontLicenseSelectActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAInvokableComponentDelegate;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.Iterator;
import java.util.Map;

/**
 * Component to invoke the License Capture workflow
 */
public class StoreFrontLicenseCapture implements IUSAAInvokableComponentDelegate
{
   /**
    * These keys are used both to read the callback values from the invocation parameters and to
    * store them as intent extras, so both sides share these names.
    */
   public static final String FAILURE_CALLBACK = "failureCallback";
   public static final String SUCCESS_CALLBACK = "successCallback";

   // parameters for appending to the becoming a member call
   public static final String BECOME_A_MEMBER_URL = "/inet/ent_membereligibility/CpModularPersonalInfo?";
   public static final String BECOME_A_MEMBER_URL_ACTION_PARAM = "action=INIT";
   public static final String BECOME_A_MEMBER_ID_CAPTURE_PARAM = "&idCapture=";


   /**
    * Appends the idCapture param to the given URL
    */
   public static String appendLicenseCaptureCapability(String receivedURL)
   {
      // add the idCapture parameter used to signify if the device
      // has LicenseCapture capability
      boolean hasRequiredCapability = DeviceProperties.hasRearFacingCameraWithAutoFocusLens();
      
      if (hasRequiredCapability)
      {
         ClickTrail.getInstance(R.string.click_trail_feature_screen_name,
               R.string.click_trail_view_state).logClicktrail("ImageCaptureViewController",
               "Bank",
               "Eligibility_Features_Shown");
      }
      
      // The flag is always appended. For example, BECOME_A_MEMBER_URL +
      // BECOME_A_MEMBER_URL_ACTION_PARAM comes back ending in "&idCapture=true" or
      // "&idCapture=false". The input should already carry a query so the leading ampersand is
      // valid.
      return receivedURL + BECOME_A_MEMBER_ID_CAPTURE_PARAM + Boolean.toString(hasRequiredCapability);

   }


   @Override
   public void invokeComponent(Context baseContext, Map<String, String> parameters)
   {
      Logger.i("found the following params:");
      Iterator<String> iter = parameters.keySet().iterator();

      while (iter.hasNext())
      {
         String key = iter.next();
         Logger.i(key + " = " + parameters.get(key));
      }

      // create an intent and pass in the callbacks
      Intent launchService = new Intent(BaseApplicationSession.getInstance(),
            StoreFrontLicenseSelectActivity.class);
      launchService.putExtra(FAILURE_CALLBACK, parameters.get(FAILURE_CALLBACK));
      launchService.putExtra(SUCCESS_CALLBACK, parameters.get(SUCCESS_CALLBACK));
      // Required because baseContext may not be an activity, and Android only lets a non-activity
      // context start an activity in a new task.
      launchService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      baseContext.startActivity(launchService);
   }

}
