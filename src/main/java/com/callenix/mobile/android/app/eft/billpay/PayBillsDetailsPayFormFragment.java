/*
 * Runs a bill payment form: the user picks a paying account, an amount, an arrival date, an
 * optional memo and, for principal payments, a segment from hELOCSegments, and the Pay button
 * passes a Bundle built by getPaymentDetails to the host activity's Callbacks.onPaySubmit. Form
 * data arrives through the overridden setArguments, which writes straight into the views made by
 * onCreateView, so it only works once the fragment is attached and inflated; on a fresh start the
 * form stays hidden behind a progress bar until then. The amount and arrival-date spinners share
 * one row layout: row 0 is a prompt, row 1 holds a user-entered value, preset rows follow, and the
 * last row opens an entry dialog whose result is written into row 1. Field state is written in
 * onSaveInstanceState and rebuilt in onActivityCreated. onResume installs the amount and
 * arrival-date selection listeners, and onPause swaps the arrival-date one for a no-op.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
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

import com.callenix.mobile.android.app.eft.DisplayPDFInExternalViewer;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayAccountsAdapter;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayDetailSpinnerAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayAccountDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDetail;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.HELOCSegmentDO;
import com.callenix.mobile.android.app.eft.billpay.utils.BillPayUtils;
import com.callenix.mobile.android.app.eft.movemoney.utils.MoveMoneySpinner;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Pay Bill Details Fragment
 */
public class PayBillsDetailsPayFormFragment extends Fragment {

	/**
	 * Callback's for activities to implement
	 */
	public interface Callbacks {
		/**
		 * Receives the Bundle from getPaymentDetails, holding AMOUNT, ISPRINICIPALPMT,
		 * PAYMENTOPTION, ARRIVAL_DATE, ACCOUNT and, only when the memo row is shown, MEMO; it is
		 * called only after the Pay button's field checks and the future-date rule have passed.
		 */
		public void onPaySubmit(Bundle paymentDetails);

		/**
		 * Called when the chosen from-account's account number starts with "https:", passing that
		 * string. The host activity must implement this interface because the fragment casts
		 * getActivity() to it.
		 */
		public void launchAddAnAccount(String hiddenAccountURL);
	}

	private TextView billDetailsHeader, memoCharCounterTextView;
	private TableRow memoRow;

	private View memoDivider;
	private EditText amountEditText, memoEditText;
	private MoveMoneySpinner fromAccountsSpinner, amountSpinner, arrivalDateSpinner;
	private BillPayAccountsAdapter accountsAdapter;
	private BillPayDetailSpinnerAdapter amountAdapter, arrivalDateAdapter;
	/**
	 * Both lists use the same layout: index 0 is a prompt with a null value, index 1 is the slot
	 * for a user-entered value, preset rows follow, and the last index is an "Enter ..." row with
	 * a null value that opens a dialog.
	 */
	private ArrayList<BillPayDetail> amountList, arrivalDateList;
	/**
	 * Non-null only while the amount dialog is being built or shown. The amount listener checks it
	 * for null before opening another dialog, and enterAmountString and the dialog's cancel
	 * listener reset it.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog amountEntryDialog;
	private View amountEntryView, parentView;
	/**
	 * Holiday strings are compared exactly against the "yyyyMMd" form of a picked date in
	 * validateAndSetupArrivalDate.
	 */
	private String[] holidayList;
	/**
	 * enteredAmount is the currency-formatted custom amount kept in amount row 1. mmSelectedDate
	 * ("MM/dd/yyyy") and displayDate ("MMMM dd, yyyy") are two forms of the picked arrival date.
	 * arrivalDate is rebuilt by getPaymentDetails and then read by the Pay button's future-date
	 * check. The remaining strings are argument values shown in the header or offered as preset
	 * rows.
	 */
	private String enteredAmount, mmSelectedDate = "", displayDate = "", billNPCMessage, accountBalance, firstAvailablePayDate, paymentDueDate, minimumDue,
			billSummary, lastPaymentReceived, statement, subBillSummary, currentDateString, arrivalDate;
	private String depositoryAgreementURL;
	private boolean isPrincipalPayment, allowWeekends, showMemoRow, memoShouldHaveFocus, enableStmtButton;
	/**
	 * The position fields mirror the spinners' current rows, and getPaymentDetails uses them to
	 * index the lists. notifFlag and ribbonColor choose the header background and text colour in
	 * setHeaderText.
	 */
	private int fromAccountSpinnerPositionSelected, amountSpinnerPositionSelected, arrivalDateSpinnerPositionSelected, notifFlag, ribbonColor;
	/**
	 * Seeds the date picker's initial day. Validation failures reset it to currentDate, so the
	 * next picker opens on that day.
	 */
	private Calendar selectedDateCalendar = null;
	private ProgressBar progressBar;
	private Button usageLimitButton;
	private DisplayPDFInExternalViewer displayPDFInExternalViewer;
	/**
	 * The "today" supplied in the arguments. It is used to reject past dates and, for some
	 * accounts, future ones; when it is absent those checks are skipped.
	 */
	private Date currentDate = null;
	private BillPayAccountDO[] accounts = null;

	private HELOCSegmentDO[] hELOCSegments = null;
	/**
	 * Index into hELOCSegments of the chosen segment, or -1 when none is chosen. With -1,
	 * getPaymentDetails sends an empty PAYMENTOPTION.
	 */
	private int selectedHELOCSegment = -1;
	private CheckBox principalOnlyCheckBox;
	private View principalOnlyDivider;
	/**
	 * Previous checked state of the principal-only box, so the segment list opens only on a change
	 * from unchecked to checked.
	 */
	private boolean isPrincipalOnlyAlreadyChecked = false;
	private String principalOnlyGlossary;
	private TextView principalOnlyTextView;

	private BillPayAccountDO selectedAccount = null;

	private TableRow usageLimitLayout;

	private TextView usageLimitText;

	private LinearLayout usageLimitLinearLayout;

	private TextView hidden;

