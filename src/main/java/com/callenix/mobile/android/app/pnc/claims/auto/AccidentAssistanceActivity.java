/*
 * Runs a collision-damage questionnaire screen. It is a chain of yes/no radio questions, with a
 * don't-know choice on 2a and 3a. Each answer reveals, hides or clears the follow-up questions,
 * and the chain ends by showing a call button with a chosen number or by opening another screen.
 * All radio buttons share one click listener: it re-reads every checked state into integer fields
 * through setIsCheckValue, then walks a nested switch from question 1 downward and recomputes what
 * is visible on each click. The branch taken also fills atScene, injuryOrFatality, safeToDrive and
 * the number to dial, which are later sent as Intent extras or URL parameters. onCreate must bind
 * the views before it wires the listeners, since the listener and the show, hide and reset helpers
 * use those view fields directly.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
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
 * Keeps view references and answer state in fields so the single shared click listener can read
 * and change any question on any click.
 */
public class AccidentAssistanceActivity extends BaseActivity {
	
	/**
	 * Log tag for every Logger call here except the two error logs in the launch branches, which
	 * use their own tag.
	 */
	private static String CLASS_NAME = "AccidentAssistanceActivity";
	
	/**
	 * Digits appended to the tel prefix when the call button is pressed. Each branch that shows
	 * the call button sets this to a string resource, and it stays empty until then.
	 */
	private String _phoneNoToCall = null;
	
	private TextView _safeToDriveTextView = null;
	
	// radiobuttons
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
	private RadioButton _rbQ4bYes = null;
	private RadioButton _rbQ4bNo = null;
	private RadioButton _rbQ5Yes = null;
	private RadioButton _rbQ5No = null;
	/**
	 * Only questions 2a and 3a have a don't-know choice, which setIsCheckValue maps to 2.
	 */
	private RadioButton _rbQ2aDontKnow = null;
	private RadioButton _rbQ3aDontKnow = null;
	
	// 2a
	private TextView _question2aText = null;
	private RadioGroup _question2aGrp = null;
	
	// 2b
	private TextView _question2bText = null;
	private RadioGroup _question2bGrp = null;
	
	// 3a
	private TextView _question3aText = null;
	private RadioGroup _question3aGrp = null;
	/**
	 * Shown and hidden together with question 3a's text and group by the 3a helpers.
	 */
	private LinearLayout _safeToDriveLayout = null;
	
	// 3b
	private TextView _question3bText = null;
	private RadioGroup _question3bGrp = null;
	
	// 4b
	private TextView _question4bText = null;
	private RadioGroup _question4bGrp = null;
	
	// 5
	private TextView _question5Text = null;
	private RadioGroup _question5Grp = null;
	
	// variables for values of click events (-1 = not answered)
	private int _isQ1Val = 0;
	private int _isQ2aVal = 0; // 0 = no, 1 = yes, 2 = don't know
	private int _isQ2bVal = 0;
	private int _isQ3aVal = 0; // 0 = no, 1 = yes, 2 = don't know
	private int _isQ3bVal = 0;
	private int _isQ4bVal = 0;
	private int _isQ5Val = 0;
	
	// call button and footer
	private Button _callButton = null;
	/**
	 * Footer that is shown and hidden in step with the call button.
	 */
	private LinearLayout _footerText = null;

	// DeviceDate
	private String today;
	
	// InjuryOrFatality
	private String injuryOrFatality;
	
	// AtScene
	private String atScene;
	
	// SafeToDrive
	private String safeToDrive;
	
	/** Calendar used for today's date. */
	private Calendar cal = Calendar.getInstance();
	
