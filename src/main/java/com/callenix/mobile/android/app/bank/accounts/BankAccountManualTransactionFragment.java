/*
 * Shows a form for adding a manual bank transaction or editing an existing one, and sends the
 * result to a remote transaction service. One static factory builds an add-mode argument bundle
 * (account list plus default account) and the other an edit-mode bundle (the existing
 * transaction); onCreate copies those arguments into fields, onCreateView builds the widgets and
 * the eligible-account lists, and onViewCreated fills the widgets in edit mode. Categories arrive
 * through a cursor loader over CategoryProvider. Save runs performValidations, which also parses
 * the amount into enteredAmount, then builds a parameter map and issues an asynchronous create or
 * update request whose reply returns through onResponse or onErrorResponse, matched by operation
 * name. The date picker, validation and request building share the fromDate, toDate and selected
 * day/month/year fields.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.Category;
import com.callenix.mobile.android.app.bank.accounts.provider.CategoryProvider;
import com.callenix.mobile.android.app.bank.accounts.services.CategoryService;
import com.callenix.mobile.android.app.bank.accounts.utils.CategoryHelper;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.app.eft.billpay.PayBillsTabActivity;
import com.callenix.mobile.android.app.eft.movemoney.MoveMoneyTabsActivity;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This fragment allows a user to add/edit a transaction.
 * 
 * Activities that create an instance of this fragment must implement the
 * {@link BankAccountManualTransactionFragment.BankAccountUpdateManualTransactionDelegate} interface to handle
 * interaction events.
 * 
 */
public class BankAccountManualTransactionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        IClientServicesDelegate
{

    /**
     * Picks the flow: add offers an account spinner and sends createManualTransaction, while edit
     * works on an existing transaction, locks the account and recurrence spinners and sends
     * updateManualTransaction.
     */
    public enum TransactionType {
        add, edit
    }

    /**
     * Row containers looked up in onCreateView; the recurrence listener shows or hides
     * recurrenceOption and endDate, and billpay and fundtransfer start hidden until the
     * transaction's flags call for them.
     */
    private LinearLayout endDate, recurrenceOption, recurrence, date, category, transactionType, checkNumberLayout,
            additionalDetails, billpay, fundtransfer;
    /**
     * Free-text inputs; each has a TextWatcher added in onCreateView that checks or trims its text
     * against a pattern from string resources.
     */
    private EditText description, amount, checkNumber;
    /**
     * Both buttons are disabled while a create or update request is in flight and enabled again in
     * onResponse or onErrorResponse.
     */
    private Button cancelButton, saveButton;
    private Spinner selectedAccount, selectedRecurrence, selectedRecurrenceOption, selectedTransactionType,
            selectedCategory;
    /**
     * selectedDate and selectedEndDate show either a picked date as M/d/yyyy, the today string, or
     * in edit mode the transaction's own date text, and that text is what the request builders
     * send.
     */
    private TextView selectedDate, selectedEndDate, inputErrorMsgLayout, dateLabel;
    private ProgressBar progressBar, categoryProgressBar;
    private ScrollView scroll;
    /**
     * The transaction being edited, taken from the BankAccountTransactionID argument; only the
     * edit factory stores it, so in add mode it is null.
     */
    private AccountDetailTransactions transaction;
    private TransactionType type;
    /**
     * Account key used when no account list is present; onCreateView copies it from
     * encryptedKeyDefaultAcct and collectRequestParameters sends it in that case.
     */
    private String encryptedKey;
    /**
     * Filled from the argument bundle in onCreate; the edit factory stores neither containerType
     * nor acctNumber, so those stay null in edit mode, and assignedAccountContainer is copied from
     * containerType in onCreateView.
     */
    private String containerType, surrogateKey, acctType, transactionAmount, accountName, accountNum, itemId,
            itmAccountId, assignedAccountContainer, encryptedKeyDefaultAcct;
    /**
     * Read with a default of -1 when the argument is absent, which is the case for the edit
     * factory.
     */
    private int bankAccountDetailsIndex;
    /**
     * Set in onAttach only when the host activity implements the delegate interface; when it is
     * null, successful saves show a toast but neither pop the back stack nor notify anyone.
     */
    private BankAccountUpdateManualTransactionDelegate delegate;
    /**
     * Category objects built from the same cursor the category spinner shows, so spinner position
     * i and categories.get(i) must describe the same row.
     */
    ArrayList<Category> categories;
    /**
     * Set by the category spinner's selection listener and sent as categoryId and categoryLevelId
     * with both create and update requests; they remain null until a category has been selected.
     */
    private String categoryId, categorylevelId;
    private ArrayList<AccountRow> accounts;
    /**
     * Cursor adapter for the category spinner, binding the label column to R.id.label through
     * uiBindFrom and uiBindTo; its cursor is swapped in onLoadFinished and cleared in
     * onLoaderReset.
     */
    private SimpleCursorAdapter adapter;
    String[] uiBindFrom = { "label" };
    int[] uiBindTo = { R.id.label };

    private final Calendar transactionDate = Calendar.getInstance(Locale.US);
    /**
     * fromDate and toDate start as the instant the fragment was built; onDateSet replaces only
     * year, month and day, so their time of day stays that of construction, and until a date is
     * picked both stand for today.
     */
    private final Calendar fromDate = Calendar.getInstance(Locale.US);
    private final Calendar toDate = Calendar.getInstance(Locale.US);
    /**
     * Scratch bounds that performValidations rebuilds from today's date on each run before
     * comparing fromDate against them.
     */
    private final Calendar minDate = Calendar.getInstance(Locale.US);
    private final Calendar maxDate = Calendar.getInstance(Locale.US);
    private int accountPosition = -1, recurringPosition = 0, frequencyPosition = -1, typePosition = -1;
    /**
     * Null until performValidations parses the amount field; both request builders call toString
     * on it, so they must run only after a validation that returned true.
     */
    private Double enteredAmount = null;
    /**
     * Parallel lists filled together in onCreateView, one entry per eligible account, so index i
     * in each list describes the account at spinner position i.
     */
    private ArrayList<String> accountNames, encryptedKeys, accountNumbers, accountContainerTypes, itmAccountIds;

    /**
     * A value of -1 means no date is known yet, in which case showDatePicker opens on today;
     * setSelectedDates and onDateSet fill them.
     */
    private int selectedDay = -1, selectedMonth = -1, selectedYear = -1, selectedEndDay = -1, selectedEndMonth = -1,
            selectedEndYear = -1;

    /**
     * Edit-mode factory: stores the transaction, its account key, amount, item id, account
     * nickname and account type; it stores no account list, so onCreateView shows only the single
     * nickname in the account spinner.
     */
    public static BankAccountManualTransactionFragment newInstance(String encryptedKey, String amount, String itemId,
            String accountNickName, AccountDetailTransactions transaction, String acctType)
    {
        BankAccountManualTransactionFragment f = new BankAccountManualTransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", TransactionType.edit);
        bundle.putString("accountKey", encryptedKey);
        bundle.putString("amount", amount);
        bundle.putString("itemId", itemId);
        bundle.putString("accountNickName", accountNickName);
        bundle.putParcelable("BankAccountTransactionID", transaction);
        bundle.putString("acctType", acctType);

        f.setArguments(bundle);
        return f;
    }

