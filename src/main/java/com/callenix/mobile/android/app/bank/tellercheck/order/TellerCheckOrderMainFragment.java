/*
 * Drives the screen for ordering an official check: the user picks a pay-from account, up to two
 * payees and an amount, then confirms. On creation it checks quick logon, then runs an eligibility
 * request that chains into an eligible-accounts request, and every service reply arrives in
 * onResponse, switched on operation name. One shared bundle carries the form to the payee dialog,
 * confirm dialog and receipt screen, with their results coming back through onActivityResult. A
 * confirmed order first fetches the device location, and only locationFound sends the staged-check
 * request. Submit is enabled only while the isAccountValid and isInputValid flags are both true.
 */
package com.callenix.mobile.android.app.bank.tellercheck.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.tellercheck.TellerCheckErrorActivity;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.EligibilityDO;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.EligibleAccountDO;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.TellerCheckDO;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckResponseManager;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class TellerCheckOrderMainFragment extends TellerCheckBaseTabFragment implements
IDeviceLocationDelegate {
	
	private static final String TAG = "TellerCheck";
	
	private TextView informationLabel;
	private Spinner payFromAccountSpinner;
	private ArrayAdapter<String> payFromAdapter;
	private ImageView plusIcon1;
	private ImageView closeIcon1;
	private View payToDivider1;
	private EditText payToText1;
	private ImageView plusIcon2;
	private ImageView closeIcon2;
	private View payToDivider2;
	private EditText payToText2;
	private EditText checkAmount;
	private Button submitButton;
	private ProgressDialog progressDialog;
	
	/**
	 * Snapshot of the form, refreshed on every click before the switch in onClick, then used as
	 * arguments for the payee and confirm dialogs and as the extra passed to the receipt screen;
	 * onResponse adds the expiry date to it.
	 */
	private Bundle bundle = new Bundle();
	private ArrayList<EligibleAccountDO> payFromAccountsList;
	private String payee2Type = "";
	private String payee1Type = "";
	/**
	 * Both limits come from the eligibility response; the text watcher parses them for the range
	 * check, and the maximum's character length caps the amount field's length.
	 */
	private String minCheckAmount = "";
	private String maxCheckAmount = "";
	private boolean isInputValid = false;
	private boolean isAccountValid = false;
	private boolean isBusinessPayeeAllowed = true;
	private Location location = new Location("gps and wifi");
	private boolean locationAlreadyFound = false;
	/**
	 * Guards against sending the staged-check request twice if the location callback fires more
	 * than once; cleared in locationFound and set back to true when the createStagedTellerCheck
	 * response arrives.
	 */
	private boolean canSendCheck = true;
	/**
	 * Restored from saved state so a recreated screen skips straight to loading accounts instead
	 * of re-checking eligibility.
	 */
	private boolean isEligible = false;
	/**
	 * Spinner position restored from saved state and held until the accounts response can apply
	 * it; -1 means nothing is pending.
	 */
	private int payFromSpinnerPosition = -1;
	/**
	 * Account labels for the spinner, with the placeholder always last so the overridden adapter
	 * count can hide it.
	 */
	private String[] displayAccounts = new String[]{};
	/**
	 * Parameters for the staged-check request: built from the confirm dialog result, then
	 * completed with the location in locationFound.
	 */
	private HashMap<String,Object> orderCheckParams = new HashMap<String,Object>();
	
	/**
	 * Packs the tasks array into the arguments under the key "tasks" so it survives fragment
	 * recreation.
	 */
	public static TellerCheckOrderMainFragment newInstance(TasksDO[] tasks) {
	    TellerCheckOrderMainFragment tellerCheckOrderMainFragment = new TellerCheckOrderMainFragment();
	    Bundle bundle = new Bundle();
	    bundle.putParcelableArray("tasks", tasks);
	    tellerCheckOrderMainFragment.setArguments(bundle);
	    return tellerCheckOrderMainFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_teller_check_order_main, container,false);
		
		informationLabel = (TextView) rootView.findViewById(R.id.teller_check_order_main_label);
		
		payFromAccountSpinner = (Spinner) rootView.findViewById(R.id.teller_check_order_main_spinner);
		// Placeholder adapter with one entry, used until the accounts response replaces it through
		// setSpinnerAdapter.
		String[] payFromAccounts = new String[]{"Select An Account"};
        payFromAdapter = new ArrayAdapter<String>(getActivity(),R.layout.teller_check_spinner_item, payFromAccounts);
        payFromAccountSpinner.setAdapter(payFromAdapter);
        payFromAccountSpinner.setOnItemSelectedListener(onItemSelectedListener);
		
        ImageView infoIcon = (ImageView) rootView.findViewById(R.id.teller_check_order_main_info_icon);
        infoIcon.setOnClickListener(onClickListener);
		
		plusIcon1 = (ImageView) rootView.findViewById(R.id.teller_check_order_main_plus_icon1);
		plusIcon1.setOnClickListener(onClickListener);
		
		closeIcon1 = (ImageView) rootView.findViewById(R.id.teller_check_order_main_close_icon1);
		closeIcon1.setOnClickListener(onClickListener);
		
		payToDivider1 = rootView.findViewById(R.id.teller_check_order_main_pay_to_divider1);
		
		payToText1 = (EditText) rootView.findViewById(R.id.teller_check_order_main_pay_to_text1);
		payToText1.setOnClickListener(onClickListener);
		
		plusIcon2 = (ImageView) rootView.findViewById(R.id.teller_check_order_main_plus_icon2);
		plusIcon2.setOnClickListener(onClickListener);
		
		closeIcon2 = (ImageView) rootView.findViewById(R.id.teller_check_order_main_close_icon2);
		closeIcon2.setOnClickListener(onClickListener);
		
		payToDivider2 = rootView.findViewById(R.id.teller_check_order_main_pay_to_divider2);
		
		payToText2 = (EditText) rootView.findViewById(R.id.teller_check_order_main_pay_to_text2);
		
		checkAmount = (EditText) rootView.findViewById(R.id.teller_check_order_main_amount_text);
		
		Button clearButton = (Button) rootView.findViewById(R.id.teller_check_order_main_clear_button);
		clearButton.setOnClickListener(onClickListener);
		
		submitButton = (Button) rootView.findViewById(R.id.teller_check_order_main_submit_button);
		submitButton.setOnClickListener(onClickListener);
		// Disabled until both an account and a valid payee and amount are present; the selection
		// listener and the text watcher re-enable it.
		submitButton.setEnabled(false);
		
		// The watcher is attached before storeState so restored text runs through the same
		// validation and formatting as typed text.
		payToText1.addTextChangedListener(textWatcher);
		checkAmount.addTextChangedListener(textWatcher);
		
		// Must run after all views are bound, because it writes into the fields and button and
		// switches payee row visibility.
		storeState(savedInstanceState);
        
      //Used for access 
        boolean isQuickLogonEnabled = AuthenticationManager.getInstance().isQuickLogonEnabled();
        if (isQuickLogonEnabled) {
	        // A restored eligible state skips the eligibility call; either request reports back
	        // through onResponse, which dismisses this progress dialog.
	        if(isEligible != true){
	        	TellerCheckResponseManager.submitEligibilityRequest(this);
	        	showDialog("Checking Eligibility", "In progess...");
	        }
	        else{
	        	TellerCheckResponseManager.submitEligibilityAccountsRequest(this);
	        	showDialog("Loading Eligible Accounts", "In progess...");
	        }
        } else {
			// Without quick logon the form is never used: the error screen opens with empty info
			// and note, and this activity is closed.
			Intent intent = new Intent(getActivity().getApplicationContext(), TellerCheckErrorActivity.class);
			intent.putExtra("info", "");
			intent.putExtra("note", "");
			intent.putExtra("isQLEnabled", false);
			startActivity(intent);
			getActivity().finish();
        }
      //end access
		
        return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		//Hide keyboard
		if ((getActivity() != null) && (checkAmount != null)) {
			InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

			// The amount field's window token identifies the whole window, so this hides the
			// keyboard whatever field has focus.
			imm.hideSoftInputFromWindow(checkAmount.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putString("payToText1", payToText1.getText().toString());
		savedInstanceState.putString("payToText2", payToText2.getText().toString());
		savedInstanceState.putString("payee1Type", payee1Type);
		savedInstanceState.putString("payee2Type", payee2Type);
		savedInstanceState.putString("checkAmount", checkAmount.getText().toString());
		// Before the accounts load, the spinner holds only the placeholder, so the pending
		// restored position is saved again instead of the live one.
		savedInstanceState.putInt("payFrom", payFromAccountsList != null ? payFromAccountSpinner.getSelectedItemPosition() : payFromSpinnerPosition);
		savedInstanceState.putBoolean("isEligible", isEligible);
		savedInstanceState.putString("minCheckAmount", minCheckAmount);
		savedInstanceState.putString("maxCheckAmount", maxCheckAmount);
		savedInstanceState.putBoolean("submitButton", submitButton.isEnabled());
		savedInstanceState.putString("informationLabel", informationLabel.getText().toString());
	}
	
	/**
	 * Restores the saved form and picks the payee layout: both payees, only the first, or none.
	 * The minimum and maximum are read before any text is set, because setting text fires the
	 * watcher, which parses them.
	 */
	private void storeState(Bundle savedInstanceState) {
		
		if (savedInstanceState != null) {
			String paytotext1 = savedInstanceState.getString("payToText1");
			String paytotext2 = savedInstanceState.getString("payToText2");
			String checkamount = savedInstanceState.getString("checkAmount");
			payee1Type = savedInstanceState.getString("payee1Type", "");
			payee2Type = savedInstanceState.getString("payee2Type", "");
			payFromSpinnerPosition = savedInstanceState.getInt("payFrom");
			isEligible = savedInstanceState.getBoolean("isEligible");
			minCheckAmount = savedInstanceState.getString("minCheckAmount");
			maxCheckAmount = savedInstanceState.getString("maxCheckAmount");
			
			// Restores the saved submit state directly instead of recomputing it, since the
			// account flag cannot be rebuilt until the accounts load.
			submitButton.setEnabled(savedInstanceState.getBoolean("submitButton"));
			informationLabel.setText(savedInstanceState.getString("informationLabel"));
			
			if (!StringFunctions.isNullOrEmpty(paytotext1) && !StringFunctions.isNullOrEmpty(paytotext2)) {
				payToText1.setText(paytotext1);
				payToText2.setText(paytotext2);
				onPayee1AndPayee2();
			} else if (!StringFunctions.isNullOrEmpty(paytotext1) && StringFunctions.isNullOrEmpty(paytotext2)) {
				payToText1.setText(paytotext1);
				onPayee1NotPayee2();
			} else {
				onNotPayee1NotPayee2();
			}
				
				checkAmount.setText(checkamount);
				// On the placeholder adapter this may not hold; the accounts response applies
				// payFromSpinnerPosition again once the real list exists.
				payFromAccountSpinner.setSelection(payFromSpinnerPosition);
				
			}
		}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.d("TellerCheck: onViewCreated()");
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.d("TellerCheckOrderMainFragment.onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		Logger.d(TAG, "onActivityResult requestCode " + requestCode);
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch(requestCode){
		case 1: //from PayeeDialog
			if (resultCode == Activity.RESULT_OK) {
				fillPayee(intent);
			}
			break;
		case 2: //from confirmDialog
			if (resultCode == Activity.RESULT_OK) {
				// The staged check is not sent here: the params wait for the device location, and
				// locationFound submits them.
				orderCheckParams.clear();
				orderCheckParams = createOrderCheckParams(intent);
				getDeviceLocation();
			}
			break;
		case 4: //from Receipt
			// Runs for any result code: after the receipt screen the accounts are reloaded, so the
			// form shows the current list.
			TellerCheckResponseManager.submitEligibilityAccountsRequest(this);
        	showDialog("Loading Eligible Accounts", "In progess...");
			break;
		}
	}
	
	//Event handlers
	public TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		// Recomputes isInputValid from the first payee and the amount. The amount and both limits
		// drop "," and "$" before parsing, so "$1,250.00" becomes 1250.0 and is valid only within
		// min to max inclusive. If parsing throws, isInputValid keeps its previous value.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			if (payToText1.getText().toString().isEmpty()) {
				isInputValid = false;
			}  else if (checkAmount.getText().toString().isEmpty()){
				isInputValid = false;
			} else {
				try {
					double amountValue = Double.parseDouble(checkAmount.getText().toString().replace(",","").replace("$", ""));
					double min = Double.parseDouble(minCheckAmount.replace(",","").replace("$", ""));
					double max = Double.parseDouble(maxCheckAmount.replace(",","").replace("$", ""));
						
					if ((amountValue < min) || (amountValue > max)) {
						isInputValid = false;
					} else {
						isInputValid = true;
					}
				} catch (Exception e) {
					Logger.e("TellerCheck: Order Fragment parseDouble error",e);
				}
			}
			
			// check if button can be enabled
			submitButton.setEnabled(isAccountValid && isInputValid);
		}
		// Rewrites the amount as US currency while the user types and keeps the caret at the end.
		public void afterTextChanged(Editable s) {
			// Strips the formatting added by earlier passes so the value can be parsed again as a
			// plain number.
			String amountString = checkAmount.getText().toString().replace("$","").replace(",","");
			// If the maximum were "$5,000.00", the field would be capped at 9 characters.
			InputFilter maxLengthFilter = new InputFilter.LengthFilter(maxCheckAmount.length());
			
			//check null or empty
			if(!TextUtils.isEmpty(amountString)){
				// The watcher is removed while setText runs and attached again afterwards;
				// otherwise setText would call this method again and loop.
				checkAmount.removeTextChangedListener(this);
				//contains period
				if(amountString.indexOf(".") >= 0){
					//is there more than two decimal places
					int  decimal_length = amountString.substring(amountString.indexOf(".") + 1).length();
					// Extra decimals are cut, not rounded: "12.345" becomes "12.34" and then
					// "$12.34".
					if(decimal_length > 2){
						amountString =  amountString.substring(0, amountString.indexOf(".") + 3);
						amountString = NumberFormat.getCurrencyInstance(java.util.Locale.US).format(new BigDecimal(amountString));
					}//end more than two decimal places
					else {
						//check before the decimal
						if(amountString.substring(0, amountString.indexOf(".")).length() < 2){
							// A short integer part gets a leading zero so BigDecimal can parse it:
							// ".5" becomes "0.5", giving "$0.50", which is cut back to "$0.5".
							amountString = "0".concat(amountString);	
						}
						amountString = NumberFormat.getCurrencyInstance(java.util.Locale.US).format(new BigDecimal(amountString));
						// Keeps only as many decimals as were typed, so "5." goes to "05.", then
						// "$5.00", then "$5." and the user can keep typing cents.
						amountString = amountString.substring(0, amountString.indexOf(".") + 1 + decimal_length);
					}
				}//end period exist
				else {
					//no period user is typing
					
					try {
						amountString = NumberFormat.getCurrencyInstance(java.util.Locale.US).format(new BigDecimal(amountString));
						// With no period the formatted ".00" is dropped: "1234" becomes "$1,234".
						amountString = amountString.substring(0,amountString.indexOf("."));
					}
					catch(Exception e){
						Logger.e("TellerCheck","OrderMain - Error formating amount string in textwatcher.aftertextchanged",e);
						Logger.e("TellerCheck","amount string is [{}]",amountString);
						
					}
				}
				
				checkAmount.setFilters(new InputFilter[] {maxLengthFilter});
				checkAmount.setText(amountString);
				// Moves the caret to the end, because setText would otherwise leave it at the
				// start.
				checkAmount.setSelection(checkAmount.getText().toString().length());
				
				checkAmount.addTextChangedListener(this);
				
			}//end valid string	
			
		}
	};
	
	/**
	 * The hidden placeholder sits at index getCount(), one past the last visible account, so
	 * selecting it marks the account invalid. With three accounts, the count is 3 and position 3
	 * is the placeholder.
	 */
	public AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
			
			if(position == payFromAdapter.getCount()){
				isAccountValid = false;
			} else {
				isAccountValid = true;
			}
			
			submitButton.setEnabled(isAccountValid && isInputValid);
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		// Refreshes the shared bundle with the current form before dispatching, so any dialog
		// opened below sees up-to-date values. The account keys are written only once the accounts
		// list exists, and the selected index maps straight into that list because the placeholder
		// is also its last element.
		@Override
		public void onClick(View v) {
			
			bundle.putBoolean("isBusinessPayeeAllowed", isBusinessPayeeAllowed);
			bundle.putString("payee1", payToText1.getText().toString());
			bundle.putString("payee1Type", payee1Type);
			bundle.putString("payee2", payToText2.getText().toString());
			bundle.putString("payee2Type", payee2Type);
			bundle.putString("amount", checkAmount.getText().toString().replace("$", "").replace(",", ""));
			bundle.putString("displayAmount", TellerCheckUtils.formatAmount(checkAmount.getText().toString()));
			if (payFromAccountsList != null) {
				bundle.putString("account", payFromAccountsList.get(payFromAccountSpinner.getSelectedItemPosition()).getDisplayName());
				bundle.putString("accountNumber", payFromAccountsList.get(payFromAccountSpinner.getSelectedItemPosition()).getDisplayAccountNumber());
			}
			
			switch (v.getId()) {
			
			case (R.id.teller_check_order_main_info_icon):
				showInfoDialog();
				break;
				
			case (R.id.teller_check_order_main_plus_icon1):
			case (R.id.teller_check_order_main_plus_icon2):
			// The first payee field opens the payee dialog only while it is empty; the payee
			// layout methods remove or restore its click listener.
			case (R.id.teller_check_order_main_pay_to_text1):
				showPayeeDialog();
				break;
				
			case (R.id.teller_check_order_main_close_icon1):
				clearPayeeText(1);
				break;
					
			case (R.id.teller_check_order_main_close_icon2):
				clearPayeeText(2);
				break;
				
			case (R.id.teller_check_order_main_clear_button):
				clearContent();
				break;
				
			case (R.id.teller_check_order_main_submit_button):
				showConfirmDialog();
				break;
			}
		}
	};
	
	public void showPayeeDialog() {
		
		PayeeDialogFragment payeeDialogFragment = new PayeeDialogFragment();
		// Request code 1 routes the chosen payee back to onActivityResult, which passes it to
		// fillPayee.
		payeeDialogFragment.setTargetFragment(this, 1);
		payeeDialogFragment.setArguments(bundle);
		TellerCheckUtils.showDialog(getFragmentManager(), "PAYEE_DIALOG", payeeDialogFragment);
	    
	}
	
	public void showConfirmDialog() {
		ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
		confirmDialogFragment.setArguments(bundle);
		// Request code 2 sends the confirmed order back to onActivityResult, which starts the
		// location lookup.
		confirmDialogFragment.setTargetFragment(this, 2);
		TellerCheckUtils.showDialog(getFragmentManager(), "CONFIRM_DIALOG", confirmDialogFragment);
	}
	
	public void showReceiptDialog() {
		
		//post to receipt activity
		Intent intent = new Intent(getActivity().getApplicationContext(),TellerCheckReceiptActivity.class);
		intent.putExtra("bundle",bundle);
		// Request code 4 triggers an accounts reload when the receipt screen returns; the form is
		// cleared right away so the bundle has already been read for the intent.
		this.startActivityForResult(intent, 4);
		//end post
		
		clearContent();
	}
	
	/**
	 * An empty first payee is filled first. A second payee is added only when neither the existing
	 * first payee nor the new one has type BUSINESS; otherwise the result is dropped.
	 */
	private void fillPayee(Intent intent) {
		
		String firstPayToText = payToText1.getText().toString();
		
		Logger.d(TAG,firstPayToText);
		if (!StringFunctions.isNullOrEmpty(firstPayToText)) {
			if (!"BUSINESS".equalsIgnoreCase(payee1Type) && !"BUSINESS".equalsIgnoreCase(intent.getStringExtra("payeeType"))) {
				payToText2.setText(intent.getStringExtra("name"));
				payee2Type = intent.getStringExtra("payeeType");
				onPayee1AndPayee2();
			}
		} else {
			payToText1.setText(intent.getStringExtra("name"));
			payee1Type = intent.getStringExtra("payeeType");
			onPayee1NotPayee2();
		}
		
	}
	
	//check whether a second payee is set
	private void clearPayeeText(int position){
		// With two payees, removing the first copies the second name into the first field and then
		// clears the second. With one payee, either close icon clears the first field. The payee
		// type fields are left as they are.
		String secondPayToText = payToText2.getText().toString();
		if (!StringFunctions.isNullOrEmpty(secondPayToText)) {
			if (position == 1) { //clear the first textbox
				payToText1.setText(payToText2.getText()); //then everything moves up the ladder
			}
			payToText2.setText("");
			onPayee1NotPayee2();
		} else {
			payToText1.setText("");
			onNotPayee1NotPayee2();
		}	
	}
	
	private void clearContent() {
		
		Logger.d(TAG + ", clearContent");
		// Rebuilds the adapter with the placeholder selected, so the account must be chosen again.
		setSpinnerAdapter();
		isAccountValid = false;
		// Clearing the texts fires the text watcher, which sets isInputValid to false and disables
		// submit.
		payToText1.setText("");
		payToText2.setText("");
		onNotPayee1NotPayee2();
		checkAmount.setText("");
		payee1Type = "";
		payee2Type = "";
	}
	  
	/**
	 * Builds the account adapter from displayAccounts with the last entry hidden and selects that
	 * hidden placeholder. For example, three accounts give an array of length 4, a count of 3, and
	 * selection index 3.
	 */
	private void setSpinnerAdapter(){
		payFromAdapter = new ArrayAdapter<String>(getActivity(),R.layout.teller_check_spinner_item, displayAccounts){
			  
			  //decrement the count of the adapter by one so we dont show the placeholder option, "select an account"
			  @Override
          	  public int getCount() {
        	     return super.getCount()-1; // you dont display last item. It is used as hint.
        	  }               
		  };
		  payFromAccountSpinner.setAdapter(payFromAdapter);
		  payFromAccountSpinner.setSelection(payFromAdapter.getCount());
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response){
		super.onResponse(request, response);
		
		// The eligibility reply leaves the progress dialog up, because a successful check goes
		// straight on to the accounts request, whose reply dismisses it.
		if(!"checkEligibility".equals(request.getOperationName())){
			dismissDialog();
		}
		
		if ("checkEligibility".equals(request.getOperationName()) && (getActivity() != null))
		{
			if(TellerCheckResponseManager.checkEligibility(response)){
				// Eligibility alone is not enough: the user must also be in one of two pilot
				// groups, or an alert closes the screen.
				if (PilotConfigurationManager.getInstance().isInPilot("RevDev_PROD_OfficialCheck") || PilotConfigurationManager.getInstance().isInPilot("TEST_OffChk")) {
					TellerCheckResponseManager.submitEligibilityAccountsRequest(this);
					isEligible = true;
					EligibilityDO responseObject = (EligibilityDO)response.getResponseObject();
					// Loads the amount limits used by the text watcher and the fee and limit text
					// shown above the form.
					loadInformationLabelText(responseObject);
				} else {
					dismissDialog();
			
					DialogHelper.showAlertDialog(getActivity(), "Error", "We're sorry, but requesting an official check through the Northwind mobile application is not available to you.", 
							0, "Close", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getActivity().finish();
						}}
							);
				}
			}
			//check eligibility fails
			else{
				dismissDialog();
				if(!response.isSuccessful()) {
					Intent intent = new Intent(getActivity().getApplicationContext(), TellerCheckErrorActivity.class);
					
					String msgText = ((response.getDisplayMessages() != null) && (response.getDisplayMessages().length > 0)) ? response.getDisplayMessages()[0].getMsgText() : null;
															
					if(!StringFunctions.isNullOrEmpty(msgText)){
						intent.putExtra("info", msgText.split("\\n")[0]);
						// The first line of the server message becomes the info and the rest
						// becomes the note; for "A\nB" that is "A" and "B". With no newline,
						// indexOf returns -1, so the note is the whole text.
						intent.putExtra("note", msgText.substring(msgText.indexOf("\n") + 1));
					}
				
					startActivity(intent);
					getActivity().finish();
				}
				else{
					DialogHelper.showAlertDialog(getActivity(), "Error", "A system error has occurred. Please try again later.",0);
				}
			}
		}
		else if ("retrieveEligibleAccounts".equals(request.getOperationName()) && (getActivity() != null))
		{
			if(response.isSuccessful()){
				//get the accounts
				payFromAccountsList = TellerCheckResponseManager.retrieveEligibilityAccounts(response);
				
				EligibleAccountDO placeHolder = new EligibleAccountDO();
				placeHolder.setDisplayName("Select An Account");
				
				// The placeholder is appended to the data list as well, so list indexes stay
				// aligned with spinner positions and display labels.
				payFromAccountsList.add(placeHolder);
				
				displayAccounts = new String[payFromAccountsList.size()];
				displayAccounts[displayAccounts.length -1] = placeHolder.getDisplayName();
				
				for(int i=0;i<payFromAccountsList.size() -1;i++){
						displayAccounts[i] = payFromAccountsList.get(i).toString();
				}
				
				setSpinnerAdapter();
				
				payFromAccountSpinner.setOnItemSelectedListener(onItemSelectedListener);
				// A restored position is applied only if it points at a real account; otherwise
				// the placeholder is selected.
				if (payFromSpinnerPosition >= 0 && payFromSpinnerPosition < payFromAdapter.getCount()) {
					payFromAccountSpinner.setSelection(payFromSpinnerPosition);
				} else {
					payFromAccountSpinner.setSelection(payFromAdapter.getCount());
				}
				// Cleared so that later saves record the live spinner position instead of this
				// stale one.
				payFromSpinnerPosition = -1;
			}
			else if((response.getDisplayMessages()!=null)&&(response.getDisplayMessages().length > 0)){
				DialogHelper.showAlertDialog(getActivity(), "Error", response.getDisplayMessages()[0].getMsgText(),0);
			}
			else{
				DialogHelper.showAlertDialog(getActivity(), "Error", "A system error has occurred. Please try again later.",0);
			}
		}
		else if ("createStagedTellerCheck".equals(request.getOperationName()) && (getActivity() != null))
		{
			// Re-arms submission on any outcome, so a failed order can be sent again after a new
			// location lookup.
			canSendCheck = true;
			
			if(response.isSuccessful()){
				
				TellerCheckDO responseObject = (TellerCheckDO)response.getResponseObject();
				// The expiry date rides in the shared bundle to the receipt screen.
				bundle.putString("expiryDate", responseObject.getExpiryDate());
				
				Logger.d("TellerCheck: onResponse - show Receipt Dialog");
				showReceiptDialog();
			}
			else{
				if((response.getDisplayMessages()!=null)&&(response.getDisplayMessages().length > 0)){
					if(response.getReturnCode() != 4){
						DialogHelper.showAlertDialog(getActivity(), "Error",response.getDisplayMessages()[0].getMsgText(),0);	

					}
					else if(response.getReturnCode() == 4){
						String msgText = response.getDisplayMessages()[0].getMsgText();
						String title = msgText.split("\\n")[0];
						String body = msgText.substring(msgText.indexOf("\n") + 1);
						
						DialogHelper.showAlertDialog(getActivity(), title, body,0);	
						clearContent();
					}
				}
				else{
					DialogHelper.showAlertDialog(getActivity(), "Error", "A system error has occurred. Please try again later.",0);	
					clearContent();
				}	
				//end else not success
			}//end else
		}
	}
	
	private void loadInformationLabelText(EligibilityDO response){
		minCheckAmount = response.getMinCheckAmount();
		maxCheckAmount = response.getMaxCheckAmount();
		String feeAmount = response.getFeeAmount();
		// The fee and maximum are inserted as the server sent them, without reformatting.
		informationLabel.setText("**Preorder an Official Check and pick it up at a participating location. "+feeAmount+" fee per check. Limit of "+maxCheckAmount+" per check, two checks per day.");	
	}
	
	/**
	 * Reads the confirm dialog result: whether a second payee is included and the staged check
	 * object under its class-name key. The location key is added later, in locationFound.
	 */
	private HashMap<String,Object> createOrderCheckParams(Intent intent){
		HashMap<String,Object> params = new HashMap<String,Object>();
		//add the params we need
		params.put("includePayee2", intent.getStringExtra("includePayee2"));
		params.put("stagedTellerCheck", intent.getParcelableExtra("com.callenix.mobile.android.app.bank.tellercheck.dataobjects.StagedTellerCheckDO"));
		return params;
	}
	
	/**
	 * Two payees fill both rows, so no business payee can be added, and both rows show close icons
	 * instead of plus icons.
	 */
	private void onPayee1AndPayee2() {
		isBusinessPayeeAllowed = false; 
		// The first field's listener is removed so tapping a filled payee does not reopen the
		// payee dialog; onNotPayee1NotPayee2 restores it.
		payToText1.setOnClickListener(null);
		
		payToDivider1.setVisibility(View.VISIBLE);
		plusIcon1.setVisibility(View.INVISIBLE);
		closeIcon1.setVisibility(View.VISIBLE);
		
		payToText2.setVisibility(View.VISIBLE);
		payToDivider2.setVisibility(View.VISIBLE);
		plusIcon2.setVisibility(View.INVISIBLE);
		closeIcon2.setVisibility(View.VISIBLE);
	}
	
	private void onPayee1NotPayee2() {
		isBusinessPayeeAllowed = false;
		payToText1.setOnClickListener(null);

		payToDivider1.setVisibility(View.VISIBLE);
		plusIcon1.setVisibility(View.INVISIBLE);
		closeIcon1.setVisibility(View.VISIBLE);
		
		//We might be switching the layout when a business payee1 to person payee1
		if (!"BUSINESS".equalsIgnoreCase(payee1Type)) { 
			payToDivider2.setVisibility(View.VISIBLE);
			plusIcon2.setVisibility(View.VISIBLE);
			payToText2.setVisibility(View.VISIBLE);
		} else { 
			payToText2.setVisibility(View.INVISIBLE);
			payToDivider2.setVisibility(View.GONE);
			plusIcon2.setVisibility(View.GONE);
		}
		
		closeIcon2.setVisibility(View.GONE);
	}
	
	/**
	 * With no payee, business payees are allowed again and only the first row, with its plus icon,
	 * is shown.
	 */
	private void onNotPayee1NotPayee2() {
		isBusinessPayeeAllowed = true;
		payToText1.setOnClickListener(onClickListener);
		
		payToDivider1.setVisibility(View.VISIBLE);
		plusIcon1.setVisibility(View.VISIBLE);
		closeIcon1.setVisibility(View.INVISIBLE);
		
		payToText2.setVisibility(View.INVISIBLE);
		
		payToDivider2.setVisibility(View.GONE);
		plusIcon2.setVisibility(View.GONE);
		closeIcon2.setVisibility(View.GONE);
	}
	
	//------------------------------------------- GEO Location callbacks -------------------------------------------
	
	private void getDeviceLocation() {
		// The lookup runs asynchronously and replies through locationFound or
		// locationNotAvailable; the progress dialog stays up until the order response or the
		// location error dismisses it.
		LocationFacade.getInstance().getDeviceLocation(this);
		showDialog("Loading", "In progess...");
	}
	
	private void showDialog(String title, String message) {
		// The dialog can be cancelled with back, which closes the whole activity, but
		// setCanceledOnTouchOutside below stops outside taps from cancelling it.
		progressDialog = ProgressDialog.show(getActivity(),
				title, message, true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialogInterface) {
						Logger.d(TAG, "showDialog(); onCancel() is called");
						getActivity().finish();
					}
				});
		
		if (progressDialog != null) {
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	private void dismissDialog() {
    	// Only a showing dialog is dismissed and cleared; a failed dismiss is logged and leaves
    	// the reference set.
    	if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				Logger.e("TellerCheck", "OrderMainFragment dismissDialog()", e);
			}
		}
	}
	
	@Override
	public void locationFound(Location currentLocation) {
		// Only the first fix is stored; later callbacks reuse it, since this flag is never
		// cleared.
		if (!locationAlreadyFound) {
			Logger.d("TellerCheck: OrderMainFragment Location found - Lat: " + currentLocation.getLatitude() + " Long: " + currentLocation.getLongitude());
			location = currentLocation;
			locationAlreadyFound = true;
		}
			
		HashMap<String,String> locationMap = new HashMap<String,String>();
		locationMap.put("latitude", String.valueOf(location.getLatitude()));
		locationMap.put("longitude", String.valueOf(location.getLongitude()));
		orderCheckParams.put("location", locationMap);
		
		// Sends the order once per confirmation even if the location arrives repeatedly; the reply
		// lands in onResponse as createStagedTellerCheck.
		if (canSendCheck) {
			TellerCheckResponseManager.submitCreateStagedTellerCheckRequest(this,orderCheckParams);
			canSendCheck = false;
		}
	}
	
	@Override
	public void locationNotAvailable(LocationError error) {
		// Without a location the order cannot be sent: the progress dialog is dismissed, the
		// location error is shown and the screen is closed.
		dismissDialog();
		LocationErrorDialogHelper.showDialog(error);
		
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

}
