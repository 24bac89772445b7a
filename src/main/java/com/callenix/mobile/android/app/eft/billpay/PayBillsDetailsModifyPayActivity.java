/*
 * Lets the user change an existing bill payment: pick the funding account, the amount, the arrival
 * date and a memo, and for some payments a principal-only option with a segment, then send a
 * "modifyPayment" request. On a fresh start, onCreate reads the payment details from the intent,
 * processBillPayResponse packs them into a Bundle, and setArguments turns that Bundle into spinner
 * lists, the header and visibility flags. On recreation, initialize rebuilds the same fields from
 * the Bundle that onSaveInstanceState wrote. Each spinner's selection is copied into a position
 * field, and getPaymentDetails reads those fields when the pay button builds the submission. The
 * request runs asynchronously, and processResponse either finishes with RESULT_FIRST_USER or shows
 * the collected error messages.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayAccountsAdapter;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayDetailSpinnerAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayAccountDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDetail;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayModifyPaymentDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayPolicyListDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayResponseDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.HELOCSegmentDO;
import com.callenix.mobile.android.app.eft.billpay.utils.BillPayUtils;
import com.callenix.mobile.android.app.eft.movemoney.utils.MoveMoneySpinner;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the delegate callbacks by forwarding them to the base activity's onResponse and
 * onErrorResponse. Screen state is kept in the fields below and must stay in step with the spinner
 * adapters built from them.
 */
public class PayBillsDetailsModifyPayActivity extends BaseServicesActivity implements ServicesDelegateFragment.Callbacks
{
	/**
	 * Built again each time the "Enter an Amount" row opens the entry dialog. amountEntryDialog is
	 * kept so the keyboard Done action can dismiss it.
	 */
	private EditText amountEditText;
	private AlertDialog amountEntryDialog;
	private View amountEntryView;
	/**
	 * Filled from the label/value pairs of the amount notifications. Empty until then.
	 */
	private String accountBalance = "";
	/**
	 * Set only when a notification label contains "Minimum due" or "Minimum amount due".
	 */
	private String minimumPaymentDue = "";

	Intent dataGlobal = null;
	/**
	 * Added to the request parameters only when it is not empty.
	 */
	private String delegatorKey = "";
	private BillPayAccountsAdapter accountsAdapter;
	/**
	 * Holds the checkbox state from the last change event, so the segment list opens only when the
	 * box goes from unchecked to checked.
	 */
	private boolean isPrincipalOnlyAlreadyChecked = false;
	private BillPayAccountDO[] accounts = null;
	private HELOCSegmentDO[] hELOCSegments = null;
	/**
	 * Index into hELOCSegments. -1 means no segment is chosen, and the clear button sets it back
	 * to -1.
	 */
	private int selectedHELOCSegment = -1;

	private String principalOnlyGlossary;
	/**
	 * Value of row 1 in the arrival date list. It starts in "MMMM dd, yyyy" form from the
	 * processing date, becomes "MM/dd/yyyy" after a picked date passes validation, and is set to
	 * null when any row other than 1 is selected.
	 */
	private String mmSelectedDate = "";
	/**
	 * "MMMM dd, yyyy" text of the last validated picker date. The picker's Set handler copies it
	 * into row 1.
	 */
	private String displayDate = "";
	/**
	 * Date the picker opens on. Validation sets it back to currentDate whenever a chosen date is
	 * rejected.
	 */
	private Calendar selectedDateCalendar = null;
	/**
	 * Non-null only while the amount entry dialog is being shown. The amount listener checks it so
	 * a second dialog is not opened on top of the first.
	 */
	private AlertDialog.Builder builder;
	private long responseTS;
	/**
	 * These three positions mirror the spinner selections. getPaymentDetails indexes the lists by
	 * them, and they are saved and restored across recreation.
	 */
	private int fromAccountSpinnerPositionSelected = 0;
	private int amountSpinnerPositionSelected = 0;
	private int arrivalDateSpinnerPositionSelected = 0;
	/**
	 * Compared with each picked date formatted as "yyyyMMd". A null list means no date is blocked
	 * as a holiday.
	 */
	private String[] holidayList = null;
	/**
	 * When false, any Saturday or Sunday chosen in the picker is rejected.
	 */
	private boolean allowWeekends = false;
	private String lastPayment;
	/**
	 * When true, the memo row is shown and its text is sent. It becomes true only when the
	 * existing payment already has a memo.
	 */
	private boolean showMemoRow = false;
	/**
	 * Row order: 0 is the "Select Amount" prompt, 1 is the current or typed amount, then an
	 * optional Minimum Due row, an optional Current Balance row, and last "Enter an Amount". The
	 * amount listener depends on the last row being the entry row.
	 */
	private ArrayList<BillPayDetail> amountList;
	/**
	 * Restored from saved state and read by setUpMemo to decide whether to drop memo focus at
	 * start.
	 */
	private boolean memoShouldHaveFocus = false;
	/**
	 * Taken from intent extras and sent unchanged as the "paymentkey" and "paymentIndex"
	 * parameters.
	 */
	private String paymentKey, paymentIndex;
	/**
	 * Required input. onCreate reads the current date and amount from it without a null check.
	 */
	private BillPayModifyPaymentDO billDetails;
	/**
	 * Row order: 0 is the "Select Arrival Date" prompt, 1 is the existing or picked date, then an
	 * optional first-available-date row, an optional due-date row, and last "Enter an Arrival
	 * Date".
	 */
	private ArrayList<BillPayDetail> arrivalDateList;
	private MoveMoneySpinner fromAccountsSpinner;
	private MoveMoneySpinner amountSpinner;
	private BillPayDetailSpinnerAdapter arrivalDateAdapter;
	private BillPayDetailSpinnerAdapter amountAdapter;
	private MoveMoneySpinner arrivalDateSpinner;
	private DatePickerDialog arrivalDatePickerDialog;
	/**
	 * "MM/dd/yyyy" string written by getPaymentDetails. The pay button then passes it to
	 * isFutureDateNotAllowed.
	 */
	private String arrivalDate;
	private TextView memoCharCounterTextView;
	private EditText memoEditText;
	private TableRow memoRow;
	private TextView billDetailsHeader;
	private CheckBox principalOnlyCheckBox;
	private TextView principalOnlyTextView;
	private View principalOnlyDivider;
	private ProgressBar progressBar;
	/**
	 * Set by the account spinner listener and then overwritten in onPaySubmit with the account
	 * carried in the details bundle.
	 */
	private BillPayAccountDO selectedAccount;
	/**
	 * Currency text shown in amount row 1. It is also prefilled and selected in the entry dialog.
	 */
	private String enteredAmount;
	/**
	 * onPaySubmit sets these three just before modifyPayment reads them into the request.
	 */
	private String paymentAmount;
	private String paymentDate;
	private String memoText;
	private LinearLayout policyListView;
	private TextView policyFeeAmount;
	private TableRow policyFeeRow;
	private View policyFeeRowDivider;
	/**
	 * Passed to BillPayUtils.setRibbonBackground. A value of 2 also switches the header text to
	 * black.
	 */
	private int notifFlag;
	private String billSummary;
	private String subBillSummary;
	private String billNPCMessage;
	private String minimumDue;
	private String firstAvailablePayDate;
	private String paymentDueDate;
	private String lastPaymentReceived;
	/**
	 * Comes from billDetails.canModifyAmount() under the key "IsDirectPayment". When false, the
	 * amount is fixed text and the policy rows are shown in place of the amount spinner.
	 */
	private boolean canModifyAmount = false;
	private View parentView;
	/**
	 * When not empty on a fixed-amount payment, this fee text is shown in the policy fee row.
	 */
	private String policyFees;
	private boolean isPrincipalPayment;
	private BillPayPolicyListDO[] policyList = null;
	private TextView amountTextView;

	/**
	 * Baseline for the past-date and future-date checks and the picker's start date. It is taken
	 * from the payment details, not from the device clock.
	 */
	private Date currentDate = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Every input comes from intent extras. A missing payment details extra makes the
		// currentDate line below throw.
		paymentKey = getIntent().getStringExtra("payeekey");
		paymentIndex = getIntent().getStringExtra("paymentIndex");
		delegatorKey = getIntent().getStringExtra("DelegatorKey");
		responseTS = getIntent().getLongExtra("ResponseTS", 0);
		billDetails = getIntent().getParcelableExtra("ModifyPaymentDetails");

		// A null key is only logged. The request still sends it as a null parameter.
		if (paymentKey == null){
			Logger.i("PayBillsDetailsModifyPayActivity error : paymentKey key is null");
		}