    /**
     * Binds every view and hides all follow-up questions and the call button, leaving question 1
     * as the first thing to answer. Then it wires the listeners and formats today's date.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set Content View
        setContentViewWithActionBar(R.layout.accidentassistance, "Collision Damage");

        // The fields start at 0, which would read as a No answer, so they are set to -1 here. The
        // listener overwrites all of them on each click anyway.
        _isQ1Val = -1;
        _isQ2aVal = -1;
        _isQ3aVal = -1;
        _isQ2bVal = -1;
        _isQ3bVal = -1;
        _isQ4bVal = -1;
        _isQ5Val = -1;
        // The call button stays hidden until a branch picks a number, so this empty value is never
        // dialed from the shown flow.
        _phoneNoToCall = "";
        
        _safeToDriveTextView = (TextView) findViewById(R.id.tv_ca_safe_to_drive_link);
		
        // initalize all radiobuttons and assign them to controls
        _rbQ1Yes = (RadioButton) findViewById(R.id.rb_ca_q1_y);
        _rbQ1No = (RadioButton) findViewById(R.id.rb_ca_q1_n);
        _rbQ2aYes = (RadioButton) findViewById(R.id.rb_ca_q2a_y);
        _rbQ2aNo = (RadioButton) findViewById(R.id.rb_ca_q2a_n);
        _rbQ3aYes = (RadioButton) findViewById(R.id.rb_ca_q3a_y);
        _rbQ3aNo = (RadioButton) findViewById(R.id.rb_ca_q3a_n);
        _rbQ2bYes = (RadioButton) findViewById(R.id.rb_ca_q2b_y);
        _rbQ2bNo = (RadioButton) findViewById(R.id.rb_ca_q2b_n);
        _rbQ3bYes = (RadioButton) findViewById(R.id.rb_ca_q3b_y);
        _rbQ3bNo = (RadioButton) findViewById(R.id.rb_ca_q3b_n);
        _rbQ4bYes = (RadioButton) findViewById(R.id.rb_ca_q4b_y);
        _rbQ4bNo = (RadioButton) findViewById(R.id.rb_ca_q4b_n);
        _rbQ5Yes = (RadioButton) findViewById(R.id.rb_ca_q5_y);
        _rbQ5No = (RadioButton) findViewById(R.id.rb_ca_q5_n);
        _rbQ2aDontKnow = (RadioButton) findViewById(R.id.rb_ca_q2a_u);
        _rbQ3aDontKnow = (RadioButton) findViewById(R.id.rb_ca_q3a_u);
        
        // Call now Button assignment
        _callButton = (Button) findViewById(R.id.btn_ca_call);
        _footerText = (LinearLayout) findViewById(R.id.ll_ca_footer_info);
        hideCallButton();
        
        // 2a
        _question2aText = (TextView) findViewById(R.id.tv_ca_q2a_question);
        _question2aGrp = (RadioGroup) findViewById(R.id.radiogrp_ca_q2a);
        // Each follow-up is hidden right after its views are bound, because the hide helpers
        // dereference those fields.
        hideQuestion2a();
        
        // 2b
        _question2bText = (TextView) findViewById(R.id.tv_ca_q2b_question);
        _question2bGrp = (RadioGroup) findViewById(R.id.radiogrp_ca_q2b);
        hideQuestion2b();
        
        // 3a
        _question3aText = (TextView) findViewById(R.id.tv_ca_q3a_question);
        _question3aGrp = (RadioGroup) findViewById(R.id.radiogrp_ca_q3a);
        _safeToDriveLayout = (LinearLayout) findViewById(R.id.ll_ca_safe_to_drive);
        hideQuestion3a();
        
        // 3b
        _question3bText = (TextView) findViewById(R.id.tv_ca_q3b_question);
        _question3bGrp = (RadioGroup) findViewById(R.id.radiogrp_ca_q3b);
        hideQuestion3b();
        
        // 4b
        _question4bText = (TextView) findViewById(R.id.tv_ca_q4b_question);
        _question4bGrp = (RadioGroup) findViewById(R.id.radiogrp_ca_q4b);
        hideQuestion4b();
        
        // 5
        _question5Text = (TextView) findViewById(R.id.tv_ca_question5);
        _question5Grp = (RadioGroup) findViewById(R.id.radiogrp_ca_q5);
        hideQuestion5();
        
        // Assign onclick listeners
        setButtonListenters();
        setRadioListenters();
        
        // Formats the Calendar captured when this activity object was created as year, month and
        // day digits. It uses the US locale rather than the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        today = sdf.format(cal.getTime());
        Logger.v(CLASS_NAME, "today="+today);
        
        // Glossary Popup
		_safeToDriveTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.v(CLASS_NAME, "Safe To Drive Glossary Link Clicked...");  
				// The popup gets the glossary term and a string resource ID, not the resolved
				// text.
				Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);
				intent.putExtra("GlossaryTerm", "Safe to Drive");
				intent.putExtra("GlossaryTextID", R.string.client_text_1367);
				startActivity(intent);
			}
		});
    }
    
    // onclick for buttons
    public void setButtonListenters() {
    	
         // The number is read at click time, so it reflects the branch the listener most recently
         // took.
         View.OnClickListener callButtonTheftListener = new View.OnClickListener() {
             public void onClick(View v) {
            	 String url = getString(R.string.tel_number_prefix) + _phoneNoToCall ;
            	 
     			   TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
 
    			   // devices without a phone line get the alternate number
    			   if (StringFunctions.isNullOrEmpty(tm.getLine1Number()) || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
    				   url = getString(R.string.tel_number_prefix) + getString(R.string.pnc_bm_contact_nonuser);
    			   }
    			   DialogHelper.showCallDialog(AccidentAssistanceActivity.this, url);
             }
         };
         
         _callButton.setOnClickListener(callButtonTheftListener);
    }




    // individual onclick events for radiobuttons
	private void setRadioListenters() {
	        
			// Every radio button uses this one listener, and the clicked view v is never
			// consulted. A click anywhere re-evaluates the whole tree from question 1.
			View.OnClickListener clickQListener = new View.OnClickListener() {
				public void onClick(View v) {
					// Must run first: the switches below read only the integer fields, and this
					// call refreshes them from the radio buttons' checked states.
					setIsCheckValue();
					
					Logger.v(CLASS_NAME, "isQ1Val=" + _isQ1Val);
					Logger.v(CLASS_NAME, "isQ2aVal=" + _isQ2aVal);
					
					Logger.v(CLASS_NAME, "isQ2bVal=" + _isQ2bVal);
					Logger.v(CLASS_NAME, "isQ3aVal=" + _isQ3aVal);
					Logger.v(CLASS_NAME, "isQ3bVal=" + _isQ3bVal);
					
					// -1 means question 1 is unanswered, so everything below it is hidden and the
					// 2a and 2b answers are cleared.
					switch(_isQ1Val){
						case -1:
							hideQuestion2a();
							hideQuestion2b();
							hideQuestion3a();
							hideQuestion3b();
							hideQuestion4b();
							hideQuestion5();
							resetQuestion2a();
							resetQuestion2b();
							hideCallButton();
							break;
						// Every follow-up is hidden first and re-shown below only if the answers
						// reach it, so changing a higher answer collapses the questions beneath
						// it. Example: 2b No, 3b Yes, 4b No, 5 Yes reaches showQuestion5 and
						// selects pnc_bm_phone_no.
						case 0:
							// 2b
							showQuestion2b();
							hideQuestion2a();
							resetQuestion2a();
							hideQuestion3a();
							resetQuestion3a();
							hideQuestion3b();
							hideQuestion4b();
							hideQuestion5();
							hideCallButton();								
							atScene = "N";

							switch(_isQ2bVal){
								case -1:
									hideQuestion2a();
									hideQuestion3a();
									hideQuestion3b();
									hideQuestion4b();
									hideQuestion5();
									// With 2b unanswered, the 3b answer is cleared so it cannot
									// drive a later pass.
									resetQuestion3b();
									hideCallButton();
									break;
								case 0:
									// 3b
									showQuestion3b();

									switch(_isQ3bVal){
										case -1:
											hideQuestion4b();
											resetQuestion4b();
											break;
										case 0:
											// Clears 3b before leaving. Otherwise any later click,
											// which re-reads every group, would find 3b still No
											// and launch the redirect screen again.
											resetQuestion3b();
											try{
												Intent intent = new Intent();
												intent.setClass(getApplicationContext(), AccidentWebRedirectActivity.class);
												intent.putExtra("AccidentWebRedirectTitle", "Collision Damage");
												startActivity(intent);
											}catch(Exception e){
												Logger.e("Accident Web Redirect", "====CLASS CAST Exception = "+e.toString());
											}
											break;
										case 1:
											// 4b
											showQuestion4b();

											// A 4b answer of -1 also clears question 5, so a stale
											// 5 answer cannot pick a number when 4b is answered
											// again.
											switch(_isQ4bVal){
												case -1:
													hideQuestion5();
													resetQuestion5();
													break;
												case 0:
													showQuestion5();
													
													// An unanswered question 5 (-1) matches no case, so
													// the call button stays hidden by the hide call
													// above.
													switch(_isQ5Val){
														case 0:
															showCallButton();
															_phoneNoToCall = getResources().getString(R.string.pnc_bm_roadside_phone_no);
															break;
														case 1:
															showCallButton();
															_phoneNoToCall = getResources().getString(R.string.pnc_bm_phone_no);
															break;
													}
													break;
												// Yes on 4b skips question 5 and offers the rental
												// number directly.
												case 1:
													showCallButton();
													_phoneNoToCall = getResources().getString(R.string.pnc_bm_rental_phone_no);
													break;
											}
											break;
									}
									break;
								case 1:
									// Clears 2b first so later clicks do not reopen the web page.
									// The relative deep link carries today's yyyyMMdd date, the
									// collision loss type and atScene=N.
									resetQuestion2b();
									String deeplink = "/inet/pc_claims_ext/PcMELRAuto?action=INIT&claimType=AUTO";
									deeplink += "&deviceDate=" + today;
									deeplink += "&typeOfLoss=COLL";
									deeplink += "&atScene=N";
									deeplink += "&intver=7";
									Intent i = new Intent(getApplicationContext(),WebActivity.class);

									i.putExtra("Url", deeplink);
									startActivity(i);
									break;
							}
							break;
						// Mirrors the No branch: it clears the 2b, 3b and 4b answers and uses the
						// 2a/3a chain with atScene Y.
						case 1:
							showQuestion2a();
							hideQuestion2b();	
							resetQuestion2b();					
							hideQuestion3a();
							hideQuestion3b();
							resetQuestion3b();
							hideQuestion4b();
							resetQuestion4b();
							hideQuestion5();
							hideCallButton();								
							atScene = "Y";

							switch(_isQ2aVal){
								case -1:
									hideQuestion3a();
									break;
								// No and don't-know share one path. Only injuryOrFatality differs:
								// N for 0 and U for 2.
								case 0:
								case 2:
									showQuestion3a();
									
									if(_isQ2aVal == 0) 
										injuryOrFatality = "N";
									else
										injuryOrFatality = "U";
									
									switch(_isQ3aVal){
										case -1:
											hideQuestion5();
											break;
										// No on 3a asks question 5 and picks roadside_phone_num
										// for No (0) or rental_phone_num for Yes (1). These are
										// different resources from those on the 4b path.
										case 0:
											showQuestion5();
											
											switch(_isQ5Val){
												case 0:
													showCallButton();
													_phoneNoToCall = getResources().getString(R.string.roadside_phone_num);
													break;
												case 1:
													showCallButton();
													_phoneNoToCall = getResources().getString(R.string.rental_phone_num);
													break;
											}
											break;
										case 1:
										case 2:
											// Yes or don't-know records safeToDrive as Y or U.
											// Clearing 3a keeps later clicks from reopening the
											// checklist, which receives the date, both answers,
											// atScene and the loss type.
											if(_isQ3aVal == 1) safeToDrive = "Y";
											else safeToDrive = "U";
											
											resetQuestion3a();
											try{
												Intent intent = new Intent();
												intent.setClass(getApplicationContext(), AccidentChecklistActivity.class);
												intent.putExtra("title", "Collision Damage");
												intent.putExtra("DeviceDate", today);
												intent.putExtra("InjuryOrFatality", injuryOrFatality);
												intent.putExtra("TypeOfLoss", "COLL");
												intent.putExtra("AtScene", atScene);
												intent.putExtra("SafeToDrive", safeToDrive);
												
												startActivity(intent);
											}catch(Exception e){
												Logger.e("Accident Web Redirect", "====CLASS CAST Exception = "+e.toString());
											}
											break;
									}
									break;
								case 1:
									// Yes on 2a goes straight to the call button with the accident
									// roadside number. The hide calls above have already removed
									// 3a and question 5.
									showCallButton();
									_phoneNoToCall = getResources().getString(R.string.reportaccident_roadside_phone_no);
									break;
							}
							break;
					}
				}
			}; 
	
			// Radiobuttons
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
			
			_rbQ4bYes.setOnClickListener(clickQListener);
			_rbQ4bNo.setOnClickListener(clickQListener);
			
			_rbQ5Yes.setOnClickListener(clickQListener);
			_rbQ5No.setOnClickListener(clickQListener);
			
			// The don't-know buttons need the listener too; without it, choosing them would not
			// advance the tree.
			_rbQ2aDontKnow.setOnClickListener(clickQListener);
			_rbQ3aDontKnow.setOnClickListener(clickQListener);
	}

	/**
	 * Rebuilds every answer field on each call: 1 for Yes, 0 for No, 2 for don't-know on 2a and
	 * 3a, and -1 when nothing in the group is checked. A group cleared by a reset therefore reads
	 * as unanswered on the next click.
	 */
	private void setIsCheckValue(){
		if (_rbQ1Yes.isChecked()) { _isQ1Val = 1;}
		else if (_rbQ1No.isChecked()) { _isQ1Val = 0;}
		else {_isQ1Val = -1; }
		
		if (_rbQ2aYes.isChecked()) { _isQ2aVal = 1;}
		else if (_rbQ2aNo.isChecked()) { _isQ2aVal = 0;}
		else if (_rbQ2aDontKnow.isChecked()) { _isQ2aVal = 2;}
		else { _isQ2aVal = -1;}
		
		if (_rbQ2bYes.isChecked()) { _isQ2bVal = 1;}
		else if (_rbQ2bNo.isChecked()) { _isQ2bVal = 0;}
		else {_isQ2bVal = -1;}
				
		if (_rbQ3aYes.isChecked()) { _isQ3aVal = 1;}
		else if (_rbQ3aNo.isChecked()) { _isQ3aVal = 0;}
		else if (_rbQ3aDontKnow.isChecked()) { _isQ3aVal = 2;}
		else {_isQ3aVal = -1;}
		
		if (_rbQ3bYes.isChecked()) { _isQ3bVal = 1;}
		else if (_rbQ3bNo.isChecked()) { _isQ3bVal = 0;}
		else {_isQ3bVal = -1;}
		
		if (_rbQ4bYes.isChecked()) { _isQ4bVal = 1;}
		else if (_rbQ4bNo.isChecked()) { _isQ4bVal = 0;}
		else {_isQ4bVal = -1;}
		
		if (_rbQ5Yes.isChecked()) { _isQ5Val = 1;}
		else if (_rbQ5No.isChecked()) { _isQ5Val = 0;}
		else {_isQ5Val = -1;}
		
	}