    /**
     * Add-mode factory: stores the account list the spinner is built from, plus the default
     * account's keys and number, which onCreateView uses to preselect that account.
     */
    public static BankAccountManualTransactionFragment newInstance(ArrayList<AccountRow> accList, String surrogateKey,
            String acctType, String containerType, String encryptedKey, String transactionAmount, String accountNickName,
            String accountNum, int bankAccountDetailsIndex)
    {
        BankAccountManualTransactionFragment f = new BankAccountManualTransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("accountsList", accList);
        bundle.putSerializable("type", TransactionType.add);
        bundle.putString("surrogateKey", surrogateKey);
        bundle.putString("acctType", acctType);
        bundle.putString("containerType", containerType);
        bundle.putString("accountKey", encryptedKey);
        bundle.putString("amount", transactionAmount);
        bundle.putString("accountNickName", accountNickName);
        bundle.putString("acctNumber", accountNum);
        bundle.putInt("BankAccountDetailsIndex", bankAccountDetailsIndex);

        f.setArguments(bundle);
        return f;
    }

    /**
     * The delegate is captured before the superclass call; an activity that does not implement the
     * interface still hosts the fragment, only without callbacks.
     */
    @Override
    public void onAttach(Activity activity)
    {
        if (activity instanceof BankAccountUpdateManualTransactionDelegate) {
            delegate = (BankAccountUpdateManualTransactionDelegate) activity;
        }
        super.onAttach(activity);
    }

