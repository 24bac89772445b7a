package com.callenix.mobile.android.app.pnc.claims.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @description: activity that lets the user report damage (theft, fire, hail,
 *               flood) to their vehicle
 */
public class TheftFireHailFloodActivity extends BaseActivity
{

   private static String CLASS_NAME = "TheftFireHailFloodActivity"; // Tag for
                                                                    // the log
                                                                    // mgr.

   // ////////////////////////////////////////////////////
   // Variables
   // ////////////////////////////////////////////////////

   private String _phoneNoTheft = null; // Stores phone number for call button
   private String _phoneNoHail = null; // Stores phone number for call button

   private Button _callButtonTheft = null; // Call button object
   private LinearLayout _callButtonFooter = null; // Call button object

   private RadioButton _rbQ1Yes = null;
   private RadioButton _rbQ1No = null;
   private RadioButton _rbQ2aYes = null;
   private RadioButton _rbQ2aNo = null;
   private RadioButton _rbQ2bYes = null;
   private RadioButton _rbQ2bNo = null;
   private RadioButton _rbQ3aYes = null;
   private RadioButton _rbQ3aNo = null;
   private RadioButton _rbQ3bYes = null;
   private RadioButton _rbQ3bNo = null;
   private RadioButton _rbQ2aDontKnow = null;

   private TextView _question1Text = null;
   private RadioGroup _question1Grp = null;

   private TextView _question2aText = null;
   private RadioGroup _question2aGrp = null;

   private LinearLayout _SafeToDriveLayout = null;
   private TextView _safeToDriveTextView = null;

   private TextView _question2bText = null;
   private RadioGroup _question2bGrp = null;

   private TextView _question3aText = null;
   private RadioGroup _question3aGrp = null;

   private TextView _question3bText = null;
   private RadioGroup _question3bGrp = null;

   /**
    * -1 means nothing in the group is checked. onCreate sets every answer to -1 before any
    * listener runs, so the 0 given here is never read.
    */
   private int _isQ1Val = 0; // Stores if radio button Yes(1) or No(0) checked
   private int _isQ2aVal = 0; // Stores if radio button Yes(1), No(0) or Don't know(2) checked
   private int _isQ2bVal = 0; // Stores if radio button Yes(1) or No(0) checked
   private int _isQ3aVal = 0; // Stores if radio button Yes(1) or No(0) checked
   private int _isQ3bVal = 0; // Stores if radio button Yes(1) or No(0) checked

   private String atScene;
   private String safeToDrive;
   private String today;

   private Calendar cal = Calendar.getInstance();

