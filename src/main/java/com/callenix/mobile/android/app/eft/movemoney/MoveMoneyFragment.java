/*
 * Runs a funds-transfer screen. It loads the user's transfer accounts from a remote service, lets
 * the user pick a from account, to account, date, amount and memo, then verifies the transfer and
 * submits it. Every service call goes through makeRequest, which builds a request and hands it to
 * the asynchronous invoker with this fragment as delegate; onResponse and onErrorResponse then
 * route each result by operation name. The user's choices collect in one shared
 * SendMoneyDetailsDO, which the spinner listeners, the date dialog and the transfer button all
 * write, and which clearMoveMoney replaces. The server timestamp stored by the initial account
 * load supplies the default date and the receipt date, and the calls run in the order load
 * accounts, verify, confirm, add the transfer, then reload the accounts.
 */
package com.callenix.mobile.android.app.eft.movemoney;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.eft.DisplayPDFInExternalViewer;
import com.callenix.mobile.android.app.eft.TransactionDetailsFragment;
import com.callenix.mobile.android.app.eft.dataobjects.AddFTDO;
import com.callenix.mobile.android.app.eft.dataobjects.AmountLimitDO;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsDO;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsResponseDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyDetailsDO;
import com.callenix.mobile.android.app.eft.movemoney.utils.MoveMoneySpinner;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Retains its instance across activity recreation, so the account lists, adapters, server date and
 * pending-request flag survive, and onActivityCreated can rebind them to freshly inflated views
 * instead of loading again. The hosting activity must implement MoveMoneyFragmentDelegate, because
 * onActivityCreated and the failure alert cast to it.
 */
public class MoveMoneyFragment extends Fragment implements IClientServicesDelegate {

    /**
     * Holds every value of the transfer being built, and requests read their parameters from it.
     * clearMoveMoney swaps in a fresh instance, so nothing should keep its own reference to this
     * object across a clear.
     */
    private SendMoneyDetailsDO sendMoneyDetails = null;
    /**
     * Set right after the initial account request is sent and cleared by either response callback.
     * onActivityCreated checks it so that a view recreated while that request is in flight does
     * not send a second one.
     */
    private boolean awaitingInitialData = false;
    private MoveMoneySpinner fromAccountSpinner, toAccountSpinner;
    private Button clearButton, transferButton;
    private EditText amountEditText, memoEditText;
    private TextView amountLimitTextView, dateTextView, memoCounterTextView;
    private TableRow paypalLogo; //PayPal branding
    private TableRow usageLimitLayout;
    private TextView hidden; // Hidden text box for the usage limit row
    private LinearLayout usageLimitLinearlayout;
    private Button usageLimitButton;
    private TextView usageLimitText;
    public DisplayPDFInExternalViewer displayPdf;
    /**
     * The chosen account entries. Each is null until a spinner position other than 0 is picked,
     * and null again after clearMoveMoney.
     */
    private MoveMoneyAccountsDO fromAcct, toAcct;
    private MoveMoneySpinnerAdapter fromAccountsAdapter;
    /**
     * Working list behind the from spinner, replaced on each account load and on each clear.
     */
    private ArrayList<MoveMoneyAccountsDO> fromAccounts = null;
    /**
     * Snapshot of the filtered from list from the last account load. clearMoveMoney rebuilds the
     * spinner from a copy of it so the snapshot itself stays untouched.
     */
    private ArrayList<MoveMoneyAccountsDO> originalFromAccounts = null;
    private MoveMoneySpinnerAdapter toAccountsAdapter;
    /**
     * Working list behind the to spinner. The from listener edits this same object in place to
     * leave out the chosen from account.
     */
    private ArrayList<MoveMoneyAccountsDO> toAccounts = null;
    /**
     * Full filtered to list from the last load. The from listener rebuilds the working to list
     * from it on every from selection, so earlier pruning never accumulates.
     */
    private ArrayList<MoveMoneyAccountsDO> originalToAccounts = null;
    private View progressBar;
    private View rootView;
    private LinearLayout parentView;
    private DialogHelper.ProgressDialogFragment progressDialog;
    /**
     * Encrypted account number of the chosen from account. It is compared against each to entry to
     * drop that account from the to list.
     */
    private String fromSelectedAcccountNumber;
    private String toSelectedAccountNumber;
    /**
     * Transfer date in MM/dd/yyyy form, sent as the processing date. It starts empty, and the
     * verify case in makeRequest refuses to send while it is empty.
     */
    private String mmSelectedDate = "";
    /**
     * The same date as shown to the user, in MMMM dd, yyyy form. The label shows the word Today
     * instead whenever the date equals the current America/Chicago day.
     */
    private String displayDate = "";
    private Location loc = null;
    /**
     * Date last confirmed in the picker. Null means the picker opens on the current
     * America/Chicago day.
     */
    private Calendar selectedDateCalendar = null;
    /**
     * Server timestamp from the last successful account load, null until then. A failed reply
     * while it is still null finishes the activity.
     */
    private Date systemDate;

    /**
     * Request codes understood by makeRequest. Each one selects a single service operation in its
     * switch, and a code not listed there matches no case.
     */
    private static final int SERVICE_GET_FROM_ACCOUNTS = 0;
    private static final int SERVICE_GET_TO_ACCOUNTS = 1;
    private static final int SERVICE_GET_AMOUNT_LIMITS = 2;
    private static final int SERVICE_GET_INITIAL_ACCOUNTS = 4;
    private static final int SERVICE_VERIFY_TRANSFER = 6;
    private static final int SERVICE_ADD_FUNDSTRANSFER = 21;

