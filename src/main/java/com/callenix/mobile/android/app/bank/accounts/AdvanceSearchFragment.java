/*
 * Shows an advanced transaction search form for one account and, once the entered criteria pass
 * its checks, opens a search results fragment with them. newInstance packs account details and IDs
 * into the argument bundle. onCreateView inflates the form, starts a category loader unless
 * categories are already held, and calls setActivityDefaults to read the arguments back into
 * fields and bind the views. onActivityCreated then wires the description watcher and the search,
 * clear and cancel buttons; search runs searchInputsNotAllDefault and then validateInputs before
 * building SearchResultsFragment. Dates picked in showDatePicker are stored as month/day/year text
 * that validateInputs later splits back into calendar fields.
 */
package com.callenix.mobile.android.app.bank.accounts;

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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.Category;
import com.callenix.mobile.android.app.bank.accounts.provider.CategoryProvider;
import com.callenix.mobile.android.app.bank.accounts.services.CategoryService;
import com.callenix.mobile.android.app.bank.accounts.utils.CategoryHelper;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Also receives the cursor loader callbacks for loader id 1, which fills the category spinner from
 * the category content provider.
 */
public class AdvanceSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{

    /**
     * Regex read from a string resource in onActivityCreated; the whole description text must
     * match it, both on each edit and again when searching.
     */
    String acceptedChars;
    private String acctType;
    private SimpleCursorAdapter adapter;
    private int bankAccountDetailsIndex;
    Button cancelButton;
    /**
     * List behind the category spinner, with an "Any" entry at index 0 added by onLoadFinished;
     * spinner positions index straight into it. Because the instance is retained, a recreated view
     * reuses this list instead of loading again.
     */
    private ArrayList<Category> categories;
    /**
     * Set from the selected category and passed to the results fragment together with
     * categorylevelId.
     */
    private String categoryId;
    private String categoryLevelId;
    private ProgressBar categoryProgressBar;
    private String categorylevelId;
    private int cavType;
    Button clearButton;
    TextView dateMax;
    TextView dateMin;
    private String defaultName;
    EditText descriptionInput; // Transaction Description
    private int fromDay;
    private int fromMonth;
    private int fromYear;
    private String nickName;
    Button searchButton;
    private LinearLayout searchMsgTextViewLayout;
    private Spinner selectedCategory;
    private Spinner selectedTransactionType;
    private String showEstimatedTransactions;
    private String surrogateKey;
    private int toDay;
    private int toMonth;
    private int toYear;
    private String transDescription;
    private LinearLayout transactionType;
    /**
     * Same string array as the transaction type spinner's adapter, so a spinner position maps
     * directly to its label.
     */
    private String[] transactionTypes;
    TextView valMax;
    TextView valMin;

    private String fromValue = "";
    private String toValue = "";
    private String detailType = "";
    private String itemID = "";
    private String itemAccountID = "";
    private String containerType = "";
    /**
     * Text written into a date field that has no picked date; validateInputs compares both date
     * fields against it to tell whether a date was chosen.
     */
    private String dateLabel = "";
    /**
     * Set from the selected Category's string form; searchInputsNotAllDefault treats "Any" as the
     * default.
     */
    private String categoryName = "";
    private String externalAcctType = "";
    private String encryptedKey = "";
    /**
     * Label of the selected transaction type; "All" counts as the default.
     */
    private String transTypeValue = "";
    /**
     * When this argument contains "manualAdvancedSearch", setActivityDefaults prefills the amount
     * fields from the arguments.
     */
    private String manualAdvancedSearch = "";
    /**
     * Together with uiBindTo, binds the cursor's "label" column to the list_row view for the
     * SimpleCursorAdapter.
     */
    private String[] uiBindFrom =
    { "label" };
    private int[] uiBindTo =
    { R.id.list_row };
    /**
     * -1 means no start date has been picked yet, so showDatePicker opens on today; after a pick
     * these hold the date with a zero-based month.
     */
    private int selectedDay = -1;
    private int selectedMonth = -1;
    private int selectedYear = -1;
    /**
     * The same for the end date field.
     */
    private int selectedEndDay = -1;
    private int selectedEndMonth = -1;
    private int selectedEndYear = -1;