	/**
	 * Saves the form state
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Each value goes under the same key that onActivityCreated reads back, so the two methods
		// must stay in step.
		if (accounts != null) {
			savedInstanceState.putParcelableArray("AccountsList", accounts);

		}

		// The position is stored only when an account has been chosen; otherwise getInt returns 0
		// on restore.
		if (selectedAccount != null) {
			savedInstanceState.putInt("SelectedAccountsPosition", fromAccountSpinnerPositionSelected);
		}

		// An empty or null date is left out, so the restore reads null for it.
		if (!TextUtils.isEmpty(mmSelectedDate)) {
			savedInstanceState.putString("BillPayArrivalDate", mmSelectedDate);

		}

		if (holidayList != null) {
			savedInstanceState.putStringArray("BillPayHolidayKey", holidayList);

		}
		savedInstanceState.putBoolean("BillPayAllowWeekendsKey", allowWeekends);
		if (hELOCSegments != null) {
			savedInstanceState.putParcelableArray("HELOCSegments", hELOCSegments);
			savedInstanceState.putInt("HELOCSegmentsPosition", selectedHELOCSegment);

		}
		savedInstanceState.putBoolean("ISPRINICIPALPMT", isPrincipalPayment);
		savedInstanceState.putBoolean("IsPrincipalOnlyAlreadyChecked", isPrincipalOnlyAlreadyChecked);
		savedInstanceState.putString("PrincipalOnlyGlossary", principalOnlyGlossary);

		if (!TextUtils.isEmpty(enteredAmount)) {
			savedInstanceState.putString("BillPayAmount", enteredAmount);
		}
		savedInstanceState.putInt("SelectedAmountsPosition", amountSpinnerPositionSelected);
		savedInstanceState.putInt("SelectedArrivalDatePosition", arrivalDateSpinnerPositionSelected);
		savedInstanceState.putInt("BillPayNotifFlag", notifFlag);
		savedInstanceState.putString("BillSummary", billSummary);
		savedInstanceState.putString("SubBillSummary", subBillSummary);
		savedInstanceState.putString("BillPayNotifNpc", billNPCMessage);
		savedInstanceState.putString("MinimumPaymentDue", minimumDue);
		savedInstanceState.putString("AccountBalance", accountBalance);
		savedInstanceState.putString("FirstAvailablePaymentDate", firstAvailablePayDate);
		savedInstanceState.putString("PaymentDueDate", paymentDueDate);
		savedInstanceState.putString("LastPaymentReceived", lastPaymentReceived);
		savedInstanceState.putBoolean("BillPayShowMemo", showMemoRow);
		// This flag is read back in onCreateView rather than onActivityCreated, so setUpMemo can
		// keep or drop memo focus before the form is refilled.
		savedInstanceState.putBoolean("BillPayMemoShouldHaveFocus", memoShouldHaveFocus);
		savedInstanceState.putString("KEY_CURRENT_DATE", currentDateString);
		savedInstanceState.putInt("ribbonColor", ribbonColor);
		savedInstanceState.putString("Statement", statement);
		savedInstanceState.putBoolean("enableStmtButton", enableStmtButton);
		savedInstanceState.putString("depositoryAgreementURL", depositoryAgreementURL);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Restores the form state saved in onSaveInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (null != savedInstanceState) {
			Parcelable[] accountsParcelable = savedInstanceState.getParcelableArray("AccountsList");
			if (accountsParcelable != null) {
				// getParcelableArray returns a Parcelable[], which cannot be cast to
				// BillPayAccountDO[]. Arrays.copyOf with the target class builds a correctly typed
				// array instead.
				accounts = Arrays.copyOf(accountsParcelable, accountsParcelable.length, BillPayAccountDO[].class);

			}
			fromAccountSpinnerPositionSelected = savedInstanceState.getInt("SelectedAccountsPosition");

			// The index is guarded only against negatives and an empty list, so the restored
			// position must still fit the restored accounts.
			if (fromAccountSpinnerPositionSelected >= 0 && accounts != null && accounts.length > 0) {
				selectedAccount = accounts[fromAccountSpinnerPositionSelected];
			}

			// The accounts spinner gets its adapter here because onCreateView leaves it without
			// one.
			if (getActivity() != null) {
				accountsAdapter = new BillPayAccountsAdapter(getActivity(), accounts);
				fromAccountsSpinner.setAdapter(accountsAdapter);
				fromAccountsSpinner.setSelection(fromAccountSpinnerPositionSelected);
			}

			arrivalDateSpinnerPositionSelected = savedInstanceState.getInt("SelectedArrivalDatePosition");
			mmSelectedDate = savedInstanceState.getString("BillPayArrivalDate");
			holidayList = savedInstanceState.getStringArray("BillPayHolidayKey");
			allowWeekends = savedInstanceState.getBoolean("BillPayAllowWeekendsKey");
			isPrincipalPayment = savedInstanceState.getBoolean("ISPRINICIPALPMT", false);
			isPrincipalOnlyAlreadyChecked = savedInstanceState.getBoolean("IsPrincipalOnlyAlreadyChecked", false);
			principalOnlyGlossary = savedInstanceState.getString("PrincipalOnlyGlossary");
			// A default of -1 restores the no-segment state when the key is absent.
			selectedHELOCSegment = savedInstanceState.getInt("HELOCSegmentsPosition", -1);
			Parcelable[] hELOCSegmentsParcelable = savedInstanceState.getParcelableArray("HELOCSegments");
			if (hELOCSegmentsParcelable != null) {
				hELOCSegments = Arrays.copyOf(hELOCSegmentsParcelable, hELOCSegmentsParcelable.length, HELOCSegmentDO[].class);
			}

			// Runs after isPrincipalPayment and hELOCSegments are restored, because it reads both
			// to show or hide the principal-only row.
			hideOrShowPrincipleAndHELOCSegmentsOption();

			amountSpinnerPositionSelected = savedInstanceState.getInt("SelectedAmountsPosition");
			enteredAmount = savedInstanceState.getString("BillPayAmount");
			ribbonColor = savedInstanceState.getInt("ribbonColor", 0);
			notifFlag = savedInstanceState.getInt("BillPayNotifFlag", 0);
			billSummary = savedInstanceState.getString("BillSummary");
			subBillSummary = savedInstanceState.getString("SubBillSummary");
			billNPCMessage = savedInstanceState.getString("BillPayNotifNpc");
			minimumDue = savedInstanceState.getString("MinimumPaymentDue", "$0.00");

			// The default only covers a missing key. A stored empty string is replaced here, so
			// the header and the Minimum Due row still get "$0.00".
			if (TextUtils.isEmpty(minimumDue))
				minimumDue = "$0.00";

			accountBalance = savedInstanceState.getString("AccountBalance");
			statement = savedInstanceState.getString("Statement");
			enableStmtButton = savedInstanceState.getBoolean("enableStmtButton");
			depositoryAgreementURL = savedInstanceState.getString("depositoryAgreementURL");
			firstAvailablePayDate = savedInstanceState.getString("FirstAvailablePaymentDate");

			currentDateString = savedInstanceState.getString("KEY_CURRENT_DATE");

			if (!TextUtils.isEmpty(currentDateString)) {
				// Date(String) parses the stored text and throws IllegalArgumentException if it
				// cannot.
				currentDate = new Date(currentDateString);
			}

			paymentDueDate = savedInstanceState.getString("PaymentDueDate");
			lastPaymentReceived = savedInstanceState.getString("LastPaymentReceived");

			if (getActivity() != null) {
				// Both lists are rebuilt from the fields restored above, so these calls must
				// follow them. setDatesList puts the restored "MM/dd/yyyy" string into arrival row
				// 1 without reformatting it.
				setUpAmountSpinner();
				setDatesList();

				arrivalDateAdapter = new BillPayDetailSpinnerAdapter(getActivity(), arrivalDateList);
				arrivalDateSpinner.setAdapter(arrivalDateAdapter);

			}
			showMemoRow = savedInstanceState.getBoolean("BillPayShowMemo", false);

			if (getActivity() != null) {
				memoRow.setVisibility(showMemoRow ? View.VISIBLE : View.GONE);
				memoDivider.setVisibility(showMemoRow ? View.VISIBLE : View.GONE);
			}
			// Called last because the header reads the summary, message, minimum due, statement,
			// balance and colour fields restored above.
			setHeaderText();

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (inflater != null) {

			// The layout is inflated without a parent, so no layout params from container are
			// applied to its root.
			View v = inflater.inflate(R.layout.billpay_details_paybill_fragment, null);
			if (v != null && getActivity() != null) {

				// Throws ClassCastException if the host activity does not implement Callbacks.
				final Callbacks callBacks = (Callbacks) getActivity();

				billDetailsHeader = (TextView) v.findViewById(R.id.billdetails_header);
				amountSpinner = (MoveMoneySpinner) v.findViewById(R.id.details_deep_dive_amount_spinner);
				arrivalDateSpinner = (MoveMoneySpinner) v.findViewById(R.id.details_deep_dive_arrival_date_spinner);
				fromAccountsSpinner = (MoveMoneySpinner) v.findViewById(R.id.details_deep_dive_from_account_spinner);
				memoCharCounterTextView = (TextView) v.findViewById(R.id.details_deep_dive_memo_char_counter_textview);
				memoEditText = (EditText) v.findViewById(R.id.details_deep_dive_memo_edittext);
				memoRow = (TableRow) v.findViewById(R.id.details_deep_dive_memo_table_row);
				memoDivider = v.findViewById(R.id.memo_divider);
				progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

				principalOnlyCheckBox = (CheckBox) v.findViewById(R.id.principal_only_check_box);
				principalOnlyTextView = (TextView) v.findViewById(R.id.principal_only_text_view);
				principalOnlyDivider = v.findViewById(R.id.principal_only_divider);
				parentView = v.findViewById(R.id.payformparentlinearlayout);

				usageLimitButton = (Button) v.findViewById(R.id.usage_limit_button);
				usageLimitText = (TextView) v.findViewById(R.id.usage_limit_text);
				usageLimitLayout = (TableRow) v.findViewById(R.id.details_deep_dive_usagelimit_apply_layout);
				usageLimitLinearLayout = (LinearLayout) v.findViewById(R.id.limits_apply);
				hidden = (TextView) v.findViewById(R.id.usage_limit_hidden_view);

				final Button payButton = (Button) v.findViewById(R.id.details_deep_dive_pay_btn);
				final Button clearButton = (Button) v.findViewById(R.id.details_deep_dive_clear_btn);

				// With saved state the form is shown at once, because onActivityCreated refills
				// it. On a fresh start it stays invisible behind the progress bar until
				// setArguments makes it visible.
				if (savedInstanceState != null) {

					progressBar.setVisibility(View.GONE);
					parentView.setVisibility(View.VISIBLE);
					memoShouldHaveFocus = savedInstanceState.getBoolean("BillPayMemoShouldHaveFocus", false);
				}

				else {
					progressBar.setVisibility(View.VISIBLE);
					parentView.setVisibility(View.INVISIBLE);

				}

				payButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						removeMemoFieldFocus();

						boolean detectedMissingField = false;

						// Position 0 of either spinner is the prompt row, so any position above 0
						// counts as chosen. An account must also have been set by the accounts
						// listener.
						if (amountSpinner.getSelectedItemPosition() <= 0 || selectedAccount == null
								|| arrivalDateSpinner.getSelectedItemPosition() <= 0) {
							detectedMissingField = true;
						}

						if (detectedMissingField) {
							DialogHelper.showAlertDialog(getActivity(), "Payment Unsuccessful",
									"Please complete all of the fields before continuing.", 0, null);

						} else {

							// getPaymentDetails must run first because it sets the arrivalDate
							// field that isFutureDateNotAllowed reads. Submission happens only
							// when that check returns false.
							Bundle paymentDetails = getPaymentDetails();

							if (isFutureDateNotAllowed(arrivalDate) == false) {
								callBacks.onPaySubmit(paymentDetails);
							}

						}
					}
				});

				clearButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Moving the spinners to row 0 fires their listeners, which clear the
						// custom amount and date strings and reselect account 0.
						amountSpinner.setSelection(0);
						arrivalDateSpinner.setSelection(0);
						fromAccountsSpinner.setSelection(0);
						memoEditText.setText("");
						removeMemoFieldFocus();
						// Unchecking the box fires the checked listener first; then the segment
						// choice is dropped, so PAYMENTOPTION goes out empty.
						principalOnlyCheckBox.setChecked(false);

						selectedHELOCSegment = -1;

					}
				});

				// These touch listeners return false, so the spinners still open after memo focus
				// is removed.
				fromAccountsSpinner.setOnItemSelectedListener(fromAccountSelectedListener);

				fromAccountsSpinner.setOnTouchListener(onSpinnersTouchListener);

				arrivalDateSpinner.setOnTouchListener(onSpinnersTouchListener);
				amountSpinner.setOnTouchListener(onSpinnersTouchListener);

				setUpMemo();

			} else {
				v = super.onCreateView(inflater, container, savedInstanceState);
			}
			return v;
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		// replace the arrival date listener with a no-op listener while paused

		AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		};
		// While paused, selection events on the arrival spinner neither open the date picker nor
		// clear mmSelectedDate and displayDate. onResume puts the real listener back.
		arrivalDateSpinner.setOnItemSelectedListener(itemSelectedListener);

		super.onPause();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		amountSpinner.setOnItemSelectedListener(amountItemSelectedListener);

		// Seeds the picker calendar from currentDate only when no earlier choice or argument has
		// set it. Without currentDate the calendar keeps the device's current time.
		if (selectedDateCalendar == null) {
			selectedDateCalendar = Calendar.getInstance();

			if (currentDate != null) {
				selectedDateCalendar.setTime(currentDate);
			}
		}

		arrivalDateSpinner.setOnItemSelectedListener(arrivalDateSelectedListener);
	}

	/**
	 * Set Up Amount Spinner
	 */
	private void setUpAmountSpinner() {

		setAmountsList();

		amountAdapter = new BillPayDetailSpinnerAdapter(getActivity(), amountList);
		amountSpinner.setAdapter(amountAdapter);

		// The list always has at least its three fixed rows, so three or fewer means only the
		// prompt, the custom slot and "Enter an Amount". A touch then jumps straight to the last
		// row, which opens the amount dialog through the selection listener. Returning true stops
		// the dropdown from opening. This listener replaces onSpinnersTouchListener, so such
		// touches no longer drop memo focus.
		if (amountList.size() <= 3) {

			amountSpinner.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					amountSpinner.setSelection(amountList.size() - 1);
					return true;
				}
			});
		}

	}

	/**
	 * Set's up the memo field
	 */
	private void setUpMemo() {

		// When restored state says the memo had focus, its focus is left alone; otherwise focus
		// and the keyboard are dropped.
		if (!memoShouldHaveFocus)
			removeMemoFieldFocus();

		// setup touch listener
		// give memo focus if memo is touched

		memoEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Memo focusability is switched off elsewhere, so a touch has to turn it back on.
				// Returning false lets the EditText still handle the touch.
				giveMemoFieldFocus();
				return false;
			}
		});

		// The 34-character cap matches the counter text set below and the watcher's arithmetic.
		memoEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(34) });
		// The character counter is visible only while the memo has focus.
		memoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					memoCharCounterTextView.setVisibility(View.VISIBLE);
				} else {
					memoCharCounterTextView.setVisibility(View.INVISIBLE);
				}
			}
		});

		// set up Memo Counter
		memoCharCounterTextView.setText("34 characters remaining");
		memoEditText.addTextChangedListener(memoTextWatcher);
	}

	/**
	 * get the payment details
	 * 
	 * @return bundle with the payment details
	 */
	public Bundle getPaymentDetails() {

		// Uses language en, country US and variant USD. The currency instance formats with a
		// dollar sign, grouping and two decimals, e.g. 1234.5 becomes "$1,234.50".
		Locale usa = new Locale("en", "US", "USD");
		NumberFormat nf2 = NumberFormat.getCurrencyInstance(usa);

		String amount;

		// Row 1 holds the custom amount and other rows hold preset strings. Either way the value
		// is read at the selected position, which the Pay button has already checked is above 0.
		if (amountSpinnerPositionSelected == 1) {
			amount = amountList.get(1).getValue();
		} else {
			amount = amountList.get(amountSpinnerPositionSelected).getValue();
		}

		// The stored string is passed through StringFunctions.removeNonNumericChars and must then
		// parse as a double, or NumberFormatException leaves this method.
		double value = Double.parseDouble(StringFunctions.removeNonNumericChars(amount));
		String amountWithDecimal = nf2.format(value);

		Bundle paymentDetails = new Bundle();
		paymentDetails.putString("AMOUNT", amountWithDecimal);
		paymentDetails.putBoolean("ISPRINICIPALPMT", principalOnlyCheckBox.isChecked());

		// A segment id is sent only when the box is checked and a segment index is set; otherwise
		// PAYMENTOPTION is an empty string.
		if (principalOnlyCheckBox.isChecked() && selectedHELOCSegment >= 0) {
			paymentDetails.putString("PAYMENTOPTION", hELOCSegments[selectedHELOCSegment].getIdKey());
		} else {
			paymentDetails.putString("PAYMENTOPTION", "");
		}

		// Stored in the field rather than a local, because the Pay button passes it to
		// isFutureDateNotAllowed after this method returns.
		arrivalDate = "";

		SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

		// Slot 1 holds "MMMM dd, yyyy" display text, or "MM/dd/yyyy" after a restore; preset entries
		// hold display text. Both are parsed by Date(String) and re-emitted as "MM/dd/yyyy".
		if (arrivalDateSpinnerPositionSelected == 1) {
			arrivalDate = sdfmmSelectedDate.format(new Date(arrivalDateList.get(1).getValue()));
		} else {
			arrivalDate = sdfmmSelectedDate.format(new Date(arrivalDateList.get(arrivalDateSpinnerPositionSelected).getValue()));
		}

		// ARRIVAL_DATE always leaves in "MM/dd/yyyy" form.
		paymentDetails.putString("ARRIVAL_DATE", arrivalDate);
		paymentDetails.putParcelable("ACCOUNT", selectedAccount);

		// MEMO is left out entirely when the memo row is hidden.
		if (showMemoRow) {
			paymentDetails.putString("MEMO", memoEditText.getText().toString());
		}

		return paymentDetails;
	}

	/**
	 * Builds the amount rows in a fixed order. Once removeNonNumericChars yields 25.00, 100.00 and
	 * 150.00 for the minimum, statement and balance, with enableStmtButton true, the rows are
	 * Select Amount, custom, Minimum Due, Statement Balance, Current Balance, Enter an Amount. A
	 * statement of 200.00 drops the Statement Balance row, because it is not below the balance.
	 */
	private void setAmountsList() {
		amountList = new ArrayList<BillPayDetail>();
		amountList.add(new BillPayDetail("Select Amount", null));
		// Row 1 starts with an empty label and the current enteredAmount, which may be null. Its
		// value is overwritten when a custom amount is entered.
		amountList.add(new BillPayDetail("", enteredAmount));

		try {
			// A zero minimum such as the "$0.00" default still gets a row, because the test is >=
			// 0. A value that fails to parse skips only this row.
			if (!TextUtils.isEmpty(minimumDue) && (Double.valueOf(StringFunctions.removeNonNumericChars(minimumDue)) >= 0))
				amountList.add(new BillPayDetail("Minimum Due", minimumDue));
		} catch (NumberFormatException e) {
			Logger.eml("Minimum Due could not be parsed into a double", e);

		}

		try {
			// Statement Balance needs a positive statement, the enableStmtButton flag, a positive
			// balance and a statement below the balance.
			if (!TextUtils.isEmpty(statement) && (Double.parseDouble(StringFunctions.removeNonNumericChars(statement)) > 0) && enableStmtButton == true) {
				if (TextUtils.isEmpty(accountBalance) == false && Double.valueOf(StringFunctions.removeNonNumericChars(accountBalance)) > 0) {
					if (Double.parseDouble(StringFunctions.removeNonNumericChars(statement)) < Double.valueOf(StringFunctions.removeNonNumericChars(accountBalance)))
						amountList.add(new BillPayDetail("Statement Balance", statement));
				}

			}

			// This check shares its try with the statement test, so a balance that fails to parse
			// there also skips Current Balance.
			if (TextUtils.isEmpty(accountBalance) == false && Double.valueOf(StringFunctions.removeNonNumericChars(accountBalance)) > 0) {
				amountList.add(new BillPayDetail("Current Balance", accountBalance));
			}
		} catch (NumberFormatException e) {
			Logger.eml("Statement Balance could not be parsed into a double", e);
		}

		amountList.add(new BillPayDetail("Enter an Amount", null));
	}

	/**
	 * Row 1 carries mmSelectedDate as is, which after a restore is still in "MM/dd/yyyy" form.
	 * Preset dates are reparsed with Date(String) and shown as "MMMM dd, yyyy"; text that Date
	 * cannot parse throws IllegalArgumentException.
	 */
	private void setDatesList() {
		arrivalDateList = new ArrayList<BillPayDetail>();
		arrivalDateList.add(new BillPayDetail("Select Arrival Date", null));
		arrivalDateList.add(new BillPayDetail("", mmSelectedDate));

		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

		if (!TextUtils.isEmpty(firstAvailablePayDate)) {
			String displayFirstAvailablePayDate = sdf.format(new Date(firstAvailablePayDate));
			arrivalDateList.add(new BillPayDetail("First Available Payment Date", displayFirstAvailablePayDate));
		}

		if (!TextUtils.isEmpty(paymentDueDate)) {
			String displayPaymentDueDate = sdf.format(new Date(paymentDueDate));
			arrivalDateList.add(new BillPayDetail("Payment Due Date", displayPaymentDueDate));

		}
		arrivalDateList.add(new BillPayDetail("Enter an Arrival Date", null));
	}

	/**
	 * Acts only once the amount dialog has created its EditText.
	 */
	private void enterAmountString() {
		if (amountEditText != null) {
			// setUpAmount normalises the typed text, e.g. "12.345" becomes "$12.34", and the
			// result replaces row 1's value.
			enteredAmount = setUpAmount(amountEditText.getText().toString());
			Logger.i("amount after setup" + enteredAmount);
			amountList.get(1).setValue(enteredAmount);
			amountAdapter.notifyDataSetChanged();

			// Selecting row 1 fires the amount listener with position 1, which keeps
			// enteredAmount. Clearing builder lets the last row open a new dialog later.
			amountSpinner.setSelection(1);
			amountSpinnerPositionSelected = 1;
			builder = null;
		}

	}

	/**
	 * Enter Amount Dialog
	 */
	AdapterView.OnItemSelectedListener amountItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// The recorded position is what getPaymentDetails later indexes amountList with.
			amountSpinnerPositionSelected = position;

			// The dialog opens only for the last row, only when no dialog is pending and only
			// while the fragment is attached.
			if (position == amountList.size() - 1 && builder == null && getActivity() != null) {

				builder = new AlertDialog.Builder(getActivity());

				amountEntryView = getActivity().getLayoutInflater().inflate(R.layout.billpay_amount_dialog, null);

				builder.setView(amountEntryView);

				amountEditText = (EditText) amountEntryView.findViewById(R.id.amountEditText);

				// A previous custom amount is prefilled and fully selected, so typing replaces it.
				if (!TextUtils.isEmpty(enteredAmount)) {
					amountEditText.setText(enteredAmount);
					amountEditText.setSelection(0, enteredAmount.length());
				}

				// The keyboard's Done action saves the amount and dismisses the dialog itself. The
				// OK button path below relies on the dialog closing on its own.
				amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
						boolean actionPerformed = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							enterAmountString();

							if (amountEntryDialog != null) {
								amountEntryDialog.dismiss();
							}

							actionPerformed = true;
						}
						return actionPerformed;
					}
				});

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						enterAmountString();
					}
				});
				// Back or an outside tap returns the spinner to the prompt row and allows a new
				// dialog.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						amountSpinner.setSelection(0);
						amountSpinnerPositionSelected = 0;
						builder = null;
					}
				});

				amountEditText.requestFocus();

				// The soft keyboard is forced visible so the amount can be typed at once.
				amountEntryDialog = builder.show();
				amountEntryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			}

			else {

				// Choosing the prompt or a preset row drops the custom amount; row 1 keeps it.
				if (position != 1) {
					enteredAmount = null;
				}
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			// If nothing is selected, we do nothing.

		}
	};

	/*
	 * Selected the Arrival Date from the Date Spinner
	 */
	AdapterView.OnItemSelectedListener arrivalDateSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			arrivalDateSpinnerPositionSelected = position;

			// The last row opens the picker unless one is already open. Any row other than 1
			// clears both stored forms of the custom date, which also keeps it out of
			// onSaveInstanceState.
			if (position == arrivalDateList.size() - 1 && arrivalDatePickerDialog == null) {
				showArrivalDatePicker();
			} else if (position != 1) {
				mmSelectedDate = null;
				displayDate = null;
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			// If nothing is selected, we do nothing.

		}
	};

	/**
	 * Non-null while the picker is open. The selection listener checks it to avoid opening a
	 * second picker.
	 */
	private DatePickerDialog arrivalDatePickerDialog;

	/**
	 * Show arrival date picker
	 */
	private void showArrivalDatePicker() {

		if (getActivity() != null) {
			// Falls back to currentDate when no calendar has been set yet.
			if (selectedDateCalendar == null) {
				selectedDateCalendar = Calendar.getInstance();
				selectedDateCalendar.setTime(currentDate);
			}

			arrivalDatePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, selectedDateCalendar.get(Calendar.YEAR),
					selectedDateCalendar.get(Calendar.MONTH), selectedDateCalendar.get(Calendar.DAY_OF_MONTH));

			// The calendar view inside the picker is moved to the same day as the spinners.
			arrivalDatePickerDialog.getDatePicker().getCalendarView().setDate(selectedDateCalendar.getTimeInMillis());

			// The maximum is 365 days after the device's current time, not after currentDate.
			Calendar maxDate = Calendar.getInstance();
			maxDate.add(Calendar.DAY_OF_YEAR, 365);

			arrivalDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

			// The Set button reads the picker's year, month and day directly; dateSetListener only
			// logs them.
			arrivalDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A fresh Calendar keeps the device's time of day, so the validated Date
					// carries that time.
					selectedDateCalendar = Calendar.getInstance();
					selectedDateCalendar.set(arrivalDatePickerDialog.getDatePicker().getYear(), arrivalDatePickerDialog.getDatePicker().getMonth(),
							arrivalDatePickerDialog.getDatePicker().getDayOfMonth());

					// On success row 1 shows displayDate and is selected; on failure the spinner
					// falls back to the prompt row. Either way the picker reference is cleared, so
					// the last row can open it again.
					if (getActivity() != null && (validateAndSetupArrivalDate(selectedDateCalendar.getTime()))) {
						arrivalDateList.get(1).setValue(displayDate);

						arrivalDateAdapter.notifyDataSetChanged();
						arrivalDateSpinner.setSelection(1);
						arrivalDateSpinnerPositionSelected = 1;
					} else {
						arrivalDateSpinner.setSelection(0);
						arrivalDateSpinnerPositionSelected = 0;

					}

					arrivalDatePickerDialog = null;
				}

			});

			arrivalDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cancel() also fires the OnCancelListener below, which resets the spinner to
					// the prompt row.
					dialog.cancel();

					arrivalDatePickerDialog = null;

				}
			});

			arrivalDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					arrivalDateSpinner.setSelection(0);
					arrivalDateSpinnerPositionSelected = 0;
					arrivalDatePickerDialog = null;

				}
			});

			arrivalDatePickerDialog.show();
		}

	}

	/**
	 * Logs the date picked in the date picker
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are zero-based, so January is logged as 0.
			Logger.i("Date Picked: " + month + "/" + day + "/" + year);
		}
	};

	/**
	 * Validates the selected arrival date and stores it when valid
	 * 
	 * @param date
	 * @return true if the date is valid
	 */
	private boolean validateAndSetupArrivalDate(Date date) {
		boolean retValue = false;

		if (selectedDateCalendar == null) {
			selectedDateCalendar = Calendar.getInstance();
			selectedDateCalendar.setTime(currentDate);
		}

		// "yyyyMMd" pads the month to two digits but not the day, so the 5th of March of year Y
		// formats as Y followed by "035". Holiday entries must use the same form to match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMd", Locale.US);
		String tempDate = sdf.format(date);

		// A date before currentDate is rejected. The time of day in date, taken from the device
		// clock when Set is pressed, takes part in the comparison.
		if (currentDate != null && date.before(currentDate)) {
			DialogHelper.showAlertDialog(getActivity(), "Invalid Date", "The selected date is in the past. Please choose an alternate date.",
					0, null);
			// The calendar returns to currentDate so the next picker opens on it.
			selectedDateCalendar.setTime(currentDate);

		} else {

			if (holidayList != null) {
				for (String holidayDate : holidayList) {

					// The first matching holiday returns false at once.
					if (holidayDate.equals(tempDate)) {
						DialogHelper.showAlertDialog(getActivity(), "Invalid Date",
								"The selected date is a holiday. Please choose an alternative date.", 0, null);

						if (currentDate != null) selectedDateCalendar.setTime(currentDate);
						return retValue;
					}

				}
			}
			// "EEEE" with Locale.US yields English weekday names, which the Saturday/Sunday
			// comparison depends on.
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
			String dayOfWeek = dayFormat.format(date);

			// Saturday and Sunday are rejected unless the arguments allowed weekends.
			if ((dayOfWeek.equals("Saturday") || dayOfWeek.equals("Sunday")) && !allowWeekends) {
				DialogHelper.showAlertDialog(getActivity(), "Invalid Date",
						"You cannot pay this bill on weekends. Please choose an alternative date.", 0, null);

				if (currentDate != null) selectedDateCalendar.setTime(currentDate);
			} else {

				// Both date forms are stored: displayDate fills spinner row 1, and mmSelectedDate
				// is what onSaveInstanceState saves.
				SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
				displayDate = displayDateFormat.format(date);

				SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
				mmSelectedDate = sdfmmSelectedDate.format(date);
				retValue = true;

			}

		}

		return retValue;
	}

	/**
	 * From Accounts Spinner
	 */
	AdapterView.OnItemSelectedListener fromAccountSelectedListener = new AdapterView.OnItemSelectedListener() {
		/**
		 * This method is called when an item in the Spinner is selected.
		 */
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			Logger.d("payment account selected, setting account " + position);
			// selectedAccount is replaced on every selection, including row 0 after the Clear
			// button.
			selectedAccount = accountsAdapter.getItem(position);

			fromAccountSpinnerPositionSelected = position;

			// Accounts for which isUSAASavingsAccount() is true show a "Limits Apply" row, but
			// only when depositoryAgreementURL was supplied. Its button opens that URL in an
			// external PDF viewer.
			if (selectedAccount.isUSAASavingsAccount() == true && StringFunctions.isNullOrEmpty(depositoryAgreementURL) == false) {

				usageLimitLayout.setVisibility(View.VISIBLE);
				usageLimitLinearLayout.setVisibility(View.VISIBLE);
				hidden.setVisibility(View.INVISIBLE);
				usageLimitText.setText("Limits Apply");
				usageLimitButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						displayPDFInExternalViewer = new DisplayPDFInExternalViewer();
						if (displayPDFInExternalViewer != null) {
							displayPDFInExternalViewer.displayPDFExternalViewer(getActivity(), depositoryAgreementURL);
						}
					}
				});

			} else {
				usageLimitLayout.setVisibility(View.GONE);
				usageLimitLinearLayout.setVisibility(View.GONE);
				hidden.setVisibility(View.INVISIBLE);
			}

			// Check to see if this is an Add an Account
			if (selectedAccount != null && !TextUtils.isEmpty(selectedAccount.getAccountNumber())
					&& selectedAccount.getAccountNumber().startsWith("https:")) {
				// The host is asked to open the link. When the entry is not at row 0, the spinner
				// goes back to row 0 so the link entry does not stay chosen.
				Callbacks callBacks = (Callbacks) getActivity();
				callBacks.launchAddAnAccount(selectedAccount.getAccountNumber());
				if (position > 0) {
					fromAccountsSpinner.setSelection(0);
				}
			}

		}

		/**
		 * This method is called when no item in the Spinner is selected.
		 */
		public void onNothingSelected(AdapterView<?> arg0) {
			// If nothing is selected, we do nothing.

		}
	};

	TextWatcher memoTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Counts down from 34, e.g. 10 characters shows "24 characters remaining". Clearing
			// the memo resets the counter to 34.
			if (s.length() <= 34) {
				memoCharCounterTextView.setText(34 - s.length() + " characters remaining");
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// won't be used
		}

		public void afterTextChanged(Editable s) {

		}
	};

	View.OnTouchListener onSpinnersTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Drops memo focus and the keyboard when a spinner is touched. Returning false lets
			// the spinner open normally.
			removeMemoFieldFocus();
			return false;
		}
	};

	/**
	 * Formats the amount as US currency
	 * 
	 * @param amountString
	 * @return
	 */
	private String setUpAmount(String amountString) {

		String amountNoSpecialChar = StringFunctions.removeNonNumericChars(amountString);
		String amount;
		// The stripped string must hold something besides dots, so "" or "." yields "$0.00".
		if (!TextUtils.isEmpty(amountNoSpecialChar) && !TextUtils.isEmpty(amountNoSpecialChar.replace(".", ""))) {
			Locale usa = new Locale("en", "US", "USD");
			NumberFormat nf2 = NumberFormat.getCurrencyInstance(usa);

			// truncate to two decimal places
			if (amountNoSpecialChar.indexOf(".") >= 0
					&& amountNoSpecialChar.substring(amountNoSpecialChar.indexOf(".") + 1).length() > 2) {

				// Extra decimals are cut, not rounded: "12.345" becomes "12.34".
				amountNoSpecialChar = amountNoSpecialChar.substring(0, amountNoSpecialChar.indexOf(".") + 3);

			}

			// BigDecimal keeps the decimal digits exact before formatting, e.g. "1234.5" gives
			// "$1,234.50".
			amount = nf2.format(new BigDecimal(amountNoSpecialChar));

		}

		else {
			amount = "$0.00";
		}
		return amount;
	}

	/**
	 * Sets the text for the header
	 */
	private void setHeaderText() {

		// Builds the header text. For example, summary "Due soon", minimum "$25.00" and statement
		// "$100.00" give "Due soon", a line break, then "Min. $25.00 · Stmt. $100.00".
		SpannableStringBuilder builder = new SpannableStringBuilder();

		int offset;
		offset = 0;

		// billNPCMessage wins over billSummary, and only one of them opens the header.
		if (!TextUtils.isEmpty(billNPCMessage)) {
			builder.append(billNPCMessage);
			builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), offset, builder.length(), 0);

			offset += billNPCMessage.length();
		} else if (!TextUtils.isEmpty(billSummary)) {
			builder.append(billSummary);
			builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), offset, builder.length(), 0);

			offset += billSummary.length();
		}

		// Amounts are added only after a first segment, so with neither message nor summary the
		// header is hidden.
		if (!TextUtils.isEmpty(builder)) {
			boolean foundNewLine = false;
			if (!TextUtils.isEmpty(minimumDue)) {
				boolean separatorAdded = true;
				// foundNewLine is always false here, so the minimum due always starts on a new
				// line and later segments use the " · " separator.
				if (foundNewLine == false) {
					foundNewLine = true;
					builder.append("\n");
					separatorAdded = false;
				} else {
					builder.append(" \u00b7 ");
				}
				String minDueTitle = "Min. ";
				builder.append(minDueTitle + minimumDue);

				// Each span runs from offset to the current end of the text, so every segment of
				// the header ends up bold.
				builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), offset, builder.length(), 0);
				offset += (offset > 0 && separatorAdded ? " \u00b7 ".length() : 0) + minDueTitle.length()
						+ minimumDue.length();
			}

			// A statement of exactly "$0.00" (in any case) shows the account balance instead. Any
			// other non-empty statement shows "Stmt.", and an empty statement also falls back to
			// the balance.
			if ("$0.00".equalsIgnoreCase(statement)) {

				if (!TextUtils.isEmpty(accountBalance)) {
					boolean separatorAdded = true;
					if (foundNewLine == false) {
						foundNewLine = true;
						builder.append("\n");
						separatorAdded = false;
					} else {
						builder.append(" \u00b7 ");
					}

					String acctBalTitle = "Account ";
					builder.append(acctBalTitle + accountBalance);
					builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), offset, builder.length(), 0);
					offset += (offset > 0 && separatorAdded ? " \u00b7 ".length() : 0) + acctBalTitle.length()
							+ accountBalance.length();

				}
			}

			else if (!TextUtils.isEmpty(statement) && !"$0.00".equalsIgnoreCase(statement)) {

				boolean separatorAdded = true;
				if (foundNewLine == false) {
					foundNewLine = true;
					builder.append("\n");
					separatorAdded = false;
				} else {
					builder.append(" \u00b7 ");
				}

				String stmtTitle = "Stmt. ";
				builder.append(stmtTitle + statement);
				builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), offset, builder.length(), 0);
				offset += (offset > 0 && separatorAdded ? " \u00b7 ".length() : 0) + stmtTitle.length()
						+ statement.length();

			} else {

				if (!TextUtils.isEmpty(accountBalance)) {
					boolean separatorAdded = true;
					if (foundNewLine == false) {
						foundNewLine = true;
						builder.append("\n");
						separatorAdded = false;
					} else {
						builder.append(" \u00b7 ");
					}

					String acctBalTitle = "Account ";
					builder.append(acctBalTitle + accountBalance);
					builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), offset, builder.length(), 0);
					offset += (offset > 0 && separatorAdded ? " \u00b7 ".length() : 0) + acctBalTitle.length()
							+ accountBalance.length();

				}
			}
		}

		if (!TextUtils.isEmpty(builder)) {
			billDetailsHeader.setVisibility(View.VISIBLE);
			billDetailsHeader.setText(builder);
			// Padding is read before the ribbon background is applied and restored afterwards,
			// because setting a background can replace a view's padding with the drawable's.
			int originalPadingLeft = billDetailsHeader.getPaddingLeft();
			int originalPadingTop = billDetailsHeader.getPaddingTop();
			int originalPadingRight = billDetailsHeader.getPaddingRight();
			int originalPadingBottom = billDetailsHeader.getPaddingBottom();

			BillPayUtils.setRibbonBackground(billDetailsHeader, notifFlag, ribbonColor, true);

			// Flag 2 always gets black text; other flags get white unless the case below applies.
			if (notifFlag == 2) {
				billDetailsHeader.setTextColor(Color.BLACK);
			} else if (notifFlag == 3 && ribbonColor == 2) {
				// notifFlag 3 with ribbon color 2 also uses black text
				billDetailsHeader.setTextColor(Color.BLACK);
			} else {
				billDetailsHeader.setTextColor(Color.WHITE);
			}

			billDetailsHeader.setPadding(originalPadingLeft, originalPadingTop, originalPadingRight, originalPadingBottom);

		} else {
			billDetailsHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Remove Memo Field Focus
	 */
	private void removeMemoFieldFocus() {
		// Turning focusability off drops the memo's focus; the keyboard is then hidden and the
		// flag saved for restore is cleared. It calls getActivity() without a check, so it must
		// run only while the fragment is attached.
		memoEditText.setFocusable(false);
		memoEditText.setFocusableInTouchMode(false);

		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(memoEditText.getWindowToken(), 0);
		memoShouldHaveFocus = false;
	}

	/**
	 * Give Focus to the Memo Field
	 */
	private void giveMemoFieldFocus() {

		// Focusability must be restored before requestFocus can succeed, and SHOW_FORCED raises
		// the keyboard.
		memoEditText.setFocusable(true);
		memoEditText.setFocusableInTouchMode(true);
		memoEditText.requestFocus();

		InputMethodManager inputMethodManger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		inputMethodManger.showSoftInput(memoEditText, InputMethodManager.SHOW_FORCED);

		memoShouldHaveFocus = true;
	}

	// Filters the input string by character type
	InputFilter characterFilter = new InputFilter() {

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			if (source instanceof SpannableStringBuilder) {
				SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
				for (int i = end - 1; i >= start; i--) {
					char currentChar = source.charAt(i);
					if (!Character.isLetterOrDigit(currentChar) && !Character.isSpaceChar(currentChar)) {
						if (('.' == currentChar)) {
							sourceAsSpannableBuilder.delete(i, i + 1);
						}
					}
				}
				return source;
			} else {
				StringBuilder filteredStringBuilder = new StringBuilder();
				for (int i = 0; i < end; i++) {
					char currentChar = source.charAt(i);
					if (Character.isLetterOrDigit(currentChar) || Character.isSpaceChar(currentChar) || ('.' == currentChar)
							|| ('#' == currentChar)) {
						filteredStringBuilder.append(currentChar);
					}
				}
				return filteredStringBuilder.toString();
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener principleOnlyCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

			removeMemoFieldFocus();

			// The segment list opens only when the box goes from unchecked to checked and segments
			// exist.
			if (isChecked == true && isPrincipalOnlyAlreadyChecked == false && hELOCSegments != null && hELOCSegments.length > 0) {
				showHELOCSegmentsList();
			}

			isPrincipalOnlyAlreadyChecked = isChecked;

		}
	};

	private void showHELOCSegmentsList() {

		if (getActivity() != null) {
			// Shows the segments with the current choice marked. Choosing one stores its index,
			// and closing the dialog unchecks the box when no index is stored.
			DialogHelper.showListAdapterDialog(getActivity(), "Select Segment to Pay", 0, hELOCSegmentsListAdapter,
					selectedHELOCSegment, selectHELOCSegmentListener, true, dismissHELOCSegmentsListener);

		}
	}

	private BaseAdapter hELOCSegmentsListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// The row count follows hELOCSegments, or is 0 when there are none.
			return hELOCSegments != null ? hELOCSegments.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return (hELOCSegments != null && position < hELOCSegments.length) ? hELOCSegments[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; a row is inflated only when none is passed in.
			View view = convertView;
			if (view == null && getActivity() != null) {
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.billpay_helocs_segment, null);

			}
			if (view != null) {
				RadioButton radioButton = (RadioButton) view.findViewById(R.id.checkbox);
				TextView textViewDesc1 = (TextView) view.findViewById(R.id.line1);
				TextView textViewDesc2 = (TextView) view.findViewById(R.id.line2);
				radioButton.setVisibility(View.VISIBLE);

				// The radio button marks the stored choice, and line1 and line2 show the segment's
				// name and note.
				if (position == selectedHELOCSegment) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
				textViewDesc1.setText(hELOCSegments[position].getName());
				textViewDesc2.setText(hELOCSegments[position].getNote());

			}

			return view;

		}

	};

	/**
	 * Stores the selected HELOC segment and closes the dialog
	 */
	private DialogInterface.OnClickListener selectHELOCSegmentListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			removeMemoFieldFocus();

			// which is the tapped row; getPaymentDetails uses it as the index into hELOCSegments.
			// Dismissing the dialog also fires dismissHELOCSegmentsListener.
			selectedHELOCSegment = which;

			dialog.dismiss();

		}
	};

	private DialogInterface.OnDismissListener dismissHELOCSegmentsListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			removeMemoFieldFocus();
			// Closing the list without a choice unchecks the box, which in turn resets
			// isPrincipalOnlyAlreadyChecked through the checked listener.
			uncheckPrincipalOnlyCheckBoxIfNoHELOCSegmentIsSelected();

		}
	};

	private void uncheckPrincipalOnlyCheckBoxIfNoHELOCSegmentIsSelected() {

		if (selectedHELOCSegment < 0) {
			principalOnlyCheckBox.setChecked(false);

		}

	}

	private void hideOrShowPrincipleAndHELOCSegmentsOption() {

		if (isPrincipalPayment) {
			setPrincipalOnlySettingVisibility(View.VISIBLE);
			principalOnlyTextView.setOnClickListener(principialOnlyGlossaryClickListener);

			if (hELOCSegments != null && hELOCSegments.length > 0) {

				// The checked listener is attached after this call, so on the first run this
				// uncheck does not reopen the list.
				uncheckPrincipalOnlyCheckBoxIfNoHELOCSegmentIsSelected();

			}

			principalOnlyCheckBox.setOnCheckedChangeListener(principleOnlyCheckedChangeListener);
		}

		else {
			setPrincipalOnlySettingVisibility(View.GONE);
		}
	}

	private void setPrincipalOnlySettingVisibility(int visibilityMode) {
		principalOnlyCheckBox.setVisibility(visibilityMode);
		principalOnlyTextView.setVisibility(visibilityMode);
		principalOnlyDivider.setVisibility(visibilityMode);

	}

	private View.OnClickListener principialOnlyGlossaryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View callingView) {

			removeMemoFieldFocus();

			if (getActivity() != null) {

				DialogHelper.showAlertDialog(getActivity(), "Principal Payment", principalOnlyGlossary, 0);
			}
		}
	};

	private boolean isFutureDateNotAllowed(String selectedDate) {

		boolean isFutureNotAllowed = false;

		// selectedDate is the "MM/dd/yyyy" string from getPaymentDetails, parsed by Date(String).
		Date date = new Date(selectedDate);

		// Only accounts whose getAllowFutureDates() is 0 are checked, and only when currentDate is
		// known. A date after it shows an alert, resets the picker calendar and returns true,
		// which blocks submission.
		if (selectedAccount != null && selectedAccount.getAllowFutureDates() == 0 && currentDate != null && date.after(currentDate)) {

			DialogHelper.showAlertDialog(getActivity(), "Invalid Date", "Future dates are not allowed for this payment account.",
					0, null);

			selectedDateCalendar.setTime(currentDate);
			isFutureNotAllowed = true;
		}

		return isFutureNotAllowed;
	}

	/********************* Arguments START *******************************************/

	/**
	 * Sets the accounts, amount, payment date (arrival date) and other payment form data
	 */
	@Override
	public void setArguments(Bundle bundle){
		//setup the array all the accounts
		if(getActivity() != null){
			// Does nothing unless the fragment is attached, and it writes straight into the views,
			// so it must be called after onCreateView. The bundle is read here rather than passed
			// to super.setArguments.
			Parcelable[] accountsParcelable = bundle.getParcelableArray("accountkey");
			if(accountsParcelable != null){
				accounts = Arrays.copyOf(accountsParcelable, accountsParcelable.length, BillPayAccountDO[].class);

			}

			// The adapter is replaced even when the bundle carries no accounts.
			accountsAdapter = new BillPayAccountsAdapter(getActivity(), accounts);
			fromAccountsSpinner.setAdapter(accountsAdapter);

			if (bundle.getParcelableArray("accountkey") != null) {

				// An empty account array disables the spinner; otherwise the first account is
				// selected.
				if (accounts.length == 0) {
					fromAccountsSpinner.setEnabled(false);
				} else {
					fromAccountsSpinner.setSelection(0);

				}

			}

			// Holidays are replaced only when the bundle has them.
			if (bundle.getStringArray("BillPayHolidayKey") != null) {
				holidayList = bundle.getStringArray("BillPayHolidayKey");

			}

			allowWeekends = bundle.getBoolean("BillPayAllowWeekendsKey");
			Parcelable[] helocSegmentsParcelable = bundle.getParcelableArray("HELOCSEGMENTS");

			if(helocSegmentsParcelable != null){
				hELOCSegments = Arrays.copyOf(helocSegmentsParcelable, helocSegmentsParcelable.length, HELOCSegmentDO[].class);
			}

			isPrincipalPayment = bundle.getBoolean("ISPRINICIPALPMT", false);
			principalOnlyGlossary = bundle.getString("PRINICIPALPMTGLOSSARY");
			// Called after isPrincipalPayment and hELOCSegments are set, since it reads both.
			hideOrShowPrincipleAndHELOCSegmentsOption();

			ribbonColor = bundle.getInt("ribbonColor", 0);
			notifFlag = bundle.getInt("BillPayNotifFlag", 0);
			billSummary = bundle.getString("BillSummary");
			subBillSummary = bundle.getString("SubBillSummary");
			billNPCMessage = bundle.getString("BillPayNotifNpc");
			minimumDue = bundle.getString("MinimumPaymentDue", "$0.00");

			if (TextUtils.isEmpty(minimumDue))
				minimumDue = "$0.00";
			accountBalance = bundle.getString("AccountBalance");
			statement = bundle.getString("Statement");
			enableStmtButton = bundle.getBoolean("enableStmtButton");
			firstAvailablePayDate = bundle.getString("FirstAvailablePaymentDate");

			paymentDueDate = bundle.getString("PaymentDueDate");
			lastPaymentReceived = bundle.getString("LastPaymentReceived");
			currentDateString = bundle.getString("KEY_CURRENT_DATE");

			depositoryAgreementURL = bundle.getString("depositoryAgreementURL");

			// The picker calendar is moved to currentDate on every call.
			if (!TextUtils.isEmpty(currentDateString)) {
				currentDate = new Date(currentDateString);
				if (selectedDateCalendar == null) {
					selectedDateCalendar = Calendar.getInstance();
				}
				selectedDateCalendar.setTime(currentDate);
			}

			// The amount list is built from the current enteredAmount. A BillPayAmount in the
			// bundle is filled into row 1 at the end of this method.
			setUpAmountSpinner();
			amountSpinner.setSelection(0);
			setDatesList();

			arrivalDateAdapter = new BillPayDetailSpinnerAdapter(getActivity(), arrivalDateList);
			arrivalDateSpinner.setAdapter(arrivalDateAdapter);
			arrivalDateSpinner.setSelection(0);
			showMemoRow = bundle.getBoolean("BillPayShowMemo", false);
			memoRow.setVisibility(showMemoRow ? View.VISIBLE : View.GONE);
			memoDivider.setVisibility(showMemoRow ? View.VISIBLE : View.GONE);
			// Reveals the form that onCreateView hid on a fresh start.
			progressBar.setVisibility(View.GONE);
			parentView.setVisibility(View.VISIBLE);

			setHeaderText();

			// A "MM/dd/yyyy" date is shown in row 1 as "MMMM dd, yyyy" and becomes the picker's
			// start day. If parsing fails, only a log entry is written: mmSelectedDate keeps the
			// unparsed string and the spinner stays on the prompt row.
			if (bundle.containsKey("BillPayArrivalDate")) {
				mmSelectedDate = bundle.getString("BillPayArrivalDate");

				try {
					SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
					Date date = sdfmmSelectedDate.parse(mmSelectedDate);

					SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
					displayDate = sdf.format(date);
					arrivalDateList.get(1).setValue(displayDate);
					arrivalDateAdapter.notifyDataSetChanged();
					arrivalDateSpinner.setSelection(1);
					arrivalDateSpinnerPositionSelected = 1;
					if (selectedDateCalendar == null) {
						selectedDateCalendar = Calendar.getInstance();
						selectedDateCalendar.setTime(date);
					}else{
						selectedDateCalendar.setTime(date);
					}

				} catch (ParseException e) {
					Logger.eml("Date from billpay Deep Dive was not of the expected format... defaulting to no date selected", e);
				}
			}

			if (bundle.containsKey("BillPayAmount")) {
				// The amount is normalised with setUpAmount, selected in row 1 and recorded as the
				// chosen position, so Pay can use it at once.
				enteredAmount = bundle.getString("BillPayAmount");
				enteredAmount = setUpAmount(enteredAmount);
				amountList.get(1).setValue(enteredAmount);
				amountAdapter.notifyDataSetChanged();

				amountSpinner.setSelection(1);
				amountSpinnerPositionSelected = 1;
			}
		}
	}

	/********************* Arguments END *******************************************/

}