    /**
     * Only logs the picked date, with the month as the zero-based value the picker reports. The
     * dialog's own Set button, installed below, is what updates the fields.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    Logger.i("Date Picked: " + monthOfYear + "/" + dayOfMonth + "/" + year);
                }
            };

    /**
     * Opens a date picker on the last chosen date, or on the current America/Chicago day when none
     * is set. Dates after the 365-day limit can't be picked. On Set, the picked date is stored in
     * both string forms and in sendMoneyDetails.
     */
    private View.OnClickListener datePickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedDateCalendar == null) {
                selectedDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
            }

            final DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                    dateSetListener,
                    selectedDateCalendar.get(Calendar.YEAR),
                    selectedDateCalendar.get(Calendar.MONTH),
                    selectedDateCalendar.get(Calendar.DAY_OF_MONTH));

            // Moves the picker's calendar view to the same instant the constructor's year, month
            // and day fields point at, so both parts of the picker agree.
            dpd.getDatePicker().getCalendarView().setDate(selectedDateCalendar.getTimeInMillis());

            // date can't be picked more than a year ahead
            Calendar maxDate = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
            // Counted from the current device time, not from the server date, so the limit moves
            // with the device clock.
            maxDate.add(Calendar.DAY_OF_YEAR, 365);
            dpd.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

            // Replacing the positive button means the date is read straight from the picker when
            // Set is pressed. Cancelling leaves every date field as it was.
            dpd.setButton(DialogInterface.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
                    // A fresh instance keeps the current time of day, and only year, month and day
                    // come from the picker. The month stays zero-based, as the Calendar API
                    // expects.
                    selectedDateCalendar.set(dpd.getDatePicker().getYear(), dpd.getDatePicker().getMonth(), dpd.getDatePicker().getDayOfMonth());
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
                    displayDate = sdf.format(selectedDateCalendar.getTime());

                    SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
                    mmSelectedDate = sdfmmSelectedDate.format(selectedDateCalendar.getTime());
                    // Written to the details object at once. The transfer button writes
                    // mmSelectedDate again before verifying, so both stay the same.
                    sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);

                    Calendar today = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));

                    // Compares year, month and day in the same time zone, so a pick of the current
                    // day shows Today rather than the formatted string.
                    if (today.get(Calendar.YEAR) == selectedDateCalendar.get(Calendar.YEAR) &&
                            today.get(Calendar.MONTH) == selectedDateCalendar.get(Calendar.MONTH) &&
                            today.get(Calendar.DAY_OF_MONTH) == selectedDateCalendar.get(Calendar.DAY_OF_MONTH)) {
                        dateTextView.setText("Today");
                    } else {
                        dateTextView.setText(displayDate);
                    }
                }
            });
            dpd.show();
        }
    };

    /**
     * Listener used by the spinner for the FROM account selection.
     */
    private AdapterView.OnItemSelectedListener fromAccountSpinnerOnSelectListener =
            new AdapterView.OnItemSelectedListener() {
                // Position 0 is treated as no selection and leaves both lists untouched. The
                // details copy and the usage-row logic below still run for it, using whatever
                // fromAcct was set before.
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    Logger.d("fromAccount selected, setting fromAcct" + position);
                    if (position != 0) {
                        // Reads from the adapter, so the position must index the fromAccounts list
                        // the adapter was built on.
                        fromAcct = fromAccountsAdapter.getItem(position);
                        fromSelectedAcccountNumber = fromAcct.getEncryptedFTacctnNbr();
                        // Captures the current to selection before the list is rebuilt, because
                        // positions shift once entries are removed and added again.
                        int toAccountSelectedPosition = toAccountSpinner.getSelectedItemPosition();
                        if (toAccountSelectedPosition != 0) {
                            // Uses the spinner position directly as a list index, so spinner
                            // positions and toAccounts indexes must stay aligned.
                            toSelectedAccountNumber = toAccounts.get(toAccountSelectedPosition).getEncryptedFTacctnNbr();
                        }
                        // keep only the first entry
                        while (1 < toAccounts.size()) {
                            // Removing at index 1 repeatedly empties everything after the first
                            // entry. A list of 5 entries loops 4 times and leaves 1.
                            toAccounts.remove(1);
                        }
                        // Adds back each original to account except the one whose encrypted number
                        // equals the new from account, so one account can't be both ends of the
                        // transfer.
                        for (int i = 0; i < originalToAccounts.size(); i++) {
                            if (!fromSelectedAcccountNumber.contentEquals(originalToAccounts.get(i).getEncryptedFTacctnNbr())) {
                                toAccounts.add(originalToAccounts.get(i));
                            }
                        }
                        // If the previously chosen to-account is the new from-account, it has just
                        // been dropped from the list, so the to spinner goes back to position 0.
                        // Any earlier to-selection is restored, so the search below starts at
                        // index 1.
                        if ((0 < toAccountSelectedPosition) && fromSelectedAcccountNumber.contentEquals(toSelectedAccountNumber)) {
                            // Clearing the to account number in the details object keeps the
                            // dropped destination out of the verify request.
                            toAccountSpinner.setSelection(0);
                            toAcct = null;
                            if (sendMoneyDetails != null) {
                                sendMoneyDetails.setFTtoAcctnNbr(null);
                            }
                        }

                        else if (0 < toAccountSelectedPosition) {
                            // Finds the new index of the previous to account and selects it. If
                            // several entries carry the same number, the last match wins.
                            for (int i = 1; i < toAccounts.size(); i++) {
                                if (toSelectedAccountNumber.contentEquals(toAccounts.get(i).getEncryptedFTacctnNbr())) {
                                    toAccountSpinner.setSelection(i);
                                }
                            }
                        }
                        // The to list object was edited in place, not replaced, so the adapter
                        // must be told its data changed.
                        toAccountsAdapter.notifyDataSetChanged();
                    }

                    // Creates the details object if none exists, so the from fields below have
                    // somewhere to go.
                    if (sendMoneyDetails == null) {
                        sendMoneyDetails = new SendMoneyDetailsDO();
                    }
                    // Copies the from account's fields into the details. The transfer button
                    // copies some of them again, so the request reflects the current from account
                    // even if only this spinner moved.
                    if (fromAcct != null) {
                        sendMoneyDetails.setFTfrmAcctnNbr(fromAcct.getFTacctnNbr());
                        sendMoneyDetails.setFTfrmAcctnTypeCd(fromAcct.getFTtoAcctnTypeCd());
                        sendMoneyDetails.setFTfndMvmntFlg(fromAcct.getFTfndMvmntFlg());
                        sendMoneyDetails.setEncryptedFTacctnNbr(fromAcct.getEncryptedFTacctnNbr());
                        sendMoneyDetails.setFTfrmTrnfrRtn(fromAcct.getFTtrnfrRtn());
                        sendMoneyDetails.setFTacctBal(fromAcct.getFTacctBal());
                        sendMoneyDetails.setFTisUsaaSavingsAcct(fromAcct.isFTisUsaaSavingsAcct());
                        sendMoneyDetails.setDepositoryAgreementURL(fromAcct.getDepositoryAgreementURL());
                    }

                    // The usage row appears only when the from account's savings flag is set and
                    // its agreement URL is non-empty. Otherwise the row and its inner layout are
                    // set to GONE, while the hidden text stays INVISIBLE in both cases.
                    if (sendMoneyDetails.isFTisUsaaSavingsAcct() && (!StringFunctions.isNullOrEmpty(sendMoneyDetails.getDepositoryAgreementURL()))) {
                        usageLimitLayout.setVisibility(View.VISIBLE);
                        usageLimitLinearlayout.setVisibility(View.VISIBLE);
                        hidden.setVisibility(View.INVISIBLE);

                        // The handler reads the URL from sendMoneyDetails when clicked, so it
                        // opens the agreement of whichever from account is current at that moment.
                        usageLimitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                displayPdf = new DisplayPDFInExternalViewer();
                                displayPdf.displayPDFExternalViewer(getActivity(), sendMoneyDetails.getDepositoryAgreementURL());
                            }
                        });
                    } else {
                        usageLimitLayout.setVisibility(View.GONE);
                        usageLimitLinearlayout.setVisibility(View.GONE);
                        hidden.setVisibility(View.INVISIBLE);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    /**
     * Listener used by the spinner for the TO account selection.
     */
    private AdapterView.OnItemSelectedListener toAccountSpinnerOnSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Logger.d("TO Account Item Selected: " + position);
            if (position != 0) {
                sendMoneyDetails.setAmountLimit(); //Set default amount limit
                amountLimitTextView.setText(""); //Set to blank
                amountLimitTextView.setVisibility(View.GONE); //Set to hidden
                sendMoneyDetails.setProcessType(3); // funds transfer
                paypalLogo.setVisibility(View.GONE); //PayPal branding
                Logger.d("toAccount selected, setting toAcct");
                toAcct = toAccountsAdapter.getItem(position);
                // The date field is disabled only for process types 1 and 2, as set in
                // onActivityCreated. Returning to a funds transfer enables it again and resets the
                // date to the server date.
                if (!dateTextView.isEnabled()) {
                    dateTextView.setEnabled(true); //enable the date field
                    if (systemDate != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
                        String currentDateTimeString = sdf.format(systemDate);
                        Logger.i("Date? " + currentDateTimeString); //log for verification
                        displayDate = currentDateTimeString;

                        //Set to Date
                        SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
                        mmSelectedDate = sdfmmSelectedDate.format(systemDate);
                        sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);
                    }
                    // If systemDate is still null, the label gets the previous displayDate and
                    // mmSelectedDate keeps its old value.
                    dateTextView.setText(displayDate);
                    // Null makes the next picker open on the current day instead of a date picked
                    // earlier.
                    selectedDateCalendar = null;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            Logger.d("nothingselected");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so the lists, adapters and
        // pending-request flag survive. The views are still inflated again each time.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached, because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_move_money, null, false);
        // The progress bar and the form container are toggled together by showProgressBar and
        // hideProgressBar, with one visible while the other is hidden.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        parentView = (LinearLayout) rootView.findViewById(R.id.move_money_linear_layout);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Looks every view up again on each view creation. Since the instance is retained, these
        // fields are overwritten with the new views while the data fields keep their values.
        fromAccountSpinner = (MoveMoneySpinner) view.findViewById(R.id.fromAccountSpinner);
        toAccountSpinner = (MoveMoneySpinner) view.findViewById(R.id.toAccountSpinner);

        clearButton = (Button) view.findViewById(R.id.clearButton);
        transferButton = (Button) view.findViewById(R.id.transferButton);

        memoEditText = (EditText) view.findViewById(R.id.memoText);
        amountEditText = (EditText) view.findViewById(R.id.amountText);
        amountLimitTextView = (TextView) view.findViewById(R.id.amountLimitTextView);
        dateTextView = (TextView) view.findViewById(R.id.dateText);
        memoCounterTextView = (TextView) view.findViewById(R.id.memoCounterTextView);
        paypalLogo = (TableRow) view.findViewById(R.id.paypalLogo); //PayPal branding

        usageLimitLayout = (TableRow) view.findViewById(R.id.usageTableRow);
        hidden = (TextView) view.findViewById(R.id.usageHiddenTextView);
        usageLimitLinearlayout = (LinearLayout) view.findViewById(R.id.usageLinearLayout);
        usageLimitButton = (Button) view.findViewById(R.id.usageModelLink);
        usageLimitText = (TextView) view.findViewById(R.id.usageTextView);

        //clear button
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMoveMoney();
            }
        });

        //transfer button
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a details object exists. onActivityCreated creates one before
                // the screen is usable.
                if (sendMoneyDetails != null) {
                    // Strips the dollar sign and grouping commas that the amount watcher adds. An
                    // empty field counts as zero, which the verify step then rejects.
                    String amount = amountEditText.getText().toString().replace("$", "").replace(",", "");
                    if (TextUtils.isEmpty(amount)) {
                        amount = "0";
                    }
                    // Rewrites the field in full currency form, which runs the amount watcher
                    // again. An entry of 12.5 ends as $12.50, because the watcher keeps both typed
                    // decimals.
                    amountEditText.setText(NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amount)));

                    // BigDecimal gives the plain decimal string, so the example above is stored as
                    // 12.5 at this point.
                    sendMoneyDetails.setAmount(new BigDecimal(amount).toString());
                    sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);
                    sendMoneyDetails.setMemo(memoEditText.getText().toString());

                    // Only process type 3 is verified here. Any other process type makes the click
                    // write the amount, date and memo without sending a request.
                    if (sendMoneyDetails.getProcessType() == 3) { //Funds Transfer
                        Logger.d("Transfer clicked - FundsTransfer");

                        // With both accounts chosen, the account fields are copied again and the
                        // amount is read back from the reformatted field, so the example now
                        // stores 12.50.
                        if (fromAcct != null && toAcct != null) {
                            sendMoneyDetails.setFTfrmAcctnNbr(fromAcct.getFTacctnNbr());
                            sendMoneyDetails.setFTfrmAcctnTypeCd(fromAcct.getFTtoAcctnTypeCd());
                            sendMoneyDetails.setFTfrmTrnfrRtn(fromAcct.getFTtrnfrRtn());

                            sendMoneyDetails.setFTtoAcctnNbr(toAcct.getFTacctnNbr());
                            sendMoneyDetails.setFTtoAcctnTypeCd(toAcct.getFTtoAcctnTypeCd());
                            sendMoneyDetails.setFTtoTrnfrRtn(toAcct.getFTtrnfrRtn());

                            String temp_amount = amountEditText.getText().toString().replace("$", "").replace(",", "");

                            sendMoneyDetails.setAmount(temp_amount);
                            sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);
                            sendMoneyDetails.setMemo(memoEditText.getText().toString());
                        }

                        // These checks only log which fields are missing. The verify case in
                        // makeRequest decides whether anything is sent.
                        if (fromAcct == null) {
                            Logger.d("fromAcct is null");
                        }
                        if (toAcct == null) {
                            Logger.d("toAcct is null");
                        }
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTfrmAcctnNbr())) {
                            Logger.d("FTfrmAcctnNbr is null");
                        }
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTfrmAcctnTypeCd())) {
                            Logger.d("FTfrmAcctnTypeCd is null");
                        }
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTfrmTrnfrRtn())) {
                            Logger.d("FTfrmTrnfrRtn is null");
                        }
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTtoAcctnNbr())) {
                            Logger.d("FTtoAcctnNbr is null");
                        }
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTtoAcctnTypeCd())) {
                            Logger.d("FTtoAcctnTypeCd is null");
                        }
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTtoTrnfrRtn())) {
                            Logger.d("FTtoTrnfrRtn is null");
                        }
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getAmount())) {
                            Logger.d("Amount is null");
                        }
                        // Goes through makeRequest directly; its verify case shows an alert
                        // instead of sending when data is missing.
                        makeRequest(SERVICE_VERIFY_TRANSFER);
                    }
                }
            }
        });

        //memo field
        setUpMemo();

        //amount text field
        setUpAmount();

        //dateview dialog
        dateTextView.setOnClickListener(datePickerClickListener);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d("MOVEMONEYFRAGMENT.onActivityCreated()");

        ((MoveMoneyFragmentDelegate) this.getActivity()).updateReferenceToFragment(this);

        if (savedInstanceState == null) {
            Logger.d("MOVEMONEYFRAGMENT.onActivityCreated()-savedInstanceState is null");
        }

        // A retained instance keeps its details object, so a new one is made only on the first
        // creation.
        if (sendMoneyDetails == null) {
            sendMoneyDetails = new SendMoneyDetailsDO();
        }


        // When retained lists exist, the new spinners get the existing adapters and real
        // listeners, and no service call is made.
        if (fromAccounts != null && toAccounts != null) {
            Logger.d("from and to account lists are not null in MoveMoneyFragment.onActivityCreated");
            hideProgressBar();

            fromAccountSpinner.setAdapter(fromAccountsAdapter);
            toAccountSpinner.setAdapter(toAccountsAdapter);

            fromAccountSpinner.setOnItemSelectedListener(fromAccountSpinnerOnSelectListener);
            toAccountSpinner.setOnItemSelectedListener(toAccountSpinnerOnSelectListener);

            if (sendMoneyDetails == null) {
                Logger.d("sendMoneyDetails is NULL!");
            } else {
                Logger.d("sendMoneyDetails.processType is: {}", sendMoneyDetails.getProcessType());
            }
            // Process types 1 and 2 disable the date and add a line to its text saying these
            // transfers run at once. The same view is inflated again on each recreation, so the
            // line is appended to the label's fresh text.
            if (sendMoneyDetails != null && (sendMoneyDetails.getProcessType() == 2 || sendMoneyDetails.getProcessType() == 1)) {
                Logger.d("PaySomeone is selected, disable date");
                dateTextView.setEnabled(false); //disable the date field
                dateTextView.setText(dateTextView.getText().toString().concat("\nTransfers to individuals are processed immediately."));
            }
        } else if (!awaitingInitialData) {
            Logger.d("MoveMoneyFragment.onActivityCreated - from and/or to accounts are null");
            if (savedInstanceState == null) {
                Logger.d("savedInstanceState is NULL...service being requested");
            }
            if (fromAccounts == null) {
                Logger.d("fromAccounts is NULL...service being requested");
            }
            if (toAccounts == null) {
                Logger.d("toAccounts is NULL...service being requested");
            }
            sendRequest(SERVICE_GET_INITIAL_ACCOUNTS);
            awaitingInitialData = true;
        }

        super.onActivityCreated(savedInstanceState);


		/*PayPal branding*/
        if (sendMoneyDetails != null && 1 == sendMoneyDetails.getProcessType() && isVisible()) {
            paypalLogo.setVisibility(View.VISIBLE);
        } else {
            paypalLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {

        // just before we invalidate the view hierarchy, clear the item selection listeners for the spinner
        AdapterView.OnItemSelectedListener emptyListner = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // No-op listeners make sure selection events fired while the view is torn down do not run
        // the list and details logic. setSpinnerListeners puts the real ones back.
        fromAccountSpinner.setOnItemSelectedListener(emptyListner);
        toAccountSpinner.setOnItemSelectedListener(emptyListner);

        // detach the spinners before the fragment goes to the background
        fromAccountSpinner.onDetachedFromWindow();
        toAccountSpinner.onDetachedFromWindow();
        super.onPause();
    }

    /**
     * Puts back the real selection listeners after onPause replaced them. A spinner whose view has
     * not been looked up yet is skipped.
     */
    public void setSpinnerListeners() {
        if (fromAccountSpinner != null && fromAccountSpinnerOnSelectListener != null) {
            fromAccountSpinner.setOnItemSelectedListener(fromAccountSpinnerOnSelectListener);
        }
        if (toAccountSpinner != null && toAccountSpinnerOnSelectListener != null) {
            toAccountSpinner.setOnItemSelectedListener(toAccountSpinnerOnSelectListener);
        }
    }

    private void setUpAmount() {
        // After each edit, reformats the amount field into a dollar string with grouping, keeping
        // at most two decimals and keeping the digits typed so far visible.
        amountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //no need to implement this method
            }

            public void afterTextChanged(Editable s) {
                // Strips the dollar sign and commas from the last formatting first, so the parse
                // sees only the digits and the user's decimal point.
                String amountString = amountEditText.getText().toString().replace("$", "").replace(",", "");

                if (!TextUtils.isEmpty(amountString)) { //does not run if it's a blank string
                    // Detaching the watcher before setText stops the rewrite from running this
                    // method again. It is attached again at the end.
                    amountEditText.removeTextChangedListener(this);

                    if (amountString.indexOf(".") >= 0) {
                        // Counts the digits after the point; 1234.5 gives 1.
                        int decimal_length = amountString.substring(amountString.indexOf(".") + 1).length();
                        if (decimal_length > 2) {
                            // A third decimal digit is cut, not rounded: 1.239 becomes 1.23 and
                            // then $1.23.
                            amountString = amountString.substring(0, amountString.indexOf(".") + 3);
                            amountString = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amountString));
                        } else {
                            //Allow for values of .xx up to 2 digits
                            if (amountString.substring(0, amountString.indexOf(".")).length() < 2) { //If there's at most one digit before the decimal point
                                // A leading zero lets .5 parse as 0.5. An entry of 5. becomes 05.,
                                // which BigDecimal also accepts.
                                amountString = "0".concat(amountString); //place a 0 before the number
                            }
                            // The format always yields two decimals, so the substring cuts back to
                            // what was typed. 1234.5 gives $1,234.50 and then $1,234.5, and 5.
                            // gives $5.00 and then $5.
                            amountString = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amountString));
                            amountString = amountString.substring(0, amountString.indexOf(".") + 1 + decimal_length);
                        }
                    } else { //No decimal point
                        try {
                            amountString = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amountString));
                            // Drops the .00 that the currency format adds: 1234 becomes $1,234.00
                            // and then $1,234.
                            amountString = amountString.substring(0, amountString.indexOf("."));
                        } catch (Exception e) {
                            Logger.d("Error formating amount string in textwatcher.aftertextchanged");
                            Logger.d("amount string is [{}]", amountString);
                        }
                    }
                    amountEditText.setText(amountString);
                    // setText moves the cursor, so it is put back at the end for further typing.
                    amountEditText.setSelection(amountString.length());
                    amountEditText.addTextChangedListener(this);
                }
            }
        });
    }

    InputFilter filter = new InputFilter() { //returns a CharSequence that the InputFilter source uses as the replacement for the range dstart to dend of the text

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep only letters, digits, spaces and '.'
            if (source instanceof SpannableStringBuilder) {
                // An editable source is trimmed in place, walking from end down to start so each
                // deletion leaves the indexes still to be visited unchanged. The same object is
                // returned as the replacement.
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                for (int i = end - 1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    if (!Character.isLetterOrDigit(currentChar) && !Character.isSpaceChar(currentChar) && '.' != currentChar) {
                        sourceAsSpannableBuilder.delete(i, i + 1);
                    }

                }
                return source;
            } else {
                // Any other source is copied into a new string that holds only the allowed
                // characters from index 0 up to end; a-b.c! gives ab.c.
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = 0; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || Character.isSpaceChar(currentChar) || '.' == currentChar) {
                        filteredStringBuilder.append(currentChar);
                    }
                }
                return filteredStringBuilder.toString();
            }
        }

    };

    /**
     * Keeps the counter in step with the memo length against the 34-character limit set in
     * setUpMemo; 10 characters show 24 characters remaining.
     */
    TextWatcher memoTextWatcher =
            new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Lengths above 34 leave the last counter text in place. The length filter
                    // keeps typed input from reaching that.
                    if (s.length() <= 34) {
                        memoCounterTextView.setText((34 - s.length()) + " characters remaining");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //no need to implement this method
                }

                public void afterTextChanged(Editable s) {
                    //no need to implement this method
                }
            };

    private void setUpMemo() {
        // Filters run in array order, so characters the first filter removes never count against
        // the 34-character limit of the second.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = filter;
        filterArray[1] = new InputFilter.LengthFilter(34);
        memoEditText.setFilters(filterArray);
        memoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The remaining-character counter is shown only while the memo has focus.
                if (hasFocus) {
                    memoCounterTextView.setVisibility(View.VISIBLE);
                } else {
                    memoCounterTextView.setVisibility(View.GONE);
                }
            }
        });
        // The starting text matches an empty memo. The watcher added below updates it from the
        // first change.
        memoCounterTextView.setText("34 characters remaining");
        memoEditText.addTextChangedListener(memoTextWatcher);
    }

    /**
     * Sends a Move Money service request.
     *
     * @param requestNumber request number
     */
    protected void sendRequest(int requestNumber) {
        makeRequest(requestNumber);
    }

    /**
     * Main service request code
     *
     * @param requestNumber request number for appropriate action
     */
    public void makeRequest(int requestNumber) {
        Logger.i("req code" + requestNumber);

        // Builds one request per code. Each case sets the service path, operation name, response
        // type and parameters, and the shared steps after the switch send it.
        USAAServiceRequest request = new USAAServiceRequest();
        String clickTrailMsg = null;
        switch (requestNumber) {

            // The from and to lookups each send the other side's account fields from
            // sendMoneyDetails and ask the service to refresh its accounts.
            case SERVICE_GET_FROM_ACCOUNTS:

                showProgressBar();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("getFromAccounts");

                request.setRequestParameter("FTtoAcctnNbr", sendMoneyDetails.getFTtoAcctnNbr());
                request.setRequestParameter("FTtoAcctnTypeCd", sendMoneyDetails.getFTtoAcctnTypeCd());
                request.setRequestParameter("FTtoTrnfrRtn", sendMoneyDetails.getFTtoTrnfrRtn());
                request.setRequestParameter("FTrefreshAccnts", "true");
                // This lookup expects an array of account objects. The to lookup and the initial
                // load expect a response wrapper instead.
                request.setResponseObjectType(MoveMoneyAccountsDO[].class);
                break;
            case SERVICE_GET_TO_ACCOUNTS:
                showProgressBar();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("getToAccounts");

                request.setRequestParameter("FTfrmAcctnNbr", sendMoneyDetails.getFTfrmAcctnNbr());
                request.setRequestParameter("FTfrmAcctnTypeCd", sendMoneyDetails.getFTfrmAcctnTypeCd());
                request.setRequestParameter("FTfrmTrnfrRtn", sendMoneyDetails.getFTfrmTrnfrRtn());
                request.setRequestParameter("FTrefreshAccnts", "true");
                request.setResponseObjectType(MoveMoneyAccountsResponseDO.class);
                break;

            case SERVICE_GET_AMOUNT_LIMITS:
                // no progress bar for this request
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("sendMoneyLimits");

                // The type code follows the process type: 1 gives P2P, 2 gives M2M, and anything
                // else, 3 included, gives FT.
                String sendMoneyType = "FT";
                if (sendMoneyDetails.getProcessType() == 1) {
                    sendMoneyType = "P2P";
                } else if (sendMoneyDetails.getProcessType() == 2) {
                    sendMoneyType = "M2M";
                }

                request.setRequestParameter("SendMoneyType", sendMoneyType);
                request.setResponseObjectType(AmountLimitDO.class);
                break;

            // The initial load sends no parameters beyond the shared ones added after the switch.
            case SERVICE_GET_INITIAL_ACCOUNTS:
                showProgressBar();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("getTransferAccounts");
                request.setResponseObjectType(MoveMoneyAccountsResponseDO.class);
                break;

            case SERVICE_VERIFY_TRANSFER:
                // Sends only when all six account fields are non-null, a date string is present
                // and the amount parses above zero. An amount of 0 or any missing field shows an
                // alert and returns before anything is queued.
                if (sendMoneyDetails.getFTfrmAcctnNbr() != null && sendMoneyDetails.getFTfrmAcctnTypeCd() != null && sendMoneyDetails.getFTfrmTrnfrRtn() != null &&
                        sendMoneyDetails.getFTtoAcctnNbr() != null && sendMoneyDetails.getFTtoAcctnTypeCd() != null && sendMoneyDetails.getFTtoTrnfrRtn() != null && !(StringFunctions.isNullOrEmpty(mmSelectedDate)) && Double.valueOf(sendMoneyDetails.getAmount()) > 0) {
                    showProgressBar();
                    request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                    Logger.v("service url------------" + request.getServiceURL());
                    request.setOperationName("validateFundsTransferAdd");
                    // The reply body is a plain string, which validateTransferData later compares
                    // with the word verified.
                    request.setResponseObjectType(String.class);
                    request.setRequestParameter("FTfrmAcctnNbr", sendMoneyDetails.getFTfrmAcctnNbr());
                    request.setRequestParameter("FTfrmAcctnTypeCd", sendMoneyDetails.getFTfrmAcctnTypeCd());
                    request.setRequestParameter("FTfrmTrnfrRtn", sendMoneyDetails.getFTfrmTrnfrRtn());

                    request.setRequestParameter("FTtoAcctnNbr", sendMoneyDetails.getFTtoAcctnNbr());
                    request.setRequestParameter("FTtoAcctnTypeCd", sendMoneyDetails.getFTtoAcctnTypeCd());
                    request.setRequestParameter("FTtoTrnfrRtn", sendMoneyDetails.getFTtoTrnfrRtn());
                    request.setRequestParameter("FTprcessngTrfnrDt", mmSelectedDate);
                    request.setRequestParameter("FTamt", sendMoneyDetails.getAmount());
                } else {
                    Logger.d("Data not sufficient to perform transfer!");
                    DialogHelper.showAlertDialog(getActivity(),
                            null, "Please provide accounts, date, and amount to proceed.", -1);
                    return;
                }
                break;

            case SERVICE_ADD_FUNDSTRANSFER:
                // Uses the modal progress dialog instead of hiding the form. The request also
                // carries the memo and the processing date stored in the details.
                showProgressDialog();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("addFundsTransfer");
                request.setResponseObjectType(AddFTDO.class);

                request.setRequestParameter("FTfrmAcctnNbr", sendMoneyDetails.getFTfrmAcctnNbr());
                request.setRequestParameter("FTfrmAcctnTypeCd", sendMoneyDetails.getFTfrmAcctnTypeCd());
                request.setRequestParameter("FTfrmTrnfrRtn", sendMoneyDetails.getFTfrmTrnfrRtn());

                request.setRequestParameter("FTtoAcctnNbr", sendMoneyDetails.getFTtoAcctnNbr());
                request.setRequestParameter("FTtoAcctnTypeCd", sendMoneyDetails.getFTtoAcctnTypeCd());
                request.setRequestParameter("FTtoTrnfrRtn", sendMoneyDetails.getFTtoTrnfrRtn());
                // Takes the date from sendMoneyDetails rather than mmSelectedDate. The transfer
                // button sets both to the same value before verifying.
                request.setRequestParameter("FTprcessngTrfnrDt", sendMoneyDetails.getFTprcessngTrfnrDt());

                request.setRequestParameter("FTamt", sendMoneyDetails.getAmount());
                request.setRequestParameter("Memo", sendMoneyDetails.getMemo());

                clickTrailMsg = "TransferredFunds";
                break;

        }
        // Every queued request gets operation version 1 and the shared logging parameter before
        // being handed off. The reply arrives later through onResponse or onErrorResponse.
        request.setOperationVersion("1");
        ServiceRequestHelper.setWaRefLoggingParameter(request);
        ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);

        // Only the add-transfer request records a click-trail entry, and only after the request
        // has been handed off.
        if (clickTrailMsg != null) {
            ClickTrail.getInstance(R.integer.parentEntId, R.integer.childEftId).logClicktrail(clickTrailMsg);
        }

    }

    private void showProgressBar() {
        // INVISIBLE keeps the form's space in the layout while the bar is shown.
        progressBar.setVisibility(View.VISIBLE);
        parentView.setVisibility(View.INVISIBLE);
    }

    private void showProgressDialog() {
        // Reuses the dialog fragment the field holds, if any. It is shown under the tag that
        // dismissProgressDialog looks up.
        if (progressDialog == null) {
            progressDialog = DialogHelper.ProgressDialogFragment.newInstance();
        }
        progressDialog.show(getFragmentManager(), "progressDialog");
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        Logger.i("Error Response");
        // Clearing the flag lets a later onActivityCreated request the accounts again.
        awaitingInitialData = false;

        // Both the bar and the form end up invisible, so only the dialog shown below is left on
        // screen.
        progressBar.setVisibility(View.INVISIBLE);
        parentView.setVisibility(View.INVISIBLE);

        dismissProgressDialog();
        // The form is reset after a failed verify or transfer call, but not after a failed initial
        // load.
        if (!"getTransferAccounts".equals(request.getOperationName())) {
            clearMoveMoney();
        }
        if (ex != null) {
            // A cancelled authentication finishes the activity without showing a dialog.
            if (ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
                Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
                if (this.getActivity() != null) {
                    this.getActivity().finish();
                }
            } else {
                if (this.getActivity() != null) {
                    Logger.d("Wallet", ex.getMessage());
                    String errorMessage;
                    // A message mentioning an unknown host is replaced by the connectivity string
                    // resource. Any other message is shown as it is.
                    if (ex.getMessage().contains("java.net.UnknownHostException")) {
                        errorMessage = getString(R.string.toastConnectivity);
                    } else {
                        errorMessage = ex.getMessage();
                    }
                    // Pressing the dialog's button finishes the activity, so an error carrying an
                    // exception ends the screen once the user acknowledges it.
                    DialogHelper.showAlertDialog(this.getActivity(), "Error", errorMessage, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (MoveMoneyFragment.this.getActivity() != null) {
                                MoveMoneyFragment.this.getActivity().finish();
                            }
                        }
                    });
                }
            }
        } else {
            if (this.getActivity() != null) {
                // Without an exception, a fixed message is shown, and its button also finishes the
                // activity.
                DialogHelper.showAlertDialog(this.getActivity(), "Error", "System is currently unavailable. Please try again later. (5:2015)", 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (MoveMoneyFragment.this.getActivity() != null) {
                            MoveMoneyFragment.this.getActivity().finish();
                        }
                    }
                });
            }
        }
    }

    private void dismissProgressDialog() {
        // Finds the dialog by tag through the fragment manager rather than relying on the field,
        // and does nothing while the fragment has no manager.
        if (getFragmentManager() != null) {
            progressDialog = (DialogHelper.ProgressDialogFragment) getFragmentManager().
                    findFragmentByTag("progressDialog");
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {

        // Ignored entirely once the fragment has no activity, so a reply arriving after the screen
        // closed changes nothing, not even awaitingInitialData.
        if (this.getActivity() != null) {
            Logger.i("On Response");
            awaitingInitialData = false;
            dismissProgressDialog();
            if (response.isSuccessful()) {//SUCCESSFULL

                // Successful replies are routed by operation name. A verify reply leaves the
                // progress bar up, because the buttons of the confirmation dialog hide it.
                if ("getTransferAccounts".equals(request.getOperationName())) {
                    hideProgressBar();
                    loadInitialAccounts(response);

                } else if ("validateFundsTransferAdd".equals(request.getOperationName())) {
                    validateTransferData(response);

                } else if ("addFundsTransfer".equals(request.getOperationName())) {
                    hideProgressBar();
                    showReceiptForTransfer(response);

                } else if ("sendMoneyLimits".equals(request.getOperationName())) {
                    hideProgressBar();
                    setAmountLimit(response);

                } else {
                    // Any other successful operation only shows its first display message, and
                    // hides the bar only in that case.
                    if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                        hideProgressBar();
                        Logger.v("display message: " + response.getDisplayMessages()[0].getMsgText());
                        DialogHelper.showAlertDialog(getActivity(), "Service Alert", response.getDisplayMessages()[0].getMsgText(), 0);
                    }
                }
            } else {//UNSUCCESSFUL
                hideProgressBar();
                // A failed reply with messages shows the first one and clears the form. A failed
                // reply without messages shows nothing here.
                if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                    Logger.v("display message: " + response.getDisplayMessages()[0].getMsgText());

                    String fullMessage = response.getDisplayMessages()[0].getMsgText();

                    // When the first message carries rel attribute 60106, the alert adds a button
                    // that asks the activity to show transfer history.
                    if (response.getDisplayMessages()[0] != null && !TextUtils.isEmpty(response.getDisplayMessages()[0].getRelAttr()) && response.getDisplayMessages()[0].getRelAttr().equals("60106")) {
                        DialogHelper.showGenericChoiceDialog(getActivity(),
                                "Service Alert",
                                fullMessage,
                                0, //imageMode
                                "View Transfer Activity", new DialogInterface.OnClickListener() { //Button names
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ((MoveMoneyFragmentDelegate) getActivity()).showActivityHistory();
                                    }
                                },
                                "Ok", new DialogInterface.OnClickListener() { //Button names
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }
                        );
                    } else if (response.getDisplayMessages() != null && response.getDisplayMessages()[0] != null && !TextUtils.isEmpty(response.getDisplayMessages()[0].getMsgText())) {
                        DialogHelper.showAlertDialog(getActivity(), "Alert", response.getDisplayMessages()[0].getMsgText(), 0);
                    } else {
                        DialogHelper.showAlertDialog(getActivity(), "Alert", "A System Error has Occured. Please Try again later.", 0);

                    }

                    clearMoveMoney();
                }
                // A failure before any successful account load leaves no server date, so the
                // activity is finished.
                if (systemDate == null) {
                    getActivity().finish();
                }
            }

        }
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
        parentView.setVisibility(View.VISIBLE);
    }

    private void setAmountLimit(USAAServiceResponse response) {
        // With a reply, the limit is set from the first four characters of the daily limit string.
        // Without one, the default is used. A limit of 2500 would read Daily limit of $2,500.00 or
        // three transfers.
        if (response != null) {
            AmountLimitDO responseDO = (AmountLimitDO) response.getResponseObject();
            sendMoneyDetails.setAmountLimit(responseDO.getDailyMonetaryLimit().substring(0, 4));
        } else {
            sendMoneyDetails.setAmountLimit();
        }
        amountLimitTextView.setText("Daily limit of " + NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(sendMoneyDetails.getAmountLimit().doubleValue())) + " or three transfers.");
        amountLimitTextView.setVisibility(View.VISIBLE);
    }

    private void showReceiptForTransfer(USAAServiceResponse response) {
        // Records a page view for the completed transfer before the receipt is built.
        USAATagManager.getInstance().trackCustomView(new PageTypeDO(
                "mmv",
                "ent",
                "ent",
                "n_a",
                "n_a",
                "mmv_ent_xfr",
                "transfer_complete",
                "mmv_complete"));

        // Repeats the tag lookup that onResponse has already done before calling this method.
        progressDialog = (DialogHelper.ProgressDialogFragment) getFragmentManager().findFragmentByTag("progressDialog");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AddFTDO responseDO = (AddFTDO) response.getResponseObject();
        Logger.i("Response", "Date of Funds Transfer? " + responseDO.getFTactualPrcessngTrfnrDt());
        // An empty actual processing date is treated as a failed transfer. Only a toast is shown,
        // and the form keeps its values.
        if (!TextUtils.isEmpty(responseDO.getFTactualPrcessngTrfnrDt())) {
            // The receipt shows the server date from the last account load in EEEE, MMMM dd form,
            // in America/Chicago time.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Any receipt dialog still registered under the tag is removed in the same transaction
            // that shows the new one.
            Fragment prev = getFragmentManager().findFragmentByTag("transactiondetailsdialog");
            if (prev != null) {
                ft.remove(prev);
            }

            // pass the hold message along when there is one
            if (responseDO.getFTholdMsg() != null && !responseDO.getFTholdMsg().trim().equals("")) {
                TransactionDetailsFragment.newInstance(
                        sendMoneyDetails,
                        toAccountsAdapter.getAcctNickNameAndNumber(toAccountSpinner.getSelectedItemPosition()),
                        fromAccountsAdapter.getAcctNickNameAndNumber(fromAccountSpinner.getSelectedItemPosition()),
                        sdf.format(systemDate.getTime()),
                        responseDO.getFTactualPrcessngTrfnrDt(),
                        responseDO.getFTconfrmtnNum(),
                        responseDO.getFTholdMsg()).show(ft, "transactiondetailsdialog");
            } else {
                TransactionDetailsFragment.newInstance(
                        sendMoneyDetails,
                        toAccountsAdapter.getAcctNickNameAndNumber(toAccountSpinner.getSelectedItemPosition()),
                        fromAccountsAdapter.getAcctNickNameAndNumber(fromAccountSpinner.getSelectedItemPosition()),
                        sdf.format(systemDate.getTime()),
                        responseDO.getFTactualPrcessngTrfnrDt(),
                        responseDO.getFTconfrmtnNum()).show(ft, "transactiondetailsdialog");
            }

            // After the receipt is shown, the form is reset and the accounts are requested again,
            // which also refreshes systemDate.
            clearMoveMoney();
            sendRequest(SERVICE_GET_INITIAL_ACCOUNTS);
            awaitingInitialData = true;
        } else {
            DialogHelper.showToastMessage("Unsuccessful Transaction - Please try again later");
        }
    }

    private void validateTransferData(USAAServiceResponse response) {
        // Called only for a successful verify reply. The body is a status string.
        String result = (String) response.getResponseObject();

        Logger.i("Response", "Funds Transfer? " + result);

        if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
            DisplayMessage messages[] = response.getDisplayMessages();
            // join all display messages
            String fullMessage = messages[0].getMsgText();
            // Messages are joined with a blank line, so messages A and B become A, an empty line,
            // then B.
            for (int i = 1; i < messages.length; i++) {
                fullMessage = fullMessage + "\n\n" + messages[i].getMsgText();
            }

            DialogHelper.showAlertDialog(getActivity(), "Service Alert", fullMessage, 0);
        }

        // Only return code 0 leads to the confirmation dialog.
        if (response.getReturnCode() == 0) {
            // Round to two decimal places
            String temp_amount;
            try {
                // Brings the stored amount to two decimals: 12.5 becomes $12.50 and then 12.50,
                // and 1234.5 becomes $1,234.50 and then 1234.50 once the comma is stripped.
                temp_amount = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(sendMoneyDetails.getAmount()));
            } catch (Exception e) {
                temp_amount = sendMoneyDetails.getAmount();
            }

            sendMoneyDetails.setAmount(temp_amount.replace("$", "").replace(",", ""));

            // Reads the nickname of each chosen account. The result looks like Transfer $12.50
            // from A to B, followed by the date part below.
            String finalMessage = "Transfer $" + sendMoneyDetails.getAmount() + " from " + fromAcct.getFTacctNickNm() + " to " + toAcct.getFTacctNickNm();

            // The date part reads Today? when the label says Today. Otherwise it reads on, then
            // the MM/dd/yyyy processing date and a question mark.
            if ("today".equalsIgnoreCase(dateTextView.getText().toString())) {
                finalMessage = finalMessage.concat(" " + dateTextView.getText() + "?");
            } else {
                finalMessage = finalMessage.concat(" on " + sendMoneyDetails.getFTprcessngTrfnrDt() + "?");
            }

            if (result != null && !result.equals("") && !result.equals("verified")) { //Only append the message if it's not equal to "verified".
                finalMessage = finalMessage.concat("\n\n" + result);
            }

            // Cancel and the back key only show the form again. Next sends the add-transfer
            // request, which shows the modal dialog.
            DialogHelper.confirmActionDialog(this.getActivity(),
                    "Verify",
                    finalMessage,
                    this.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideProgressBar();
                            dialog.dismiss();
                        }
                    },
                    this.getString(R.string.next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideProgressBar();
                            makeRequest(SERVICE_ADD_FUNDSTRANSFER);
                        }
                    },
                    new DialogInterface.OnKeyListener(){
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK){
                                        hideProgressBar();
                                        dialog.dismiss();
                                    }

                                    // Returning false lets the dialog still handle the key itself
                                    // after the form is restored.
                                    return false;
                                }
                            });
        } else {//if unsuccessful verification
            // A non-zero return code shows the form again with a toast. Any display messages were
            // already shown above.
            hideProgressBar();
            DialogHelper.showToastMessage("Unsuccessful Verification");
            Logger.i("Response", "display message: Didn't Verify");
        }
    }

    private void loadInitialAccounts(USAAServiceResponse response) {
        // Sets the server date, the date strings and label, both account lists and both adapters
        // from the initial reply. Deep-dive values are applied last so they override the defaults.
        if (sendMoneyDetails == null) {
            sendMoneyDetails = new SendMoneyDetailsDO();
        }

        MoveMoneyAccountsResponseDO responseDO = (MoveMoneyAccountsResponseDO) response.getResponseObject();

        if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
            DialogHelper.showAlertDialog(getActivity(), "Warning", response.getDisplayMessages()[0].getMsgText(), 0);
        }

        Logger.i("Response", "Time Stamp? " + response.getResponseTS());
        // The reply timestamp is read as epoch milliseconds. It becomes the base date for the
        // defaults, the to listener, clearMoveMoney and the receipt.
        systemDate = new Date(response.getResponseTS());

        //Date? Convert system date to month, day, and year
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        String currentDateTimeString = sdf.format(systemDate);
        Logger.i("Date? " + currentDateTimeString); //log for verification
        displayDate = currentDateTimeString;

        //Set to Date
        SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        mmSelectedDate = sdfmmSelectedDate.format(systemDate);
        sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);

        //Check if system date matches the current date, if so, just sent the value to
        //Today. Otherwise, set it to the value of systemDate.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        Calendar systemResponseDate = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        systemResponseDate.setTime(systemDate);

        // Shows Today when the server time falls on the current America/Chicago day by the device
        // clock. Otherwise the label shows the formatted server date.
        if (today.get(Calendar.YEAR) == systemResponseDate.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == systemResponseDate.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == systemResponseDate.get(Calendar.DAY_OF_MONTH)) {
            dateTextView.setText("Today");
        } else {
            dateTextView.setText(displayDate);
        }

        // Empty lists are the fallback, so both lists are non-null from here on even when there
        // are no accounts.
        fromAccounts = new ArrayList<MoveMoneyAccountsDO>();
        toAccounts = new ArrayList<MoveMoneyAccountsDO>();

        if (responseDO.getTransferAccounts() != null && responseDO.getTransferAccounts().length > 0) {
            fromAccounts = new ArrayList<MoveMoneyAccountsDO>(Arrays.asList(responseDO.getTransferAccounts()));
            toAccounts = new ArrayList<MoveMoneyAccountsDO>(Arrays.asList(responseDO.getTransferAccounts()));
        } else if (response.getDisplayMessages() == null || response.getDisplayMessages().length == 0) { //No Move Money Accounts to Transfer
            DialogHelper.showAlertDialog(getActivity(), this.getResources().getString(R.string.moveMoneyAlertTitle_eft), this.getResources().getString(R.string.moveMoneyNoAccountsError_eft), 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MoveMoneyFragment.this.getActivity().finish();
                }
            });
        }

        //Remove From Account
        if (fromAccounts != null) {
            for (int i = 0; i < fromAccounts.size(); i++) {
                // The while checks the same index again after each removal, because the next entry
                // shifts into it. Flags T, T, F leave a from list that holds only the F entry.
                while (i < fromAccounts.size() && "T".equalsIgnoreCase(fromAccounts.get(i).getFTfndMvmntFlg())) {
                    // Remove the account from the front list as long as it fails the filters.
                    fromAccounts.remove(i);
                }
            }
            // The filtered list is copied so later pruning or selection never touches the snapshot
            // that clearMoveMoney restores from.
            originalFromAccounts = new ArrayList<MoveMoneyAccountsDO>(fromAccounts);
            fromAccountSpinner.setOnItemSelectedListener(fromAccountSpinnerOnSelectListener);
        }
        //Remove To Account
        if (toAccounts != null) {
            for (int i = 0; i < toAccounts.size(); i++) {
                // The to list applies the opposite rule and drops accounts flagged F. An account
                // flagged T can then only be a destination, one flagged F only a source, and any
                // other flag can be both.
                while (i < toAccounts.size() && "F".equalsIgnoreCase(toAccounts.get(i).getFTfndMvmntFlg())) {
                    // Remove the account from the front list as long as it fails the filters.
                    toAccounts.remove(i);
                }
            }
            originalToAccounts = new ArrayList<MoveMoneyAccountsDO>(toAccounts);
            toAccountSpinner.setOnItemSelectedListener(toAccountSpinnerOnSelectListener);
        }

        // The prompt text differs per spinner. Both adapters wrap the same list objects that the
        // listeners edit.
        fromAccountsAdapter = new MoveMoneySpinnerAdapter(getActivity(), fromAccounts, "Select Account");
        toAccountsAdapter = new MoveMoneySpinnerAdapter(getActivity(), toAccounts, "Select");

        fromAccountSpinner.setAdapter(fromAccountsAdapter);
        toAccountSpinner.setAdapter(toAccountsAdapter);

        // Deep Dive
        if (getArguments() != null && getArguments().getParcelable("contextParameters") != null && getArguments().getBoolean("isDeepDive", false)) {
            initDataFromDeepDive();
        }
    }

    private void clearMoveMoney() {
        // A new details object drops the process type, accounts, amount and any contact fields in
        // one step.
        sendMoneyDetails = new SendMoneyDetailsDO();
        paypalLogo.setVisibility(View.GONE); //PayPal branding
        memoEditText.setText("");
        // Clearing the amount runs its watcher, which skips empty text.
        amountEditText.setText("");
        dateTextView.setEnabled(true); //enable the date field

        // Without a server date, mmSelectedDate and displayDate keep their previous values, and
        // the label takes the else branch with the old displayDate.
        if (systemDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            String currentDateTimeString = sdf.format(systemDate);
            Logger.i("Date? " + currentDateTimeString); //log for verification
            displayDate = currentDateTimeString;

            //Set to Date
            SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            mmSelectedDate = sdfmmSelectedDate.format(systemDate);
            sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);
        }
        //Check if system date matches the current date, if so, just sent the value to
        //Today. Otherwise, set it to the value of systemDate.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        Calendar systemResponseDate = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        if (systemDate != null) {
            systemResponseDate.setTime(systemDate);
        }

        if (systemDate != null && today.get(Calendar.YEAR) == systemResponseDate.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == systemResponseDate.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == systemResponseDate.get(Calendar.DAY_OF_MONTH)) {
            dateTextView.setText("Today");
        } else {
            dateTextView.setText(displayDate);
        }

        selectedDateCalendar = null;

        // Adapters are rebuilt on fresh copies of the snapshots, which undoes the to-list pruning
        // done by the from listener.
        if (originalFromAccounts != null) {
            fromAcct = null;
            //These accounts are the original accounts we got from the service call.
            fromAccounts = new ArrayList<MoveMoneyAccountsDO>(originalFromAccounts);
            fromAccountsAdapter = new MoveMoneySpinnerAdapter(getActivity(), fromAccounts, "Select Account");
            fromAccountSpinner.setAdapter(fromAccountsAdapter);
            fromAccountSpinner.setSelection(0);
        }
        if (originalToAccounts != null) {
            toAcct = null;
            toAccounts = new ArrayList<MoveMoneyAccountsDO>(originalToAccounts);
            toAccountsAdapter = new MoveMoneySpinnerAdapter(getActivity(), toAccounts, "Select");
            toAccountSpinner.setAdapter(toAccountsAdapter);
            toAccountSpinner.setSelection(0);
        }
    }

    private void initDataFromDeepDive() {
        Parms parms
                = (Parms) getArguments().getParcelable("contextParameters");

        if (parms != null) {
            // The date must be in MM/dd/yyyy form. If parsing fails, the server-derived date stays
            // in place.
            String stringDate = parms.getDate();
            if (stringDate != null) {
                try {
                    //MM/dd/yyyy
                    SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    Date date = sdfmmSelectedDate.parse(stringDate);
                    // The given string is stored as it is, not formatted again from the parsed
                    // date.
                    mmSelectedDate = stringDate;
                    sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);

                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

                    displayDate = sdf.format(date);
                    dateTextView.setText(displayDate);

                    if (selectedDateCalendar == null) {
                        selectedDateCalendar = Calendar.getInstance();
                        selectedDateCalendar.setTime(date);
                    } else {
                        selectedDateCalendar.setTime(date);
                    }
                } catch (ParseException e) {
                    //failed to parse/translate date from string to Date type using SimpleDateFormat
                    Logger.eml("Date from transferfunds Deep Dive was not of the expected format... defaulting to today's date", e);
                }
            }
            String amount = parms.getAmount();
            if (amount != null) {
                // Setting the amount runs the amount watcher, so 25 shows as $25.
                amountEditText.setText(amount);
            }
            String fromAcctKey = parms.getFromAccountKey();
            if (fromAcctKey != null) {
                // Selects the spinner position equal to the matching list index. If several
                // entries match, the last one wins.
                Iterator<MoveMoneyAccountsDO> iterator = fromAccounts.iterator();
                while (iterator.hasNext()) {
                    MoveMoneyAccountsDO acct = iterator.next();
                    if (acct != null && acct.getEncryptedFTacctnNbr() != null && acct.getEncryptedFTacctnNbr().equals(fromAcctKey))
                        fromAccountSpinner.setSelection(fromAccounts.indexOf(acct));
                }
            }
            String toAcctKey = parms.getToAccountKey();
            if (toAcctKey != null) {
                // Same matching for the to spinner, against the to list as it stands after
                // loading.
                Iterator<MoveMoneyAccountsDO> iterator = toAccounts.iterator();
                while (iterator.hasNext()) {
                    MoveMoneyAccountsDO acct = iterator.next();
                    if (acct != null && acct.getEncryptedFTacctnNbr() != null && acct.getEncryptedFTacctnNbr().equals(toAcctKey))
                        toAccountSpinner.setSelection(toAccounts.indexOf(acct));
                }
            }
        }
    }

    public void paySomeoneInputCanceled() {
        // Turns the details back into a funds transfer and blanks the contact fields.
        Logger.d("paySomeoneInputCanceled()");
        sendMoneyDetails.setProcessType(3); // funds transfer
        sendMoneyDetails.setFirstName("");
        sendMoneyDetails.setLastName("");
        sendMoneyDetails.setEmailAddresses(null);
        sendMoneyDetails.setPhoneNumbers(null);
        sendMoneyDetails.setPhotoUri("");


        // Blanks the nickname and balance of the to entry at index 1.
        if (toAccounts != null && toAccounts.get(1) != null) {
            toAccounts.get(1).setFTacctNickNm("");
            toAccounts.get(1).setFTacctBal("");

            if (!StringFunctions.isNullOrEmpty(sendMoneyDetails.getPhotoUri())) {
                toAccounts.get(1).setContactPhotoURI(sendMoneyDetails.getPhotoUri());
            }
        }
    }

    /**
     * Callbacks the host activity must provide. onActivityCreated registers the fragment through
     * the first, and the history button in the failure alert calls the second.
     */
    public interface MoveMoneyFragmentDelegate {

        void updateReferenceToFragment(MoveMoneyFragment fragment);

        void showActivityHistory();
    }

}
