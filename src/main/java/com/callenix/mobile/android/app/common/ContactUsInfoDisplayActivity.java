/*
 * Shows a VoIP message from the extras, using the voip_failed_message string when it is missing or
 * empty. OK closes the screen, first opening web contact-us when VoIP_Message_isError is true.
 */
package com.callenix.mobile.android.app.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.usaa.R;

public class ContactUsInfoDisplayActivity extends BaseActivity {

   /**
    * Read from the extras with a default of false; the OK listener decides on it.
    */
   boolean isError = false;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle bundle = getIntent().getExtras();
      
      setContentView(R.layout.contact_us_info_display_screen);
      String message = bundle.getString("VoIP_Message_Details");
      if(message == null || message.isEmpty())
         message = getString(R.string.voip_failed_message);
      TextView voipMessage = (TextView)findViewById(R.id.voip_message);
      voipMessage.setText(message);
      
      isError = bundle.getBoolean("VoIP_Message_isError", false);
      
      Button okButton = (Button) findViewById(R.id.contact_us_info_ok_button);
      okButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(isError)
               ContactUsVoIPUtilities.handleNotEligibleForVoIP(clickTrail, getActivity().getBaseContext());            
            finish();
         }
      });
   }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returning false means no options menu is shown.
      return false;
   }

}