    /**
     * Builds the form in several passes: looks up widgets, locks or hides them according to
     * transaction kind and mode, starts the category loader, fills the account spinner from the
     * eligible accounts and wires listeners for recurrence, category, cancel, save and input
     * checking. It reads fields set in onCreate, which runs earlier in the fragment lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.bank_account_manual_transactions, null);

        // find the views.
        description = (EditText) v.findViewById(R.id.txtDescription);
        amount = (EditText) v.findViewById(R.id.txtAmount);

        selectedAccount = (Spinner) v.findViewById(R.id.txtSelectAccount);
        recurrence = (LinearLayout) v.findViewById(R.id.recurrence);
        selectedRecurrence = (Spinner) v.findViewById(R.id.selectRecurrence);
        date = (LinearLayout) v.findViewById(R.id.datePopup);
        selectedRecurrenceOption = (Spinner) v.findViewById(R.id.selectReccurenceOption);
        recurrenceOption = (LinearLayout) v.findViewById(R.id.reccurenceOption);
        dateLabel = (TextView) v.findViewById(R.id.dateLabel);
        selectedDate = (TextView) v.findViewById(R.id.txtSelectDate);
        endDate = (LinearLayout) v.findViewById(R.id.txtEndDate);
        selectedEndDate = (TextView) v.findViewById(R.id.txtSelectEndDate);
        category = (LinearLayout) v.findViewById(R.id.txtCategory);
        selectedCategory = (Spinner) v.findViewById(R.id.txtSelectCategory);
        transactionType = (LinearLayout) v.findViewById(R.id.transactionType);
        selectedTransactionType = (Spinner) v.findViewById(R.id.txtSelectTransactionType);
        checkNumber = (EditText) v.findViewById(R.id.txtCheckNumber);
        checkNumberLayout = (LinearLayout) v.findViewById(R.id.checkNumberLayout);
        categoryProgressBar = (ProgressBar) v.findViewById(R.id.txtSelectCategoryProgress);
        progressBar = (ProgressBar) v.findViewById(R.id.listProgressBar);
        cancelButton = (Button) v.findViewById(R.id.cancelButton);
        saveButton = (Button) v.findViewById(R.id.saveButton);
        inputErrorMsgLayout = (TextView) v.findViewById(R.id.txtInvalidText);
        additionalDetails = (LinearLayout) v.findViewById(R.id.additionalDetailsLayout);

        // hide/show layouts if not a manualTransaction will also disable the components
        if (transaction != null && !Boolean.parseBoolean(transaction.getIsManualTransaction())) {
            View editTitleLayout = v.findViewById(R.id.editTitlelayout);
            editTitleLayout.setVisibility(View.GONE);
            description.setEnabled(false);
            amount.setEnabled(false);
            selectedAccount.setEnabled(false);
            selectedRecurrence.setEnabled(false);
            selectedRecurrenceOption.setEnabled(false);
            selectedDate.setEnabled(false);
            selectedEndDate.setEnabled(false);
            selectedCategory.setEnabled(false);
            selectedTransactionType.setEnabled(false);
            checkNumber.setEnabled(false);
            additionalDetails.setVisibility(View.VISIBLE);
        }
        else if (type == TransactionType.edit) {
            selectedAccount.setEnabled(false);
            selectedRecurrence.setEnabled(false);
        }

        // Copies the default account key and container type into the working fields that
        // collectRequestParameters sends when no account list is in use.
        encryptedKey = encryptedKeyDefaultAcct;
        assignedAccountContainer = containerType;

        // Shows the additional details text only when the transaction has some, otherwise hides
        // the block again.
        if (additionalDetails.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(transaction.getAdditionalDetails())) {
                additionalDetails.setVisibility(View.GONE);
            }
            else {
                TextView additionalInfo = (TextView) v.findViewById(R.id.additionalDetails);
                additionalInfo.setText(transaction.getAdditionalDetails());
            }
        }

        billpay = (LinearLayout) v.findViewById(R.id.transactionFlag_ManageBill);
        billpay.setVisibility(View.GONE);

        fundtransfer = (LinearLayout) v.findViewById(R.id.transactionFlag_MoveMoney);
        fundtransfer.setVisibility(View.GONE);

        // Both date fields share one listener that opens the picker; the view passed to it decides
        // which date is being set.
        selectedDate.setOnClickListener(dateFieldClickListener);
        selectedEndDate.setOnClickListener(dateFieldClickListener);

        // Category loader
        if (categories == null || categories.size() == 0) {
            getLoaderManager().initLoader(1, null, this);
            adapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.simple_label_row,
                    null, uiBindFrom, uiBindTo, 0);

            // handle the case where the activity is closed and the result comes back.
            if (adapter.getCursor() == null || !adapter.getCursor().isClosed()) {
                selectedCategory.setAdapter(adapter);
            }
        }
        else {
            selectedCategory.setAdapter(adapter);
            categoryProgressBar.setVisibility(View.GONE);
            selectedCategory.setVisibility(View.VISIBLE);
        }

        // touch listener to dismiss keyboard by clicking out-side of keyboard.
        scroll = (ScrollView) v.findViewById(R.id.manual_trans_scroll);
        // Touching the scroll area clears focus from the three text fields; returning false lets
        // the scroll view still handle the touch.
        scroll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (description.hasFocus()) {
                    description.clearFocus();
                }
                if (amount.hasFocus()) {
                    amount.clearFocus();
                }
                if (checkNumber.hasFocus()) {
                    checkNumber.clearFocus();
                }
                return false;
            }

        });

        // click handlers
        date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        endDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        transactionType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        recurrence.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // Check if it is new transaction or and update transaction.
        if (type != TransactionType.edit && getArguments().<AccountRow>getParcelableArrayList("accountsList") != null) {
            int accountPos = 0;

            accountNames = new ArrayList<String>();
            accountNumbers = new ArrayList<String>();
            encryptedKeys = new ArrayList<String>();
            accountContainerTypes = new ArrayList<String>();
            itmAccountIds = new ArrayList<String>();

            accounts = getArguments().getParcelableArrayList("accountsList");
            // An account is kept only when its header is Banking (ignoring case), its type is one
            // of the four bank kinds and isEligebleExtAccount accepts it.
            for (int index = 0; index < accounts.size(); index++) {
                // Only Bank accounts should be available in the spinner
                if (!TextUtils.isEmpty(accounts.get(index).hdr)
                        && "Banking".equalsIgnoreCase(accounts.get(index).hdr)
                        && (CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal() == (accounts.get(index).getCavType()) //
                        || CAVAccountUtils.CavAccounts.BANK_DEPOSIT.ordinal() == (accounts.get(index).getCavType()) //
                        || CAVAccountUtils.CavAccounts.BANK_EXTERNAL.ordinal() == (accounts.get(index).getCavType()) //
                || CAVAccountUtils.CavAccounts.BANK_PRE_PAID.ordinal() == (accounts.get(index).getCavType())) //
                && isEligebleExtAccount(index)) {

                    // Shows the nickname, or the default name when the nickname is empty.
                    accountNames.add(TextUtils.isEmpty(accounts.get(index).row.getAcctNickName()) ? accounts.get(index).row.getAcctDefaultName() : accounts.get(index).row.getAcctNickName());
                    accountNumbers.add(accounts.get(index).row.getAcctNumber());
                    encryptedKeys.add(accounts.get(index).row.getAdditionalData().getEncryptedKey());
                    itmAccountIds.add(accounts.get(index).row.getAdditionalData().getItemAccountId());

                    // Set container type based on the account type.
                    int accountType = accounts.get(index).row.getCavType();
                    // Container type by account kind: credit card becomes credits, external uses
                    // the container type from the account's additional data (EXTCARD or EXTBANK
                    // after the eligibility check), and any other bank kind becomes bank.
                    String containerType;
                    if (accountType == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal()) {
                        containerType = "credits";
                    }
                    else if (accountType == CAVAccountUtils.CavAccounts.BANK_EXTERNAL.ordinal()) {
                        containerType = accounts.get(index).row.getAdditionalData().getContainerType();
                    }
                    else {
                        containerType = "bank";
                    }
                    accountContainerTypes.add(containerType);

                    // The preselected account is the one whose number matches accountNum; for
                    // external accounts the item account id must also equal itmAccountId, so a
                    // null itmAccountId leaves external accounts unselected.
                    if (CAVAccountUtils.CavAccounts.BANK_EXTERNAL.ordinal() == accountType) {
                        if (!StringFunctions.isNullOrEmpty(accountNum)
                                && accountNum.equalsIgnoreCase(accounts.get(index).row.getAcctNumber())) {
                            if (!StringFunctions.isNullOrEmpty(itmAccountId)
                                    && accounts.get(index).row.getAdditionalData().getItemAccountId().equals(itmAccountId)) {
                                accountPos = accountNames.size() - 1;
                            }
                        }
                    }
                    else {
                        if (!StringFunctions.isNullOrEmpty(accountNum) && accountNum.equalsIgnoreCase(accounts.get(index).row.getAcctNumber())) {
                            accountPos = accountNames.size() - 1;
                        }
                    }
                }
            }

            // The spinner order equals the list order, which keeps selection positions valid as
            // indexes into the parallel lists.
            selectedAccount.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_label_row,
                    accountNames.toArray(new String[accountNames.size()])));
            selectedAccount.setSelection(accountPos);
        }
        else {
            // Without an account list the spinner holds just the nickname from the arguments, and
            // the request falls back to the stored account fields.
            selectedAccount.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_label_row,
                    new String[] { accountName }));
        }

        // The option spinner's positions line up with the edit_recurrence array: onViewCreated
        // selects by index in that array and the request builders read that array at the selected
        // position.
        selectedRecurrence.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_label_row,
                (getResources().getStringArray(R.array.recurrence))));

        selectedRecurrenceOption.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_label_row,
                (getResources().getStringArray(R.array.all_reccurence))));

        selectedTransactionType.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_label_row,
                (getResources().getStringArray(R.array.transaction_type))));

        // Reacts to the recurrence choice by comparing the selected row's text with Recurring:
        // recurring shows the frequency and end date rows and hides the check number, while any
        // other choice does the reverse.
        selectedRecurrence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3)
            {
                if (view != null && ((TextView) view).getText() != null) {
                    recurrenceOption.setVisibility(("Recurring").equals(((TextView) view).getText().toString()) ? View.VISIBLE : View.GONE);
                    endDate.setVisibility(("Recurring").equals(((TextView) view).getText().toString()) ? View.VISIBLE : View.GONE);

                    // Change label between "Start Date" and "Selected Date"
                    if (type.equals(TransactionType.edit)) {
                        dateLabel.setText(getString(R.string.selected_date));
                    }
                    else {
                        dateLabel.setText(("Recurring").equals(((TextView) view).getText().toString()) ? getString(R.string.start_date)
                                : getString(R.string.selected_date));
                    }

                    checkNumberLayout.setVisibility((("Recurring").equals(((TextView) view).getText().toString()) ? View.GONE : View.VISIBLE));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        // Maps the spinner position straight into categories; this works because both come from
        // the same cursor in onLoadFinished.
        selectedCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
            {

                categoryId = String.valueOf(categories.get(position).getId());
                categorylevelId = String.valueOf(categories.get(position).getLevelId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        // Cancel simply pops this fragment off the back stack without sending anything.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getFragmentManager().popBackStack();
            }
        });

        // Save hides the soft keyboard, validates, then sends a create in add mode or an update
        // otherwise; validation must come first because it sets enteredAmount.
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // hide keyboard
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    // Hides the keyboard using the focused view's window token, skipped when no
                    // view has focus or the fragment is detached.
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                            getActivity().INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (performValidations()) {
                    if (type == TransactionType.add) {
                        callCreateOperation();
                    }
                    else {
                        saveTransactionUpdate();
                    }
                }
            }

        });

        // validate user input.
        description.addTextChangedListener(new TextWatcher()
        {
            // Checks the whole description against a regular expression from resources on each
            // change; a mismatch shows the shared error label and disables save.
            String acceptedChars = getString(R.string.accepted_text_at_chars);

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // The description and check number watchers drive the same error label and save
                // button, so after each change the state reflects only the field edited last.
                if (!Pattern.matches(acceptedChars, s)) {
                    inputErrorMsgLayout.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                }
                else {
                    inputErrorMsgLayout.setVisibility(View.GONE);
                    saveButton.setEnabled(true);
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
        });

        // remove input that doesn't match the accepted amount pattern
        amount.addTextChangedListener(new TextWatcher()
        {
            // Unlike the other watchers, this one removes offending input instead of flagging it.
            String acceptedChars = getString(R.string.accepted_decimal_at_amt);

            boolean deleteLastChar = false;
            int startIndex, endIndex;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // When the new text fails the pattern, remembers the inserted range: typing one
                // bad character at position 4 records 4 to 5, and pasting two characters at
                // position 0 records 0 to 2.
                if (!Pattern.matches(acceptedChars, s)) {
                    deleteLastChar = true;
                    startIndex = start;
                    endIndex = start + count;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Clears the flag before deleting, since the deletion itself fires this watcher
                // again and would otherwise delete a second time.
                if (deleteLastChar) {
                    deleteLastChar = false;
                    // delete the text from the startIndex to end index.
                    // This will handle any copy past events.
                    s.delete(startIndex, endIndex);
                }
            }

        });

        checkNumber.addTextChangedListener(new TextWatcher()
        {
            // Same pattern check as the description watcher, using the alphanumeric pattern
            // resource for check numbers.
            String acceptedChars = getString(R.string.accepted_alphnumeric_at_chars);

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!Pattern.matches(acceptedChars, s)) {
                    inputErrorMsgLayout.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                }
                else {
                    inputErrorMsgLayout.setVisibility(View.GONE);
                    saveButton.setEnabled(true);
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
        });

        // Offers a link to related history: a funds-transfer transaction opens the move-money
        // screen, and any other non-manual transaction opens the bill-pay screen, both asking for
        // the history tab.
        if (transaction != null) {
            if (Boolean.parseBoolean(transaction.getIsFundsTransferTransaction())) {
                fundtransfer.setVisibility(View.VISIBLE);
                fundtransfer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (getActivity() != null) {
                            // Load the MoveMoneyTabsActivity
                            Intent i = new Intent(getActivity(), MoveMoneyTabsActivity.class);

                            // Default to History Tab view.
                            i.putExtra("DefaultToTransactionHistoryView", true);

                            startActivity(i);
                        }
                    }
                });

            }
            else if (!Boolean.parseBoolean(transaction.getIsManualTransaction())) {
                billpay.setVisibility(View.VISIBLE);
                billpay.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (getActivity() != null) {
                            // Load the PayBillsTabActivity
                            Intent i = new Intent(getActivity(), PayBillsTabActivity.class);

                            // Default to History Tab view.
                            i.putExtra("DefaultToTransactionHistoryView", true);

                            startActivity(i);
                        }
                    }
                });

            }
        }

        return v;
    }

    /**
     * Fills the form from the transaction in edit mode; this runs after onCreateView, so the
     * spinners already have adapters and selections made here stick.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if (type == TransactionType.edit) {
            Logger.i("value of amount = " + transaction.getAmount());
            Logger.i("value of amount after replace = " + transaction.getAmount().replaceAll("[\\(\\),]", ""));
            // Strips parentheses and commas from the stored amount, so (1,234.56) becomes 1234.56,
            // which passes the amount field's input pattern.
            amount.setText(transaction.getAmount().replaceAll("[\\(\\),]", ""));
            description.setText(transaction.getDescription());
            checkNumber.setText(transaction.getCheckNumber());
            selectedDate.setText(transaction.getPostDate());
            selectedEndDate.setText(transaction.getEndDate());

            // find index of transaction type
            int typeIndex = 0;
            String[] transactionTypes = getResources().getStringArray(R.array.edit_transaction_type);
            for (int i = 0; i < transactionTypes.length; i++) {
                if (transactionTypes[i].equals(transaction.getTransType())) {
                    typeIndex = i;
                    break;
                }
            }

            if (type.equals(TransactionType.edit)) {

                // Seeds the picker day, month and year from the stored dates; fromDate and toDate
                // are set only when the user picks a date.
                setSelectedDates();

            }

            int selectedPosition = 0;
            // Maps the stored credit or debit type to the Deposit or Withdrawal spinner entry; any
            // other type leaves position 0.
            if ("credit".equalsIgnoreCase(transaction.getTransType())) {
                selectedPosition = getPositionForValue("Deposit");
            }
            else if ("debit".equalsIgnoreCase(transaction.getTransType())) {
                selectedPosition = getPositionForValue("Withdrawal");
            }

            selectedTransactionType.setSelection(selectedPosition);

            // set recurrence fields
            String[] recurrence = getResources().getStringArray(R.array.edit_recurrence);
            // Looks for the stored frequency in edit_recurrence; when found, the recurrence
            // spinner goes to position 1 and the option spinner to the matching index, otherwise
            // position 0. Without a break, a repeated entry would resolve to its last occurrence.
            int selection = -1;
            for (int i = 0; i < recurrence.length; i++) {
                if (recurrence[i].equals(transaction.getFrequency())) {
                    selection = i;
                }
            }

            if (selection == -1) {
                selectedRecurrence.setSelection(0);
            }
            else {
                selectedRecurrence.setSelection(1);
                selectedRecurrenceOption.setSelection(selection);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Scans the transaction type adapter for an item equal to value and returns its index, or 0
     * when none matches.
     */
    private int getPositionForValue(String value)
    {
        int position = 0;
        for (int i = 0; i < selectedTransactionType.getAdapter().getCount(); i++) {
            if (selectedTransactionType.getAdapter().getItem(i).equals(value)) {
                return i;
            }
        }

        return position;
    }