	// CallButton Functions
	private void showCallButton() {
		// Only switches from GONE; a view left INVISIBLE stays INVISIBLE.
		if (_callButton.getVisibility() == View.GONE)
			_callButton.setVisibility(View.VISIBLE);
		
		if (_footerText.getVisibility() == View.GONE)
			_footerText.setVisibility(View.VISIBLE);
		
		// Moves focus to the footer once it is visible, after the button has been shown.
		_footerText.requestFocus();
	}

	private void hideCallButton() {

		// Only switches from VISIBLE, so repeated calls on every click are harmless.
		if (_callButton.getVisibility() == View.VISIBLE)
			_callButton.setVisibility(View.GONE);
		
		if (_footerText.getVisibility() == View.VISIBLE)
			_footerText.setVisibility(View.GONE);
	}
	
	// 2a Functions
	private void hideQuestion2a() {
		// Hiding leaves the answer checked, and setIsCheckValue still reads it; the reset helpers
		// are what clear it.
		_question2aText.setVisibility(View.GONE);
		_question2aGrp.setVisibility(View.GONE);
	}

	private void showQuestion2a() {
		_question2aText.setVisibility(View.VISIBLE);
		_question2aGrp.setVisibility(View.VISIBLE);
		// Focus moves to the newly shown group. The other show helpers do the same.
		_question2aGrp.requestFocus();
	}