    private final Calendar transactionDate = Calendar.getInstance(Locale.US);
    /**
     * Updated by the picker callback for the matching field; validateInputs builds its own local
     * calendars of the same names from the field text.
     */
    private final Calendar fromDate = Calendar.getInstance(Locale.US);
    private final Calendar toDate = Calendar.getInstance(Locale.US);
    @SuppressWarnings(
        { "unused" })
    private final Calendar minDate = Calendar.getInstance(Locale.US);
    @SuppressWarnings(
        { "unused" })
    private final Calendar maxDate = Calendar.getInstance(Locale.US);

    /**
     * Shared by both date fields; showDatePicker tells them apart by the clicked view's id.
     */
    private final View.OnClickListener dateFieldClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showDatePicker(v);
        }
    };

    /**
     * Stores the picked start date; monthOfYear arrives zero-based from DatePickerDialog and is
     * kept that way.
     */
    private android.app.DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener()
    {
        // the callback received when the user "sets" the Date in the
        // DatePickerDialog
        @Override
        public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth)
        {
            fromMonth = monthOfYear;
            fromDay = dayOfMonth;
            fromYear = yr;
            updateDisplay(1);
        }
    };

    /**
     * Stores the picked end date in the same zero-based form.
     */
    private android.app.DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener()
    {
        // the callback received when the user "sets" the Date in the
        // DatePickerDialog
        @Override
        public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth)
        {
            toMonth = monthOfYear;
            toDay = dayOfMonth;
            toYear = yr;
            updateDisplay(2);
        }
    };

    /**
     * Creates the fragment with the search arguments.
     * 
     * @param accountDetails - transaction history account details
     */
    public static AdvanceSearchFragment newInstance(String basicSearchText, AccountDetails accountDetails,
            String acctType, String itemAccountId, String itemId, String encryptedKey,
            String bankAccountNickName, int cavType, int bankAccountDetailsIndex)
    {

        // Each key put here has to match the key read in setActivityDefaults: "accountName"
        // becomes defaultName, "accountNickName" becomes nickName and "MyAccountsCAVType" becomes
        // cavType. accountDetails and its getDetail() result must be non-null.
        AdvanceSearchFragment f = new AdvanceSearchFragment();
        Bundle args = new Bundle();
        args.putString("containerType", accountDetails.getDetail().getContainerType());

        args.putString("detailType", accountDetails.getDetail().getDetailType());
        // externalAcctType is only put when load-more info exists, so otherwise
        // setActivityDefaults reads null for it.
        if (accountDetails.getLoadMoreInfo() != null)
        {
            args.putString("externalAcctType", accountDetails.getLoadMoreInfo().getRequestParams()
                    .getExternalAcctType());
        }
        args.putString("accountName", accountDetails.getDetail().getDefaultName());
        args.putString("surrogateKey", accountDetails.getDetail().getSurrogateKey());
        args.putString("showEstimatedTransactions", accountDetails.getDetail().getShowEstimatedTransactions());
        args.putString("description", basicSearchText);

        args.putString("containerType", accountDetails.getDetail().getContainerType());
        args.putString("detailType", accountDetails.getDetail().getDetailType());

        if (accountDetails.getLoadMoreInfo() != null)
        {
            args.putString("externalAcctType", accountDetails.getLoadMoreInfo().getRequestParams()
                    .getExternalAcctType());
        }
        args.putString("itemAccountId", itemAccountId);
        args.putString("itemId", itemId);
        args.putString("encryptedKey", encryptedKey);
        args.putString("accountNickName", bankAccountNickName);
        args.putInt("MyAccountsCAVType", cavType);
        args.putInt("BankAccountDetailsIndex", bankAccountDetailsIndex);
        args.putString("acctType", acctType);
        args.putString("surrogateKey", accountDetails.getDetail().getSurrogateKey());
        args.putString("showEstimatedTransactions", accountDetails.getDetail().getShowEstimatedTransactions());
        f.setArguments(args);
        return f;
    }

    @Override
    /** On creating the view. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.advance_search_layout, null);

        categoryProgressBar = (ProgressBar) v.findViewById(R.id.locationProgressBar);
        selectedCategory = (Spinner) v.findViewById(R.id.category);
        selectedTransactionType = (Spinner) v.findViewById(R.id.transaction_type_pick);
        transactionType = (LinearLayout) v.findViewById(R.id.layout_transaction_type);
        // Filled from R.array.transactionTypes; the same array is read again below into
        // transactionTypes so positions line up with labels.
        selectedTransactionType.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.my_simple_spinner_item, getResources().getStringArray(R.array.transactionTypes)));

        // Categories survive in the retained instance, so the loader only starts when none are
        // held yet.
        if (categories == null || categories.size() == 0)
        {
            // Uses id 1 with this fragment as callbacks. The adapter starts with no cursor and
            // receives the loader's cursor through swapCursor, while the spinner itself gets an
            // ArrayAdapter in onLoadFinished.
            this.getLoaderManager().initLoader(1, null, this);
            adapter = new SimpleCursorAdapter(getActivity().getApplicationContext(),
                    R.layout.my_simple_spinner_item, null, uiBindFrom, uiBindTo, 0);

        }
        else
        {
            // Reuses the retained list and hides the progress bar, since no load will report back.
            selectedCategory.setAdapter(new ArrayAdapter<Category>(getActivity(),
                    R.layout.my_simple_spinner_item, categories));
            categoryProgressBar.setVisibility(View.GONE);
        }

        transactionTypes = getResources().getStringArray(R.array.transactionTypes);
        selectedTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // pos indexes the array read above; for example position 0 stores its first label.
                transTypeValue = transactionTypes[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });
        selectedCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // arg2 indexes categories. Position 0 is the "Any" entry, a Category whose only
                // set field is its label, so its id and level id are that object's defaults.
                categoryId = String.valueOf(categories.get(arg2).getId());
                categorylevelId = String.valueOf(categories.get(arg2).getLevelId());
                categoryName = String.valueOf(categories.get(arg2));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });
        // Has to run before onActivityCreated, which uses the description box, date views and
        // buttons this call assigns.
        setActivityDefaults(v);

        // Retaining keeps fields such as categories when the activity is recreated; the
        // options-menu flag makes onPrepareOptionsMenu run so the search item can be removed.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        removeSearchMenu(menu);
    }

    /**
     * Drops the menu_search item when the menu has one, so the search action is not offered on
     * this screen.
     */
    private void removeSearchMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null)
        {
            menu.removeItem(R.id.menu_search);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setTitle(" " + "ADVANCED SEARCH");

        // The watcher below and validateInputs both depend on this pattern, so it has to be loaded
        // before either can run.
        acceptedChars = getString(R.string.regularExp_acc_key_advance_search);

        descriptionInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Pattern.matches needs the whole text to match; the message layout is shown for
                // as long as it does not.
                if (java.util.regex.Pattern.matches(acceptedChars, s))
                {
                    searchMsgTextViewLayout.setVisibility(View.GONE);
                }
                else
                {
                    searchMsgTextViewLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {}

        });
        // Prefills the basic-search text passed as "description"; setting it fires the watcher, so
        // the message reflects that text.
        if (!StringFunctions.isNullOrEmpty(transDescription))
        {
            descriptionInput.setText(transDescription);
        }
        ((LinearLayout) dateMin.getParent()).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
        ((LinearLayout) dateMax.getParent()).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Amounts are read from the views at click time into the fields that both checks
                // below use.
                fromValue = valMin.getText().toString();
                toValue = valMax.getText().toString();
                // Returns true only when every input is still at its default, which brings up the
                // alert instead of searching.
                if (searchInputsNotAllDefault())
                {
                    DialogHelper.showAlertDialog(getActivity(), "Input Needed",
                            "You must have at least one field entered to search.", -1);
                }
                else if (validateInputs())
                {
                    // Passes the raw view text for amounts and dates, not fromValue and toValue as
                    // stripped by validateInputs, along with the account fields read from the
                    // arguments.
                    SearchResultsFragment searchResultsFragment = SearchResultsFragment.newInstance(
                            descriptionInput.getText().toString(), "0", "advanceSearch", itemID, containerType,
                            itemAccountID, detailType, externalAcctType, showEstimatedTransactions, defaultName,
                            surrogateKey, encryptedKey, cavType, "", bankAccountDetailsIndex, acctType, nickName,
                            valMin.getText().toString(), valMax.getText().toString(), dateMin.getText().toString(),
                            dateMax.getText().toString(), categoryId, categorylevelId, transTypeValue);
                    // The results are added on top of this form and placed on the back stack.
                    addFragmentWithCustomAnimations(searchResultsFragment);
                }

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Resets the views and the stored criteria; the dates go back to dateLabel so the
                // date checks treat them as unset.
                valMin.setText("");
                valMax.setText("");
                descriptionInput.setText("");
                dateMin.setText(dateLabel);
                dateMax.setText(dateLabel);
                transDescription = "";
                fromValue = "";
                toValue = "";
                categoryId = "";
                categoryLevelId = "";
                // Puts both spinners back on their first entries, the "Any" category and the first
                // transaction type label.
                selectedCategory.setSelection(0);
                selectedTransactionType.setSelection(0);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Ends the hosting activity rather than popping only this fragment.
                getActivity().finish();
            }
        });
    }

    /** Displays a Date Picker Dialog. */
    public void showDatePicker(final View v)
    {
        // Opens on today unless this field already holds a picked date.
        int day = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance(Locale.US).get(Calendar.MONTH);
        int year = Calendar.getInstance(Locale.US).get(Calendar.YEAR);

        // Each field reopens on its own previous pick, with -1 meaning there is none.
        if (v.getId() == R.id.date_min)
        {
            if (selectedDay != -1)
            {
                day = selectedDay;
                month = selectedMonth;
                year = selectedYear;
            }
        }
        else if (v.getId() == R.id.date_max)
        {
            if (selectedEndDay != -1)
            {
                day = selectedEndDay;
                month = selectedEndMonth;
                year = selectedEndYear;
            }
        }
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // monthOfYear is zero-based, so monthOfYear 2 and dayOfMonth 5 give text that
                // starts "3/5/" followed by the year; validateInputs relies on this month/day/year
                // order.
                String displayDate = "" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                if (v.getId() == R.id.date_min)
                {
                    selectedDay = dayOfMonth;
                    selectedMonth = monthOfYear;
                    selectedYear = year;
                    fromDate.set(year, monthOfYear, dayOfMonth);
                }
                else if (v.getId() == R.id.date_max)
                {
                    selectedEndDay = dayOfMonth;
                    selectedEndMonth = monthOfYear;
                    selectedEndYear = year;
                    toDate.set(year, monthOfYear, dayOfMonth);
                }
                ((TextView) v).setText(displayDate);
            }
        }, year, month, day);
        // The dialog works on the v captured above, so the chosen date is written back to the
        // field that was tapped.
        datePicker.show();
    }

    /**
     * Reads the fragment arguments and binds the form views.
     */
    private void setActivityDefaults(View v)
    {

        @SuppressWarnings("unused")
        Bundle bundle = getArguments();
        // Keys mirror those put by newInstance. "manualAdvancedSearch", "CategoryID",
        // "CategoryLevelID", "startAmount", "endAmount" and "CategoryName" are also read, but
        // newInstance puts none of them, so for its fragments they read as null and the else
        // branch below runs.
        containerType = getArguments().getString("containerType");
        detailType = getArguments().getString("detailType");
        externalAcctType = getArguments().getString("externalAcctType");
        this.surrogateKey = getArguments().getString("surrogateKey");
        this.showEstimatedTransactions = getArguments().getString("showEstimatedTransactions");
        transDescription = getArguments().getString("description");
        manualAdvancedSearch = getArguments().getString("manualAdvancedSearch");
        itemAccountID = getArguments().getString("itemAccountId");
        encryptedKey = getArguments().getString("encryptedKey");
        // Falls back to -1 when the key is absent.
        cavType = getArguments().getInt("MyAccountsCAVType", -1);
        itemID = getArguments().getString("itemId");
        nickName = getArguments().getString("accountNickName");
        defaultName = getArguments().getString("accountName");
        // Falls back to 0 when the key is absent.
        bankAccountDetailsIndex = getArguments().getInt("BankAccountDetailsIndex");
        acctType = getArguments().getString("acctType");
        descriptionInput = (EditText) v.findViewById(R.id.search_trans_description_input); // description
                                                                                           // text
                                                                                           // box
        this.valMin = (TextView) v.findViewById(R.id.val_min); // min val
        this.valMax = (TextView) v.findViewById(R.id.val_max); // max val
        this.dateMin = (TextView) v.findViewById(R.id.date_min); // min date
        this.dateMax = (TextView) v.findViewById(R.id.date_max); // max date
        categoryId = getArguments().getString("CategoryID");
        categorylevelId = getArguments().getString("CategoryLevelID");
        this.dateMin.setOnClickListener(this.dateFieldClickListener); // min
                                                                      // date
                                                                      // textbox
        this.dateMax.setOnClickListener(this.dateFieldClickListener); // max
                                                                      // date
                                                                      // textbox
        searchButton = (Button) v.findViewById(R.id.search);
        clearButton = (Button) v.findViewById(R.id.clear);
        cancelButton = (Button) v.findViewById(R.id.cancel);
        // Prefills the amount boxes only for a manual advanced search; a missing category name is
        // shown as "Any".
        if (StringFunctions.isNullOrEmpty(manualAdvancedSearch) == false
                && manualAdvancedSearch.contains("manualAdvancedSearch"))
        {
            fromValue = getArguments().getString("startAmount");
            toValue = getArguments().getString("endAmount");
            categoryName = getArguments().getString("CategoryName");

            if (StringFunctions.isNullOrEmpty(categoryName))
            {
                categoryName = "Any";
            }
            valMin.setText(fromValue);
            valMax.setText(toValue);
        }
        else
        {
            // Otherwise both dates show dateLabel and the amount boxes start empty.
            this.dateMin.setText(this.dateLabel);
            this.dateMax.setText(this.dateLabel);
            this.valMin.setText("");
            this.valMax.setText("");
        }

        // Bound here because the description watcher and validateInputs both toggle it.
        searchMsgTextViewLayout = (LinearLayout) v.findViewById(R.id.searchMsgTxtViewLay);
    }

    /** Adding the fragment to parent activity with animations. */
    private void addFragmentWithCustomAnimations(Fragment fragment)
    {
        // Adds the results fragment over fragmentplaceholder with fade_in on enter and fade_out on
        // pop exit; the back stack entry lets Back return to this form.
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.fade_in, -1, -1, R.animator.fade_out);
        ft.add(R.id.fragmentplaceholder, fragment).addToBackStack(null).commit();

    }

    /** To check if All the inputs are defaulted */
    private boolean searchInputsNotAllDefault()
    {

        // Starts as true and turns false as soon as any input differs from its default. For
        // example, an empty description, the "Any" category, the "All" type, and empty date and
        // amount values leave it true.
        boolean allInputsDefault = true;
        if (!StringFunctions.isNullOrEmpty(descriptionInput.getText().toString()))
        {
            allInputsDefault = false;
        }
        if (!(("Any").equals(categoryName)))
        {
            allInputsDefault = false;
        }
        if (!(("All").equals(transTypeValue)))
        {
            allInputsDefault = false;
        }
        // A date field counts as set as soon as its text is non-empty.
        if (!StringFunctions.isNullOrEmpty(dateMin.getText().toString()))
        {
            allInputsDefault = false;
        }
        if (!StringFunctions.isNullOrEmpty(dateMax.getText().toString()))
        {
            allInputsDefault = false;
        }
        if (!StringFunctions.isNullOrEmpty(fromValue))
        {
            allInputsDefault = false;
        }
        if (!StringFunctions.isNullOrEmpty(toValue))
        {
            allInputsDefault = false;
        }
        return allInputsDefault;
    }

    /** Validate the user input for chars and Date inputs and amount */
    private boolean validateInputs()
    {
        // Checks run in order (amounts, then description, then dates), and the first failure shows
        // one dialog.
        boolean validInputs = true;
        double min = 0.0;
        double max = 0.0;

        Logger.i("AdvancedSearchActivity", "Min and Max Amounts are" + fromValue + "," + toValue);
        // The amount checks run when either amount is non-empty; after them, fromValue and toValue
        // hold the stripped text.
        if (StringFunctions.isNullOrEmpty(fromValue) == false
                || StringFunctions.isNullOrEmpty(toValue) == false)
        {
            // removing special characters
            fromValue = StringFunctions.removeNonNumericChars(fromValue);
            toValue = StringFunctions.removeNonNumericChars(toValue);

            // Both parses share one try, so if the second throws, max keeps 0.0 while min keeps
            // its parsed value, and the maximum-amount alert follows.
            try
            {
                min = Double.parseDouble(fromValue);
                max = Double.parseDouble(toValue);
            }
            catch (NumberFormatException e)
            {

            }
            // The cap is checked before the zero checks, so 100000 in either box fails here while
            // 99999 passes.
            if (min > 99999.00 || max > 99999.00)
            {
                DialogHelper.showAlertDialog(getActivity(), "",
                        "Please enter a dollar Amount less than $99,999.", -1,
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
            // Each amount error shows its dialog and returns at once, skipping the description and
            // date checks.
            if (min == 0.0)
            {
                DialogHelper.showAlertDialog(getActivity(), "", "You must enter a valid minimum amount.", -1,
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

            else if (max == 0.0)
            {
                DialogHelper.showAlertDialog(getActivity(), "", "You must enter a valid maximum amount.", -1,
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
            else if (min > max)
            {
                DialogHelper.showAlertDialog(getActivity(), "",
                        "Maximum amount should be more than Minimum amount.", -1,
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

        // Because of the else-if chain, at most one of the description or date errors is reported
        // per search.
        if (!Pattern.matches(acceptedChars, descriptionInput.getText().toString())) // description must match
                                                                                    // the accepted characters
        {
            searchMsgTextViewLayout.setVisibility(View.VISIBLE);
            validInputs = false;
        }
        else if ((!dateMax.getText().toString().equals(dateLabel) && dateMin.getText().toString()
                .equals(dateLabel))
                || (dateMax.getText().toString().equals(dateLabel) && !dateMin.getText().toString()
                        .equals(dateLabel)))
        {
            // Reached when exactly one of the two date fields still shows dateLabel.
            DialogHelper.showAlertDialog(getActivity(), "Input Needed",
                    "You must enter a value in both date fields to search by date.", -1);
            validInputs = false;

        }

        else if (!(dateMin.getText().toString().isEmpty() || dateMax.getText().toString().isEmpty()))
        {
            // Converting strings to Date objects and comparing the dates
            String[] fromDateArray = dateMin.getText().toString().split("/");
            // Expects the month/day/year text written by showDatePicker: index 2 is the year,
            // index 0 the one-based month (reduced by 1), and index 1 the day. For example, "3/5/"
            // plus a year gives month 2, day 5.
            String[] toDateArray = dateMax.getText().toString().split("/");

            GregorianCalendar fromDate = new GregorianCalendar(Integer.parseInt(fromDateArray[2]),
                    Integer.parseInt(fromDateArray[0]) - 1, Integer.parseInt(fromDateArray[1]));
            GregorianCalendar toDate = new GregorianCalendar(Integer.parseInt(toDateArray[2]),
                    Integer.parseInt(toDateArray[0]) - 1, Integer.parseInt(toDateArray[1]));

            // compareTo above 0 means the start date is later than the end date.
            if (!dateMax.getText().toString().equals("All Dates")
                    && !dateMin.getText().toString().equals("All Dates")
                    && fromDate.compareTo(toDate) > 0)
            {

                // True whenever any of the six selected values is non-zero, which includes their
                // initial -1.
                if (selectedYear != 0 || selectedMonth != 0 || selectedDay != 0 || selectedEndYear != 0
                        || selectedEndMonth != 0 || selectedEndDay != 0)
                {
                    DialogHelper.showAlertDialog(getActivity(), "", "To date must be greater than from date.", -1);
                    validInputs = false;
                }

            }
        }

        return validInputs;
    }

    private void updateDisplay(int row)
    {
        Calendar c1 = Calendar.getInstance(Locale.US);
        c1.get(Calendar.YEAR);
        c1.get(Calendar.MONTH);
        c1.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {

        // Columns requested from the category provider; "label" feeds the cursor adapter binding.
        String[] projection =
        { "_id", "label", "category_id", "level_id" };

        // No selection or sort order, so every category row is returned in provider order.
        CursorLoader cursorLoader = new CursorLoader(getActivity(), CategoryProvider.CONTENT_URI, projection, null,
                null, null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {

        // An empty cursor starts CategoryService and leaves the progress bar showing with no
        // spinner adapter set.
        adapter.swapCursor(cursor);
        if (cursor.getCount() == 0)
        {
            Intent intent = new Intent(getActivity(), CategoryService.class);
            getActivity().startService(intent);
        }
        else
        {
            // Puts an "Any" entry at index 0, which is the category value
            // searchInputsNotAllDefault treats as the default.
            categories = CategoryHelper.getCategoriesFromCursor(cursor);
            Category category = new Category();
            category.setLabel("Any");
            categories.add(0, category);
            selectedCategory.setAdapter(new ArrayAdapter<Category>(getActivity(),
                    R.layout.my_simple_spinner_item, categories));
            categoryProgressBar.setVisibility(View.GONE);
            selectedCategory.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0)
    {
        // Releases the adapter's cursor when the loader resets, so the adapter stops using a
        // cursor the loader is done with.
        adapter.swapCursor(null);

    }
}