    /**
     * Parses the post date as MMM dd, yyyy, falling back to MMM dd with the current year; the end
     * date is parsed the same way only when a frequency is set. When both formats fail, the fields
     * keep their previous values.
     */
    private void setSelectedDates()
    {
        // set the default dates as current transaction date
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        if (this.transaction != null && this.transaction.getPostDate() != null) {
            try {
                Date transDate = format.parse(this.transaction.getPostDate());
                Calendar transCal = Calendar.getInstance(Locale.US);
                transCal.setTime(transDate);
                this.selectedDay = transCal.get(Calendar.DAY_OF_MONTH);
                this.selectedMonth = transCal.get(Calendar.MONTH);
                this.selectedYear = transCal.get(Calendar.YEAR);
            }
            catch (ParseException e) {
                Logger.e("unable to parse transaction date... trying different date format");

                try {
                    SimpleDateFormat format2 = new SimpleDateFormat("MMM dd", Locale.US);
                    Date transDate = format2.parse(this.transaction.getPostDate());
                    Calendar transCal = Calendar.getInstance(Locale.US);
                    transCal.setTime(transDate);
                    this.selectedDay = transCal.get(Calendar.DAY_OF_MONTH);
                    this.selectedMonth = transCal.get(Calendar.MONTH);
                    // If the date has no year, set to current year.
                    this.selectedYear = Calendar.getInstance(Locale.US).get(Calendar.YEAR);
                }
                catch (ParseException e1) {
                    Logger.e("couldn't parse date with either format...");
                }
            }

            Logger.i("value of frequency = " + transaction.getFrequency());
            if (!TextUtils.isEmpty(transaction.getFrequency())) {
                // set end date
                SimpleDateFormat format3 = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                try {
                    Date transDate = format3.parse(this.transaction.getEndDate());
                    Calendar transCal = Calendar.getInstance(Locale.US);
                    transCal.setTime(transDate);
                    this.selectedEndDay = transCal.get(Calendar.DAY_OF_MONTH);
                    this.selectedEndMonth = transCal.get(Calendar.MONTH);
                    this.selectedEndYear = transCal.get(Calendar.YEAR);

                }
                catch (ParseException e) {
                    Logger.e("unable to parse transaction date... trying different date format");

                    try {
                        SimpleDateFormat format2 = new SimpleDateFormat("MMM dd", Locale.US);
                        Date transDate = format2.parse(this.transaction.getEndDate());
                        Calendar transCal = Calendar.getInstance(Locale.US);
                        transCal.setTime(transDate);
                        this.selectedEndDay = transCal.get(Calendar.DAY_OF_MONTH);
                        this.selectedEndMonth = transCal.get(Calendar.MONTH);
                        // If the date has no year, set to current year.
                        this.selectedEndYear = Calendar.getInstance(Locale.US).get(Calendar.YEAR);
                    }
                    catch (ParseException e1) {
                        Logger.e("couldn't parse date with either format...");
                    }
                }
            }

        }

    }

