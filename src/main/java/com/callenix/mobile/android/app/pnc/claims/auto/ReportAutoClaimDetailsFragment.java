/*
 * Runs the auto-claim detail screen. One inflated layout holds the collision, glass-only and theft
 * sections, and the menu title decides which one is visible. For collision and theft, each radio
 * click first turns the checked buttons into integer answer fields. A toggle method then works out
 * from those fields which follow-up questions show and which groups are cleared, and whether to
 * reveal a call button, open the web claim form, open the redirect page or start the accident
 * checklist. A location answer is requested from the host activity and completed later in
 * onDeviceLocationRetrieved, and answers survive recreation through the saved-state bundle.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.pnc.claims.ClaimsLocationServicesFragment;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the follow-up questions for the selected auto claim type (collision, auto glass only, theft or other damage)
 */
public class ReportAutoClaimDetailsFragment extends BaseFragmentInfrastructure implements ITaggablePage {

    /**
     * Tag passed to Logger calls and sent as the ClassName parameter in the EML reports built
     * below.
     */
    private final String CLASS_NAME = ReportAutoClaimDetailsFragment.class.getName();
    /**
     * Glass-only number, read from resources in processAutoGlassRepair. The glass call button
     * dials it directly, without the missing-line-number fallback that the collision and theft
     * buttons apply.
     */
    private String mAutoGlassPhone = null;
    /**
     * Number behind the collision call button, set to an empty string in processCollisionDamage.
     * Every branch of toggleQuestionVisibility that calls showCallButton assigns this field in the
     * same pass, and every top-level case hides the button first, so while the button is visible
     * the number matches the current answers. The click listener reads the field at click time.
     */
    private String mPhoneNoToCall = null;
    /**
     * Filled from the fragment arguments on a fresh start; its title becomes selectedType.
     * onSaveInstanceState writes it back under the same key.
     */
    private USAAMenuItem selectedMenuItem;
    /**
     * The three sections of the shared layout. addViews shows one and sets the others to GONE, and
     * getPageInfo reads which one is on screen to name the page.
     */
    private View collisionLayout;
    private View autoGlassLayout;
    private View theftOrOtherLayout;
    private TextView title;
    /**
     * Glass-only call button; its listener is attached in processAutoGlassRepair.
     */
    private Button mCallButton = null;
    /**
     * Tappable glossary rows that open GlossaryPopupActivity with the safe-to-drive text or the
     * why-we-ask text.
     */
    private LinearLayout _safeToDriveLinearLayout = null;
    private LinearLayout _whyWeAskLinearLayout = null;
	/**
	 * Collision answer buttons, one set per question group. All of them share the single click
	 * listener built in setRadioListenters, so any click re-reads every group.
	 */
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
	private RadioButton _rbQ4aYes = null;
	private RadioButton _rbQ4aNo = null;
	private RadioButton _rbQ4bYes = null;
	private RadioButton _rbQ4bNo = null;
	private RadioButton _rbQ5Yes = null;
	private RadioButton _rbQ5No = null;
	private RadioButton _rbQ2aDontKnow = null;
	private RadioButton _rbQ3aDontKnow = null;
	/**
	 * Question labels and their radio groups. The hide and show helpers always switch a label and
	 * its group together, while clearing the group's selection is a separate reset step.
	 */
	private TextView _question2aText = null;
	private RadioGroup _question2aGrp = null;
	private TextView _question2bText = null;
	private RadioGroup _question2bGrp = null;
	private TextView _question3aText = null;
	private RadioGroup _question3aGrp = null;
	private LinearLayout _safeToDriveLayout = null;
	private TextView _question3bText = null;
	private RadioGroup _question3bGrp = null;
	private TextView _question4aText = null;
	private RadioGroup _question4aGrp = null;
	private TextView _question4bText = null;
	private RadioGroup _question4bGrp = null;
	private TextView _question5Text = null;
	private RadioGroup _question5Grp = null;
	/**
	 * Collision answers as integers: -1 means unanswered, 0 No, 1 Yes, and 2 Don't know, which
	 * only Q2a and Q3a can take. setIsCheckValue derives them from the buttons, and the toggle
	 * switches on them.
	 */
	private int _isQ1Val = 0;
	private int _isQ2aVal = 0;
	private int _isQ2bVal = 0;
	private int _isQ3aVal = 0;
	private int _isQ3bVal = 0;
	private int _isQ4aVal = 0;
	private int _isQ4bVal = 0;
	private int _isQ5Val = 0;
	/**
	 * Collision call button and its footer row, shown and hidden as a pair.
	 */
	private Button _callButtonCollision = null;
    private LinearLayout _footerText = null;
	/**
	 * Date text in yyyyMMdd form and the Y/N/U indicator strings that the toggles set and later
	 * pass to the accident checklist. The collision and theft copies are kept apart so that each
	 * flow sends its own values.
	 */
	private String today;
	private String todayTheft;
	private String atScene;
	private String atSceneTheft;
	private String injuryOrFatality;
	private String safeToDrive;
	private String safeToDriveTheft;
	/**
	 * Created when the fragment object is constructed. Both date strings format this one instance,
	 * so a view rebuilt later by the same fragment still carries the construction day.
	 */
	private Calendar cal = Calendar.getInstance();
	/**
	 * Theft call number. It starts as the night number from resources, and the Q3a answer
	 * overwrites it before the theft call row is shown.
	 */
	private String _phoneNoTheft = null;
	private String _phoneNoHail = null;
	private Button _callButtonTheft = null;
	/**
	 * Footer row shown and hidden together with the theft call button.
	 */
	private LinearLayout _callButtonFooter = null;

	/**
	 * Theft answer buttons. The field names do not match the resource ids: the Q2a and Q3c fields
	 * come from the reused collision Q3a/Q4a controls inside _question2aRootLayoutTheft, and the
	 * Q3a fields come from the RadioButton_Q2a*_Theft ids.
	 */
	private RadioButton _rbQ1YesTheft = null;
	private RadioButton _rbQ1NoTheft = null;
	private RadioButton _rbQ2aYesTheft = null;
	private RadioButton _rbQ2aNoTheft = null;
	private RadioButton _rbQ2bYesTheft = null;
	private RadioButton _rbQ2bNoTheft = null;
	private RadioButton _rbQ3aYesTheft = null;
	private RadioButton _rbQ3aNoTheft = null;
	private RadioButton _rbQ3bYesTheft = null;
	private RadioButton _rbQ3bNoTheft = null;
	private RadioButton _rbQ3cYesTheft = null;
	private RadioButton _rbQ3cNoTheft = null;
	private RadioButton _rbQ2aDontKnowTheft = null;
	/**
	 * Collision Q1 label. It is used only to build the content descriptions of the Q1 buttons.
	 */
	private TextView _question1Text = null;
	private RadioGroup _question1Grp = null;
	
	private TextView _question1TextTheft = null;
	private RadioGroup _question1GrpTheft = null;

	/**
	 * Container for the theft copy of the collision safe-to-drive and location questions. Lookups
	 * for those controls go through it so they reach the theft copies and not the collision views
	 * with the same ids.
	 */
	private LinearLayout _question2aRootLayoutTheft = null;
	private TextView _question2aTextTheft = null;
	private RadioGroup _question2aGrpTheft = null;
	private LinearLayout _SafeToDriveLayoutTheft = null;
	private TextView _safeToDriveTextViewTheft = null;
	private TextView _question2bTextTheft = null;
	private RadioGroup _question2bGrpTheft = null;

	private TextView _question3aTextTheft = null;
	private RadioGroup _question3aGrpTheft = null;
	private TextView _question3bTextTheft = null;
	private RadioGroup _question3bGrpTheft = null;
	private TextView _question3cTextTheft = null;
	private RadioGroup _question3cGrpTheft = null;

	/**
	 * Theft answers, using the same -1/0/1/2 encoding as the collision fields. Only Q2a can take
	 * 2.
	 */
	private int _isQ1ValTheft = 0;
	private int _isQ2aValTheft = 0;
	private int _isQ2bValTheft = 0;
	private int _isQ3aValTheft = 0;
	private int _isQ3bValTheft = 0;
	private int _isQ3cValTheft = 0;
	private LinearLayout _whyWeAskLinearLayoutTheft = null;

    /**
     * Menu title that drives the screen. Only the exact strings "Collision Damage", "Auto Glass
     * Damage Only" and "Theft or Other Damage" are acted on, by addViews, onSaveInstanceState and
     * the restore path.
     */
    private String selectedType;

	/**
	 * Factory method for Report Auto Claim Details
	 *
	 */
	public static Fragment newInstance(USAAMenuItem selectedItem, int listPosition) {

        // Stores the chosen menu item under "selectedMenuItem", which onCreateView reads when
        // there is no saved state, together with the list position.
        ReportAutoClaimDetailsFragment f = new ReportAutoClaimDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedMenuItem", selectedItem);
        bundle.putInt("listPosition", listPosition);
        f.setArguments(bundle);

        return f;
	}

                
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The damage type is saved for every screen. Answer fields are saved only for collision or
        // theft, so a glass-only restore carries just the type.
        super.onSaveInstanceState(outState);

        outState.putParcelable("selectedMenuItem", selectedMenuItem);
        outState.putString("Damage_Type", selectedType);