		setContentView(R.layout.paybills_modify_pay_linearlayout);

		setTitle("Modify Payment"); // do not localize
		billDetailsHeader = (TextView) findViewById(R.id.paybills_details_header);

		policyListView = (LinearLayout) findViewById(R.id.layout_policy);
		
		amountTextView = (TextView) findViewById(R.id.txt_amount);
		amountSpinner = (MoveMoneySpinner) findViewById(R.id.mm_amount_spinner);
		arrivalDateSpinner = (MoveMoneySpinner) findViewById(R.id.paybills_arrivalDate_spinner);
		fromAccountsSpinner = (MoveMoneySpinner) findViewById(R.id.mSpinner_accounts);
		memoCharCounterTextView = (TextView) findViewById(R.id.mm_memo_counter_TextView);
		memoEditText = (EditText) findViewById(R.id.paybills_memo_EditText);
		memoRow = (TableRow) findViewById(R.id.mm_memo_row);
		principalOnlyCheckBox = (CheckBox) findViewById(R.id.paybills_principalOnly_checkbox);
		principalOnlyTextView = (TextView) findViewById(R.id.paybills_principalOnly_textview);
		principalOnlyDivider = findViewById(R.id.paybills_principal_checkbox_bottom_divider);
		progressBar = (ProgressBar) findViewById(R.id.pb_bar);
		parentView = findViewById(R.id.paybills_details_linearlayout);  
		policyFeeRow = (TableRow) findViewById(R.id.mm_policy_fee_row);

		policyFeeAmount = (TextView) findViewById(R.id.mm_policy_fee_amount);
		Button payButton = (Button) findViewById(R.id.paybills_btn_pay);
		payButton.setText("Update Payment");
		Button clearButton = (Button) findViewById(R.id.paybills_btn_clear);

		policyFeeRowDivider = findViewById(R.id.mm_policy_fee_row_bottom_divider);

		// currentDate is set before either branch, so the date picker and the validation checks
		// have their baseline.
		currentDate = new Date(billDetails.getCurrentDate());
		// Fresh start: the form stays hidden behind the progress bar until setArguments makes it
		// visible, which processBillPayResponse triggers synchronously.
		if (savedInstanceState == null)
		{
			progressBar.setVisibility(View.VISIBLE);
			parentView.setVisibility(View.INVISIBLE);
			processBillPayResponse();
		}
		else
		{
			// Recreation: the state comes back from the saved Bundle, so the form is shown at
			// once.
			progressBar.setVisibility(View.GONE);
			parentView.setVisibility(View.VISIBLE);
			initialize(savedInstanceState);
		}

		// Runs after both paths, so canModifyAmount, policyFees and policyList have already been
		// filled by setArguments or initialize.
		if (!canModifyAmount)
		{
			amountSpinner.setVisibility(View.GONE);
			policyListView.setVisibility(View.VISIBLE);

			amountTextView.setVisibility(View.VISIBLE);
			amountTextView.setText(billDetails.getPaymentAmount());

			if (!StringFunctions.isNullOrEmpty(policyFees))
			{
				policyFeeRow.setVisibility(View.VISIBLE);
				policyFeeAmount.setText(policyFees);
				policyFeeRowDivider.setVisibility(View.VISIBLE);
			}

			// The check reads billDetails, but the rows are rendered from the policyList field,
			// which was copied from the same array on the fresh path.
			if (billDetails.getPolicyList() != null && billDetails.getPolicyList().length > 0){
				setPolicyValues(policyList);
			}
		}

		// The pay button requires a chosen account and an arrival date row past the prompt row 0.
		// It also requires an amount row past the prompt, but only when the amount can be
		// modified.
		payButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				boolean incompleteData = true;
				// Memo focus and the keyboard are dropped before any alert or submission.
				removeMemoFieldFocus();

				String strAmount = "";
				if (!canModifyAmount)
				{
					strAmount = amountTextView.getText().toString();
				}
				else
				{
					strAmount = amountSpinner.getItemAtPosition(0).toString();
				}
				String strDate = arrivalDateSpinner.getItemAtPosition(0).toString();

