/*
 * Walks the user through up to three yes/no questions about a property loss and ends in a phone
 * call or a web flow. Each radio click copies all six buttons into three answer fields, where -1
 * means unanswered. toggleQuestionVisibility then re-derives every visibility from those fields.
 * Question 1 No shows the call button, while Question 1 Yes reveals Question 2. Question 2 Yes
 * opens the property claim web page, and Question 2 No reveals Question 3. Question 3 No opens
 * AccidentWebRedirectActivity, and Question 3 Yes shows the call button. The answers survive
 * recreation through the saved-state bundle.
 */
package com.callenix.mobile.android.app.pnc.claims.property;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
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
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.AccidentWebRedirectActivity;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PropertyAssistanceFragment extends BaseFragmentInfrastructure implements
		ITaggablePage {

	/********************************************
	 * Class Variables
	 ********************************************/
	private static String CLASS_NAME = "AccidentPropertyAssistanceActivity";
	private View view;
	/**
	 * Number the call button dials. It is set to the call-center string in onCreateView and set
	 * again when Question 3 is Yes.
	 */
	private String _phoneNoToCall = null;
	private TextView _livableGlossaryText = null;

	private RadioButton _rbQ1Yes = null;
	private RadioButton _rbQ1No = null;
	private RadioButton _rbQ2Yes = null;
	private RadioButton _rbQ2No = null;
	private RadioButton _rbQ3Yes = null;
	private RadioButton _rbQ3No = null;

	private TextView _question2Text = null;
	private RadioGroup _question2Grp = null;

	private TextView _question3Text = null;
	private RadioGroup _question3Grp = null;

	private Button _callButton = null;

	private LinearLayout _footerText = null;

	private int _isQ1Val; // -1 => not set, 0=No, 1=Yes
	private int _isQ2Val; // -1 => not set, 0=No, 1=Yes
	private int _isQ3Val; // -1 => not set, 0=No, 1=Yes

	/**
	 * Captured when the fragment object is constructed, so today reflects that moment, not when
	 * the view is inflated.
	 */
	private Calendar cal = Calendar.getInstance();
	private String today;
	/**
	 * True when the host activity's layout contains fl_content.
	 */
	private boolean mDualPane;
	/**
	 * True only while a restored state is being re-applied, which stops toggleQuestionVisibility
	 * from starting activities.
	 */
	private boolean _restoring = false;

	public static Fragment newInstance() {
		return new PropertyAssistanceFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Requires a host activity with an ActionBar, because the result is used without a null
		// check.
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle("Report a Property Claim");

		View slot = getActivity().findViewById(R.id.fl_content);

		mDualPane = slot != null;
		actionBar.setDisplayHomeAsUpEnabled(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the three answer fields, which restoreQuestionValFromBundle reads back in
		// onCreateView.
		storeQuestionValInBundle(outState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.acc_property_guide, container, false);
		// Every new view starts unanswered, and a saved state, if present, overwrites these values
		// further down.
		_isQ1Val = -1;
		_isQ2Val = -1;
		_isQ3Val = -1;
		_phoneNoToCall = getResources().getString(R.string.call_centerPhone);

		// FindViewById
		_rbQ1Yes = (RadioButton)view.findViewById(R.id.radioQuestion1Yes);
		_rbQ1No = (RadioButton)view.findViewById(R.id.radioQuestion1No);
		_rbQ2Yes = (RadioButton)view.findViewById(R.id.radioQuestion2Yes);
		_rbQ2No = (RadioButton)view.findViewById(R.id.radioQuestion2No);
		_rbQ3Yes = (RadioButton)view.findViewById(R.id.radioQuestion3Yes);
		_rbQ3No = (RadioButton)view.findViewById(R.id.radioQuestion3No);
		_callButton = (Button)view.findViewById(R.id.llpccAccidentInfoCallButton);
		_footerText = (LinearLayout)view.findViewById(R.id.FooterTextLayout);
		// The call controls and Questions 2 and 3 start hidden until an answer reveals them.
		hideCallButton();

		_livableGlossaryText = (TextView)view.findViewById(R.id.livableGlossaryTextView);
		_question2Text = (TextView)view.findViewById(R.id.officialEvacOrderQuestionTextView);
		_question2Grp = (RadioGroup)view.findViewById(R.id.officialEvacGroup);
		hideQuestion2();

		_question3Text = (TextView)view.findViewById(R.id.inhibitedLivingRepairQuestionTextView);
		_question3Grp = (RadioGroup)view.findViewById(R.id.inhibitedLivingRepairGroup);
		hideQuestion3();

		//Set #call Button listener
		setButtonListenters();
		//Set Click listeners
		setRadioListenters();

		// Add dateformat "yyyyMMdd"
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Eight digits, year then month then day, sent later as deviceDate in the web claim URL.
		today = sdf.format(cal.getTime());

		_livableGlossaryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.v(CLASS_NAME, "Livable Glossary Link Clicked...");
				Intent intent = new Intent(getActivity().getApplicationContext(),
						GlossaryPopupActivity.class);

				intent.putExtra("GlossaryTerm", "Livable");
				intent.putExtra("GlossaryText",
						getResources().getString(R.string.legal_livablePopup));
				startActivity(intent);

			}
		});

		// Restoring reapplies toggleQuestionVisibility for the visibility rules only, so saved
		// answers that lead to an activity do not start it again.
		if (savedInstanceState != null) {
			restoreQuestionValFromBundle(savedInstanceState);
			_restoring = true;
			toggleQuestionVisibility();
			_restoring = false;
		}

		return view;
	}

	/**
	 * The dialog always uses the call-center number unless the device reports no line number or no
	 * phone type. In that case the number switches to the telephone_managerNoPhone string, still
	 * behind the same prefix.
	 */
	public void setButtonListenters() {
		View.OnClickListener callButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String url = getString(R.string.telephone_prefix) + _phoneNoToCall;
				TelephonyManager telephonyManager = (TelephonyManager)getActivity()
						.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				if (StringFunctions.isNullOrEmpty(telephonyManager.getLine1Number()) ||
						telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
					url = getString(R.string.telephone_prefix) +
							getString(R.string.telephone_managerNoPhone);
				}

				DialogHelper.showCallDialog(getActivity(), url);
			}
		};

		_callButton.setOnClickListener(callButtonListener);

	}

	/**
	 * All six buttons share one listener, so every click re-reads every group rather than only the
	 * one that changed.
	 */
	private void setRadioListenters() {
		View.OnClickListener clickQListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIsCheckValue();

				Logger.i(CLASS_NAME, "Question Values:");
				Logger.v(CLASS_NAME, "_isQ1Val = " + _isQ1Val);
				Logger.v(CLASS_NAME, "_isQ2Val = " + _isQ2Val);
				Logger.v(CLASS_NAME, "_isQ3Val = " + _isQ3Val);

				toggleQuestionVisibility();
			}
		};

		_rbQ1Yes.setOnClickListener(clickQListener);
		_rbQ1No.setOnClickListener(clickQListener);
		_rbQ2Yes.setOnClickListener(clickQListener);
		_rbQ2No.setOnClickListener(clickQListener);
		_rbQ3Yes.setOnClickListener(clickQListener);
		_rbQ3No.setOnClickListener(clickQListener);

	}

	/**
	 * Derives the screen from the three fields alone. For example, Q1=1, Q2=0, Q3=1 shows
	 * Questions 2 and 3 and the call button, while Q1=1, Q2=-1 shows only Question 2. Values
	 * outside -1, 0 and 1 change nothing.
	 */
	private void toggleQuestionVisibility() {
		switch (_isQ1Val) {
			case (-1) : {
				hideQuestion2();
				hideQuestion3();
				// Unchecking Question 2 means the next click reads it as -1, so an old answer
				// cannot re-open Question 3 or the web page.
				resetQuestion2();
				hideCallButton();
				break;
			}
			case (0) : {
				hideQuestion2();
				resetQuestion2();
				hideQuestion3();
				showCallButton();
				break;
			}
			case (1) : {
				showQuestion2();
				// Question 3 and the call button are hidden first, and the inner branches re-show
				// them only when the answers call for it.
				hideQuestion3();
				hideCallButton();
				switch (_isQ2Val) {
					case (0) : {
						showQuestion3();
						switch (_isQ3Val) {
							case (0) : {
								try
								{
									// Question 3 No sends the user to the redirect screen titled
									// for property claims, and any failure is logged, not thrown.
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											AccidentWebRedirectActivity.class);
									intent.putExtra("AccidentWebRedirectTitle",
											"Report a Property Claim");
									if (!_restoring) {
										startActivity(intent);
									}
								}
								catch (Exception e)
								{
									Logger.e("Accident Web Redirect", "====CLASS CAST Exception = "
											+ e.toString());
								}

								break;
							}
							case (1) : {
								showCallButton();
								// Question 3 Yes restores the call-center number before the user
								// can press Call.
								_phoneNoToCall = getResources().getString(
										R.string.call_centerPhone);
								break;
							}
						}
						break;
					}
					case (1) : {
						// Question 2 Yes clears Question 3 so a later Question 2 No starts
						// Question 3 unanswered.
						hideQuestion3();
						resetQuestion3();
						Intent i = new Intent(getActivity().getApplicationContext(),
								WebActivity.class);
						// Relative URL for WebActivity, with the date of today and a fixed
						// intver=7.
						i.putExtra("Url", "/inet/pc_claims_ext/PcMELRProperty?"
								+ "action=INIT&" + "claimType=PROPERTY" + "&deviceDate="
								+ today + "&intver=7"
								);
						if (!_restoring) {
							startActivity(i);
						}
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * The keys must match those read in restoreQuestionValFromBundle.
	 */
	private void storeQuestionValInBundle(Bundle outState) {
		outState.putInt("isQ1Val", _isQ1Val);
		outState.putInt("isQ2Val", _isQ2Val);
		outState.putInt("isQ3Val", _isQ3Val);
	}

	private void restoreQuestionValFromBundle(Bundle savedInstanceState) {
		// Bundle.getInt returns 0 for a missing key, and 0 reads as No, not as unanswered.
		_isQ1Val = savedInstanceState.getInt("isQ1Val");
		_isQ2Val = savedInstanceState.getInt("isQ2Val");
		_isQ3Val = savedInstanceState.getInt("isQ3Val");
	}

	/**
	 * Yes is checked before No, and a group with neither checked becomes -1, for example right
	 * after clearCheck.
	 */
	private void setIsCheckValue() {
		if (_rbQ1Yes.isChecked()) {
			_isQ1Val = 1;
		} else if (_rbQ1No.isChecked()) {
			_isQ1Val = 0;
		} else {
			_isQ1Val = -1;
		}

		if (_rbQ2Yes.isChecked()) {
			_isQ2Val = 1;
		} else if (_rbQ2No.isChecked()) {
			_isQ2Val = 0;
		} else {
			_isQ2Val = -1;
		}

		if (_rbQ3Yes.isChecked()) {
			Logger.v(CLASS_NAME, "Setting Q3 = 1");
			_isQ3Val = 1;
		} else if (_rbQ3No.isChecked()) {
			Logger.v(CLASS_NAME, "Setting Q3 = 0");
			_isQ3Val = 0;
		} else {
			Logger.v(CLASS_NAME, "Setting Q3 = -1");
			_isQ3Val = -1;
		}
	}

	/**
	 * Shows the button and footer together and moves focus to the footer so it comes into view.
	 */
	private void showCallButton() {
		if (_callButton.getVisibility() == View.GONE) {
			_callButton.setVisibility(View.VISIBLE);
		}
		if (_footerText.getVisibility() == View.GONE) {
			_footerText.setVisibility(View.VISIBLE);
		}
		// Runs on every call, even when both views were already visible.
		_footerText.requestFocus();
	}

	private void hideCallButton() {
		if (_callButton.getVisibility() == View.VISIBLE) {
			_callButton.setVisibility(View.GONE);
		}
		if (_footerText.getVisibility() == View.VISIBLE) {
			_footerText.setVisibility(View.GONE);
		}
	}

	private void hideQuestion2() {
		_question2Text.setVisibility(View.GONE);
		_question2Grp.setVisibility(View.GONE);
	}

	private void showQuestion2() {
		_question2Text.setVisibility(View.VISIBLE);
		_question2Grp.setVisibility(View.VISIBLE);
		// Focus moves to the group that has just appeared.
		_question2Grp.requestFocus();
	}

	private void resetQuestion2() {
		// The cleared state reaches _isQ2Val only when setIsCheckValue runs on the next click.
		_question2Grp.clearCheck();
	}

	private void hideQuestion3() {
		_question3Text.setVisibility(View.GONE);
		_question3Grp.setVisibility(View.GONE);
	}

	private void showQuestion3() {
		_question3Text.setVisibility(View.VISIBLE);
		_question3Grp.setVisibility(View.VISIBLE);
		_question3Grp.requestFocus();
	}

	private void resetQuestion3() {
		Logger.v(CLASS_NAME, "Reset Question3 Called...");
		_question3Grp.clearCheck();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callenix.mobile.android.inf.logging.ITaggablePage#getPageInfo()
	 */
	@Override
	public PageTypeDO getPageInfo() {
		PageTypeDO pt = new PageTypeDO("svc", "pnc", "prp", "n_a", "n_a", "n_a",
				"claims_center_report_property");
		return pt;
	}

}