    /**
     * Opens a date picker preset to the date already chosen for that field, or to today when none
     * is known, and on confirm writes the date back into the shared fields and the text view.
     */
    public void showDatePicker(final View v)
    {
        DatePickerDialog.OnDateSetListener listener;

        int day = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance(Locale.US).get(Calendar.MONTH);
        int year = Calendar.getInstance(Locale.US).get(Calendar.YEAR);
        // set the default dates as current transaction date
        if (v.getId() == R.id.txtSelectDate) {
            // selectedDay of -1 means nothing is known yet, so the picker keeps today's values.
            if (selectedDay != -1) {
                day = this.selectedDay;
                month = this.selectedMonth;
                year = this.selectedYear;
            }
        }
        else if (v.getId() == R.id.txtSelectEndDate) {
            if (selectedEndDay != -1) {
                day = this.selectedEndDay;
                month = this.selectedEndMonth;
                year = this.selectedEndYear;
            }
        }

        listener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The picker's month is zero-based, so picking month 0, day 5 displays 1/5/
                // followed by the year; picking today's date shows the today string instead.
                String displayDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                if ((year == Calendar.getInstance(Locale.US).get(Calendar.YEAR))
                        && (monthOfYear == Calendar.getInstance(Locale.US).get(Calendar.MONTH))
                        && (dayOfMonth == Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_MONTH))) {
                    displayDate = getString(R.string.today);
                }

                // The start field updates fromDate, the end field updates toDate;
                // performValidations and the end-date parameter read these.
                if (v.getId() == R.id.txtSelectDate) {
                    selectedDay = dayOfMonth;
                    selectedMonth = monthOfYear;
                    selectedYear = year;
                    fromDate.set(year, monthOfYear, dayOfMonth);

                }
                else if (v.getId() == R.id.txtSelectEndDate) {
                    selectedEndDay = dayOfMonth;
                    selectedEndMonth = monthOfYear;
                    selectedEndYear = year;
                    toDate.set(year, monthOfYear, dayOfMonth);
                }

