/*
 * Static helpers for the contact flow: display formatting for phone numbers, and the fallback that
 * opens the web contact-us page from any context.
 */
package com.callenix.mobile.android.app.common;

import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.usaa.R;

import java.text.MessageFormat;

public class ContactUsVoIPUtilities {
   
   /**
    * Only a non-null string of exactly ten digits is reformatted, for example "1234567890" becomes
    * "(123) 456-7890"; anything else, such as "+11234567890", comes back unchanged.
    */
   public static String formatPhoneNumberIfPossible(String rawNumberWithNoFormatting)
   {
      if((rawNumberWithNoFormatting.length() == 10) && (rawNumberWithNoFormatting.matches("[0-9]+")))
      {
            String[] phoneNumArr = {rawNumberWithNoFormatting.substring(0, 3), rawNumberWithNoFormatting.substring(3, 6), rawNumberWithNoFormatting.substring(6)};                        
            rawNumberWithNoFormatting = (new MessageFormat("({0}) {1}-{2}")).format(phoneNumArr);
      }
      return rawNumberWithNoFormatting;
   }
   
   public static void handleNotEligibleForVoIP(ClickTrail clickTrail, Context applicationContext){
      Intent contactUsIntent;
      // The clickTrail argument is replaced by a fresh instance, so the caller's value is neither
      // read nor updated.
      clickTrail = ClickTrail.getInstance(R.string.vanity_contactUSAAActivity,
            R.string.VIPSRandCallTypePrefix);
      clickTrail.logClicktrail("contactUSAAActivity", "voip",
            "voip_showRegularContactUsSelected");
      
      contactUsIntent = new Intent(applicationContext, WebActivity.class);
      
      // Logged-off users get the public level-zero page; logged-on users get the member contact
      // page.
      if(!AuthenticationManager.getInstance().shouldShowLoggedOnUI())
      {
         String contactUSNonAuthUrl = "/inet/ent_contactus/CpLevelZeroContactUs?channel=mobileMember&ContactUsPageId=PublicMobileContactUs";
         contactUsIntent.putExtra("Url", contactUSNonAuthUrl);
      }
      else
      {
         String contactUSAuthUrl = "/inet/ent_contactus/CpContactUs?channel=mobileMember&ContactUsPageId=MobileContactUs";
         contactUsIntent.putExtra("Url", contactUSAuthUrl);
      }     
      contactUsIntent.putExtra("title", "Contact Us");
      // Starting an activity from the application context, which is not an activity, requires
      // FLAG_ACTIVITY_NEW_TASK.
      contactUsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      applicationContext.startActivity(contactUsIntent);
   }
}