	private void resetQuestion2a() {
		// Unchecks all buttons in 2a, so the next setIsCheckValue call sets its field to -1.
		_question2aGrp.clearCheck();
	}

	// 2b Functions
	private void hideQuestion2b() {
		_question2bText.setVisibility(View.GONE);
		_question2bGrp.setVisibility(View.GONE);
	}

	private void showQuestion2b() {
		_question2bText.setVisibility(View.VISIBLE);
		_question2bGrp.setVisibility(View.VISIBLE);
		_question2bGrp.requestFocus();
	}

	private void resetQuestion2b() {
		// Same effect for 2b; the listener calls this before opening the web claim page.
		_question2bGrp.clearCheck();
	}	
	
	// 3a Functions
	private void hideQuestion3a() {
		_question3aText.setVisibility(View.GONE);
		_question3aGrp.setVisibility(View.GONE);
		// The safe-to-drive layout is hidden together with question 3a.
		_safeToDriveLayout.setVisibility(View.GONE);
	}

	private void showQuestion3a() {
		_question3aText.setVisibility(View.VISIBLE);
		_question3aGrp.setVisibility(View.VISIBLE);
		_safeToDriveLayout.setVisibility(View.VISIBLE);
		_question3aGrp.requestFocus();
	}

	private void resetQuestion3a() {
		// Clearing 3a is what stops a later click from launching the checklist again.
		_question3aGrp.clearCheck();
	}

	
	// 3b Functions
	private void hideQuestion3b() {
		_question3bText.setVisibility(View.GONE);
		_question3bGrp.setVisibility(View.GONE);
	}