   // ////////////////////////////////////////////////////
   // onCreate
   // ////////////////////////////////////////////////////
   @Override
   public void onCreate(Bundle savedInstanceState)
   {

      super.onCreate(savedInstanceState);

      // Set the content view
      setContentViewWithActionBar(R.layout.acc_other_damage_question_screen, "Theft or Other Damage");

      Logger.v(CLASS_NAME, "Theft, Fire, Hail, Flood Activity Launched...");

      // Set local variables to initial values
      _isQ1Val = -1;
      _isQ2aVal = -1;
      _isQ3aVal = -1;
      _isQ2bVal = -1;
      _isQ3bVal = -1;

      // Assign the variables to UI objects
      _rbQ1Yes = (RadioButton) findViewById(R.id.rbIsCov_Yes);
      _rbQ1No = (RadioButton) findViewById(R.id.rbIsCov_No);
      _rbQ2aYes = (RadioButton) findViewById(R.id.rbQ2a_Yes);
      _rbQ2aNo = (RadioButton) findViewById(R.id.rbQ2a_No);
      _rbQ3aYes = (RadioButton) findViewById(R.id.rbQ3a_Yes);
      _rbQ3aNo = (RadioButton) findViewById(R.id.rbQ3a_No);
      _rbQ2bYes = (RadioButton) findViewById(R.id.rbQ2b_Yes);
      _rbQ2bNo = (RadioButton) findViewById(R.id.rbQ2b_No);
      _rbQ3bYes = (RadioButton) findViewById(R.id.rbQ3b_Yes);
      _rbQ3bNo = (RadioButton) findViewById(R.id.rbQ3b_No);
      _rbQ2aDontKnow = (RadioButton) findViewById(R.id.rbQ2a_Dont_know);

      _question1Text = (TextView) findViewById(R.id.tViewAssetsNotCover);
      _question1Grp = (RadioGroup) findViewById(R.id.rgIS_Covered);

      _question2aText = (TextView) findViewById(R.id.tViewWasVehicle);
      _question2aGrp = (RadioGroup) findViewById(R.id.rgWas_Vehicle);

      // Safe to Drive Display
      _SafeToDriveLayout = (LinearLayout) findViewById(R.id.llSafeToDriveLayout);
      // The safe-to-drive layout has to be bound before hideQuestion2a runs below, because that
      // method hides it too. Called any earlier, it would act on null.
      _safeToDriveTextView = (TextView) findViewById(R.id.tViewSafeToDrive);

      // Hide the question 2A as default
      hideQuestion2a();

      // Each question's views are bound just before its hide call, so every hide method finds its
      // views already assigned.
      _question2bText = (TextView) findViewById(R.id.tViewHasBeenDriven);
      _question2bGrp = (RadioGroup) findViewById(R.id.rgHas_been_Driven);

      // Hide the question 2B as default
      hideQuestion2b();

      _question3aText = (TextView) findViewById(R.id.tViewUninsured);
      _question3aGrp = (RadioGroup) findViewById(R.id.rgUninsured);

      // Hide the question 3A as default
      hideQuestion3a();

      _question3bText = (TextView) findViewById(R.id.tViewInsured);
      _question3bGrp = (RadioGroup) findViewById(R.id.rgInsured);

      // Hide the question 3B as default
      hideQuestion3b();

      // Assign the variables to UI objects
      _phoneNoTheft = getResources().getString(R.string.theftFireHailFlood_callTheftNumber);
      _phoneNoHail = getResources().getString(R.string.theftFireHailFlood_callHailNumber);
      _callButtonTheft = (Button) findViewById(R.id.btnApp_CallButton);
      _callButtonTheft.setText(getResources().getString(R.string.theftFireHailFlood_ClaimDepartmentText));

      // The footer is bound before hideCallButtons, which hides the button and this footer
      // together.
      _callButtonFooter = (LinearLayout) findViewById(R.id.llLinearLayoutCallName);

      // Make sure the phone number button is hidden
      hideCallButtons();

      // Set the listeners to the widgets
      setButtonListenters();
      setRadioListeners();

      // Uses the device's current time from the Calendar taken when this activity was built.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
      today = sdf.format(cal.getTime());

      // Setup listener for the view glossary linl
      _safeToDriveTextView.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Logger.v(CLASS_NAME, "Safe To Drive Glossary Link Clicked...");

            Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);
            // The glossary popup gets the term title and a string resource id, not the text
            // itself.
            intent.putExtra("GlossaryTerm", "Safe to Drive");
            intent.putExtra("GlossaryTextID", R.string.theftFireHailFlood_glossaryText_SafeToDrive);
            startActivity(intent);
         }
      });

   }

   // ////////////////////////////////////////////////////
   // setButtonListeners
   // ////////////////////////////////////////////////////
   public void setButtonListenters()
   {

      OnClickListener callButtonTheftListener = new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {

            // callPlus is put in front of the stored number. The number itself can change with the
            // 3A answer before this runs.
            String callNumber = getString(R.string.callPlus) + _phoneNoTheft;

            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(
                  Context.TELEPHONY_SERVICE);
            // Falls back to the general contact number when the device reports no line number or
            // no phone radio.
            if (StringFunctions.isNullOrEmpty(telephonyManager.getLine1Number())
                  || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
            {
               callNumber = getString(R.string.callPlus) + getResources().getString(R.string.contact_us_telephone);
            }

            DialogHelper.showCallDialog(TheftFireHailFloodActivity.this, callNumber);
         }
      };

      // Attach the listener to the call button
      _callButtonTheft.setOnClickListener(callButtonTheftListener);

      OnClickListener callButtonHailListener = new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            String callNumber = getString(R.string.callPlus) + _phoneNoHail;

            DialogHelper.showCallDialog(TheftFireHailFloodActivity.this, callNumber);
         }
      };

   }

   // ////////////////////////////////////////////////////
   // Show / Hide questions and Buttons
   // ////////////////////////////////////////////////////

   /**
    * Radio Button Clicked Listeners
    */
   public void setRadioListeners()
   {
      // One listener serves all eleven radio buttons. Each click re-reads every checked state and
      // rebuilds the visible questions and call button from scratch, so the visible form depends
      // only on what is checked now, not on which button was clicked.
      OnClickListener ClickQListener = new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Set the is selected value
            setIsCheckValue();
            switch (_isQ1Val)
            {
               case 1:
               {
                  // Show the second question groups
                  showQuestion2a();

                  // Hide the groups and reset the variables for the Question B
                  // groups
                  hideQuestion2b();
                  // Question 2B and its follow-ups are hidden and cleared when Q1 is Yes. This
                  // keeps an earlier No-path answer from being read on the next click after the
                  // user switches to Yes.
                  resetQuestion2b();
                  hideQuestion3a();
                  hideQuestion3b();
                  resetQuestion3b();

                  hideCallButtons();

                  // At Scene
                  atScene = "Y";

                  // Puts up the number to call the customers local service
                  switch (_isQ2aVal)
                  {

                     // With 2A unanswered, 3A is cleared as well as hidden. An old 3A answer would
                     // otherwise show the call button once 2A is answered No.
                     case -1:
                        // Hide and reset question 3A
                        hideQuestion3a();
                        resetQuestion3a();
                        // Hide the call buttons
                        hideCallButtons();
                        break;

                     case 0:
                     {
                        // Show the third question groups
                        showQuestion3a();
                        // Puts up the number to call the customers local
                        // service
                        switch (_isQ3aVal)
                        {
                           case 1:
                              // Display the call button
                              showCallButtons();
                              // The call button always dials _phoneNoTheft. The answer to 3A only
                              // changes which string is stored there: Yes gives the theft number,
                              // No gives the hail number.
                              _phoneNoTheft = getResources().getString(R.string.theftFireHailFlood_callTheftNumber);
                              break;
                           case 0:
                              // Display the call button
                              showCallButtons();
                              _phoneNoTheft = getResources().getString(R.string.theftFireHailFlood_callHailNumber);
                              break;
                           case -1:
                              // Do Nothing
                              break;
                        }
                        break;
                     }

                     // Yes records "Y" and Don't know records "U". 2A is then cleared, so the next
                     // click reads it as -1 and hides 3A and the call button through the -1
                     // branch.
                     case 1:
                     case 2:
                        if (_isQ2aVal == 1)
                        {
                           safeToDrive = "Y";
                        }
                        else
                        {
                           safeToDrive = "U";
                        }

                        // Clear the answer to question 2A
                        resetQuestion2a();
                        break;
                  }

                  break;
               }
               case 0:
               {

                  // Show the first part of the second question group
                  showQuestion2b();

                  // Hide the second part of the second question group & third
                  hideQuestion2a();
                  resetQuestion2a();
                  hideQuestion3a();
                  hideQuestion3b();

                  // Hide the call buttons
                  hideCallButtons();

                  // Not at scene
                  atScene = "N";

                  // Only reached when Q1 is No. At this point 2A and 3A/3B have already been
                  // hidden above, and 2B's answer decides what shows next.
                  switch (_isQ2bVal)
                  {
                     // All clicked so continue
                     case 1:
                        // Send them to PcMELRAuto with the two fields
                        String url = "/inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO";
                        // today is fixed once in onCreate, so the date sent is the day the
                        // activity was created. The yyyyMMdd pattern gives eight digits: year,
                        // then month, then day.
                        url += "&deviceDate=" + today;
                        url += "&atScene=N";
                        url += "&intver=7";

                        // Answering 2B Yes opens the web claim flow immediately. Nothing is reset
                        // here, so another click with 2B still Yes opens it again.
                        Intent i = new Intent(getApplicationContext(), WebActivity.class);
                        i.putExtra("Url", url);
                        startActivity(i);

                        break;
                     case 0:
                     {
                        // Display quesition 3B
                        showQuestion3b();
                        // 3B is shown only when 2B is No. Its own answer then decides whether 3A
                        // and the call button appear.
                        switch (_isQ3bVal)
                        {
                           // Clicked No so reset question 3B
                           case 0:
                              // Reset the Question 3B's
                              resetQuestion3b();
                              break;
                           case 1:
                              // Display question 3A
                              showQuestion3a();
                              // Puts up the number to call the customers local
                              // service
                              switch (_isQ3aVal)
                              {
                                 case 1:
                                    // Display the call button
                                    showCallButtons();
                                    _phoneNoTheft = getResources().getString(R.string.theftFireHailFlood_callTheftNumber);
                                    break;
                                 case 0:
                                    // Display the call button
                                    showCallButtons();
                                    _phoneNoTheft = getResources()
                                          .getString(R.string.theftFireHailFlood_callHailNumber);
                                    break;
                                 case -1:
                                    // Do Nothing
                                    break;
                              }
                              break;

                           case -1:
                              // Reset the Question 3A's
                              resetQuestion3a();
                              // Hide the call buttons
                              hideCallButtons();
                              break;
                        }
                        break;
                     }
                     // 2B unanswered: every dependent question is hidden and cleared, so none of
                     // them shows up again with a stale answer.
                     case -1:
                        // Hide and reset the remaining questions
                        hideQuestion2a();
                        resetQuestion2a();
                        hideQuestion3a();
                        resetQuestion3a();
                        hideQuestion3b();
                        resetQuestion3b();
                        break;
                  }
                  break;
               }
               // Q1 unanswered: questions are hidden but not cleared, so their answers still apply
               // if Q1 is answered again.
               case -1:
                  // Hide first question set
                  hideQuestion2a();
                  // Hide second question set
                  hideQuestion2b();
                  // Hide the 3's
                  hideQuestion3a();
                  hideQuestion3b();
                  // Hide the call buttons
                  hideCallButtons();
                  break;
            }
         }
      };
      // Attach listeners to all the radio buttons
      _rbQ1Yes.setOnClickListener(ClickQListener);
      _rbQ1No.setOnClickListener(ClickQListener);
      _rbQ2aYes.setOnClickListener(ClickQListener);
      _rbQ2aNo.setOnClickListener(ClickQListener);
      _rbQ2bYes.setOnClickListener(ClickQListener);
      _rbQ2bNo.setOnClickListener(ClickQListener);
      _rbQ3aYes.setOnClickListener(ClickQListener);
      _rbQ3aNo.setOnClickListener(ClickQListener);
      _rbQ3bYes.setOnClickListener(ClickQListener);
      _rbQ3bNo.setOnClickListener(ClickQListener);
      _rbQ2aDontKnow.setOnClickListener(ClickQListener);
   }

   /**
    * Hide questions
    */
   private void hideQuestion2a()
   {
      // Hiding 2A also hides the safe-to-drive glossary link, so that link can only be reached
      // while question 2A is showing.
      _question2aText.setVisibility(View.GONE);
      _question2aGrp.setVisibility(View.GONE);

      // Always hide the Safe To Drive display also
      _SafeToDriveLayout.setVisibility(View.GONE);
   }

   /**
    * Show questions
    */
   private void showQuestion2a()
   {
      _question2aText.setVisibility(View.VISIBLE);
      _question2aGrp.setVisibility(View.VISIBLE);
      _SafeToDriveLayout.setVisibility(View.VISIBLE);
      // Focus moves to the newly shown group so the newly shown question gets focus.
      _question2aGrp.requestFocus();
   }

   /**
    * Hide questions
    */
   private void hideQuestion2b()
   {
      _question2bText.setVisibility(View.GONE);
      _question2bGrp.setVisibility(View.GONE);
   }

   /**
    * Show questions
    */
   private void showQuestion2b()
   {
      _question2bText.setVisibility(View.VISIBLE);
      _question2bGrp.setVisibility(View.VISIBLE);
      _question2bGrp.requestFocus();
   }

   /**
    * Hide questions
    */
   private void hideQuestion3a()
   {
      _question3aText.setVisibility(View.GONE);
      _question3aGrp.setVisibility(View.GONE);
   }

   /**
    * Show questions
    */
   private void showQuestion3a()
   {
      _question3aText.setVisibility(View.VISIBLE);
      _question3aGrp.setVisibility(View.VISIBLE);
      _question3aGrp.requestFocus();
   }

   /**
    * Hide questions
    */
   private void hideQuestion3b()
   {
      _question3bText.setVisibility(View.GONE);
      _question3bGrp.setVisibility(View.GONE);
   }

   /**
    * Show questions
    */
   private void showQuestion3b()
   {
      _question3bText.setVisibility(View.VISIBLE);
      _question3bGrp.setVisibility(View.VISIBLE);
      _question3bGrp.requestFocus();
   }

   /**
    * Show the call button
    */
   private void showCallButtons()
   {
      _callButtonTheft.setVisibility(View.VISIBLE);
      _callButtonFooter.setVisibility(View.VISIBLE);
      // Focus goes to the footer, not the button, each time the call button is shown.
      _callButtonFooter.requestFocus();
   }

   /**
    * Hide the call button
    */
   private void hideCallButtons()
   {
      _callButtonTheft.setVisibility(View.GONE);
      _callButtonFooter.setVisibility(View.GONE);
   }

   /**
    * Reset the second, part of the second, & third question variable
    */
   public void resetQuestion2a()
   {
      // Clear all check marks
      _question2aGrp.clearCheck();
   }

   /**
    * Reset the second, part of the second, & third question variable
    */
   public void resetQuestion2b()
   {
      // RadioGroup.clearCheck does not fire click listeners, so resetting a group here never
      // re-enters the shared listener.
      _question2bGrp.clearCheck();
   }

   /**
    * Reset the second, part of the second, & third question variable
    */
   public void resetQuestion3a()
   {
      _question3aGrp.clearCheck();
   }

   /**
    * Reset the second, part of the second, & third question variable
    */
   public void resetQuestion3b()
   {
      _question3bGrp.clearCheck();
   }

   /**
    * Set local variables if radio buttons are pressed
    */
   private void setIsCheckValue()
   {
      // If it is Yes set the variable (1) for true
      if (_rbQ1Yes.isChecked())
      {
         // Within each group Yes is tested before No, and a group with neither checked falls
         // through to -1.
         _isQ1Val = 1;
      }
      else if (_rbQ1No.isChecked())
      {
         _isQ1Val = 0;
      }
      else
      {
         _isQ1Val = -1;
      }

      // Question 2A alone has a third answer: Don't know, stored as 2.
      if (_rbQ2aYes.isChecked())
      {
         _isQ2aVal = 1;
      }
      else if (_rbQ2aNo.isChecked())
      {
         _isQ2aVal = 0;
      }
      else if (_rbQ2aDontKnow.isChecked())
      {
         _isQ2aVal = 2;
      }
      else
      {
         _isQ2aVal = -1;
      }

      if (_rbQ2bYes.isChecked())
      {
         _isQ2bVal = 1;
      }
      else if (_rbQ2bNo.isChecked())
      {
         _isQ2bVal = 0;
      }
      else
      {
         _isQ2bVal = -1;
      }

      if (_rbQ3aYes.isChecked())
      {
         _isQ3aVal = 1;
      }
      else if (_rbQ3aNo.isChecked())
      {
         _isQ3aVal = 0;
      }
      else
      {
         _isQ3aVal = -1;
      }

      if (_rbQ3bYes.isChecked())
      {
         _isQ3bVal = 1;
      }
      else if (_rbQ3bNo.isChecked())
      {
         _isQ3bVal = 0;
      }
      else
      {
         _isQ3bVal = -1;
      }
   }
}