				// if the amount cannot be modified, no amount selection is required
				if (!canModifyAmount)
				{
					// Fixed amount: the amount spinner is not consulted, and the shown amount text
					// stands in for a selection.
					if (!StringFunctions.isNullOrEmpty(strAmount) && selectedAccount != null && arrivalDateSpinner.getSelectedItemPosition() > 0 && !StringFunctions.isNullOrEmpty(strDate))
					{
						incompleteData = false;
					}
				} 
				else
				{
					if (amountSpinner.getSelectedItemPosition() > 0 && !StringFunctions.isNullOrEmpty(strAmount) && selectedAccount != null && arrivalDateSpinner.getSelectedItemPosition() > 0 && !StringFunctions.isNullOrEmpty(strDate))
					{
						incompleteData = false;
					}
				}
				if (!incompleteData)
				{
					// getPaymentDetails must run first because it sets the arrivalDate field that
					// the future-date check reads.
					Bundle paymentDetails = getPaymentDetails();
					if (!isFutureDateNotAllowed(arrivalDate))
						onPaySubmit(paymentDetails);
				}
				else
				{
					// Shown whenever any required selection is still on its prompt row or the
					// account is null.
					DialogHelper.showAlertDialog(getActivity(), null, "Please complete all of the fields before continuing.", 0, null);
				}
			}
		});

		// The clear button puts each spinner back on its prompt row and clears the memo and
		// principal-only state. Selection listeners react only where a position actually changes,
		// and the arrival listener then clears mmSelectedDate.
		clearButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				removeMemoFieldFocus();
				amountSpinner.setSelection(0);
				arrivalDateSpinner.setSelection(0);
				fromAccountsSpinner.setSelection(0);
				memoEditText.setText("");
				principalOnlyCheckBox.setChecked(false);
				// Unchecking the box does not reset the segment index by itself, so it is reset
				// here.
				selectedHELOCSegment = -1;
			}
		});

		// The account listener is attached once here. Unlike the amount and date listeners, it is
		// not swapped out in onPause.
		fromAccountsSpinner.setOnItemSelectedListener(fromAccountSelectedListener);

		// Touching any of the three spinners drops memo focus. The listener returns false so the
		// spinner still opens as usual.
		fromAccountsSpinner.setOnTouchListener(onSpinnersTouchListener);
		arrivalDateSpinner.setOnTouchListener(onSpinnersTouchListener);
		amountSpinner.setOnTouchListener(onSpinnersTouchListener);
		// Runs after the restore, so a restored memoShouldHaveFocus decides whether the memo keeps
		// focus.
		setUpMemo();
	}

	/**
	 * Inflates one row per policy, showing its name and amount, and adds it to policyListView.
	 * Rows are added after any that are already there.
	 */
	private void setPolicyValues(BillPayPolicyListDO[] policyArrayList)
	{

		for (int i = 0; i < policyArrayList.length; i++)
		{
			View mLinearView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.paybils_policy_list_item, null);

			TextView policyName = (TextView) mLinearView.findViewById(R.id.paybills_policy_label);
			TextView policyAmount = (TextView) mLinearView.findViewById(R.id.paybills_policy_amount);

			policyName.setText(policyArrayList[i].getPolicyName());
			policyAmount.setText(policyArrayList[i].getPolicyAmount());
			policyListView.addView(mLinearView);
		}

	}

	/**
	 * Handles every service reply to this screen. Successful modify replies close the screen, and
	 * failures are shown as an alert or a toast.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		// The progress bar is hidden before the reply is examined, whatever the outcome.
		hideProgressBar();

		// Replies that arrive while the activity is finishing are ignored.
		if (!isFinishing()){
			// For modify replies, only messages typed "error" count as errors. Their texts are
			// joined one per line.
			if ((response != null && "modifyPayment".equals(request.getOperationName())))
			{
				String responseMessage = null;
				StringBuilder errorBuilder = new StringBuilder();
				Boolean errorFlag = false;

				if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
				{

					for (int i = 0; i < response.getDisplayMessages().length; i++){

						responseMessage = response.getDisplayMessages()[i].getMsgText();
						String typeError = response.getDisplayMessages()[i].getType();

						if (responseMessage != null && typeError != null && "error".equals(typeError))
						{
							errorBuilder = errorBuilder.append(responseMessage).append("\n");
							errorFlag = true;
						}

					}

					// responseMessage holds the text of the last message. For example, a single
					// info message "Done" leads to the success path, but a last message with null
					// text and no errors shows nothing and leaves the screen open.
					if (!errorFlag && responseMessage != null)
					{
						BillPayResponseDO billPayResponseDO = (BillPayResponseDO) response.getResponseObject();
						DialogHelper.showToastMessage(billPayResponseDO.getModifyPaymentSummary());
						getActivity().setResult(Activity.RESULT_FIRST_USER);
						getActivity().finish();

					}
					else if (errorFlag)
					{
						// Every error message is shown at once in one alert. The screen stays open
						// so the user can change the payment.
						DialogHelper.showAlertDialog(this, "", errorBuilder.toString(), -1);
					}

				}
				else if (response.getResponseObject() != null){

					// No messages but a response object counts as success. The summary is shown as
					// a toast and the screen finishes.
					BillPayResponseDO billPayResponseDO = (BillPayResponseDO) response.getResponseObject();
					DialogHelper.showToastMessage(billPayResponseDO.getModifyPaymentSummary());
					getActivity().setResult(Activity.RESULT_FIRST_USER);
					getActivity().finish();
				}
			}
			else if (response != null && response.isFailed())
			{
				// Other failed operations collect every non-null message text, whatever its type.
				Boolean errorFlag = false;
				StringBuilder errorBuilder = new StringBuilder();

				if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
				{

					for (int i = 0; i < response.getDisplayMessages().length; i++){
						String errorMessage = response.getDisplayMessages()[i].getMsgText();
						if (errorMessage != null)
						{
							errorBuilder = errorBuilder.append(errorMessage).append("\n");
							errorFlag = true;
						}
					}
				}

				// If no message had text, only a generic toast is shown.
				if (!errorFlag)
				{
					DialogHelper.showToastMessage("Request Failed. Please try again later.");
				}
				else
				{
					// Concatenating with "" turns a null text into "null" so equals cannot throw.
					// Only this exact first message closes the screen.
					if (("System Error has occurred").equals("" + response.getDisplayMessages()[0].getMsgText()))
					{
						DialogHelper.showToastMessage(errorBuilder.toString());
						getActivity().finish();
					} 
					else
					{
						DialogHelper.showAlertDialog(this, "", errorBuilder.toString(), -1);
					}
				}
			}
			else
			{
				// Reached when the response is null, or when it belongs to another operation and
				// did not fail.
				DialogHelper.showToastMessage("Request Failed");
				hideProgressBar();
				finish();
			}
		}

	}

	/**
	 * Function called when user tries to Pay a bill. Reads the payment details
	 * and makes the attempt to modify the Payment
	 */
	public void onPaySubmit(Bundle paymentDetails)
	{
		// The bundle keys match those written by getPaymentDetails. "MEMO" is present only when
		// the memo row is shown, so memoText can be null.
		selectedAccount = paymentDetails.getParcelable("ACCOUNT");
		paymentAmount = paymentDetails.getString("AMOUNT");
		paymentDate = paymentDetails.getString("ARRIVAL_DATE");
		memoText = paymentDetails.getString("MEMO");
		modifyPayment();
	}

	/**
	 * Builds and sends the modify request. The invoker is fetched lazily, and its reply comes back
	 * through this object's service callbacks.
	 */
	private void modifyPayment()
	{
		if (invoker == null)
			invoker = ClientServicesInvoker.getInstance();
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("paymentkey", paymentKey);
		params.put("paymentIndex", paymentIndex);
		params.put("paymentAccount", selectedAccount.getAccountKey());
		params.put("paymentdate", paymentDate);
		params.put("paymentamount", paymentAmount);
		params.put("memo", memoText);

		// delegatorKey is added only when not empty, so an empty value leaves the parameter out
		// entirely.
		if (!TextUtils.isEmpty(delegatorKey))
		{
			params.put("delegatorKey", delegatorKey);
		}
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_multipay_wicket/BillPayService", "modifyPayment", "1", params,
				BillPayResponseDO.class);

		// Returns at once. The progress bar stays visible until processResponse hides it.
		invoker.processRequestAsynchronously(request, this);
	}

	/**
	 * The null check lets this run even if the layout did not provide the bar.
	 */
	private void hideProgressBar()
	{
		if (progressBar != null)
		{
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Both callbacks forward straight to the base activity's handlers.
	 */
	@Override
	public void onServiceResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		onResponse(request, response);
	}

	@Override
	public void onServiceErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
	{
		onErrorResponse(request, ex);
	}

	/**
	 * Process the BillPayResponse Object to show the UI accordingly
	 */

	public void processBillPayResponse()
	{

		// Without payment details nothing is set up, and the form stays hidden behind the progress
		// bar.
		if (billDetails != null)
		{

			// Notifications are a flat array of label/value pairs. For example, ["Account
			// balance","$120.00","Minimum due","$25.00"] sets accountBalance to "$120.00" and
			// minimumPaymentDue to "$25.00". A last label with no value is skipped.
			if (billDetails.getAmountNotifications() != null)
			{
				for (int i = 0; i < billDetails.getAmountNotifications().length; i = i + 2)
				{
					if (i + 1 < billDetails.getAmountNotifications().length && !TextUtils.isEmpty(billDetails.getAmountNotifications()[i]) && !TextUtils.isEmpty(billDetails.getAmountNotifications()[i + 1]))
					{
						// Labels are matched by substring, and the "Account" test comes first, so
						// a label containing both words counts as a balance.
						if (billDetails.getAmountNotifications()[i].contains("Account"))
						{
							accountBalance = billDetails.getAmountNotifications()[i + 1];
						}
						else if (billDetails.getAmountNotifications()[i].contains("Minimum due") || billDetails.getAmountNotifications()[i].contains("Minimum amount due"))
						{
							minimumPaymentDue = billDetails.getAmountNotifications()[i + 1];
						}
					}
				}
			}

			// Seeds amount row 1 with the payment's existing amount.
			enteredAmount = billDetails.getPaymentAmount();

			SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
			// Becomes the value of arrival date row 1, the payment's current processing date.
			mmSelectedDate = sdf.format(new Date(billDetails.getProcessingDate()));

			// Keys must match what setArguments reads. Keys it reads that are not put here (HELOC
			// segments, principal-only flag, payment due date, bill summary) fall back to null,
			// false or 0. That hides the principal-only option and drops the due-date row.
			Bundle billDetailsBundle = new Bundle();
			billDetailsBundle.putParcelableArray("BillPayPolicyList", billDetails.getPolicyList());
			billDetailsBundle.putString("PolicyFee", billDetails.getTotalFeeAmount());
			billDetailsBundle.putString("FirstAvailablePaymentDate", billDetails.getFirstAvailablePaymentDate());
			billDetailsBundle.putString("AccountBalance", accountBalance);
			billDetailsBundle.putString("MinimumPaymentDue", minimumPaymentDue);
			billDetailsBundle.putString("LastPaymentReceived", lastPayment);
			billDetailsBundle.putInt("BillPayNotifFlag", notifFlag);
			billDetailsBundle.putParcelableArray("accountkey", billDetails.getFundingAccounts());
			billDetailsBundle.putStringArray("BillPayHolidayKey", billDetails.getHolidaysString());
			billDetailsBundle.putBoolean("BillPayAllowWeekendsKey", billDetails.isAllowWeekends());

			// The memo row is shown only when the existing payment already has a memo.
			if (StringFunctions.isNullOrEmpty(billDetails.getMemo())){
				billDetailsBundle.putBoolean("BillPayShowMemo", false);
			} else {
				billDetailsBundle.putBoolean("BillPayShowMemo", true);
			}
			// setArguments reads this as canModifyAmount.
			billDetailsBundle.putBoolean("IsDirectPayment", billDetails.canModifyAmount());

			if (billDetails.getPolicyList() != null){
				billDetailsBundle.putParcelableArray("BillPayPolicyList", billDetails.getPolicyList());
			}

			// Runs synchronously. setArguments does nothing unless getActivity() returns an
			// activity.
			setArguments(billDetailsBundle);
		}

	}

	/**
	 * Shows the Arrival Date picker when the user selects the "Enter an Arrival
	 * Date" option in the arrival date spinner
	 */
	private void showArrivalDatePicker()
	{
		// The picker opens on the last picked date, or on currentDate if none has been picked yet.
		if (this.getActivity() != null){
			if (selectedDateCalendar == null)
			{
				selectedDateCalendar = Calendar.getInstance();
				selectedDateCalendar.setTime(currentDate);
			}

			arrivalDatePickerDialog = new DatePickerDialog(this.getActivity(), dateSetListener, selectedDateCalendar.get(Calendar.YEAR), selectedDateCalendar.get(Calendar.MONTH), selectedDateCalendar.get(Calendar.DAY_OF_MONTH));

			arrivalDatePickerDialog.getDatePicker().getCalendarView().setDate(selectedDateCalendar.getTimeInMillis());

			// The maximum is 365 days past the device clock, not past currentDate. No minimum is
			// set, so past dates are caught later by validation.
			Calendar maxDate = Calendar.getInstance();
			maxDate.add(Calendar.DAY_OF_YEAR, 365);
			arrivalDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

			arrivalDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// set(year, month, day) keeps the current time of day.
					// date.before(currentDate) then compares that time as well.
					selectedDateCalendar = Calendar.getInstance();
					selectedDateCalendar.set(arrivalDatePickerDialog.getDatePicker().getYear(), arrivalDatePickerDialog.getDatePicker().getMonth(), arrivalDatePickerDialog.getDatePicker().getDayOfMonth());

					// A valid date goes into row 1 and is selected. Any rejection returns to the
					// prompt row, and that selection clears mmSelectedDate through the arrival
					// listener.
					if (getActivity() != null && validateAndSetupArrivalDate(selectedDateCalendar.getTime()))
					{
						arrivalDateList.get(1).setValue(displayDate);
						arrivalDateAdapter.notifyDataSetChanged();

						arrivalDateSpinner.setSelection(1);
						arrivalDateSpinnerPositionSelected = 1;
					} 
					else
					{
						arrivalDateSpinner.setSelection(0);
						arrivalDateSpinnerPositionSelected = 0;
					}
					// Clearing the field lets the arrival listener open a new picker next time.
					arrivalDatePickerDialog = null;
				}
			});

			arrivalDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// cancel() triggers the cancel listener below, which resets the spinner.
					dialog.cancel();
					arrivalDatePickerDialog = null;
				}
			});

			// Also runs on the back key, so leaving the picker by any route returns to the prompt
			// row.
			arrivalDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
					arrivalDateSpinner.setSelection(0);
					arrivalDateSpinnerPositionSelected = 0;
					arrivalDatePickerDialog = null;
				}
			});

			arrivalDatePickerDialog.show();

		}
	}



	/**
	 * Logs the date picked in the arrival date picker
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// Only logs the date. The Set button handler reads the picker directly. monthOfYear is
			// zero-based, so January logs as 0.
			Logger.i("Date Picked: " + monthOfYear + "/" + dayOfMonth + "/" + year);
		}
	};

	/**
	 * Saving instance state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Keys here must match those read in initialize. Values left out on save come back as that
		// method's defaults.
		if (accounts != null)
			outState.putParcelableArray("AccountsList", accounts);

		// The position is saved only when an account is selected. Otherwise initialize reads 0.
		if (selectedAccount != null)
			outState.putInt("SelectedAccountsPosition", fromAccountSpinnerPositionSelected);

		if (!TextUtils.isEmpty(mmSelectedDate))
			outState.putString("BillPayArrivalDate", mmSelectedDate);

		if (holidayList != null){
			outState.putStringArray("BillPayHolidayKey", holidayList);
		}

		outState.putBoolean("BillPayAllowWeekendsKey", allowWeekends);

		// The segment position is saved only alongside the segments. initialize defaults it to -1.
		if (hELOCSegments != null)
		{
			outState.putParcelableArray("HELOCSegments", hELOCSegments);
			outState.putInt("HELOCSegmentsPosition", selectedHELOCSegment);
		}

		if (policyList != null)
			outState.putParcelableArray("BillPayPolicyList", policyList);

		// Both the policy fee and the can-modify flag are saved on every call, including null
		// fees.
		outState.putString("PolicyFee", policyFees);	
		outState.putBoolean("IsDirectPayment", canModifyAmount);

		outState.putBoolean("ISPRINICIPALPMT", isPrincipalPayment);
		outState.putBoolean("IsPrincipalOnlyAlreadyChecked", isPrincipalOnlyAlreadyChecked);
		outState.putString("PrincipalOnlyGlossary", principalOnlyGlossary);

		if (!TextUtils.isEmpty(enteredAmount))
			outState.putString("BillPayAmount", enteredAmount);	
		outState.putInt("SelectedAmountsPosition", amountSpinnerPositionSelected);
		outState.putInt("SelectedArrivalDatePosition", arrivalDateSpinnerPositionSelected);

		outState.putInt("BillPayNotifFlag", notifFlag);
		outState.putString("BillSummary", billSummary);	
		outState.putString("SubBillSummary", subBillSummary);
		outState.putString("BillPayNotifNpc", billNPCMessage);
		outState.putString("MinimumPaymentDue", minimumDue);
		outState.putString("AccountBalance", accountBalance);

		outState.putString("FirstAvailablePaymentDate", firstAvailablePayDate);
		outState.putString("PaymentDueDate", paymentDueDate);
		outState.putString("LastPaymentReceived", lastPaymentReceived);

		outState.putBoolean("BillPayShowMemo", showMemoRow);

		outState.putBoolean("BillPayMemoShouldHaveFocus", memoShouldHaveFocus);

		// Called last, after the screen's own keys are written.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Function to initialize UI elements based on bundle
	 */
	public void initialize(Bundle savedInstanceState)
	{
		// Rebuilds the screen from saved state. Lists are rebuilt only after the values they
		// depend on have been restored.
		if (savedInstanceState != null)
		{
			// The cast is taken only when the restored array's runtime type is BillPayAccountDO[].
			// Otherwise accounts stays null.
			Parcelable[] parcelableAccounts = savedInstanceState.getParcelableArray("AccountsList");
			if (parcelableAccounts != null && parcelableAccounts instanceof BillPayAccountDO[])
			{
				accounts = (BillPayAccountDO[]) parcelableAccounts;
			}

			fromAccountSpinnerPositionSelected = savedInstanceState.getInt("SelectedAccountsPosition");
			// The saved position is used directly as an index into the restored accounts.
			if (fromAccountSpinnerPositionSelected >= 0 && accounts != null && accounts.length > 0)
			{
				selectedAccount = accounts[fromAccountSpinnerPositionSelected];
			}
			// Setting the selection lets the account listener pick the restored account again.
			if (this.getActivity() != null){
				accountsAdapter = new BillPayAccountsAdapter(this.getActivity(), accounts);
				fromAccountsSpinner.setAdapter(accountsAdapter);
				fromAccountsSpinner.setSelection(fromAccountSpinnerPositionSelected);
			}

			// Only the position field is restored here. The date spinner is rebuilt below.
			arrivalDateSpinnerPositionSelected = savedInstanceState.getInt("SelectedArrivalDatePosition");

			mmSelectedDate = savedInstanceState.getString("BillPayArrivalDate");
			holidayList = savedInstanceState.getStringArray("BillPayHolidayKey");
			allowWeekends = savedInstanceState.getBoolean("BillPayAllowWeekendsKey");
			isPrincipalPayment = savedInstanceState.getBoolean("ISPRINICIPALPMT", false);
			isPrincipalOnlyAlreadyChecked = savedInstanceState.getBoolean("IsPrincipalOnlyAlreadyChecked", false);
			principalOnlyGlossary = savedInstanceState.getString("PrincipalOnlyGlossary");
			selectedHELOCSegment = savedInstanceState.getInt("HELOCSegmentsPosition", -1);

			// The restored segment array and index must both be in place before the principal-only
			// option is shown or hidden.
			hELOCSegments = (HELOCSegmentDO[]) savedInstanceState.getParcelableArray("HELOCSegments");
			hideOrShowPrincipleAndHELOCSegmentsOption();

			// As with accounts, the cast is used only when the runtime type matches.
			Parcelable[] parcelablePolicyList = savedInstanceState.getParcelableArray("BillPayPolicyList");
			if (parcelablePolicyList != null && parcelablePolicyList instanceof BillPayPolicyListDO[]){
				policyList = (BillPayPolicyListDO[]) savedInstanceState.getParcelableArray("BillPayPolicyList");
			}

			canModifyAmount = savedInstanceState.getBoolean("IsDirectPayment");
			policyFees = savedInstanceState.getString("PolicyFee");
			amountSpinnerPositionSelected = savedInstanceState.getInt("SelectedAmountsPosition");
			enteredAmount = savedInstanceState.getString("BillPayAmount");

			notifFlag = savedInstanceState.getInt("BillPayNotifFlag", 0);
			billSummary = savedInstanceState.getString("BillSummary");
			subBillSummary = savedInstanceState.getString("SubBillSummary");
			billNPCMessage = savedInstanceState.getString("BillPayNotifNpc");
			// minimumDue falls back to "$0.00" when it is missing or empty. It is therefore never
			// empty afterwards, so the Minimum Due row and the header's "Min." part always appear.
			minimumDue = savedInstanceState.getString("MinimumPaymentDue", "$0.00");
			if (TextUtils.isEmpty(minimumDue))
			{
				minimumDue = "$0.00";
			}
			accountBalance = savedInstanceState.getString("AccountBalance");

			firstAvailablePayDate = savedInstanceState.getString("FirstAvailablePaymentDate");
			paymentDueDate = savedInstanceState.getString("PaymentDueDate");
			lastPaymentReceived = savedInstanceState.getString("LastPaymentReceived");

			memoShouldHaveFocus = savedInstanceState.getBoolean("BillPayMemoShouldHaveFocus", false);
			// Must follow the restore of minimumDue, accountBalance and enteredAmount, because
			// setAmountsList reads all three.
			setUpAmountSpinner();

			// Must follow the restore of mmSelectedDate, firstAvailablePayDate and paymentDueDate,
			// because setDatesList reads them.
			setDatesList();
			arrivalDateAdapter = new BillPayDetailSpinnerAdapter(this.getActivity(), arrivalDateList);
			arrivalDateSpinner.setAdapter(arrivalDateAdapter);


			// The memo row's visibility is restored from the saved flag, not from the payment
			// details.
			showMemoRow = savedInstanceState.getBoolean("BillPayShowMemo", false);
			memoRow.setVisibility(showMemoRow ? View.VISIBLE : View.GONE);

			// Runs last so the header reads every restored value.
			setHeaderText();

		}
	}

	/**
	 * Function to set up the UI elements related to the 'memo' field on the pay
	 * bills details screen
	 */
	private void setUpMemo(){
		// The memo starts non-focusable unless focus was restored. A touch makes it focusable
		// again.
		if (memoShouldHaveFocus == false){
			removeMemoFieldFocus();
		} 
		// Returns false so the EditText still gets the touch for cursor placement.
		memoEditText.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				memoEditText.setFocusable(true);
				memoEditText.setFocusableInTouchMode(true);
				memoEditText.requestFocus();
				InputMethodManager inputMethodManger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManger.showSoftInput(memoEditText, InputMethodManager.SHOW_FORCED);
				memoShouldHaveFocus = true;
				return false;
			}
		});

		// Input stops at 34 characters, the same limit the counter text counts down from.
		memoEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(34) });

		// The counter is visible only while the memo has focus.
		memoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					memoCharCounterTextView.setVisibility(View.VISIBLE);
				} 
				else
				{
					memoCharCounterTextView.setVisibility(View.INVISIBLE);
				}
			}
		});
		memoCharCounterTextView.setText("34 characters remaining");
		memoEditText.addTextChangedListener(memoTextWatcher);
	}

	/**
	 * Updates the character counter for the 'memo' option on the pay bill
	 * details screen
	 */
	TextWatcher memoTextWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The remaining count is 34 minus the text length. For example, 10 typed characters
			// show "24 characters remaining".
			if (s.length() <= 34)
			{
				memoCharCounterTextView.setText(34 - s.length() + " characters remaining");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	/**
	 * Setup the standard listener functions 
	 */
	@Override
	public void onPause()
	{
		// While paused, the amount and date spinners report selections only to no-op listeners.
		// They neither open the amount or date dialogs nor overwrite the stored positions.
		AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		};
		amountSpinner.setOnItemSelectedListener(itemSelectedListener);
		arrivalDateSpinner.setOnItemSelectedListener(itemSelectedListener);

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The real listeners go back on here, after the adapters were set during onCreate.
		amountSpinner.setOnItemSelectedListener(amountItemSelectedListener);

		// Seeds the picker calendar from currentDate. It uses the device clock only if currentDate
		// is null.
		if (selectedDateCalendar == null)
		{
			selectedDateCalendar = Calendar.getInstance();
			if (currentDate != null)
			{
				selectedDateCalendar.setTime(currentDate);
			}
		}

		arrivalDateSpinner.setOnItemSelectedListener(arrivalDateSelectedListener);

	}


	/**
	 * Actions the user selects a different amount to pay him
	 * <li>If Enter an amount is chosen the user is presented with a dialog allowing him to set the amount</li>
	 */
	AdapterView.OnItemSelectedListener amountItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{

		// Records every selection. Choosing the last row opens the amount entry dialog, but only
		// when no dialog is open and an activity is available.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			amountSpinnerPositionSelected = position;
			// For example, with five rows (prompt, current, Minimum Due, Current Balance, Enter an
			// Amount), position 4 opens the dialog.
			if (position == amountList.size() - 1 && builder == null && PayBillsDetailsModifyPayActivity.this.getActivity() != null)
			{
				builder = new AlertDialog.Builder(PayBillsDetailsModifyPayActivity.this.getActivity());
				amountEntryView = getActivity().getLayoutInflater().inflate(R.layout.mm_amount_entry_dialog, null);
				builder.setView(amountEntryView);

				amountEditText = (EditText) amountEntryView.findViewById(R.id.amount_entry_dialog);

				// The existing amount is prefilled and fully selected, so typing replaces it.
				if (!TextUtils.isEmpty(enteredAmount))
				{
					amountEditText.setText(enteredAmount);
					amountEditText.setSelection(0, enteredAmount.length());
				}

				amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {                                

						boolean handled = false;
						// The keyboard Done action commits the amount and dismisses the dialog
						// without pressing OK.
						if (actionId == EditorInfo.IME_ACTION_DONE)
						{
							enterAmountString();
							if (amountEntryDialog != null)
							{
								amountEntryDialog.dismiss();
							}
							handled = true;
						}
						return handled;
					}

				});

				// OK commits through enterAmountString, which selects row 1 and clears builder.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						enterAmountString();
					}
				});

				// Cancel listener gets invoked when the user presses back even
				// if the positive button is not pressed
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialog)
					{
						amountSpinner.setSelection(0);
						amountSpinnerPositionSelected = 0;
						builder = null;
					}
				});

				amountEditText.requestFocus();
				// The shown dialog is kept so the Done action can dismiss it.
				amountEntryDialog = builder.show();

				// Show the keyboard together with the amount entry dialog
				amountEntryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			} 
			else if (position > 1)
			{
				// Choosing a preset row such as Minimum Due drops any amount typed earlier. Row 1
				// keeps it.
				enteredAmount = null;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};

	/**
	 * Function to populate the array list containing the amount details
	 */
	private void setAmountsList()
	{
		// Rebuilds the list from minimumDue, accountBalance and enteredAmount. Row 1 has an empty
		// label and carries the current amount.
		amountList = new ArrayList<BillPayDetail>();
		amountList.add(new BillPayDetail("Select Amount", null));
		amountList.add(new BillPayDetail("", enteredAmount));

		if (!TextUtils.isEmpty(minimumDue)){
			amountList.add(new BillPayDetail("Minimum Due", minimumDue));
		}

		try {
			// The Current Balance row is added only when the balance parses as a positive number.
			// A zero or unparsable balance adds no row, and a parse failure is only logged.
			if (!TextUtils.isEmpty(accountBalance) && Double.valueOf(StringFunctions.removeNonNumericChars(accountBalance)).doubleValue() > 0)
			{
				amountList.add(new BillPayDetail("Current Balance", accountBalance));
			}
		} catch (NumberFormatException e)
		{
			Logger.eml("Account Balance could not be parsed into a double", e);
		}

		// Must stay last, because the amount listener opens the dialog for position size minus 1.
		amountList.add(new BillPayDetail("Enter an Amount", null));
	}

	/**
	 * Setup the data adapter for the amount list along with the listeners
	 */
	private void setUpAmountSpinner(){
		// Builds the amount list and attaches a new adapter, replacing any earlier one.
		setAmountsList();

		amountAdapter = new BillPayDetailSpinnerAdapter(this.getActivity(), amountList);
		amountSpinner.setAdapter(amountAdapter);
		// With three rows or fewer (prompt, current, entry), a touch jumps straight to the entry
		// row. That opens the dialog through the selection listener, and returning true keeps the
		// dropdown closed.
		if (amountList.size() <= 3)
		{
			amountSpinner.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					amountSpinner.setSelection(amountList.size() - 1);
					return true;
				}
			});
		}
	}

	/**
	 * Collects the formatted amount, arrival date, account, memo and principal-only settings into
	 * a Bundle for onPaySubmit. It also sets the arrivalDate field.
	 */
	public Bundle getPaymentDetails()
	{
		// The US locale makes the currency formatter use dollars with two decimals.
		Locale defaultLocale = new Locale("en", "US", "USD");
		NumberFormat nf = NumberFormat.getCurrencyInstance(defaultLocale);

		// A fixed amount comes from the text view. Otherwise it comes from the selected amount
		// row, with row 1 holding the existing or typed amount.
		String amount;
		if (!canModifyAmount)
		{
			amount = amountTextView.getText().toString();
		}
		else if (amountSpinnerPositionSelected == 1)
		{
			// Row 1's value holds the current or last typed amount, set by enterAmountString.
			amount = amountList.get(1).getValue();
		}
		else
		{
			amount = amountList.get(amountSpinnerPositionSelected).getValue();
		}

		// The text is stripped to its numeric characters, parsed, and formatted again. For
		// example, a parsed 1250.5 formats as "$1,250.50".
		double value = Double.parseDouble(StringFunctions.removeNonNumericChars(amount));
		String formattedAmount = nf.format(value);

		Bundle paymentDetails = new Bundle();
		paymentDetails.putString("AMOUNT", formattedAmount);
		paymentDetails.putBoolean("ISPRINICIPALPMT", principalOnlyCheckBox.isChecked());

		// The segment's id key is sent only when the box is checked and a segment is chosen.
		// Otherwise the option is an empty string.
		if (principalOnlyCheckBox.isChecked() && selectedHELOCSegment >= 0)
		{
			paymentDetails.putString("PAYMENTOPTION", hELOCSegments[selectedHELOCSegment].getIdKey());
		}
		else
		{
			paymentDetails.putString("PAYMENTOPTION", "");
		}

		// The field is reset first, then filled from the selected date row in "MM/dd/yyyy" form.
		arrivalDate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		if (arrivalDateSpinnerPositionSelected == 1)
		{
			// Position 1 holds the custom or existing date. Row 1's value may be "MMMM dd, yyyy"
			// or, after a restore, "MM/dd/yyyy", and Date(String)
			// parses both.
			arrivalDate = sdf.format(new Date(arrivalDateList.get(1).getValue()));
		}
		else
		{
			// Other date rows hold "MMMM dd, yyyy" strings built by setDatesList, and Date(String)
			// parses them.
			arrivalDate = sdf.format(new Date(arrivalDateList.get(arrivalDateSpinnerPositionSelected).getValue()));
		}
		paymentDetails.putString("ARRIVAL_DATE", arrivalDate);
		paymentDetails.putParcelable("ACCOUNT", selectedAccount);

		// When the memo row is hidden, no "MEMO" key is written, and onPaySubmit reads null.
		if (showMemoRow)
		{
			paymentDetails.putString("MEMO", memoEditText.getText().toString());
		}
		return paymentDetails;
	}

	/**
	 * Setup the Arrival Date list
	 */
	private void setDatesList()
	{
		// Rebuilds the date list. Row 1 carries mmSelectedDate, and the optional rows are added
		// only when their source strings are present.
		arrivalDateList = new ArrayList<BillPayDetail>();
		arrivalDateList.add(new BillPayDetail("Select Arrival Date", null));
		arrivalDateList.add(new BillPayDetail("", mmSelectedDate));

		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
		String displayFirstAvailablePayDate;
		// The first available date and the due date are parsed with Date(String) and shown in
		// "MMMM dd, yyyy" form.
		if (!TextUtils.isEmpty(firstAvailablePayDate))
		{
			displayFirstAvailablePayDate = sdf.format(new Date(firstAvailablePayDate));
			arrivalDateList.add(new BillPayDetail("First Available Payment Date", displayFirstAvailablePayDate));
		}

		String displayPaymentDueDate = "";
		if (!TextUtils.isEmpty(paymentDueDate))
		{
			displayPaymentDueDate = sdf.format(new Date(paymentDueDate));
			arrivalDateList.add(new BillPayDetail("Payment Due Date", displayPaymentDueDate));
		}

		// Must stay last, because the arrival listener opens the picker for position size minus 1.
		arrivalDateList.add(new BillPayDetail("Enter an Arrival Date", null));
	}

	/**
	 * Actions when the user enters an amount 
	 * <li>Sets the enteredAmount variable</li>
	 * <li>Sets the amount in the amount adapter list and updates the spinner accordingly</li>
	 */
	private void enterAmountString(){
		// Does nothing if the dialog was never built.
		if (amountEditText != null)
		{
			// The typed text is normalized by setUpAmount. For example, "12.3456" is stored as
			// "$12.34".
			enteredAmount = setUpAmount(amountEditText.getText().toString());
			Logger.i("amount after setup" + enteredAmount);
			// Row 1's value is replaced and the adapter refreshed, so the spinner shows the new
			// amount.
			amountList.get(1).setValue(enteredAmount);
			amountAdapter.notifyDataSetChanged();
			amountSpinner.setSelection(1);
			amountSpinnerPositionSelected = 1;
			// Clears builder so the listener can open the dialog again.
			builder = null;
		}
	}

	/**
	 * Shows a single-choice list with the current segment marked. The selection and dismiss
	 * listeners update selectedHELOCSegment and the checkbox.
	 */
	private void showHELOCSegmentsList()
	{
		if (this.getActivity() != null){
			DialogHelper.showListAdapterDialog(this.getActivity(), "Select Segment to Pay", 0, hELOCSegmentsListAdapter, selectedHELOCSegment, selectHELOCSegmentListener, true, dismissHELOCSegmentsListener);
		}
	}

	/**
	 * Keeps the rule that principal-only stays checked only while a segment is chosen.
	 */
	private void uncheckPrincipalOnlyCheckBoxIfNoHELOCSegmentIsSelected()
	{
		if (selectedHELOCSegment < 0)
		{
			principalOnlyCheckBox.setChecked(false);
		}
	}

	/**
	 * Shows the principal-only controls only when isPrincipalPayment is true, and attaches the
	 * glossary and checkbox listeners then.
	 */
	private void hideOrShowPrincipleAndHELOCSegmentsOption()
	{

		if (isPrincipalPayment)
		{
			setPrincipalOnlySettingVisibility(View.VISIBLE);

			principalOnlyTextView.setOnClickListener(principialOnlyGlossaryClickListener);

			// Unchecking happens before the checkbox listener is attached, so this change does not
			// open the segment list.
			if (hELOCSegments != null && hELOCSegments.length > 0)
			{
				uncheckPrincipalOnlyCheckBoxIfNoHELOCSegmentIsSelected();
			}
			principalOnlyCheckBox.setOnCheckedChangeListener(principleOnlyCheckedChangeListener);
		}
		else
		{
			setPrincipalOnlySettingVisibility(View.GONE);
		}
	}

	/**
	 * The checkbox, label and divider always share one visibility.
	 */
	private void setPrincipalOnlySettingVisibility(int visibility)
	{
		principalOnlyCheckBox.setVisibility(visibility);
		principalOnlyTextView.setVisibility(visibility);
		principalOnlyDivider.setVisibility(visibility);
	}

	/**
	 * Function to setUp the Amount
	 * @param amountString
	 * @return String formatted amount string
	 */
	private String setUpAmount(String amountString)
	{
		// Turns typed text into dollar currency text. Text with no digits becomes "$0.00".
		String formattedString = "";
		String newAmountString = StringFunctions.removeNonNumericChars(amountString);
		// An empty string, or one holding only dots, counts as zero.
		if (TextUtils.isEmpty(newAmountString) || TextUtils.isEmpty(newAmountString.replace(".", "")))
		{
			formattedString = "$0.00";
		}
		else
		{
			Locale defaultLocale = new Locale("en","US","USD");
			NumberFormat nf = NumberFormat.getCurrencyInstance(defaultLocale);

			// Decimals past two places are cut, not rounded. For example, "12.3456" becomes
			// "12.34", and "1000" formats as "$1,000.00".
			if (newAmountString.indexOf(".") >= 0 && newAmountString.substring(newAmountString.indexOf(".") + 1).length() > 2)
			{
				newAmountString = newAmountString.substring(0, newAmountString.indexOf(".") + 3);
			}

			// BigDecimal keeps the exact digits before formatting.
			return nf.format(new BigDecimal(newAmountString));
		}

		return formattedString;
	}

	/**
	 * Validates selected arrival Date
	 * <li>Checks if the user has selected a date from the past</li>
	 * <li>Checks if user has selected a holiday</li>
	 * <li>Checks if user has selected a weekend day when actually the weekends are not allowed</li>
	 * <li>Sets up the selected date in the arrival date spinner</li>
	 */
	private boolean validateAndSetupArrivalDate(Date date){
		// Checks run in order: past, holiday, weekend. The first failure shows an alert, resets
		// the picker calendar to currentDate and returns false.
		boolean valid = false;
		// Guards direct calls made before the picker has seeded the calendar.
		if (selectedDateCalendar == null)
		{
			selectedDateCalendar = Calendar.getInstance();
			selectedDateCalendar.setTime(currentDate);
		}

		// The month is padded to two digits and the day is not padded, so holiday entries must use
		// the same form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMd", Locale.US);
		String tempDate = sdf.format(date);

		// Checking if user selected a past date
		if (date.before(currentDate))
		{
			// A date before currentDate is rejected, with its time of day included in the
			// comparison.
			DialogHelper.showAlertDialog(getActivity(), "Invalid date", "The selected date is in the past. Please choose an alternate date.", Gravity.NO_GRAVITY, null);

			selectedDateCalendar.setTime(currentDate);
		}
		else
		{
			// Checking if user selected a holiday
			for (String holidayDate : holidayList != null ? holidayList : new String[0])
			{
				// A null holidayList means no holidays. A match
				// rejects the date and resets the calendar to currentDate.
				if (holidayDate.equals(tempDate))
				{
					DialogHelper.showAlertDialog(getActivity(), "Invalid date", "The selected date is a holiday. Please choose an alternative date.", Gravity.NO_GRAVITY, null);
					selectedDateCalendar.setTime(currentDate);
					return valid;
				}
			}

			// "EEEE" with Locale.US yields English day names, so the weekend test below
			// compares against "Saturday" and "Sunday".
			SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.US);
			String dayOfWeek = sdf1.format(date);

			// Checking if user has selected a weekend day when actually the weekends are not allowed
			if (dayOfWeek.equals("Saturday") || dayOfWeek.equals("Sunday"))
			{
				// Weekend dates pass only when the payee allows weekends.
				if (allowWeekends == false)
				{
					DialogHelper.showAlertDialog(getActivity(), "Invalid date", "You cannot pay this bill on weekends. Please choose an alternative date.", Gravity.NO_GRAVITY, null);
					selectedDateCalendar.setTime(currentDate);
					return valid;
				}
			}

			// On success, both forms of the date are stored: displayDate for the spinner row and
			// mmSelectedDate in "MM/dd/yyyy" form.
			SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
			displayDate = sdf2.format(date);

			SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			mmSelectedDate = sdfmmSelectedDate.format(date);

			return true;
		}
		return valid;
	}

	/**
	 * Sets up all the UI elements and class variables from the given bundle
	 */
	public void setArguments(Bundle bundle){

		// The whole setup is skipped when no activity is available, and the form then stays
		// hidden.
		if (this.getActivity() != null){
			// A null array gives an empty adapter. The enable and disable step below is then
			// skipped.
			accounts = (BillPayAccountDO[]) bundle.getParcelableArray("accountkey");

			accountsAdapter = new BillPayAccountsAdapter(this.getActivity(), accounts);
			fromAccountsSpinner.setAdapter(accountsAdapter);

			if (bundle.getParcelableArray("accountkey") != null)
			{
				// An empty account list disables the spinner. Otherwise the first account is
				// selected through the listener.
				if (accounts.length == 0)
				{   
					fromAccountsSpinner.setEnabled(false);
				}
				else
				{
					fromAccountsSpinner.setSelection(0);
				}
			}

			// An earlier holiday list is kept when the bundle has none.
			if (bundle.getStringArray("BillPayHolidayKey") != null)
			{
				holidayList = bundle.getStringArray("BillPayHolidayKey");
			}

			allowWeekends = bundle.getBoolean("BillPayAllowWeekendsKey");

			// These keys are read but processBillPayResponse does not write them, so on that path
			// the segments and glossary stay null and the principal-only flag stays false.
			hELOCSegments = (HELOCSegmentDO[]) bundle.getParcelableArray("HELOCSEGMENTS");
			isPrincipalPayment = bundle.getBoolean("ISPRINICIPALPMT", false);
			principalOnlyGlossary = bundle.getString("PRINICIPALPMTGLOSSARY");
			hideOrShowPrincipleAndHELOCSegmentsOption();

			notifFlag = bundle.getInt("BillPayNotifFlag", 0);
			billSummary = bundle.getString("BillSummary");	

			subBillSummary = bundle.getString("SubBillSummary");
			billNPCMessage = bundle.getString("BillPayNotifNpc");
			// Same "$0.00" fallback as the restore path.
			minimumDue = bundle.getString("MinimumPaymentDue", "$0.00");
			if (TextUtils.isEmpty(minimumDue)){
				minimumDue = "$0.00";
			}

			accountBalance = bundle.getString("AccountBalance");
			firstAvailablePayDate = bundle.getString("FirstAvailablePaymentDate");
			paymentDueDate = bundle.getString("PaymentDueDate");
			lastPaymentReceived = bundle.getString("LastPaymentReceived");

			// The amount spinner opens on row 1, the payment's existing amount.
			setUpAmountSpinner();
			amountSpinner.setSelection(1);

			setDatesList();
			arrivalDateAdapter = new BillPayDetailSpinnerAdapter(this.getActivity(), arrivalDateList);
			arrivalDateSpinner.setAdapter(arrivalDateAdapter);
			// The date spinner opens on row 1, the payment's existing processing date.
			arrivalDateSpinner.setSelection(1);

			showMemoRow = bundle.getBoolean("BillPayShowMemo", false);
			memoRow.setVisibility(showMemoRow ? View.VISIBLE : View.GONE);

			// The memo text comes from the payment details directly, not from the bundle.
			memoEditText.setText(billDetails.getMemo());

			// Read before setHeaderText, which uses it to choose the header content.
			canModifyAmount = bundle.getBoolean("IsDirectPayment", false);
			policyFees = bundle.getString("PolicyFee");

			if (bundle.getParcelableArray("BillPayPolicyList") != null){
				policyList = (BillPayPolicyListDO[]) bundle.getParcelableArray("BillPayPolicyList");
			}

			// The form is revealed only after every spinner and field is filled.
			progressBar.setVisibility(View.GONE);
			parentView.setVisibility(View.VISIBLE);

			setHeaderText();
		}

	}

	/**
	 * Function to setUp the NPC msg or the Bill Summary
	 */
	private void setHeaderText(){
		// Builds the header from the NPC message or the bill summary, then the minimum, the
		// balance and the last payment, joined by " · ". oldLength tracks the builder length so
		// each bold span starts at the right offset.
		SpannableStringBuilder builder = new SpannableStringBuilder();

		int oldLength = 0;
		// The NPC message wins over the bill summary, and whichever is used is bold in full.
		if (!TextUtils.isEmpty(billNPCMessage))
		{
			builder.append(billNPCMessage);
			builder.setSpan(new StyleSpan(Typeface.BOLD), oldLength, builder.length(), 0);
			oldLength += billNPCMessage.length();
		} 
		else if (!TextUtils.isEmpty(billSummary))
		{
			builder.append(billSummary);
			builder.setSpan(new StyleSpan(Typeface.BOLD), oldLength, builder.length(), 0);
			oldLength += billSummary.length();
		}

		if (!TextUtils.isEmpty(minimumDue))
		{
			if (oldLength > 0)
			{
				builder.append(" \u00b7 ");
			}
			builder.append("Min. " + minimumDue);
			// Only the amount is bold. For example, "Due soon" plus "$25.00" gives "Due soon ·
			// Min. $25.00", and the bold span runs from 16 (8 + 3 + 5) to 22.
			builder.setSpan(new StyleSpan(Typeface.BOLD), (oldLength > 0 ? " \u00b7 ".length() : 0) + oldLength + "Min. ".length(), builder.length(), 0);
			oldLength += (oldLength > 0 ? " \u00b7 ".length() : 0) + "Min. ".length() + minimumDue.length();
		}

		if (!TextUtils.isEmpty(accountBalance))
		{
			if (oldLength > 0)
			{
				builder.append(" \u00b7 ");
			}
			// Same offset arithmetic as the minimum, with "Account " as the prefix.
			builder.append("Account " + accountBalance);
			builder.setSpan(new StyleSpan(Typeface.BOLD), (oldLength > 0 ? " \u00b7 ".length() : 0) + oldLength + "Account ".length(), builder.length(), 0);
			oldLength += (oldLength > 0 ? " \u00b7 ".length() : 0) + "Account ".length() + accountBalance.length();
		}

		if (!TextUtils.isEmpty(lastPaymentReceived))
		{
			if (oldLength > 0)
			{
				builder.append(" \u00b7 ");
			}
			String lastPayment = lastPaymentReceived;
			builder.append(lastPayment);
			if (lastPayment.indexOf('$') > -1)
			{

				// The bold span runs from the '$' up to the next space after it. For example,
				// "Paid $40.00 on" bolds "$40.00".
				builder.setSpan(new StyleSpan(Typeface.BOLD), oldLength + (oldLength > 0 ? " \u00b7 ".length() : 0) + lastPayment.indexOf('$'), oldLength + (oldLength > 0 ? " \u00b7 ".length() : 0) + lastPayment.indexOf(' ', lastPayment.indexOf('$')), 0);
			}
			oldLength += (oldLength > 0 ? " \u00b7 ".length() : 0) + lastPayment.length();
		}

		// Fixed-amount payments show the policy header string with fixed colors in place of the
		// built text.
		if (!canModifyAmount)
		{
			billDetailsHeader.setVisibility(View.VISIBLE);
			billDetailsHeader.setText(getResources().getString(R.string.bill_pay_policy_header));
			billDetailsHeader.setBackgroundColor(getResources().getColor(R.color.usaa_white));
			billDetailsHeader.setTextColor(Color.WHITE);
		} 
		else if (!TextUtils.isEmpty(builder))
		{
			billDetailsHeader.setVisibility(View.VISIBLE);
			billDetailsHeader.setText(builder);
			// The ribbon background depends on notifFlag.
			BillPayUtils.setRibbonBackground(billDetailsHeader, notifFlag, true);
			if (notifFlag == 2)
			{
				billDetailsHeader.setTextColor(Color.BLACK);
			}
			else
			{
				billDetailsHeader.setTextColor(Color.WHITE);
			}
		}
		else
		{
			// With nothing to show, the header is hidden.
			billDetailsHeader.setVisibility(View.GONE);
		}
		billDetailsHeader.setPadding(billDetailsHeader.getPaddingLeft(), billDetailsHeader.getPaddingTop(), billDetailsHeader.getPaddingRight(), billDetailsHeader.getPaddingBottom());
	}

	/**
	 * Listener to show dialog asking the user to select the arrival date
	 * if the user has selected the 'Enter an Arrival Date' option
	 */
	AdapterView.OnItemSelectedListener arrivalDateSelectedListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id)
		{
			// Records the position first. Only the last row opens the picker, and only if no
			// picker is already open.
			arrivalDateSpinnerPositionSelected = position;
			if (position == arrivalDateList.size() - 1 && arrivalDatePickerDialog == null)
				showArrivalDatePicker();
			else if (position != 1)
			{
				// Leaving row 1 clears the stored date. Row 1 keeps the existing or picked date.
				mmSelectedDate = null;
				displayDate = null;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};

	/**
	 * Listener to listen if the PayBills details screen has been touched
	 */
	View.OnTouchListener onSpinnersTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returns false so the touched spinner still handles the touch.
			removeMemoFieldFocus();
			return false;
		}
	};

	/**
	 * Listener for the 'From Account' Spinners list
	 * <li>Sets the selected Account key</li>
	 * <li>Launches the Add Account screen if the user has selected the Add an Account option</li>
	 */
	AdapterView.OnItemSelectedListener fromAccountSelectedListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id)
		{
			// Selecting any row sets selectedAccount to that adapter item.
			Logger.d("payment account selected, setting account " + position);
			selectedAccount = accountsAdapter.getItem(position);
			fromAccountSpinnerPositionSelected = position;
			if (selectedAccount != null && !TextUtils.isEmpty(selectedAccount.getAccountNumber()))
			{
				// An account entry whose number starts with "https:" acts as a link. It opens that
				// page, and the spinner moves back to the first row unless it is already there.
				if (selectedAccount.getAccountNumber().startsWith("https:"))
				{
					launchAddAnAccount(selectedAccount.getAccountNumber());
					if (position > 0)
					{
						fromAccountsSpinner.setSelection(0);
					}
				}

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}
	};

	/**
	 * Opens the given URL in WebPopupActivity under request code 555.
	 */
	public void launchAddAnAccount(String addAcctUrl)
	{
		Intent intent = new Intent(getApplicationContext(), WebPopupActivity.class);
		intent.putExtra("Url", addAcctUrl);
		startActivityForResult(intent, 555);
	}


	/**
	 * Checkbox Listener to listen the principal only option
	 */
	private CompoundButton.OnCheckedChangeListener principleOnlyCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

			// Stop edit field from gaining focus
			removeMemoFieldFocus();


			// The segment list opens only when the box goes from unchecked to checked and segments
			// exist. Programmatic unchecking also updates the stored state.
			if (isChecked) {
				if (!isPrincipalOnlyAlreadyChecked &&
						hELOCSegments != null &&
						hELOCSegments.length > 0) {

					showHELOCSegmentsList();
				}
			}

			isPrincipalOnlyAlreadyChecked = isChecked;
		}
	};

	/**
	 * Adapter for the segment dialog. It reads hELOCSegments and selectedHELOCSegment each time a
	 * row is drawn.
	 */
	private BaseAdapter hELOCSegmentsListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// A null segment array gives an empty list.
			return hELOCSegments != null? hELOCSegments.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return hELOCSegments != null && position < hELOCSegments.length ? hELOCSegments[position] : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The dialog's click listener receives the position as which.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			View rowView = view;
			// Reuses the recycled row when there is one. A new row is inflated only when an
			// activity is available, and if none is, the view is returned as null.
			if (rowView == null) {
				LayoutInflater inflater = null;
				if (getActivity() != null) {
					inflater = (LayoutInflater) getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(R.layout.paybills_helocsegment_list_row, null);
				}
			}

			if (rowView != null) {
				RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.paybills_heloc_select_segment_radiobutton);
				TextView desc1 = (TextView) rowView.findViewById(R.id.paybills_heloc_select_segment_desc1);
				TextView desc2 = (TextView) rowView.findViewById(R.id.paybills_heloc_select_segment_desc2);
				radioButton.setVisibility(View.VISIBLE);

				// Selected segment
				if (position == selectedHELOCSegment) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}

				desc1.setText(hELOCSegments[position].getName());
				desc2.setText(hELOCSegments[position].getNote());
			}

			return rowView;
		}
	};

	private DialogInterface.OnClickListener selectHELOCSegmentListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stop edit field from gaining focus
			removeMemoFieldFocus();
			// Stores the tapped index. Dismissing then runs the dismiss listener, which keeps the
			// box checked because the index is now 0 or more.
			selectedHELOCSegment = which;
			dialog.dismiss();
		}
	};

	private DialogInterface.OnDismissListener dismissHELOCSegmentsListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			removeMemoFieldFocus();

			// Dismissing without ever choosing a segment leaves the index at -1 and unchecks the
			// box. An earlier choice is kept.
			uncheckPrincipalOnlyCheckBoxIfNoHELOCSegmentIsSelected();
		}
	};

	private View.OnClickListener principialOnlyGlossaryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shows principalOnlyGlossary, the text from the bundle or saved state, in an alert.
			if (getActivity() != null){
				DialogHelper.showAlertDialog(getActivity(), "", principalOnlyGlossary, Gravity.NO_GRAVITY );
			}
		}
	};

	/**
	 * Function to stop the edit text field from gaining focus
	 */
	private void removeMemoFieldFocus()
	{
		// Making the memo non-focusable drops its focus. The touch listener in setUpMemo makes it
		// focusable again.
		memoEditText.setFocusable(false);
		memoEditText.setFocusableInTouchMode(false);

		// Uses the memo's window token to hide the keyboard. Assumes getActivity() returns an
		// activity.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(memoEditText.getWindowToken(), 0);

		// Cleared here so a saved state does not restore memo focus.
		memoShouldHaveFocus = false;
	}

	/**
	 * Function to alert user if the selected is future date and is not allowed to do future payments with the selected account 
	 */
	private boolean isFutureDateNotAllowed(String mmSelectedDate)
	{
		// Takes the "MM/dd/yyyy" date from getPaymentDetails and returns true after showing an
		// alert when the account does not allow future dates.
		boolean notAllowed = false;
		// Date(String) yields midnight local time, so a date on the same day as currentDate is not
		// after it when currentDate has a later time.
		Date date = new Date(mmSelectedDate);
		// Applies only when the selected account reports getAllowFutureDates() as 0 and the date
		// is later than currentDate.
		if (selectedAccount != null && selectedAccount.getAllowFutureDates() == 0 && date.after(currentDate))
		{
			DialogHelper.showAlertDialog(getActivity(), "Invalid Date", "Future dates are not allowed for this payment account.", Gravity.NO_GRAVITY, null);
			selectedDateCalendar.setTime(currentDate);
			notAllowed = true;
		} 
		return notAllowed;
	}

}