	private void showQuestion3b() {
		_question3bText.setVisibility(View.VISIBLE);
		_question3bGrp.setVisibility(View.VISIBLE);
		_question3bGrp.requestFocus();
	}

	private void resetQuestion3b() {
		// Clearing 3b is what stops a later click from relaunching the redirect screen.
		_question3bGrp.clearCheck();
	}
	
	// 4b Functions
	private void hideQuestion4b() {
		_question4bText.setVisibility(View.GONE);
		_question4bGrp.setVisibility(View.GONE);
	}

	private void showQuestion4b() {
		_question4bText.setVisibility(View.VISIBLE);
		_question4bGrp.setVisibility(View.VISIBLE);
		Logger.v(CLASS_NAME, "Requesting Focus of Question 4");
		_question4bGrp.requestFocus();
	}

	private void resetQuestion4b() {
		// Called when 3b is unanswered or question 1 is Yes, so an old 4b answer cannot reopen
		// question 5.
		_question4bGrp.clearCheck();
	}
	
	// 5 Functions
	private void hideQuestion5() {
		_question5Text.setVisibility(View.GONE);
		_question5Grp.setVisibility(View.GONE);
	}

	/**
	 * Question 5 is reached from both the 4b path and the 3a path, and the number it selects
	 * depends on which path showed it.
	 */
	private void showQuestion5() {
		_question5Text.setVisibility(View.VISIBLE);
		_question5Grp.setVisibility(View.VISIBLE);
		Logger.v(CLASS_NAME, "Requesting Focus of Question 5");
		_question5Grp.requestFocus();
	}

	private void resetQuestion5() {
		// Called only when 4b is unanswered. Hiding question 5 elsewhere keeps its checked answer.
		_question5Grp.clearCheck();
	}
	
}