        // Only the answer set that belongs to the visible flow is written, which keeps the
        // collision and theft keys from both appearing in one bundle.
        if (selectedType.equals("Collision Damage")) {
           storeQuestionValInBundle(outState);
        }
        else if(selectedType.equals("Theft or Other Damage")){
        	storeQuestionValTheftInBundle(outState);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The single layout holds all three sections. Every section is wired up below whatever the
        // type, and addViews then picks the one to show.
        View v = inflater.inflate(R.layout.fragment_reportauto, container, false);

        // Initially hide the change mind layout
        View changeMindLayout = v.findViewById(R.id.reportAutoChangeMindLayout);
        // Nothing else in this class makes this layout visible.
        changeMindLayout.setVisibility(View.GONE);

        collisionLayout = v.findViewById(R.id.reportAutoCollisionLayout);
        autoGlassLayout = v.findViewById(R.id.reportAutoGlassLayout);
        theftOrOtherLayout = v.findViewById(R.id.reportAutoTheftLayout);

        title = (TextView  ) v.findViewById(R.id.reportAutoType);

        // Set listeners
        processAutoGlassRepair(v);
        // These setup calls set every answer field to -1. The restore below must run after them,
        // or the saved answers would be overwritten.
        processCollisionDamage(v);
        processTheftOtherDamage(v);

        //Restore view based on bundle
        if (savedInstanceState != null) {
            // On recreation the type comes from the bundle instead of the arguments, and only the
            // answer set of that type is read back before the toggle rebuilds question visibility.
            selectedType = savedInstanceState.getString("Damage_Type");
            if (selectedType.equals("Collision Damage")) {
                restoreQuestionValFromBundle(savedInstanceState);
                // A restore must not open the web claim form or the redirect page again.
                if (_isQ2bVal == 1) {
                    _isQ2bVal = -1;
                }
                if (_isQ3bVal == 0) {
                    _isQ3bVal = -1;
                }
                // Nor ask for the location again. A saved 1 means the request is still running, and
                // its answer opens the checklist once the value is back.
                int isQ4aVal = _isQ4aVal;
                // The Q4a switch handles only 0 and 1, so with -1 the toggle neither asks for a
                // location nor starts the checklist. The saved value is then put back. For
                // example, a saved 1 survives, and a later onDeviceLocationRetrieved still takes
                // its collision branch.
                _isQ4aVal = -1;
                toggleQuestionVisibility();
                _isQ4aVal = isQ4aVal;
            }
            else if(selectedType.equals("Theft or Other Damage")){
                restoreQuestionValTheftFromBundle(savedInstanceState);
                if (_isQ2bValTheft == 1) {
                    _isQ2bValTheft = -1;
                }
                if (_isQ3bValTheft == 0) {
                    _isQ3bValTheft = -1;
                }
                int isQ3cValTheft = _isQ3cValTheft;
                // The Q3c switch sends -1 to its default case, so the toggle does nothing
                // location-related. The saved value is then restored so that a pending theft
                // location answer can still launch the checklist.
                _isQ3cValTheft = -1;
                toggleTheftQuestionVisibility();
                _isQ3cValTheft = isQ3cValTheft;
	        }
        }
        else {
            // Fresh start: the menu item from newInstance supplies the title that selects the
            // flow.
            selectedMenuItem = getArguments().getParcelable("selectedMenuItem");
            selectedType = selectedMenuItem.getTitle();
        }

        // With a title other than the three known ones, no section's visibility is changed and the
        // title keeps its inflated visibility.
        addViews(selectedType);

        
        return v;
    }

   
    // Setup collision damage screen
     private void processCollisionDamage(View v) {
         // Clears every collision answer so the toggle starts from an empty questionnaire.
         _isQ1Val = -1;
         _isQ2aVal = -1;
         _isQ3aVal = -1;
         _isQ2bVal = -1;
         _isQ3bVal = -1;
         _isQ4aVal = -1;
         _isQ4bVal = -1;
         _isQ5Val = -1;
         mPhoneNoToCall = "";

         _safeToDriveLinearLayout = (LinearLayout) v.findViewById(R.id.reportAutoCollisionSafeToDriveLayout3a);
         _whyWeAskLinearLayout = (LinearLayout) v.findViewById(R.id.whyWeAskLinearLayout);
         _rbQ1Yes = (RadioButton) v.findViewById(R.id.RadioButton_Q1Yes);
         _rbQ1No = (RadioButton) v.findViewById(R.id.RadioButton_Q1No);
         _rbQ2aYes = (RadioButton) v.findViewById(R.id.RadioButton_Q2aYes);
         _rbQ2aNo = (RadioButton) v.findViewById(R.id.RadioButton_Q2aNo);
         _rbQ3aYes = (RadioButton) v.findViewById(R.id.RadioButton_Q3aYes);
         _rbQ3aNo = (RadioButton) v.findViewById(R.id.RadioButton_Q3aNo);
         _rbQ2bYes = (RadioButton) v.findViewById(R.id.RadioButton_Q2bYes);
         _rbQ2bNo = (RadioButton) v.findViewById(R.id.RadioButton_Q2bNo);
         _rbQ3bYes = (RadioButton) v.findViewById(R.id.RadioButton_Q3bYes);
         _rbQ3bNo = (RadioButton) v.findViewById(R.id.RadioButton_Q3bNo);
         _rbQ4aYes = (RadioButton) v.findViewById(R.id.RadioButton_Q4aYes);
         _rbQ4aNo = (RadioButton) v.findViewById(R.id.RadioButton_Q4aNo);
         _rbQ4bYes = (RadioButton) v.findViewById(R.id.RadioButton_Q4bYes);
         _rbQ4bNo = (RadioButton) v.findViewById(R.id.RadioButton_Q4bNo);
         _rbQ5Yes = (RadioButton) v.findViewById(R.id.RadioButton_Q5Yes);
         _rbQ5No = (RadioButton) v.findViewById(R.id.RadioButton_Q5No);
         _rbQ2aDontKnow = (RadioButton) v.findViewById(R.id.RadioButton_Q2aDontKnow);
         _rbQ3aDontKnow = (RadioButton) v.findViewById(R.id.RadioButton_Q3aDontKnow);
         _callButtonCollision = (Button) v.findViewById(R.id.callButton);
         _footerText = (LinearLayout)v.findViewById(R.id.callButtonFooter);
         // The call row starts hidden, and only a completed answer path in
         // toggleQuestionVisibility shows it.
         hideCallButton();


         _question1Text = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText1);
         _question1Grp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio);

         _question2aText = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText2a);
         _question2aGrp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio2a);
         // Each follow-up question is hidden as soon as its views are found. Only Q1 stays visible
         // until the user answers.
         hideQuestion2a();

         _question2bText = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText2b);
         _question2bGrp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio2b);
         hideQuestion2b();

         _question3aText = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText3a);
         _question3aGrp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio3a);
         // Same id as _safeToDriveLinearLayout, so both fields hold the same glossary row. The
         // hide and show helpers for Q3a switch it through this field.
         _safeToDriveLayout = (LinearLayout)v.findViewById(R.id.reportAutoCollisionSafeToDriveLayout3a);
         hideQuestion3a();

         _question3bText = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText3b);
         _question3bGrp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio3b);
         hideQuestion3b();

         _question4aText = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText4a);
         _question4aGrp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio4a);
         hideQuestion4a();

         _question4bText = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText4b);
         _question4bGrp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio4b);
         hideQuestion4b();

         _question5Text = (TextView) v.findViewById(R.id.reportAutoCollisionQuestionText5);
         _question5Grp = (RadioGroup) v.findViewById(R.id.reportAutoCollisionRadio5);
         hideQuestion5();

         // Setup click listeners for buttons
         setButtonListenters();

         // Setup click listener for radio buttons
         setRadioListenters();

         // Pattern yyyyMMdd: four year digits, two month digits and two day digits with no
         // separators, fixed to Locale.US so the digits do not depend on the device locale. The
         // result goes into the web form URL and the checklist intent.
         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
         today = sdf.format(cal.getTime());

         Logger.v(CLASS_NAME, "today=" + today);

         // Opens the glossary popup for the safe-to-drive term, passing a string resource id for
         // the body and an empty URL.
         _safeToDriveLinearLayout.setOnClickListener(new View.OnClickListener() {
 			
 			public void onClick(View v) {
 				Logger.v(CLASS_NAME, "Safe To Drive Glossary Link Clicked...");
 			    Intent intent = new Intent(getActivity().getApplicationContext(), GlossaryPopupActivity.class);
 			    intent.putExtra("GlossaryTerm", "Safe to Drive");
 			    intent.putExtra("GlossaryTextID", R.string.claims_tnc_learn_more_about_safe_to_drive_glossary_text);
 			    intent.putExtra("GlossaryPopupURL", "");
 			    startActivity(intent);	
 				
 			}
 		});
         
         // Same popup with the why-we-ask title and text. The row is visible only while Q4a is
         // shown.
         _whyWeAskLinearLayout.setOnClickListener(new View.OnClickListener() {
  			
  			public void onClick(View v) {
  				Logger.v(CLASS_NAME, "Why We Ask This Glossary Link Clicked...");
  			    Intent intent = new Intent(getActivity().getApplicationContext(), GlossaryPopupActivity.class);
  			    intent.putExtra("GlossaryTerm", getString(R.string.claims_tnc_auto_why_we_ask_glossary_title));
  			    intent.putExtra("GlossaryTextID", R.string.claims_tnc_auto_why_we_ask_glossary_text);
  			    intent.putExtra("GlossaryPopupURL", "");
  			    startActivity(intent);	
  				
  			}
  		});

         // Setting up button content to question and answer text
         _rbQ1Yes.setContentDescription(_question1Text.getText().toString()+" "+_rbQ1Yes.getText().toString());
         // Each button is labelled for accessibility as its question text, a space and the button
         // text, so a screen reader announces the question with the answer.
         _rbQ1No.setContentDescription(_question1Text.getText().toString()+" "+_rbQ1No.getText().toString());
         _rbQ2aYes.setContentDescription(_question2aText.getText().toString()+" "+_rbQ2aYes.getText().toString());
         _rbQ2aNo.setContentDescription(_question2aText.getText().toString()+" "+_rbQ2aNo.getText().toString());
         // The Q3a label is built from the question's content description and not from its visible
         // text.
         _rbQ3aYes.setContentDescription(_question3aText.getContentDescription().toString()+" "+_rbQ3aYes.getText().toString());
         _rbQ3aNo.setContentDescription(_question3aText.getContentDescription().toString()+" "+_rbQ3aNo.getText().toString());
         _rbQ2bYes.setContentDescription(_question2bText.getText().toString()+" "+_rbQ2bYes.getText().toString());
         _rbQ2bNo.setContentDescription(_question2bText.getText().toString()+" "+_rbQ2bNo.getText().toString());
         _rbQ3bYes.setContentDescription(_question3bText.getText().toString()+" "+_rbQ3bYes.getText().toString());
         _rbQ3bNo.setContentDescription(_question3bText.getText().toString()+" "+_rbQ3bNo.getText().toString());
         _rbQ4aYes.setContentDescription(_question4aText.getText().toString()+" "+_rbQ4aYes.getText().toString());
         _rbQ4aNo.setContentDescription(_question4aText.getText().toString()+" "+_rbQ4aNo.getText().toString());
         _rbQ4bYes.setContentDescription(_question4bText.getText().toString()+" "+_rbQ4bYes.getText().toString());
         _rbQ4bNo.setContentDescription(_question4bText.getText().toString()+" "+_rbQ4bNo.getText().toString());
         _rbQ5Yes.setContentDescription(_question5Text.getText().toString()+" "+_rbQ5Yes.getText().toString());
         _rbQ5No.setContentDescription(_question5Text.getText().toString()+" "+_rbQ5No.getText().toString());
         _rbQ2aDontKnow.setContentDescription(_question2aText.getText().toString()+" "+_rbQ2aDontKnow.getText().toString());
         _rbQ3aDontKnow.setContentDescription(_question3aText.getContentDescription().toString()+" "+_rbQ3aDontKnow.getText().toString());

     }


    // Setup radio button click listeners for Collision Damage screen
     private void setRadioListenters() {
         
        // Shared by every collision button. It re-reads all groups, logs the resulting values and
        // re-runs the whole visibility tree, so the screen is always rebuilt from the current
        // answers and not patched step by step.
        View.OnClickListener clickQListener = new View.OnClickListener() {
 			
 			public void onClick(View v) {

                setIsCheckValue();
                Logger.v(CLASS_NAME, "isQ1Val=" + _isQ1Val);
                Logger.v(CLASS_NAME, "isQ2aVal=" + _isQ2aVal);
                Logger.v(CLASS_NAME, "isQ2bVal=" + _isQ2bVal);
                Logger.v(CLASS_NAME, "isQ3aVal=" + _isQ3aVal);
                Logger.v(CLASS_NAME, "isQ3bVal=" + _isQ3bVal);
                Logger.v(CLASS_NAME, "isQ4aVal=" + _isQ4aVal);
                Logger.v(CLASS_NAME, "isQ4bVal=" + _isQ4bVal);
                Logger.v(CLASS_NAME, "isQ5Val=" + _isQ5Val);

                toggleQuestionVisibility();
 			}
 		};

          // Click listeners fire only on user taps. Programmatic checks such as the one in
          // onResume, or clearCheck in the reset helpers, do not re-enter the toggle.
          _rbQ1Yes.setOnClickListener(clickQListener);
          _rbQ1No.setOnClickListener(clickQListener);
          _rbQ2aYes.setOnClickListener(clickQListener);
          _rbQ2aNo.setOnClickListener(clickQListener);
          _rbQ2bYes.setOnClickListener(clickQListener);
          _rbQ2bNo.setOnClickListener(clickQListener);
          _rbQ3aYes.setOnClickListener(clickQListener);
          _rbQ3aNo.setOnClickListener(clickQListener);
          _rbQ3bYes.setOnClickListener(clickQListener);
          _rbQ3bNo.setOnClickListener(clickQListener);
          _rbQ4aYes.setOnClickListener(clickQListener);
          _rbQ4aNo.setOnClickListener(clickQListener);
          _rbQ4bYes.setOnClickListener(clickQListener);
          _rbQ4bNo.setOnClickListener(clickQListener);
          _rbQ5Yes.setOnClickListener(clickQListener);
          _rbQ5No.setOnClickListener(clickQListener);
          _rbQ2aDontKnow.setOnClickListener(clickQListener);
          _rbQ3aDontKnow.setOnClickListener(clickQListener);
         
     
     }
     
    /**
     * Sets listeners for the Collision Damage call button
     */
    public void setButtonListenters(){

        // Builds the dial URI from the call scheme resource and the number the toggle chose.
        View.OnClickListener callButtonTheftListener = new View.OnClickListener() {

            public void onClick(View v) {

                String url = getString(R.string.uri_callto) + mPhoneNoToCall;
                TelephonyManager tManager = (TelephonyManager) getActivity().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String uNumber = tManager.getLine1Number();
                // The general auto claim reporting number is used instead when the device reports
                // no line number or no phone radio. For example, a tablet with PHONE_TYPE_NONE
                // gets the general number whatever branch was taken.
                if (StringFunctions.isNullOrEmpty(uNumber) || tManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    url = getString(R.string.uri_callto) + getResources().getString(R.string.auto_claim_reporting_number);
                }
                // The URI is handed to DialogHelper.showCallDialog together with the host
                // activity.
                DialogHelper.showCallDialog(getActivity(), url);

            }
        };
        _callButtonCollision.setOnClickListener(callButtonTheftListener);
    }

    /**
     * The chosen section becomes VISIBLE and the other two GONE. The type title is hidden only for
     * glass-only damage.
     */
    private void addViews(String autoReportType) {

        if (autoReportType.equals("Collision Damage")) {
            collisionLayout.setVisibility(View.VISIBLE);
            theftOrOtherLayout.setVisibility(View.GONE);
            autoGlassLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        } else if (autoReportType.equals("Auto Glass Damage Only")) {
            autoGlassLayout.setVisibility(View.VISIBLE);
            theftOrOtherLayout.setVisibility(View.GONE);
            collisionLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        } else if (autoReportType.equals("Theft or Other Damage")) {
            theftOrOtherLayout.setVisibility(View.VISIBLE);
            collisionLayout.setVisibility(View.GONE);
            autoGlassLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        } 
    }
    
    
    /**
     * Sets up the content and call button click listener for Auto Glass Repair Screen
     * 
     */
    private void processAutoGlassRepair(View v) {

        // Read once during view creation. The glass listener below only prefixes the call scheme.
        mAutoGlassPhone = getResources().getString(R.string.auto_claim_reporting_glass_number);

        /** Setup click listener on the Call Button */
        mCallButton = (Button) v.findViewById(R.id.reportAutoGlassCallButton);
        mCallButton.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	
                // The URI is rebuilt from the field on each click.
                String url = getString(R.string.uri_callto) + mAutoGlassPhone;
                DialogHelper.showCallDialog(getActivity(), url);
                
            }
        });

       
    }
    
    /**
     * Walks the collision answers as a decision tree. Q1 chooses between the not-at-scene branch
     * (Q2b, Q3b, Q4b, Q5) and the at-scene branch (Q2a, Q3a, Q4a or Q5). Each branch first hides
     * and clears everything below the answer that changed, then shows the next question or takes
     * the final action.
     */
    private void toggleQuestionVisibility() {

        switch (_isQ1Val) {

            // Q1 unanswered: every follow-up and the call row are hidden, and Q2a and Q2b lose
            // their selections.
            case -1:
                // Bind Hide Collision Q2a, Collision Q2b, Collision Q3a, Collision Q3b, Collision Q4a, Collision Q4b, Collision Q5
                hideQuestion2a();
                hideQuestion2b();
                hideQuestion3a();
                hideQuestion3b();
                hideQuestion4a();
                hideQuestion4b();
                hideQuestion5();

                // Bind Reset Collision Q2a and Collision Q2b
                resetQuestion2a();
                resetQuestion2b();

                // Bind Call Button and footer text - Hide
                hideCallButton();

                break;

            // Q1 No: the at-scene questions are hidden and Q2a and Q3a cleared, so switching back
            // to Yes starts that branch empty. atScene is set to N for later use.
            case 0: //If No

                // Bind Show Collision Q2b
                showQuestion2b();

                // Bind Hide Collision Q2a, Collision Q3a, Collision Q3b, Collision Q4a, Collision Q4b, Collision Q5
                hideQuestion2a();
                resetQuestion2a();
                hideQuestion3a();
                resetQuestion3a();
                hideQuestion3b();
                hideQuestion4a();
                hideQuestion4b();
                hideQuestion5();

                // Bind Call Button and footer text - Hide
                hideCallButton();

                // AtScene
                atScene = "N";

                // Q2b is the branch point for the not-at-scene path. Its Yes case ends in the web
                // form; No continues to Q3b.
                switch (_isQ2bVal) {

                    case -1:
                        // Bind Hide Collision Q2a, Collision Q3a, Collision Q3b, Collision Q4b, Collision Q5 layout
                        hideQuestion2a();
                        hideQuestion3a();
                        hideQuestion3b();
                        hideQuestion4b();
                        hideQuestion5();

                        // Bind Reset Collision Q3b
                        resetQuestion3b();

                        // Bind Hide Call button - UI
                        hideCallButton();

                        break;

                    // Q3b was hidden a few lines up on this same pass and is shown again here, so
                    // only answers that reach this point keep it on screen.
                    case 0:
                        // Bind Show Collision Q3b
                        showQuestion3b();

                        // Collision Q3b Question Value
                        switch (_isQ3bVal) {

                            case -1:
                                // Bind Hide Collision Q4b
                                hideQuestion4b();

                                // Bind Reset Collision Q4b
                                resetQuestion4b();

                                break;
                            // Q3b No clears Q3b and Q4b and opens the accident redirect page. Launch
                            // failures are logged, not thrown.
                            case 0:
                                // Bind Reset Collision Q3b and Collision Q4b
                                resetQuestion3b();
                                resetQuestion4b();

                                // Redirect to the accident web page
                                try {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity().getApplicationContext(),AccidentWebRedirectActivity.class);
                                    // The title extra tells the redirect activity which flow sent
                                    // the user.
                                    intent.putExtra("AccidentWebRedirectTitle", "Collision Damage");
                                    startActivity(intent);
                                } catch (Exception e) {

                                    Logger.e("Accident Web Redirect",
                                            "====CLASS CAST Exception = "
                                                    + e.toString());

                                }
                                break;

                            // Q3b Yes shows Q4b. Its answer, possibly followed by Q5, picks one of
                            // three collision numbers from resources.
                            case 1:
                                // Bind Show Collision Q4b
                                showQuestion4b();

                                // Collision Q4b Question Value
                                switch (_isQ4bVal) {

                                    case -1:
                                        // Bind Hide Collision Q5
                                        hideQuestion5();

                                        // Bind Reset Collision Q5
                                        resetQuestion5();
                                        break;

                                    // Q4b No reveals Q5. When Q5 is still unanswered, neither case
                                    // below matches and the call row stays hidden from the earlier
                                    // hideCallButton.
                                    case 0:
                                        // Bind Show Collision Q5
                                        showQuestion5();

                                        // Collision Q5 Question Value
                                        switch (_isQ5Val) {

                                            case 0:
                                                // Bind Show Call button, footer text
                                                showCallButton();
                                                mPhoneNoToCall = getResources().getString(R.string.collision_demo_18_003_phone_num);
                                                break;

                                            case 1:
                                                // Bind Show Call button, footer text
                                                showCallButton();
                                                mPhoneNoToCall = getResources().getString(
                                                        R.string.collision_demo_18_001_phone_num);

                                                break;

                                        }

                                        break;

                                    // Q4b Yes skips Q5 and shows the call row at once with its own
                                    // number.
                                    case 1:
                                        // Bind Show Call button, footer text
                                        showCallButton();

                                        mPhoneNoToCall = getResources().getString(R.string.collision_18_010_phone_num);

                                        break;

                                }

                                break;

                        }


                        break;

                    // Q2b Yes opens the web claim form in WebActivity using a path relative to the
                    // site. The path carries the device date, loss type COLL and atScene=N. Q2b is
                    // cleared, so a later click does not open the form again.
                    case 1:
                        resetQuestion2b();

                        // Auto claim web url
                        String autoClaimURL = "/inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO";
                        // With today holding an eight-digit date D, the finished path is
                        // /inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO&deviceDate=D&typeOfLoss=COLL&atScene=N&intver=7,
                        // passed to WebActivity as the "Url" extra.
                        autoClaimURL = autoClaimURL + "&deviceDate=" + today;
                        autoClaimURL = autoClaimURL + "&typeOfLoss=COLL";
                        autoClaimURL = autoClaimURL + "&atScene=N";
                        autoClaimURL = autoClaimURL + "&intver=7";

                        Intent i = new Intent(getActivity().getApplicationContext(),	WebActivity.class);
                        i.putExtra("Url", autoClaimURL);
                        startActivity(i);

                        break;

                }

                break;

            // Q1 Yes: the not-at-scene questions are hidden and Q2b, Q3b and Q4b cleared, and
            // atScene becomes Y before Q2a decides the rest.
            case 1: //If Yes

                // Bind Hide Collision Q2b
                hideQuestion2b();

                //Bind reset Collision Q2b
                resetQuestion2b();

                //Bind Show Collision Q2a
                showQuestion2a();

                // Bind Hide Collision Q3a, Collision Q3b, Collision Q4a, Collision Q4b, Collision Q5

                hideQuestion3a();
                hideQuestion3b();

                // Bind reset Collision Q3b
                resetQuestion3b();

                hideQuestion4a();
                hideQuestion4b();
                hideQuestion5();

                // Bind reset Collision Q4b
                resetQuestion4b();

                // Bind Hide Call button - UI
                hideCallButton();

                // AtScene
                atScene = "Y";

                // Q2a: Yes goes straight to the injury call number; No and Don't know continue to
                // Q3a and record injuryOrFatality as N or U.
                switch (_isQ2aVal) {

                    case -1:
                        // Bind Hide Collision Q3a
                        hideQuestion3a();
                        // Bind Reset Collision Q5
                        resetQuestion5();
                        break;

                    case 0: //no

                    case 2: //dont know

                        // Bind Show Collision Q3a
                        showQuestion3a();

                        // InjuryOrFatality
                        if(_isQ2aVal==0){
                            injuryOrFatality = "N";
                        }else {
                            injuryOrFatality = "U";
                        }

                        // Collision Q3a Question Value
                        switch (_isQ3aVal) {

                            // Q3a unanswered: Q5 stays hidden. Q4a was already hidden above on
                            // this pass.
                            case -1:
                                // Bind Hide Collision Q5
                                hideQuestion5();
                                break;

                            // Q3a No reveals Q5 instead of the location question, and the Q5
                            // answer picks one of two at-scene numbers.
                            case 0:
                                // Bind Show Collision Q5
                                showQuestion5();

                                // Collision Q5 Question Value
                                switch (_isQ5Val) {

                                    case 0:
                                        // Bind Show Call button, footer text
                                        showCallButton();
                                        mPhoneNoToCall = getResources().getString(R.string.collision_at_scene_18_003_phone_num);
                                        break;

                                    case 1:
                                        // Bind Show Call button, footer text
                                        showCallButton();
                                        mPhoneNoToCall = getResources().getString(R.string.collision_at_scene_18_001_phone_num);
                                        break;
                                }

                                break;

                            // Q3a Yes or Don't know moves on to the location question and records
                            // safeToDrive as Y or U for the checklist.
                            case 1:
                            case 2: // Bind Show Collision Q4a

                                showQuestion4a();

                                if(_isQ3aVal==1){
                                    safeToDrive = "Y";
                                }else {
                                    safeToDrive = "U";
                                }

                                // Collision Q4a Question Value
                                switch (_isQ4aVal) {

                                    // Launch the accident checklist
                                    case 1: // If want to share location
                                    // Yes and No share this code. Yes clears the group and asks
                                    // the host for the device location. No, or a Yes where no
                                    // request could be made, clears the group, resets the field to
                                    // -1 and starts the checklist at once without coordinates.
                                    case 0:
                                        boolean isLocationRequested = false;
                                        if(_isQ4aVal==1){
                                            resetQuestion4a();

                                            Activity parentActivity = getActivity();
                                            if(parentActivity != null) {
                                                // The host must implement both the location-services
                                                // delegate and this fragment's delegate. Otherwise
                                                // the request is skipped, a warning is logged and
                                                // the code below falls back to launching the
                                                // checklist without a location.
                                                if(parentActivity instanceof ClaimsLocationServicesFragment.IClaimsLocationServicesDelegate && parentActivity instanceof IReportAutoClaimDetailsDelegate) {
                                                    isLocationRequested = true;
                                                    ((IReportAutoClaimDetailsDelegate)parentActivity).shareDeviceLocation();
                                                }
                                                else {
                                                    Map<String,String> parameters = new HashMap<String,String>();
                                                    parameters.put("Activity", parentActivity.toString());
                                                    parameters.put("ClassName", CLASS_NAME);
                                                    parameters.put("MethodName","toggleQuestionVisibility");
                                                    parameters.put("TypeOfLoss", "Collision Damage");
                                                    // Reports the host activity, class, method and loss
                                                    // type through EML. No exception is thrown.
                                                    EML.logEml("800000", "error",
                                                            "warning",
                                                            "Unable to share device location since activity does not implement IClaimsLocationServiceDelegate.",
                                                            null,
                                                            parameters);
                                                }
                                            }
                                        }

                                        // The checklist is launched once the location arrives
                                        if(_isQ4aVal!=0 && isLocationRequested) {
                                            // The field stays 1 so that onDeviceLocationRetrieved
                                            // knows a collision request is pending. The Q4a group
                                            // is already cleared, so any later radio click
                                            // recomputes the field to -1, and the collision branch
                                            // of the callback then no longer matches.
                                            break;
                                        }
                                        resetQuestion4a();
                                        // Setting the field to -1 keeps a later location callback
                                        // or a restore from starting the checklist a second time.
                                        _isQ4aVal = -1;
                                        launchAccidentCheckList("Collision Damage", today, "COLL", injuryOrFatality, atScene, safeToDrive, null, null);

                                        break;


                                }

                                break;

                        }

                        break;

                    // Q2a Yes (injury) shows the call row with the injury number and asks nothing
                    // further.
                    case 1:
                        // Bind Show Call button, footer text
                        showCallButton();
                        mPhoneNoToCall = getResources().getString(R.string.collision_injury_phone_num);
                        break;

                }

                break;
        }


    }

    /**
     * Saves collision damage question state
     */
    private void storeQuestionValInBundle(Bundle outState) {

        // Saves the derived integers and not the buttons. The restore path feeds them back into
        // the toggle.
        outState.putInt("_isQ1Val", _isQ1Val);
        outState.putInt("_isQ2aVal", _isQ2aVal);
        outState.putInt("_isQ2bVal", _isQ2bVal);
        outState.putInt("_isQ3aVal", _isQ3aVal);
        outState.putInt("_isQ3bVal", _isQ3bVal);
        outState.putInt("_isQ4aVal", _isQ4aVal);
        outState.putInt("_isQ4bVal", _isQ4bVal);
        outState.putInt("_isQ5Val", _isQ5Val);
    }

    /**
     * Restores collision damage question state from the saved state bundle
     */
    private void restoreQuestionValFromBundle(Bundle savedInstanceState) {

        // Bundle.getInt returns 0 for a missing key, which reads as No. This method is called only
        // when the saved type is collision, and that is when all eight keys are written together.
        this._isQ1Val = savedInstanceState.getInt("_isQ1Val");
        this._isQ2aVal = savedInstanceState.getInt("_isQ2aVal");
        this._isQ2bVal = savedInstanceState.getInt("_isQ2bVal");
        this._isQ3aVal = savedInstanceState.getInt("_isQ3aVal");
        this._isQ3bVal = savedInstanceState.getInt("_isQ3bVal");
        this._isQ4aVal = savedInstanceState.getInt("_isQ4aVal");
        this._isQ4bVal = savedInstanceState.getInt("_isQ4bVal");
        this._isQ5Val = savedInstanceState.getInt("_isQ5Val");
    }


    /**
     * Sets the IsCheck values for collision damage question state
     */
     private void setIsCheckValue() {

          // Each group is read independently. A group with nothing checked, including one just
          // cleared by a reset helper, maps to -1.
          if(_rbQ1Yes.isChecked()){
         		_isQ1Val = 1;
         }else if(_rbQ1No.isChecked()){
         		_isQ1Val = 0;
         }else {
         		_isQ1Val = -1;
         }

          if(_rbQ2aYes.isChecked()){
         		_isQ2aVal = 1;
         }else if(_rbQ2aNo.isChecked()){
         		_isQ2aVal = 0;
         }else if(_rbQ2aDontKnow.isChecked()){
        	 	_isQ2aVal = 2;
         }else {
         		_isQ2aVal = -1;
         }

          if(_rbQ2bYes.isChecked()){
         		_isQ2bVal = 1;
         }else if(_rbQ2bNo.isChecked()){
         		_isQ2bVal = 0;
         }else {
         		_isQ2bVal = -1;
         }

          if(_rbQ3aYes.isChecked()){
         		_isQ3aVal = 1;
         }else if(_rbQ3aNo.isChecked()){
         		_isQ3aVal = 0;
         }else if(_rbQ3aDontKnow.isChecked()){
     			_isQ3aVal	= 2;
         }else {
         		_isQ3aVal = -1;
         }

          if(_rbQ3bYes.isChecked()){
         		_isQ3bVal = 1;
         }else if(_rbQ3bNo.isChecked()){
         		_isQ3bVal = 0;
         }else {
         		_isQ3bVal = -1;
         }

          if(_rbQ4aYes.isChecked()){
         		_isQ4aVal = 1;
         }else if(_rbQ4aNo.isChecked()){
         		_isQ4aVal = 0;
         }else {
         		_isQ4aVal = -1;
         }

          if(_rbQ4bYes.isChecked()){
         		_isQ4bVal = 1;
         }else if(_rbQ4bNo.isChecked()){
         		_isQ4bVal = 0;
         }else {
         		_isQ4bVal = -1;
         }

          if(_rbQ5Yes.isChecked()){
                _isQ5Val = 1;
         }else if(_rbQ5No.isChecked()){
                _isQ5Val = 0;
         }else {
                _isQ5Val = -1;
         }
     }

    /**
     * Shows the Collision Damage call button and footer on the UI
     */
    private void showCallButton() {

        // Visibility is changed only from GONE, and focus then moves to the button so focus-based
        // navigation lands on the final action.
        if(_callButtonCollision.getVisibility() == View.GONE){
        	_callButtonCollision.setVisibility(View.VISIBLE);
        }

        if(_footerText.getVisibility() == View.GONE){
        	_footerText.setVisibility(View.VISIBLE);
        }

        _callButtonCollision.requestFocus();
    }
 
    /**
     * Hides the Collision Damage call button and footer on the UI
     */
    private void hideCallButton() {
    
    	// The mirror of showCallButton. Only VISIBLE is switched to GONE.
    	if(_callButtonCollision.getVisibility() == View.VISIBLE){
        	_callButtonCollision.setVisibility(View.GONE);
        }

        if(_footerText.getVisibility() == View.VISIBLE){
        	_footerText.setVisibility(View.GONE);
        }
    	
    }

     private void hideQuestion2a() {
         _question2aText.setVisibility(View.GONE);
         _question2aGrp.setVisibility(View.GONE);
     
     }
    
     private void showQuestion2a() {
         _question2aText.setVisibility(View.VISIBLE);
         _question2aGrp.setVisibility(View.VISIBLE);
         _question2aText.requestFocus();
     
     }
     
    /**
     * Resets the Collision Question 2a
     */
    private void resetQuestion2a() {
         _question2aGrp.clearCheck();
    }
     
    private void hideQuestion2b() {
        _question2bText.setVisibility(View.GONE);
        _question2bGrp.setVisibility(View.GONE);

    }
    private void showQuestion2b() {
        _question2bText.setVisibility(View.VISIBLE);
        _question2bGrp.setVisibility(View.VISIBLE);
        _question2bText.requestFocus();

    }

    /**
     * Resets the Collision Question 2b
     */
    private void resetQuestion2b() {
        _question2bGrp.clearCheck();
    }

    private void hideQuestion3a() {
    	_question3aText.setVisibility(View.GONE);
    	_question3aGrp.setVisibility(View.GONE);
    	// Hiding Q3a also hides the safe-to-drive glossary row that belongs to it.
    	_safeToDriveLayout.setVisibility(View.GONE);
    
    }
   
    private void showQuestion3a() {
    	_question3aText.setVisibility(View.VISIBLE);
    	_question3aGrp.setVisibility(View.VISIBLE);
    	_safeToDriveLayout.setVisibility(View.VISIBLE);
    	_question3aText.requestFocus();
    }

    /**
     * Resets the Collision Question 3a
     */
    private void resetQuestion3a() {
    	_question3aGrp.clearCheck();
    }
   
    
    private void hideQuestion3b() {
    	_question3bText.setVisibility(View.GONE);
    	_question3bGrp.setVisibility(View.GONE);
    
    }
    
    private void showQuestion3b() {
    	_question3bText.setVisibility(View.VISIBLE);
    	_question3bGrp.setVisibility(View.VISIBLE);
    	_question3bText.requestFocus();
    
    }
    
    /**
     * Resets Collision Question 3b
     */
    private void resetQuestion3b() {
    	_question3bGrp.clearCheck();
    }
    
    private void hideQuestion4a() {
    	_question4aText.setVisibility(View.GONE);
    	_question4aGrp.setVisibility(View.GONE);
    	// The why-we-ask glossary row is tied to Q4a and hides and shows with it.
    	_whyWeAskLinearLayout.setVisibility(View.GONE);

    }
    
    private void showQuestion4a() {
    	_question4aText.setVisibility(View.VISIBLE);
    	_question4aGrp.setVisibility(View.VISIBLE);
    	_whyWeAskLinearLayout.setVisibility(View.VISIBLE);
    	Logger.v(CLASS_NAME,"Requesting Focus of Question 4");
    	_question4aText.requestFocus();

	}

	/**
     * Resets Collision Question 4a
     */
	private void resetQuestion4a() {
		_question4aGrp.clearCheck();
	}
 	
	private void hideQuestion4b() {
		_question4bText.setVisibility(View.GONE);
		_question4bGrp.setVisibility(View.GONE);
  
	}
	
	private void showQuestion4b() {
		_question4bText.setVisibility(View.VISIBLE);
		_question4bGrp.setVisibility(View.VISIBLE);
		Logger.v(CLASS_NAME,"Requesting Focus of Question 4");
		_question4bText.requestFocus();
	}

	/**
     * Resets Collision Question 4b
     */
	private void resetQuestion4b() {
		_question4bGrp.clearCheck();
	}
  
	private void hideQuestion5() {
		_question5Text.setVisibility(View.GONE);
		_question5Grp.setVisibility(View.GONE);

	}
	
	private void showQuestion5() {
		_question5Text.setVisibility(View.VISIBLE);
		_question5Grp.setVisibility(View.VISIBLE);
    	Logger.v(CLASS_NAME,"Requesting Focus of Question 5");
		_question5Text.requestFocus();

	}

	/**
     * Resets Collision Question 5
     */
	private void resetQuestion5() {
		_question5Grp.clearCheck();
	}
 	
    // Setup theft damage screen
     private void processTheftOtherDamage(View v) {
         // Clears every theft answer so that theft starts from an empty questionnaire. The restore
         // in onCreateView runs after this.
         _isQ1ValTheft = -1;
         _isQ2aValTheft = -1;
         _isQ3aValTheft = -1;
         _isQ2bValTheft = -1;
         _isQ3bValTheft = -1;
         _isQ3cValTheft = -1;

         _rbQ1YesTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q1Yes_Theft);
         _rbQ1NoTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q1No_Theft);
         _question2aRootLayoutTheft = (LinearLayout) v.findViewById(R.id.reportAutoTheftQuestionRootLayout2a);        	
         // Scoped lookup: these ids also exist in the collision section, and searching inside the
         // theft container returns the theft copies.
         _rbQ2aYesTheft = (RadioButton) _question2aRootLayoutTheft.findViewById(R.id.RadioButton_Q3aYes);
         _rbQ2aNoTheft = (RadioButton) _question2aRootLayoutTheft.findViewById(R.id.RadioButton_Q3aNo);
         // The theft Q3a fields take the RadioButton_Q2a*_Theft ids. The toggle treats them as the
         // question that picks between the two theft numbers.
         _rbQ3aYesTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q2aYes_Theft);
         _rbQ3aNoTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q2aNo_Theft);
         _rbQ2bYesTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q2bYes_Theft);
         _rbQ2bNoTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q2bNo_Theft);
         _rbQ3bYesTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q3bYes_Theft);
         _rbQ3bNoTheft = (RadioButton) v.findViewById(R.id.RadioButton_Q3bNo_Theft);
         _rbQ3cYesTheft = (RadioButton) _question2aRootLayoutTheft.findViewById(R.id.RadioButton_Q4aYes);
         _rbQ3cNoTheft = (RadioButton) _question2aRootLayoutTheft.findViewById(R.id.RadioButton_Q4aNo);
         _rbQ2aDontKnowTheft = (RadioButton) _question2aRootLayoutTheft.findViewById(R.id.RadioButton_Q3aDontKnow);
         

         _question1TextTheft = (TextView) v.findViewById(R.id.reportAutoTheftQuestionText1);
         _question1GrpTheft = (RadioGroup) v.findViewById(R.id.reportAutoTheftRadio1);
         _question2aTextTheft = (TextView) _question2aRootLayoutTheft.findViewById(R.id.reportAutoCollisionQuestionText3a);
         _question2aGrpTheft = (RadioGroup) _question2aRootLayoutTheft.findViewById(R.id.reportAutoCollisionRadio3a);
         _SafeToDriveLayoutTheft= (LinearLayout) _question2aRootLayoutTheft.findViewById(R.id.reportAutoCollisionSafeToDriveLayout3a);
         hideTheftQuestion2a();
         
         _question2bTextTheft = (TextView) v.findViewById(R.id.reportAutoTheftQuestionText2b);
         _question2bGrpTheft = (RadioGroup) v.findViewById(R.id.reportAutoTheftRadio2b);
         hideTheftQuestion2b();
         _question3aTextTheft = (TextView) v.findViewById(R.id.reportAutoTheftQuestionText3a);
         _question3aGrpTheft = (RadioGroup) v.findViewById(R.id.reportAutoTheftRadio3a);
         hideTheftQuestion3a();
         _question3bTextTheft = (TextView) v.findViewById(R.id.reportAutoTheftQuestionText3b);
         _question3bGrpTheft = (RadioGroup) v.findViewById(R.id.reportAutoTheftRadio3b);
         hideTheftQuestion3b();
         
         _question3cTextTheft = (TextView) _question2aRootLayoutTheft.findViewById(R.id.reportAutoCollisionQuestionText4a);
         _question3cGrpTheft = (RadioGroup) _question2aRootLayoutTheft.findViewById(R.id.reportAutoCollisionRadio4a);
         _whyWeAskLinearLayoutTheft = (LinearLayout)_question2aRootLayoutTheft.findViewById(R.id.whyWeAskLinearLayout);
         hideTheftQuestion3c();

         // Both numbers come from resources. The Q3a answer later overwrites _phoneNoTheft with
         // one of the two.
         _phoneNoTheft = getResources().getString(R.string.theft_claim_reporting_night_number);
         _phoneNoHail = getResources().getString(R.string.theft_claim_reporting_claim_hail_brochure_number);
         _callButtonTheft = (Button) v.findViewById(R.id.callButtonTheft);
         _callButtonTheft.setText(getResources().getString(R.string.theft_claim_reporting_claim_button_text));
         // Footer row of the theft call button, switched together with it by the show and hide
         // helpers.
         _callButtonFooter = (LinearLayout) v.findViewById(R.id.reportAutoGlassRow2);

         hideTheftCallButtons();

         // Setup click listeners for buttons
         setTheftButtonListenters();

         // Setup click listener for radio buttons
         setTheftRadioListeners();

         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
         // Formats the same Calendar as today, so both flows carry the same device date.
         todayTheft = sdf.format(cal.getTime());

         // Same safe-to-drive popup as collision, bound to the theft copy of the row.
         _SafeToDriveLayoutTheft.setOnClickListener(new View.OnClickListener() {
 			
 			public void onClick(View v) {
 				Logger.v(CLASS_NAME, "Safe To Drive Glossary Link Clicked...");
 			    Intent intent = new Intent(getActivity().getApplicationContext(), GlossaryPopupActivity.class);
 			    intent.putExtra("GlossaryTerm", "Safe to Drive");
 			    intent.putExtra("GlossaryTextID", R.string.claims_tnc_learn_more_about_safe_to_drive_glossary_text);
 			    intent.putExtra("GlossaryPopupURL", "");
 			    startActivity(intent);	
 				
 			}
 		});

         // Why-we-ask popup for the theft copy, visible only while theft Q3c is shown.
         _whyWeAskLinearLayoutTheft.setOnClickListener(new View.OnClickListener() {
       			
       			public void onClick(View v) {
       				Logger.v(CLASS_NAME, "Why We Ask This Glossary Link Clicked...");
       			    Intent intent = new Intent(getActivity().getApplicationContext(), GlossaryPopupActivity.class);
       			    intent.putExtra("GlossaryTerm", getString(R.string.claims_tnc_auto_why_we_ask_glossary_title));
       			    intent.putExtra("GlossaryTextID", R.string.claims_tnc_auto_why_we_ask_glossary_text);
       			    intent.putExtra("GlossaryPopupURL", "");
       			    startActivity(intent);
       			}
       		});

         // Setting up button content to question and answer text
         _rbQ1YesTheft.setContentDescription(_question1TextTheft.getText().toString()+" "+_rbQ1YesTheft.getText().toString());
         _rbQ1NoTheft.setContentDescription(_question1TextTheft.getText().toString()+" "+_rbQ1NoTheft.getText().toString());
         // The reused Q2a label is taken from its content description, the same as collision Q3a.
         _rbQ2aYesTheft.setContentDescription(_question2aTextTheft.getContentDescription().toString()+" "+_rbQ2aYesTheft.getText().toString());
         _rbQ2aNoTheft.setContentDescription(_question2aTextTheft.getContentDescription().toString()+" "+_rbQ2aNoTheft.getText().toString());
         _rbQ3aYesTheft.setContentDescription(_question3aTextTheft.getText().toString()+" "+_rbQ3aYesTheft.getText().toString());
         _rbQ3aNoTheft.setContentDescription(_question3aTextTheft.getText().toString()+" "+_rbQ3aNoTheft.getText().toString());
         _rbQ2bYesTheft.setContentDescription(_question2bTextTheft.getText().toString()+" "+_rbQ2bYesTheft.getText().toString());
         _rbQ2bNoTheft.setContentDescription(_question2bTextTheft.getText().toString()+" "+_rbQ2bNoTheft.getText().toString());
         _rbQ3bYesTheft.setContentDescription(_question3bTextTheft.getText().toString()+" "+_rbQ3bYesTheft.getText().toString());
         _rbQ3bNoTheft.setContentDescription(_question3bTextTheft.getText().toString()+" "+_rbQ3bNoTheft.getText().toString());
         _rbQ3cYesTheft.setContentDescription(_question3cTextTheft.getText().toString()+" "+_rbQ3cYesTheft.getText().toString());
         _rbQ3cNoTheft.setContentDescription(_question3cTextTheft.getText().toString()+" "+_rbQ3cNoTheft.getText().toString());
         _rbQ2aDontKnowTheft.setContentDescription(_question2aTextTheft.getContentDescription().toString()+" "+_rbQ2aDontKnowTheft.getText().toString());
     }
 	
     /**
     * Sets listeners for the Theft Damage call buttons
     */
    public void setTheftButtonListenters(){

        // Same fallback as the collision button: with no line number or no phone radio, the
        // general auto claim reporting number replaces the chosen theft number.
        View.OnClickListener callButtonTheftListener = new View.OnClickListener() {

            public void onClick(View v) {

                String url = getString(R.string.uri_callto) + _phoneNoTheft;
                TelephonyManager tManager = (TelephonyManager) getActivity().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String uNumber = tManager.getLine1Number();
                if (StringFunctions.isNullOrEmpty(uNumber) || tManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    url = getString(R.string.uri_callto) + getString(R.string.auto_claim_reporting_number);
                }
                DialogHelper.showCallDialog(getActivity(), url);

            }
        };
        _callButtonTheft.setOnClickListener(callButtonTheftListener);

        final View.OnClickListener callButtonHailListener = new View.OnClickListener() {

            public void onClick(View v) {

                String url = getString(R.string.uri_callto) + _phoneNoHail;
                DialogHelper.showCallDialog(getActivity(), url);

            }
        };
    }

    
 	/**
     * set listeners for the Theft radio buttons
     */
     public void setTheftRadioListeners(){
         
        // Shared by every theft button. It re-reads all theft groups, then rebuilds the theft tree
        // from those values.
        View.OnClickListener clickQListener = new View.OnClickListener() {
 			
 			public void onClick(View v) {

                setIsCheckValueTheft();
                toggleTheftQuestionVisibility();
 			}
 		};

          _rbQ1YesTheft.setOnClickListener(clickQListener);
          _rbQ1NoTheft.setOnClickListener(clickQListener);
          _rbQ2aYesTheft.setOnClickListener(clickQListener);
          _rbQ2aNoTheft.setOnClickListener(clickQListener);
          _rbQ2bYesTheft.setOnClickListener(clickQListener);
          _rbQ2bNoTheft.setOnClickListener(clickQListener);
          _rbQ3aYesTheft.setOnClickListener(clickQListener);
          _rbQ3aNoTheft.setOnClickListener(clickQListener);
          _rbQ3bYesTheft.setOnClickListener(clickQListener);
          _rbQ3bNoTheft.setOnClickListener(clickQListener);
          _rbQ3cYesTheft.setOnClickListener(clickQListener);
          _rbQ3cNoTheft.setOnClickListener(clickQListener);
          _rbQ2aDontKnowTheft.setOnClickListener(clickQListener);

     }
    
    
    /**
     * Theft version of the decision tree. Q1 No leads through Q2b and Q3b to the web form, the
     * redirect page or a call number picked by Q3a. Q1 Yes leads through the safe-to-drive
     * question (Q2a) to either a call number or the location question (Q3c).
     */
    private void toggleTheftQuestionVisibility(){

        switch (_isQ1ValTheft) {

            // Q1 unanswered: the Q2 and Q3 questions and the call row are hidden, and no selection
            // is cleared.
            case -1:
                // Bind Hide Theft Q2a, Theft Q2b, Theft Q3a, Theft Q3b
                hideTheftQuestion2a();
                hideTheftQuestion2b();
                hideTheftQuestion3a();
                hideTheftQuestion3b();
                // Bind Hide Call button and footer
                hideTheftCallButtons();
                break;

            // Q1 No: the at-scene questions are hidden and cleared, the call row hidden, and
            // atSceneTheft set to N.
            case 0: //If No

                // Bind Show Theft Q2b
                showQuestion2bTheft();

                // Bind Hide Theft Q2a, Theft Q3a, Theft Q3b, Theft Q3c
                hideTheftQuestion2a();
                resetQuestion2aTheft();
                hideTheftQuestion3a();
                hideTheftQuestion3b();
                hideTheftQuestion3c();
                resetQuestion3cTheft();

                hideTheftCallButtons();

                // AtScene
                atSceneTheft = "N";

                switch (_isQ2bValTheft) {

                    // Q2b unanswered: everything below it is hidden and cleared.
                    case -1:
                        // Bind Hide Theft Q2a, Theft Q3a, Theft Q3b
                        hideTheftQuestion2a();
                        resetQuestion2aTheft();
                        hideTheftQuestion3a();
                        resetQuestion3aTheft();
                        hideTheftQuestion3b();
                        resetQuestion3bTheft();

                        break;

                    case 0:
                        // Bind Show Theft Q3b
                        showQuestion3bTheft();

                        // Theft Q3b Question Value
                        switch (_isQ3bValTheft) {

                            // Q3b unanswered: Q3a is cleared and the call row hidden. Q3a itself
                            // was hidden earlier on this pass.
                            case -1:
                                resetQuestion3aTheft();
                                hideTheftCallButtons();
                                break;
                            // Q3b No clears itself and opens the redirect page with the theft
                            // title. Unlike the collision path, this launch is not wrapped in a
                            // try block.
                            case 0:

                                resetQuestion3bTheft();

                                Intent intent = new Intent();
                                intent.putExtra("AccidentWebRedirectTitle", "Theft or Other Damage");
                                intent.setClass(getActivity().getApplicationContext(),AccidentWebRedirectActivity.class);
                                startActivity(intent);

                                break;

                            // Q3b Yes reveals Q3a. No selects the hail brochure number and Yes the
                            // night number, and the call row appears only once Q3a has an answer.
                            case 1:
                                // Bind Show Theft Q3a
                                showQuestion3aTheft();
                                // Theft Q3a Question Value
                                switch (_isQ3aValTheft) {

                                    case 0:
                                        // Bind Show Call button, footer text
                                        showTheftCallButtons();
                                        _phoneNoTheft = getResources().getString(R.string.theft_claim_reporting_claim_hail_brochure_number);
                                        break;

                                    case 1:
                                        showTheftCallButtons();
                                        _phoneNoTheft = getResources().getString(R.string.theft_claim_reporting_night_number);
                                        break;

                                }

                                break;

                        }


                        break;

                    // The same web claim path as collision, with the theft device date and
                    // atScene=N. No typeOfLoss parameter is added here. Q2b is cleared as for
                    // collision.
                    case 1:
                        resetQuestion2bTheft();
                        // Launch Mobile Web
                        String autoClaimURL = "/inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO";
                        // With todayTheft holding an eight-digit date D, the finished path is
                        // /inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO&deviceDate=D&atScene=N&intver=7.
                        autoClaimURL = autoClaimURL + "&deviceDate=" + todayTheft;
                        autoClaimURL = autoClaimURL + "&atScene=N";
                        autoClaimURL = autoClaimURL + "&intver=7";

                        Intent i = new Intent(getActivity().getApplicationContext(),	WebActivity.class);
                        i.putExtra("Url", autoClaimURL);
                        startActivity(i);

                        break;

                }

                break;

            // Q1 Yes: Q2b is cleared and hidden, Q3a and Q3b are hidden, Q3b and the call row are
            // reset or hidden, and atSceneTheft becomes Y before Q2a decides the rest.
            case 1: //If Yes

                //Bind reset Theft Q2b
                resetQuestion2bTheft();

                //Bind Show Theft Q2a
                showQuestion2aTheft();

                // Hide Theft Q2b
                hideTheftQuestion2b();

                // Hide Theft Q3a, Theft Q3b
                hideTheftQuestion3a();
                hideTheftQuestion3b();

                // Reset Theft Q3b
                resetQuestion3bTheft();

                hideTheftQuestion3c();


                // Bind Hide call button and footer
                hideTheftCallButtons();

                // AtScene
                atSceneTheft = "Y";

                switch (_isQ2aValTheft) {

                    // Q2a unanswered: Q3a and Q3c are hidden and cleared, so no earlier answer
                    // lingers below it.
                    case -1:
                        // Hide Theft Q3a, Theft 3c Question Container, Theft 3c Answer Buttons and call button and footer
                        hideTheftQuestion3a();
                        resetQuestion3aTheft();
                        hideTheftQuestion3c();
                        resetQuestion3cTheft();
                        hideTheftCallButtons();
                        break;

                    // Q2a No drops the location question and reuses Q3a to choose between the same
                    // two theft numbers as the not-at-scene path.
                    case 0: //no
                        hideTheftQuestion3c();
                        resetQuestion3cTheft();

                        // Bind Show Theft Q3a
                        showQuestion3aTheft();


                        // Theft Q3a Question Value
                        switch (_isQ3aValTheft) {

                            case 0:
                                showTheftCallButtons();
                                _phoneNoTheft = getResources().getString(R.string.theft_claim_reporting_claim_hail_brochure_number);
                                break;

                            case 1:
                                showTheftCallButtons();
                                _phoneNoTheft = getResources().getString(R.string.theft_claim_reporting_night_number);
                                break;


                        }

                        break;
                    // Yes or Don't know shows the location question and records safeToDriveTheft
                    // as Y or U for the checklist.
                    case 1:
                    case 2:

                        // Bind Show Theft Q3c
                        showQuestion3cTheft();

                        // SafeToDrive
                        if(_isQ2aValTheft==1){
                            safeToDriveTheft = "Y";
                        }else {
                            safeToDriveTheft = "U";
                        }

                        // Theft Q3c Question Value
                        switch (_isQ3cValTheft) {

                            case 0:

                            // Same pattern as collision Q4a. Yes requests the location when the
                            // host implements both delegates and waits for the callback with the
                            // field still 1. No, or a Yes that could not be requested, starts the
                            // checklist at once without coordinates.
                            case 1: // If want to share location

                                boolean isLocationRequested = false;
                                if(_isQ3cValTheft==1){
                                    resetQuestion3cTheft();
                                    Activity parentActivity = getActivity();
                                    if(parentActivity != null) {
                                        if(parentActivity instanceof ClaimsLocationServicesFragment.IClaimsLocationServicesDelegate && parentActivity instanceof IReportAutoClaimDetailsDelegate) {
                                            isLocationRequested = true;
                                            ((IReportAutoClaimDetailsDelegate)parentActivity).shareDeviceLocation();
                                        }
                                        else {
                                            // Besides the EML report, the host activity is written
                                            // into a Logger.eml message.
                                            Logger.eml("Unable to share device location since "+parentActivity+" does not implement IClaimsLocationServiceDelegate");
                                            Map<String,String> parameters = new HashMap<String,String>();
                                            parameters.put("Activity", parentActivity.toString());
                                            parameters.put("ClassName", CLASS_NAME);
                                            parameters.put("MethodName","toggleTheftQuestionVisibility");
                                            parameters.put("TypeOfLoss", "Theft or Other Damage");
                                            EML.logEml("800000", "error",
                                                    "warning",
                                                    "Unable to share device location since activity does not implement IClaimsLocationServiceDelegate.",
                                                    null,
                                                    parameters);
                                        }
                                    }
                                }

                                // The checklist is launched once the location arrives
                                if(_isQ3cValTheft!=0 && isLocationRequested) {
                                    break;
                                }

                                resetQuestion3cTheft();
                                // Reset before launching so that a later location callback or
                                // restore cannot start a second checklist.
                                _isQ3cValTheft = -1;
                                // Theft passes null for loss type and injury, so
                                // launchAccidentCheckList leaves those extras out.
                                launchAccidentCheckList("Theft or Other Damage", todayTheft, null, null, atSceneTheft, safeToDriveTheft, null, null);

                                break;
                            // -1 (unanswered) lands here and does nothing, which the restore path
                            // relies on.
                            default:
                                break;

                        }

                        break;


                }

                break;
        }
     }
 	
     /**
      * Hides the Theft Question 2a
      */
     private void hideTheftQuestion2a() {
        // Hiding theft Q2a also hides its safe-to-drive glossary row.
        _question2aTextTheft.setVisibility(View.GONE);
        _question2aGrpTheft.setVisibility(View.GONE);
        _SafeToDriveLayoutTheft.setVisibility(View.GONE);
	}
    
     /**
     * Shows the Theft Question 2a
     */
    private void showQuestion2aTheft() {
	    _question2aTextTheft.setVisibility(View.VISIBLE);
	    _question2aGrpTheft.setVisibility(View.VISIBLE);
	    _SafeToDriveLayoutTheft.setVisibility(View.VISIBLE);
	    _question2aTextTheft.requestFocus();
	}
 	
 	/**
     * Hides the Theft Question 2b
     */
    private void hideTheftQuestion2b() {
 	   _question2bTextTheft.setVisibility(View.GONE);
 	   _question2bGrpTheft.setVisibility(View.GONE);
 	}
    
    /**
    * Shows the Theft Question 2b
    */
   private void showQuestion2bTheft() {
	    _question2bTextTheft.setVisibility(View.VISIBLE);
	    _question2bGrpTheft.setVisibility(View.VISIBLE);
	    _question2bTextTheft.requestFocus();

	}
     /**
      * Hides the Theft Question 3a
      */
     private void hideTheftQuestion3a() {
        _question3aTextTheft.setVisibility(View.GONE);
        _question3aGrpTheft.setVisibility(View.GONE);
     }
     
     /**
     * Shows the Theft Question 3a
     */
    private void showQuestion3aTheft() {
	    _question3aTextTheft.setVisibility(View.VISIBLE);
	    _question3aGrpTheft.setVisibility(View.VISIBLE);
	    _question3aTextTheft.requestFocus();
	}
    
    /**
     * Hides the Theft Question 3b
     */
    private void hideTheftQuestion3b() {
       _question3bTextTheft.setVisibility(View.GONE);
       _question3bGrpTheft.setVisibility(View.GONE);
    }
    
    /**
    * Shows the Theft Question 3b
    */
   private void showQuestion3bTheft() {
	    _question3bTextTheft.setVisibility(View.VISIBLE);
	    _question3bGrpTheft.setVisibility(View.VISIBLE);
	    _question3bTextTheft.requestFocus();
	}
   
  /**
    * Hides the Theft Question 3c
    */
  private void hideTheftQuestion3c() {
	   _question3cTextTheft.setVisibility(View.GONE);
	   _question3cGrpTheft.setVisibility(View.GONE);
	   // The why-we-ask row is switched together with Q3c.
	   _whyWeAskLinearLayoutTheft.setVisibility(View.GONE); 
	}
  
 /**
   * Shows the Theft Question 3c
   */
 private void showQuestion3cTheft() {
     _question3cTextTheft.setVisibility(View.VISIBLE);
     _question3cGrpTheft.setVisibility(View.VISIBLE);
     _whyWeAskLinearLayoutTheft.setVisibility(View.VISIBLE);
     _question3cTextTheft.requestFocus();
 	}
  
    /**
     * Shows the Theft Call Button and footer on the UI
     */
    private void showTheftCallButtons(){
    	
    	// Unlike the collision helpers, these set visibility without checking the current state
    	// first.
    	_callButtonTheft.setVisibility(View.VISIBLE);
    	_callButtonFooter.setVisibility(View.VISIBLE);
    	_callButtonTheft.requestFocus();
    }
    
    /**
     * Hides the Theft Call Button and footer on the UI
     */
    private void hideTheftCallButtons(){
    	
    	_callButtonTheft.setVisibility(View.GONE);
    	_callButtonFooter.setVisibility(View.GONE);
    
    }
 	
    /**
     * Resets Theft Question 2a 
     */
    public void resetQuestion2aTheft() {
    	// The reset helpers only clear the selection. The answer field changes on the next radio
    	// click, when setIsCheckValueTheft reads the cleared group as -1.
    	_question2aGrpTheft.clearCheck();
    }

    /**
     * Resets Theft Question 2b
     */
    public void resetQuestion2bTheft() {
    	_question2bGrpTheft.clearCheck();
    }

    /**
     * Resets Theft Question 3a
     */
    public void resetQuestion3aTheft() {
    	_question3aGrpTheft.clearCheck();
    }
    
    /**
     * Resets Theft Question 3b
     */
    public void resetQuestion3bTheft() {
    	_question3bGrpTheft.clearCheck();
    }
    
    /**
     * Resets Theft Question 3c
     */
    public void resetQuestion3cTheft() {
    	_question3cGrpTheft.clearCheck();
    }


    /**
     * Saves Theft question state
     */
    private void storeQuestionValTheftInBundle(Bundle outState) {

        // Theft counterpart of the collision save. All six keys are written together, so the
        // restore reads a consistent set.
        outState.putInt("_isQ1ValTheft", _isQ1ValTheft);
        outState.putInt("_isQ2aValTheft", _isQ2aValTheft);
        outState.putInt("_isQ2bValTheft", _isQ2bValTheft);
        outState.putInt("_isQ3aValTheft", _isQ3aValTheft);
        outState.putInt("_isQ3bValTheft", _isQ3bValTheft);
        outState.putInt("_isQ3cValTheft", _isQ3cValTheft);
    }

    /**
     * Restores Theft question state from the saved state bundle
     */
    private void restoreQuestionValTheftFromBundle(Bundle savedInstanceState) {

        // Missing keys would read as 0 (No), but this runs only when the saved type was theft.
        this._isQ1ValTheft = savedInstanceState.getInt("_isQ1ValTheft");
        this._isQ2aValTheft = savedInstanceState.getInt("_isQ2aValTheft");
        this._isQ2bValTheft = savedInstanceState.getInt("_isQ2bValTheft");
        this._isQ3aValTheft = savedInstanceState.getInt("_isQ3aValTheft");
        this._isQ3bValTheft = savedInstanceState.getInt("_isQ3bValTheft");
        this._isQ3cValTheft = savedInstanceState.getInt("_isQ3cValTheft");
    }

    /**
     * Sets the IsCheck values for Theft question state
     */
    private void setIsCheckValueTheft() {

         // Theft Q3a has no Don't know button, so its field is only -1, 0 or 1. Only Q2a can
         // become 2.
         if(_rbQ1YesTheft.isChecked()){
            _isQ1ValTheft = 1;
        }else if(_rbQ1NoTheft.isChecked()){
            _isQ1ValTheft = 0;
        }else {
        	_isQ1ValTheft = -1;
        }

        if(_rbQ2aYesTheft.isChecked()){
        	_isQ2aValTheft = 1;
        }else if(_rbQ2aNoTheft.isChecked()){
        	_isQ2aValTheft = 0;
        }else if(_rbQ2aDontKnowTheft.isChecked()){
        	_isQ2aValTheft = 2;
        }
        else {
        	_isQ2aValTheft = -1;
        }

         if(_rbQ2bYesTheft.isChecked()){
        	 _isQ2bValTheft = 1;
        }else if(_rbQ2bNoTheft.isChecked()){
        	 _isQ2bValTheft = 0;
        }else {
        	 _isQ2bValTheft = -1;
        }

         if(_rbQ3aYesTheft.isChecked()){
        	 _isQ3aValTheft = 1;
        }else if(_rbQ3aNoTheft.isChecked()){
        	 _isQ3aValTheft = 0;
        }else {
        	 _isQ3aValTheft = -1;
        }

         if(_rbQ3bYesTheft.isChecked()){
             _isQ3bValTheft = 1;
        }else if(_rbQ3bNoTheft.isChecked()){
             _isQ3bValTheft = 0;
        }else {
             _isQ3bValTheft = -1;
        }

          if(_rbQ3cYesTheft.isChecked()){
        	  _isQ3cValTheft = 1;
         }else if(_rbQ3cNoTheft.isChecked()){
        	 _isQ3cValTheft = 0;
         }else {
        	 _isQ3cValTheft = -1;
         }
     }
 
    @Override
    public void onResume(){
    	super.onResume();
    	// Re-selects the collision Q3a button that matches the stored answer. RadioGroup.check
    	// sets the selection without a click, so the shared listener and the toggle do not run.
    	if (_rbQ3aYes != null && _isQ3aVal == 1) {
    		_question3aGrp.check(R.id.RadioButton_Q3aYes);
    	}else if (_rbQ3aNo != null && _isQ3aVal == 0) {
    		_question3aGrp.check(R.id.RadioButton_Q3aNo);
    	}else if (_rbQ3aDontKnow != null && _isQ3aVal == 2) {
			_question3aGrp.check(R.id.RadioButton_Q3aDontKnow);
		}
    }

    /**
     * Implemented by the host activity to start a device location lookup. The toggles call it only
     * when the host also implements the location-services delegate.
     */
    public interface IReportAutoClaimDetailsDelegate {
        void shareDeviceLocation();
    }

    /**
     * Completes a pending location request. The theft flag is checked first, then the collision
     * flag, and each is reset to -1 before launching, so one callback starts at most one
     * checklist.
     */
    public void onDeviceLocationRetrieved(Location location, LocationError error) {
        if(_isQ3cValTheft==1) {
            _isQ3cValTheft = -1;
            // With a location, latitude and longitude are turned into decimal strings and sent as
            // extras. With an error, it is logged through EML and the checklist starts without
            // coordinates.
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                    launchAccidentCheckList("Theft or Other Damage", todayTheft, null, null, atSceneTheft, safeToDriveTheft, latitude, longitude);
            }
            else if (error != null) {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("locationError", error.toString());
                parameters.put("ClassName", CLASS_NAME);
                parameters.put("TypeOfLoss", "Theft or Other Damage");
                EML.logEml("800000", "error", "warning", "Unable to retrieve device location.", null, parameters);
                launchAccidentCheckList("Theft or Other Damage", todayTheft, null, null, atSceneTheft, safeToDriveTheft, null, null);
            }
        }
        else if(_isQ4aVal==1) {
            _isQ4aVal = -1;
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                launchAccidentCheckList("Collision Damage", today, "COLL", injuryOrFatality, atScene, safeToDrive, latitude, longitude);
            }
            else if (error != null) {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("locationError", error.toString());
                parameters.put("ClassName", CLASS_NAME);
                parameters.put("MethodName", "onDeviceLocationRetrieved");
                parameters.put("TypeOfLoss", "Collision Damage");
                EML.logEml("800000", "error", "warning", "Unable to retrieve device location.", null, parameters);
                launchAccidentCheckList("Collision Damage", today, "COLL", injuryOrFatality, atScene, safeToDrive, null, null);
            }
        }
    }

    /**
     * Builds the intent for AccidentChecklistActivity. Title, device date, at-scene and
     * safe-to-drive are always included, and the other extras only when present.
     */
    private void launchAccidentCheckList(String pageTitle, String deviceDate, String typeOfLoss, String injuryOrFatalityInd, String atSceneInd, String safeToDriveInd,
                                         String locationLatitude, String locationLongitude) {
        try {
            final Intent intent = new Intent(getActivity(), AccidentChecklistActivity.class);
            intent.putExtra("title", pageTitle);
            intent.putExtra("DeviceDate", deviceDate);
            // Null or empty values leave the extra out. The theft flow relies on this, since it
            // sends null for TypeOfLoss and InjuryOrFatality.
            if(!StringFunctions.isNullOrEmpty(typeOfLoss)) {
                intent.putExtra("TypeOfLoss", typeOfLoss);
            }
            if(!StringFunctions.isNullOrEmpty(injuryOrFatalityInd)) {
                intent.putExtra("InjuryOrFatality", injuryOrFatalityInd);
            }
            intent.putExtra("AtScene", atSceneInd);
            intent.putExtra("SafeToDrive", safeToDriveInd);
            // Coordinates are sent only as a pair. If either string is empty, neither extra is
            // added.
            if(!StringFunctions.isNullOrEmpty(locationLatitude) && !StringFunctions.isNullOrEmpty(locationLongitude)) {

                intent.putExtra("Latitude", locationLatitude);
                intent.putExtra("Longitude", locationLongitude);
            }
            startActivity(intent);
        } catch (Exception e) {
            // Failures from building or starting the intent are logged and swallowed, so the
            // questionnaire stays on screen.
            Logger.e("Accident Web Redirect", "====CLASS CAST Exception = " + e.toString());
        }
    }

    @Override
    public PageTypeDO getPageInfo() {

        // Default name for when no section is on screen. isShown is true only when a view and
        // every one of its ancestors are visible, and collision is checked first.
        String pageName = "claims_center_report_claim";
        if(collisionLayout.isShown()) {
            pageName = "claims_center_report_collision";
        }
        else if(theftOrOtherLayout.isShown()) {
            pageName = "claims_center_report_comp";
        }
        else if(autoGlassLayout.isShown()) {
            pageName = "claims_center_report_glass_only";
        }
        PageTypeDO pt = new PageTypeDO("svc", "pnc", "aut", "aut", "n_a", "n_a", pageName);
        return pt;
    }
}