                ((TextView) v).setText(displayDate);

            }
        };

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), listener, year, month, day);

        dpd.show();
    }

    /**
     * Shared by both date text views and installed in onCreateView.
     */
    private final View.OnClickListener dateFieldClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {

            showDatePicker(v);
        }
    };

    /**
     * Copies the arguments into fields before onCreateView uses them; keys that a factory did not
     * store yield null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retrieve data needed for the webservice call from passed arguments
        if (getArguments() != null) {
            type = (TransactionType) getArguments().getSerializable("type");
            surrogateKey = getArguments().getString("surrogateKey");
            acctType = getArguments().getString("acctType");
            containerType = getArguments().getString("containerType");
            encryptedKeyDefaultAcct = getArguments().getString("accountKey");
            transactionAmount = getArguments().getString("amount");
            accountName = getArguments().getString("accountNickName");
            accountNum = getArguments().getString("acctNumber");
            bankAccountDetailsIndex = getArguments().getInt("BankAccountDetailsIndex", -1);
            itemId = getArguments().getString("itemId");
            itmAccountId = getArguments().getString("itemAccountId");
            transaction = (AccountDetailTransactions) getArguments().getParcelable("BankAccountTransactionID");
        }
        // Retaining the instance keeps the fields, loaded categories and in-flight request
        // delegate across activity recreation.
        setHasOptionsMenu(true);
        setRetainInstance(true);

    }

    /**
     * The home item is always hidden; edit, delete and match items appear only when editing a
     * manual transaction.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        ActionbarMenuItemUtils.hideMenuItem(menu, R.id.menu_home);
        if (type == TransactionType.edit && transaction != null
                && Boolean.parseBoolean(transaction.getIsManualTransaction())) {
            inflater.inflate(R.menu.menu_edit_manual_transaction, menu);
            inflater.inflate(R.menu.menu_delete_manual_transaction, menu);
            MenuItem menuitem = menu.findItem(R.id.menu_edit_and_match);
            // The edit menu's item is retitled here so it reads as a match action.
            menuitem.setTitle("Match Transaction");
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swaps the form for the progress bar and locks both buttons until onResponse or
     * onErrorResponse restores them.
     */
    private void callCreateOperation()
    {

        // display the progress bar
        AnimatorUtils.crossFade(scroll, progressBar);
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);

        // call the operation.
        Map<String, String> reqParams = collectRequestParameters();

        // Builds an asynchronous create request with no response type; the reply comes back to
        // this fragment as its delegate.
        USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_transactions/ManualTransactionAdapter",
                "createManualTransaction", "1", reqParams, null);

        ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);

    }

    /**
     * Sends the edited values together with the transaction's own item account id, manual
     * transaction ids and container type, so the account cannot be changed here.
     */
    public void saveTransactionUpdate()
    {

        // display the progress bar
        AnimatorUtils.crossFade(scroll, progressBar);
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("itemAccountId", transaction.getItemAccountId());
        params.put("manualTransId", transaction.getManualTransactionId());
        params.put("manualTransReqId", transaction.getManualTransactionRequestId());

        // Maps the spinner label to the service type: Deposit becomes credit and Withdrawal
        // becomes debit; any other label sends no transType.
        if ("Deposit".equalsIgnoreCase(selectedTransactionType.getSelectedItem().toString())) {
            params.put("transType", "credit");
        }
        else if ("Withdrawal".equalsIgnoreCase(selectedTransactionType.getSelectedItem().toString())) {
            params.put("transType", "debit");
        }
        // enteredAmount is set by performValidations; the save handler calls this only after
        // validation succeeds, and Double.toString turns 12.50 into 12.5.
        params.put("amount", enteredAmount.toString());
        params.put("description", description.getText().toString());
        // A field showing Today is sent as the current date in M/d/yyyy with a one-based month;
        // any other text is sent as shown.
        if (selectedDate.getText().toString().equalsIgnoreCase("Today")) {
            Calendar c = Calendar.getInstance(Locale.US);
            params.put("transactionDate", (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/"
                    + c.get(Calendar.YEAR));
        }
        else {
            params.put("transactionDate", selectedDate.getText().toString());
        }
        params.put("categoryId", categoryId);
        params.put("categoryLevelId", categorylevelId);

        // Non-one-time transactions send the end date and the edit_recurrence entry at the option
        // spinner's position; one-time transactions send the fixed frequency One_time and no end
        // date.
        if (!"One Time".equalsIgnoreCase(selectedRecurrence.getSelectedItem().toString())) {
            params.put("endDate", selectedEndDate.getText().toString().equalsIgnoreCase("Today") ? (toDate.get(Calendar.MONTH) + 1) + "/"
                    + toDate.get(Calendar.DAY_OF_MONTH) + "/" + toDate.get(Calendar.YEAR) : selectedEndDate.getText().toString());
            params.put("frequency",
                    getResources().getStringArray(R.array.edit_recurrence)[selectedRecurrenceOption.getSelectedItemPosition()]);
        }
        else {
            params.put("frequency", "One_time");
        }
        params.put("checkNumber", checkNumber.getText().toString());

        params.put("containerType", transaction.getContainerType());

        // Unlike the create request, the update request names AccountDetails as its response type.
        USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_transactions/ManualTransactionAdapter",
                "updateManualTransaction", "1", params, AccountDetails.class);

        ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);

    }

    /**
     * Checks, in order, required fields, the transaction date window, the end date rules and
     * finally the amount; each failure shows one alert and returns false, and only the last step
     * stores enteredAmount.
     */
    private boolean performValidations()
    {
        // Required fields are amount, description, account and transaction type; for recurring
        // transactions the option spinner must not still show its prompt row containing
        // reccurence.
        if (TextUtils.isEmpty(amount.getText().toString())
                || TextUtils.isEmpty(description.getText().toString())
                || TextUtils.isEmpty(selectedAccount.getSelectedItem().toString())
                || TextUtils.isEmpty(selectedTransactionType.getSelectedItem().toString())
                || (!selectedRecurrence.getSelectedItem().toString().contains("One Time") && selectedRecurrenceOption.getSelectedItem()
                        .toString().contains("reccurence"))) {
            DialogHelper.showAlertDialog(getActivity(), "", "You must enter data in the required fields to add a transaction.",
                    -1, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

            return false;
        }
        // check if One time transaction date is within 30 days of past & 18 months of future date range
        else {
            // One-time window: minDate is today minus one day and then minus 30 more, maxDate is
            // today plus 18 months, so with a default fromDate of today the check passes, and
            // roughly 30 days back to 18 months ahead is accepted.
            if (selectedRecurrence.getSelectedItem().toString().contains("One Time")) {
                Calendar currentDate = Calendar.getInstance(Locale.US);
                int currentMonth = currentDate.get(Calendar.MONTH);
                int cunrrentYear = currentDate.get(Calendar.YEAR);
                int cunrrentDay = currentDate.get(Calendar.DAY_OF_MONTH);

                // set minDate to today's date minus one day
                minDate.set(Calendar.YEAR, cunrrentYear);
                // The year, month and day are set one by one on the shared calendar; its time of
                // day remains the construction time.
                minDate.set(Calendar.MONTH, currentMonth);
                minDate.set(Calendar.DAY_OF_MONTH, cunrrentDay);
                minDate.add(Calendar.DATE, -1);

                // set maxDate to today's date plus 18 months
                maxDate.set(Calendar.YEAR, cunrrentYear);
                maxDate.set(Calendar.MONTH, currentMonth);
                maxDate.set(Calendar.DAY_OF_MONTH, cunrrentDay);
                minDate.add(Calendar.DAY_OF_MONTH, -30);
                maxDate.add(Calendar.MONTH, 18);

                // check that the transaction date is within 30 days of the past and 18 months of the future
                if (!fromDate.after(minDate) || !fromDate.before(maxDate)) {
                    // The message text builds in the 18-month limit used for maxDate.
                    DialogHelper.showAlertDialog(getActivity(), "",
                            "The Transaction Date should be within 30 days of the past and "
                                    + Integer.toString(18) + " months of the future.", -1,
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });

                    return false;
                }

            }

            // Recurring window starts from minDate at yesterday and maxDate at today plus 18
            // months; the mode then decides how far back the date may go.
            if (selectedRecurrence.getSelectedItem().toString().contains("Recurring")) {
                Calendar currentDate = Calendar.getInstance(Locale.US);
                int cunrrentYear = currentDate.get(Calendar.YEAR);
                int cunrrentMonth = currentDate.get(Calendar.MONTH);
                int cunrrentDay = currentDate.get(Calendar.DAY_OF_MONTH);

                // set minDate to today's date minus one day
                minDate.set(Calendar.YEAR, cunrrentYear);
                minDate.set(Calendar.MONTH, cunrrentMonth);
                minDate.set(Calendar.DAY_OF_MONTH, cunrrentDay);
                minDate.add(Calendar.DATE, -1);

                // set maxDate to today's date plus 18 months
                maxDate.set(Calendar.YEAR, cunrrentYear);
                maxDate.set(Calendar.MONTH, cunrrentMonth);
                maxDate.set(Calendar.DAY_OF_MONTH, cunrrentDay);
                maxDate.add(Calendar.MONTH, 18);

                Logger.i("value of from date = " + fromDate.get(Calendar.MONTH) + "/" + fromDate.get(Calendar.DAY_OF_MONTH) + "/"
                        + fromDate.get(Calendar.YEAR));
                Logger.i("minDate = " + minDate.get(Calendar.MONTH) + "/" + minDate.get(Calendar.DAY_OF_MONTH) + "/"
                        + minDate.get(Calendar.YEAR));
                Logger.i("maxDate = " + maxDate.get(Calendar.MONTH) + "/" + maxDate.get(Calendar.DAY_OF_MONTH) + "/"
                        + maxDate.get(Calendar.YEAR));

                if (type == TransactionType.edit) {

                    // Editing a recurring transaction widens the lower bound by 30 more days,
                    // giving the same window as a one-time transaction.
                    minDate.add(Calendar.DAY_OF_MONTH, -30);
                    // check that the date selected by the user is within 30 days of the past and 18 months of the
                    // future
                    if (!fromDate.after(minDate) || !fromDate.before(maxDate)) {
                        DialogHelper.showAlertDialog(getActivity(), "",
                                "The Transaction Date should be within 30 days of the past and "
                                        + Integer.toString(18) + " months of the future.", -1,
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });

                        return false;
                    }

                }
                else if (type == TransactionType.add) {
                    // check that From Date selected by the user is past today's date but within 18months range for
                    // recurring
                    if (!fromDate.after(minDate) || !fromDate.before(maxDate)) {
                        // Adding a recurring transaction needs a start date after yesterday, so
                        // today is the earliest accepted.
                        DialogHelper.showAlertDialog(getActivity(), "",
                                "The From Date should be past the Current Date and within "
                                        + Integer.toString(18) + " months of the future.", -1,
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });

                        return false;
                    }
                }

            }

            // check that "To Date" selected for recurring transaction is after "From Date" but no farther than 30 years
            // in future
            if (selectedRecurrence.getSelectedItem().toString().contains("Recurring")) {
                // For recurring transactions the end date may not precede the start date, and the
                // message names the date according to the mode.
                if (toDate.before(fromDate)) {
                    // print error message and return
                    String msg = "";
                    if (type == TransactionType.edit) {
                        msg = "The To Date should be past the Transaction Date.";
                    }
                    else if (type == TransactionType.add) {
                        msg = "The To Date should be past the From Date.";
                    }

                    if (!TextUtils.isEmpty(msg)) {
                        DialogHelper.showAlertDialog(getActivity(), "", msg, -1, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    }

                    return false;
                }
                else {
                    // check that the toDate is not more than 30 years in the future.
                    Calendar currentDatePlus30yrs = Calendar.getInstance(Locale.US);
                    // The end date must also fall within 30 years of the current moment.
                    currentDatePlus30yrs.add(Calendar.YEAR, 30);
                    if (toDate.after(currentDatePlus30yrs)) {
                        DialogHelper.showAlertDialog(getActivity(), "",
                                "The To Date should be within the next 30 years.", -1,
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });

                        return false;
                    }
                }

            }

            // check if valid numbers are entered.
            try {
                // Strips dollar signs before parsing, so $12.50 parses to 12.5; a parse failure
                // shows an alert and leaves enteredAmount unchanged.
                enteredAmount = Double.parseDouble(amount.getText().toString().replace("$", ""));
                return true;
            }
            catch (NumberFormatException nfe) {
                DialogHelper.showAlertDialog(getActivity(), "", "Please enter valid amount.", -1, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                return false;
            }
        }

    }

    /**
     * Builds the create request parameters: category ids, account identity, check number,
     * recurrence, type, amount, description and transaction date, with the date, type and
     * recurrence rules matching saveTransactionUpdate.
     */
    protected Map<String, String> collectRequestParameters()
    {

        Map<String, String> params = new HashMap<String, String>();

        params.put("categoryId", categoryId);
        params.put("categoryLevelId", categorylevelId);

        // With an account list, account identity comes from the parallel lists at the spinner's
        // position; otherwise from the fields copied in onCreateView.
        if (type != TransactionType.edit && getArguments().<AccountRow>getParcelableArrayList("accountsList") != null) {
            params.put("containerType", accountContainerTypes.get(selectedAccount.getSelectedItemPosition()));
            params.put("acctNumber", accountNumbers.get(selectedAccount.getSelectedItemPosition()));
            params.put("accountKey", encryptedKeys.get(selectedAccount.getSelectedItemPosition()));
        }
        else {
            params.put("containerType", assignedAccountContainer);
            params.put("acctNumber", accountNum);
            params.put("accountKey", encryptedKey);
        }

        // Only in list mode; an account whose container type is neither bank nor credits is
        // external, so its item account id and an isExternalAccount flag are added.
        if (accountContainerTypes != null && !(accountContainerTypes.get(selectedAccount.getSelectedItemPosition()).equals("bank") || accountContainerTypes.get(
                selectedAccount.getSelectedItemPosition()).equals("credits"))) {
            params.put("itemAccountId", itmAccountIds.get(selectedAccount.getSelectedItemPosition()));
            params.put("isExternalAccount", "true");
        }
        params.put("checkNumber", checkNumber.getText().toString());

        if (!"One Time".equalsIgnoreCase(selectedRecurrence.getSelectedItem().toString())) {
            params.put("endDate", selectedEndDate.getText().toString().equalsIgnoreCase("Today") ? (toDate.get(Calendar.MONTH) + 1) + "/"
                    + toDate.get(Calendar.DAY_OF_MONTH) + "/" + toDate.get(Calendar.YEAR) : selectedEndDate.getText().toString());
            params.put("frequency",
                    getResources().getStringArray(R.array.edit_recurrence)[selectedRecurrenceOption.getSelectedItemPosition()]);
        }
        else {
            params.put("frequency", "One_time");
        }

        if ("Deposit".equalsIgnoreCase(selectedTransactionType.getSelectedItem().toString())) {
            params.put("transType", "credit");
        }
        else if ("Withdrawal".equalsIgnoreCase(selectedTransactionType.getSelectedItem().toString())) {
            params.put("transType", "debit");
        }
        params.put("amount", enteredAmount.toString());
        params.put("description", description.getText().toString());
        if (selectedDate.getText().toString().equalsIgnoreCase("Today")) {
            Calendar c = Calendar.getInstance(Locale.US);
            params.put("transactionDate", (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/"
                    + c.get(Calendar.YEAR));
        }
        else {
            params.put("transactionDate", selectedDate.getText().toString());
        }

        return params;
    }

    /**
     * Handles delete and match from the edit menu and then defers to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_delete_single) {

            // find index of recurrence
            int selection = -1;
            // Whether the stored frequency appears in edit_recurrence decides between a plain
            // confirm and one that also offers deleting future occurrences.
            String[] recurrence = getResources().getStringArray(R.array.edit_recurrence);
            for (int i = 0; i < recurrence.length; i++) {
                if (recurrence[i].equals(transaction.getFrequency())) {
                    selection = i;
                }
            }
            // A transaction without a listed frequency is a single occurrence, so only a single
            // delete is offered.
            if (selection == -1) {

                // If Manual Transaction is "One Time", it is a single transaction only
                // Ok will perform a "One Time" delete. No need for recurrence options.
                DialogHelper.showConfirmDialogFragment(getChildFragmentManager(), "dialog", "Delete Transaction",
                        getString(R.string.delete_selected_transaction_msg),
                        getString(R.string.delete_one_copy_of_transaction_msg), getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Open delete dialog, indicating a single-item delete.
                                BankAccountManualTransactionDeleteFragment f = BankAccountManualTransactionDeleteFragment.newInstance(
                                        transaction, BankAccountManualTransactionDeleteFragment.DeleteType.single);
                                // The delete fragment is added without a container and by tag,
                                // then this edit view is popped so it does not remain behind.
                                getFragmentManager().beginTransaction().add(f, "MANUALTRANSACTIONDELETEFRAGMENT").commit();
                                // Close edit view
                                getFragmentManager().popBackStack();
                            }
                        }, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });
            }
            else {
                // Recurring transactions get three choices: delete this occurrence, cancel, or
                // delete the series.
                DialogHelper.showConfirmDialogFragment(getChildFragmentManager(), "dialog", getString(R.string.delete_selected_transaction_msg),
                        getString(R.string.delete_one_copy_of_transaction_msg), getString(android.R.string.cancel),
                        getString(R.string.delete_FutureTransactions), new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Open delete dialog, indicating a single-item delete.

                                BankAccountManualTransactionDeleteFragment f = BankAccountManualTransactionDeleteFragment.newInstance(
                                        transaction, BankAccountManualTransactionDeleteFragment.DeleteType.single);
                                getFragmentManager().beginTransaction().add(f, "MANUALTRANSACTIONDELETEFRAGMENT").commit();
                                // Close edit view
                                getFragmentManager().popBackStack();
                            }
                        }, new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }

                        }, new DialogInterface.OnClickListener()
                        {
                            // Open delete dialog, indicating a "series" occurrence.
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                BankAccountManualTransactionDeleteFragment f = BankAccountManualTransactionDeleteFragment.newInstance(
                                        transaction, BankAccountManualTransactionDeleteFragment.DeleteType.series);
                                getFragmentManager().beginTransaction().add(f, "MANUALTRANSACTIONDELETEFRAGMENT").commit();
                                // Close edit view
                                getFragmentManager().popBackStack();
                            }

                        }, null);
            }

        }
        else if (item.getItemId() == R.id.menu_edit_and_match) {
            // Opens the match screen in the fragment container with slide animations and adds it
            // to the back stack so back returns here.
            BankAccountManualTransactionMatchFragment f = BankAccountManualTransactionMatchFragment.newInstance(transaction,
                    itemId);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.left_in, -1, -1, R.anim.left_out);
            ft.add(R.id.fragment_container, f);
            ft.addToBackStack(null);
            ft.commit();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Host activity callbacks; within this class only onTransactionAdded and onTransactionUpdated
     * are called, after a successful save.
     */
    public interface BankAccountUpdateManualTransactionDelegate
    {
        void onTransactionAdded();

        void onTransactionUpdated();

        void onTransactionDeleted();

        void onResumeHandleDeleteErrorResponse(boolean isTransactionNotFound);

        void onResumeHandleDeleteResponse(boolean isSeries);
    }

    /**
     * Dispatches on the operation name set when the request was built; create and update share the
     * same handling apart from their log text, toast text and delegate method.
     */
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        if (request.getOperationName().equals("createManualTransaction")) {
            saveButton.setEnabled(true);
            cancelButton.setEnabled(true);
            if (response.isSuccessful()) {
                Logger.i("add transaction successful!");
                if (delegate != null) {
                    Logger.i("sending response to delegate..");
                    // Pops this fragment at once, but only while attached, so it is gone before
                    // the host reacts to the delegate call.
                    if (getActivity() != null) {
                        // so users won't see the fragment during the close transition
                        getFragmentManager().popBackStackImmediate();
                    }
                    delegate.onTransactionAdded();
                }

                DialogHelper.showToastMessage("Transaction added", Toast.LENGTH_LONG);
            }
            else {
                // hide progress bar
                AnimatorUtils.crossFade(progressBar, scroll);

                // On failure the form comes back and the first display message, if any, is shown;
                // with no message nothing else is shown.
                if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                    DialogHelper.showAlertDialog(getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
        else if (request.getOperationName().equals("updateManualTransaction")) {
            saveButton.setEnabled(true);
            cancelButton.setEnabled(true);
            if (response.isSuccessful()) {
                Logger.i("update transaction successful!");
                if (delegate != null) {
                    Logger.i("sending response to delegate..");
                    if (getActivity() != null) {
                        // so users won't see the fragment during the close transition
                        getFragmentManager().popBackStackImmediate();
                    }
                    delegate.onTransactionUpdated();
                }

                DialogHelper.showToastMessage("Transaction updated", Toast.LENGTH_LONG);
            }
            else {
                // hide progress bar
                AnimatorUtils.crossFade(progressBar, scroll);

                if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                    DialogHelper.showAlertDialog(getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
        else {
            // For any other operation, only a non-zero return code with at least one display
            // message produces an alert.
            if (response.getReturnCode() != 0 && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                DialogHelper.showAlertDialog(getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Transport failures for create or update restore the form and buttons and show a generic
     * retry message; other operations are ignored.
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
    {
        if ("createManualTransaction".equals(request.getOperationName())
                || "updateManualTransaction".equals(request.getOperationName())) {
            saveButton.setEnabled(true);
            cancelButton.setEnabled(true);
            // hide progress bar
            AnimatorUtils.crossFade(progressBar, scroll);
            DialogHelper.showAlertDialog(getActivity(), "", "Unable to save the transaction. Please try again.", -1,
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Queries CategoryProvider for id, label, category id and level id with no selection or sort
     * order; the single loader id 1 is used in onCreateView.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1)
    {
        String[] projection = { "_id", "label", "category_id", "level_id" };
        CursorLoader cursorLoader = new CursorLoader(getActivity(), CategoryProvider.CONTENT_URI, projection, null, null, null);

        return cursorLoader;
    }

    /**
     * A closed cursor is ignored. An empty one starts CategoryService and leaves the progress bar
     * visible; rows fill categories, apply the edit-mode selection and reveal the spinner.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        if (!cursor.isClosed()) {

            // Attaches the adapter here when onCreateView skipped it.
            if (selectedCategory.getAdapter() == null) {
                selectedCategory.setAdapter(adapter);
            }

            adapter.swapCursor(cursor);
            if (cursor.getCount() == 0) {
                Intent i = new Intent(getActivity(), CategoryService.class);
                getActivity().startService(i);
            }
            else {
                // categories must be rebuilt from the same cursor the adapter now shows, keeping
                // spinner positions aligned with list indexes.
                categories = CategoryHelper.getCategoriesFromCursor(cursor);
                setCategory();
                categoryProgressBar.setVisibility(View.GONE);
                selectedCategory.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Drops the adapter's reference to the cursor when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0)
    {
        adapter.swapCursor(null);
    }

    /**
     * Sets Category
     */
    private void setCategory()
    {
        // In edit mode selects the category whose name matches the transaction's; CategoryHelper
        // computes the index.
        if (type == TransactionType.edit) {
            selectedCategory.setSelection(CategoryHelper.getIndexFromCategory(categories, transaction.getCategoryName()));
        }
    }

    /**
     * Non-external accounts always pass. An external account passes only as EXTCARD with type
     * credit or debit, or as EXTBANK with type savings or checkings; any other combination fails.
     */
    private boolean isEligebleExtAccount(int index)
    {
        if ((CAVAccountUtils.CavAccounts.BANK_EXTERNAL.ordinal() == accounts.get(index).getCavType())) {

            if (accounts.get(index).row.getAdditionalData().getContainerType().equals("EXTCARD")
                    && (accounts.get(index).row.getAdditionalData().getExternalAcctType().equals("credit") || accounts
                            .get(index).row.getAdditionalData().getExternalAcctType().equals("debit"))) {
                return true;
            }
            if (accounts.get(index).row.getAdditionalData().getContainerType().equals("EXTBANK")
                    && (accounts.get(index).row.getAdditionalData().getExternalAcctType().equals("savings") || accounts
                            .get(index).row.getAdditionalData().getExternalAcctType().equals("checkings"))) {
                return true;
            }

            return false;
        }
        else {
            return true;
        }

    }

}
