/*
 * Runs a send-money form that moves funds between the member's own accounts (process type 3) or to
 * a person identified by name plus email or phone (type 2, or type 1 once that person is chosen in
 * the person-to-person dialog). On first activity creation it requests the transfer accounts,
 * fills the from spinner, and builds a to spinner of three placeholder entries; entry 1 later
 * shows the chosen recipient. Spinner selections, the amount and memo fields and the date picker
 * all write into one shared SendMoneyDetailsDO. The transfer button validates that object per
 * process type and asks for confirmation before a request goes out. Every service call is built in
 * makeRequest and sent asynchronously with this fragment as delegate, and onResponse routes each
 * result by its operation name to a handler that updates the form, shows a receipt or shows an
 * alert.
 */
package com.callenix.mobile.android.app.eft;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.utils.PatternFunctions;
import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletPaySomeoneSpinnerAdapter;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletImportantNoticeFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.TermsAndConditionsWebFragment;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.eft.dataobjects.ADDP2PM2MFTDO;
import com.callenix.mobile.android.app.eft.dataobjects.AddFTDO;
import com.callenix.mobile.android.app.eft.dataobjects.AmountLimitDO;
import com.callenix.mobile.android.app.eft.dataobjects.EmailAddressesDO;
import com.callenix.mobile.android.app.eft.dataobjects.IdentifyRecipientDO;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsDO;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsResponseDO;
import com.callenix.mobile.android.app.eft.dataobjects.PhoneNumbersDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyDetailsDO;
import com.callenix.mobile.android.app.eft.movemoney.MoveMoneySpinnerAdapter;
import com.callenix.mobile.android.app.eft.movemoney.utils.MoveMoneySpinner;
import com.callenix.mobile.android.app.eft.p2p.activities.sendmoney.P2PSendMoneyFragment;
import com.callenix.mobile.android.app.eft.p2p.dataobject.P2PContactDO;
import com.callenix.mobile.android.app.eft.p2p.dataobject.P2PInternationalChargesResponseDO;
import com.callenix.mobile.android.app.eft.p2p.utils.NetworkUtilities;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the callback target for the terms fragment, the account-not-found dialog, the add-payee
 * dialog and the service invoker, so results from all of them land in this one retained instance
 * and share its fields.
 */
public class SendMoneyFragment extends Fragment implements TermsAndConditionsWebFragment.TermsAndConditionsDelegate,
        AccountNotFoundDialogFragment.AccountNotFoundFragmentDelegate, AddPayeeDialogFragment.AddPayeeDialogFragmentDelegate,
        IClientServicesDelegate {

    /**
     * Request code passed to the host activity's startActivityForResult in launchRecent, so the
     * result arrives at the activity first. It is public, static and not final, so other code can
     * read or reassign it.
     */
    public static int RECENT_RECIPIENTS_REQUEST_CODE = 1;
    private MoveMoneySpinner fromAccountSpinner, toAccountSpinner;
    private Button clearButton, transferButton;
    private TextView amountLimitTextView;
    private TextView memoCounterTextView;
    private EditText amountEditText, memoEditText;
    /**
     * fromAccounts is the working list, narrowed to eligible accounts per mode.
     * originalFromAccounts is the snapshot taken after load-time filtering, which clearMoveMoney
     * copies back. toAccounts holds three blank placeholder entries, and index 1 is rewritten to
     * show the current recipient.
     */
    private ArrayList<MoveMoneyAccountsDO> fromAccounts, toAccounts, originalFromAccounts;
    private MoveMoneySpinnerAdapter fromAccountsAdapter;
    private MobileWalletPaySomeoneSpinnerAdapter toAccountsAdapter;
    /**
     * Accumulates every value the requests send: accounts, amount, date, memo, recipient, process
     * type and verification flags. clearMoveMoney replaces it with a new instance rather than
     * resetting its fields.
     */
    private SendMoneyDetailsDO sendMoneyDetails;
    private P2PContactDO contact;
    private LinearLayout parentView;
    private View progressBar;
    private DialogHelper.ProgressDialogFragment progressDialog;
    private View rootView;
    /**
     * awaitingInitialData stops onActivityCreated from issuing a second account load while one is
     * outstanding; both response callbacks clear it. hasShownImportant limits the savings notice
     * to one showing per fragment instance. paySomeoneRetrieved is set when recipient input
     * arrives and cleared on cancel or clear.
     */
    private boolean awaitingInitialData, hasShownImportant, paySomeoneRetrieved;

    private TableRow paypalLogo;

    /**
     * Filled by the from-spinner listener with encrypted account numbers, not display numbers, for
     * the selected from account and the current to selection.
     */
    private String fromSelectedAcccountNumber;
    private String toSelectedAccountNumber;
    /**
     * To-spinner position that paySomeoneInputCanceled restores; clearMoveMoney resets it to 0.
     */
    private int positionBeforePaySomeoneSelected;

    /**
     * Account number to preselect in the from spinner; populateFromAccountIfAvailable matches it
     * against each account's FTacctnNbr after the accounts load.
     */
    private String accountNumber;

    /**
     * Currently chosen account objects. The funds-transfer branch copies destination fields only
     * when both are non-null, and the confirmation texts read their nicknames.
     */
    private MoveMoneyAccountsDO fromAcct, toAcct;

    /**
     * Server timestamp from the account-load response, used as the default processing date and as
     * the receipt date. While it stays null, a failed response in onResponse finishes the
     * activity.
     */
    private Date systemDate;
    /**
     * mmSelectedDate uses the MM/dd/yyyy form sent as FTprcessngTrfnrDt. displayDate uses the long
     * MMMM dd, yyyy form and is shown as the processing date on person-to-person receipts.
     */
    private String mmSelectedDate;
    private String displayDate;

    /**
     * Location handed back by the person-to-person dialog. When it is null, requests 22, 23 and 24
     * send "0.0" for both latitude and longitude.
     */
    private Location loc;

    /**
     * Date chosen in the picker. While it is null the picker opens on the current date in the
     * America/Chicago zone. clearMoveMoney nulls it and setDateForM2MandP2P resets it to now.
     */
    private Calendar selectedDateCalendar;
    /**
     * Elapsed-realtime stamp taken when an addP2PFundsTransfer request is sent. A value of 0 means
     * no call is being timed. onResponse logs the duration and resets it to 0 so each call is
     * timed once.
     */
    private long serviceCallStartTimeInMS;

    /**
     * Callbacks the hosting activity provides to this fragment.
     */
    public interface SendMoneyFragmentDelegate {

        /**
         * Invoked through getPaySomeoneInfo, which casts the host activity to this interface, so
         * the host must implement it.
         */
        public void getPaySomeoneInfo();

        /**
         * Called when the user picks "View Transfer Activity" in the choice dialog that onResponse
         * shows for the relAttr value it checks.
         */
        public void showActivityHistory();

        /**
         * Receives the charges response when handlePrePayDisclosure finds that a disclosure must
         * be displayed before the person-to-person transfer is sent.
         */
        public void showDisclosure(P2PInternationalChargesResponseDO internationalCharges);
    }

    /**
     * Dialog that collects the person-to-person recipient. launchP2PFragment creates it with a
     * delegate whose onSuccess feeds the result back into this fragment.
     */
    private P2PSendMoneyFragment p2pSendMoneyFragment;

    /**
     * The empty strings matter: makeRequest(6) refuses to send while mmSelectedDate is empty, and
     * the null details object is created later in onActivityCreated.
     */
    public SendMoneyFragment() {
        mmSelectedDate = "";
        displayDate = "";
        loc = null;
        sendMoneyDetails = null;
        contact = null;
        awaitingInitialData = false;
        paySomeoneRetrieved = false;
        selectedDateCalendar = null;
        hasShownImportant = false;
        positionBeforePaySomeoneSelected = 0;
        serviceCallStartTimeInMS = 0;
    }

    /**
     * Forwards to the host activity, which throws ClassCastException if it does not implement
     * SendMoneyFragmentDelegate. It then closes the to spinner's open drop-down so the list does
     * not stay over the next screen.
     */
    public void getPaySomeoneInfo() {

        ((SendMoneyFragmentDelegate) getActivity()).getPaySomeoneInfo();

        hideSpinnerDropDown(toAccountSpinner);

    }

    /**
     * Casts the host to SendMoneyActivity, so this works only inside that activity.
     */
    public void launchPaySomeone() {
        ((SendMoneyActivity) getActivity()).launchPaySomeoneFragmentAndContacts();
    }

    /**
     * Started through the activity, not the fragment, so the result is delivered to the activity's
     * onActivityResult under RECENT_RECIPIENTS_REQUEST_CODE.
     */
    public void launchRecent() {
        Intent intent = new Intent(getActivity(), P2PRecentRecipientsActivity.class);
        getActivity().startActivityForResult(intent,RECENT_RECIPIENTS_REQUEST_CODE);
    }

    /**
     * Calls Spinner's protected onDetachedFromWindow through reflection, which makes the spinner
     * dismiss its open popup. Any reflection failure is printed and otherwise ignored, leaving the
     * drop-down as it was.
     */
    private static void hideSpinnerDropDown(Spinner spinner) {
        try {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new logging utility on every call and logs a touch of the from-account section. It
     * runs for every selection the listener receives, including programmatic setSelection calls.
     */
    protected void logFromAccountTouched(){
        MobileWalletLoggingUtility metadataUtil = new MobileWalletLoggingUtility("UsaaWalletSendMoneyMetadataEvent");
        metadataUtil.logEvent("actionType", "touchFromAccountSection", null, null);
    }

    /**
     * setRetainInstance(true) keeps this instance and its fields (account lists, adapters,
     * details, flags) across configuration changes, which lets onActivityCreated reuse loaded data
     * instead of reloading. setHasOptionsMenu lets onPrepareOptionsMenu add the transfer-activity
     * item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.send_money_activity, null, false);
        // The progress bar and parentView are toggled as a pair. showProgressBar makes the form
        // INVISIBLE so it keeps its layout space, and hideProgressBar restores it.
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
        parentView = (LinearLayout) rootView.findViewById(R.id.linearlayout);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // View references are looked up again on every view creation because the retained instance
        // outlives each view; fields from an earlier view would point at detached widgets.
        fromAccountSpinner = (MoveMoneySpinner) view.findViewById(R.id.fromSpinner);
        toAccountSpinner = (MoveMoneySpinner) view.findViewById(R.id.toSpinner);
        clearButton = (Button) view.findViewById(R.id.clearButton);
        transferButton = (Button) view.findViewById(R.id.transferButton);
        memoEditText = (EditText) view.findViewById(R.id.memoEditText);
        amountEditText = (EditText) view.findViewById(R.id.amountEditText);
        amountLimitTextView = (TextView) view.findViewById(R.id.amountLimit);
        memoCounterTextView = (TextView)view.findViewById(R.id.memoCount);
        paypalLogo = (TableRow)view.findViewById(R.id.paypalLogo);


        clearButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                clearMoveMoney();
            }
        });

        // The click does nothing until sendMoneyDetails exists, which onActivityCreated or the
        // from-spinner listener guarantees.
        transferButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                if (sendMoneyDetails != null) {

                    /*
                     * SET AMOUNT TO SENDMONEYDETAILS
					 */
                    String amount = amountEditText.getText().toString().replace("$", "")
                            .replace(",", "");
                    // The amount field holds formatted text such as "$1,234.50"; removing '$' and
                    // ',' leaves "1234.50", and an empty field becomes "0".
                    if (TextUtils.isEmpty(amount))
                        amount = "0";
                    // Writing the formatted value back fires the amount TextWatcher again, which
                    // reformats the same text, so the field keeps its "$1,234.50" look.
                    amountEditText.setText(NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amount)));
                    // BigDecimal's toString keeps the typed scale, so "1234.5" is stored as
                    // "1234.5" until the later normalisation.
                    sendMoneyDetails.setAmount(new BigDecimal(amount).toString());
                    // Date and memo are copied on every click so each branch below sees the form's
                    // current values, not those from an earlier attempt.
                    sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);
                    sendMoneyDetails.setMemo(memoEditText.getText().toString());
                    /*
                     * CASE P2P:
					 *
					 *	amount must be within the p2p minimum and the amount limit
					 *	amount must not exceed the available balance
					 */
                    if (sendMoneyDetails.getProcessType() == 1) {
                        // Person-to-person path. The from-account fields are copied again here,
                        // and the range check must pass before the balance check is attempted.
                        Logger.d("Transfer clicked - P2P");
                        /*
                         * SET FROM ACCOUNT TO SENDMONEYDETAILS
						 */
                        if (fromAcct != null) {
                            // The account type code is read with getFTtoAcctnTypeCd from the from
                            // account, the same getter the selection listener and the
                            // funds-transfer branch use for the from side.
                            sendMoneyDetails.setFTfrmAcctnNbr(fromAcct.getFTacctnNbr());
                            sendMoneyDetails.setFTfrmAcctnTypeCd(fromAcct.getFTtoAcctnTypeCd());
                            sendMoneyDetails.setFTfrmTrnfrRtn(fromAcct.getFTtrnfrRtn());
                        }
						/*
						 * DO INTERNAL VALIDATIONS
						 */
                        validateAmountRange();
                        if (sendMoneyDetails.isAmountRangeVerified()) {

                            validateAmountBal();
                            if (sendMoneyDetails.isAmountBalVerified()) {
                                String temp_amount;
                                try {
                                    // Formatting as US currency and then stripping '$' and ','
                                    // normalises to two decimals: "1234.5" becomes "$1,234.50" and
                                    // then "1234.50". If parsing fails the raw text is kept
                                    // unchanged.
                                    temp_amount = NumberFormat.getCurrencyInstance(Locale.US).format(
                                            new BigDecimal(sendMoneyDetails.getAmount()));
                                } catch (Exception e) {
                                    temp_amount = sendMoneyDetails.getAmount();
                                }
                                sendMoneyDetails.setAmount(temp_amount.replace("$", "").replace(",", ""));

                                // The prompt names the normalised amount, the from account's
                                // nickname and the recipient's first and last names taken from
                                // sendMoneyDetails.
                                String message = "Are you sure you want to send $" + sendMoneyDetails.getAmount() + " from "
                                        + fromAcct.getFTacctNickNm() + " to " + sendMoneyDetails.getFirstName() + " "
                                        + sendMoneyDetails.getLastName() + "?";
                                // 'No' and the Back key only dismiss the dialog and restore the
                                // form. 'Yes' sends request 24, the international-charges lookup,
                                // and the transfer itself (request 22) is sent later from
                                // handlePrePayDisclosure.
                                DialogHelper.confirmActionDialog(getActivity(), "Verify", message,
                                        getString(R.string.no_button_text), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // if the user clicks 'no' just close the dialog
                                                hideProgressBar();
                                                dialog.dismiss();
                                            }
                                        }, getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                hideProgressBar();
                                                makeRequest(24);
                                            }
                                        }, new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                // Returning false leaves the key event unconsumed,
                                                // so the dialog's own Back handling still runs after
                                                // the form is restored.
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    hideProgressBar();
                                                    dialog.dismiss();
                                                }
                                                return false;
                                            }
                                        });
                            } else {
                                // This alert is reached only when the amount is more than the
                                // available balance.
                                DialogHelper.showAlertDialog(getActivity(), "Alert",
                                        "The amount you have entered is greater than your available balance.", 0);
                            }
                        } else { // Error scenario: entered amount is outside the allowed range
                            // Reached when the amount is below the configured minimum or above
                            // getAmountLimit. The upper figure is formatted from the numeric
                            // limit, for example 2500 shows as $2,500.00.
                            DialogHelper.showAlertDialog(getActivity(), "Alert",
                                    "Please enter an amount between $5.00 and "
                                            + NumberFormat.getCurrencyInstance(Locale.US).format(sendMoneyDetails.getAmountLimit()),
                                    0);
                        }
					/*
					 * CASE M2M:
					 *
					 * 	amount must be within the minimum and the amount limit
					 * 	amount must not exceed the available balance
					 */
                    } else if (sendMoneyDetails.getProcessType() == 2) {
                        // Account-to-account path. It does not copy from-account fields here and
                        // relies on the selection listener having copied them, including the
                        // encrypted number and balance.
                        Logger.d("Transfer clicked - M2M");
                        /*
						 * DO INTERNAL VALIDATIONS
						 */
                        validateAmountRange();
                        if (sendMoneyDetails.isAmountRangeVerified()) {

                            // Balance validation runs only after the range check succeeds, so an
                            // out-of-range amount never reaches the balance comparison.
                            validateAmountBal();
                            if (sendMoneyDetails.isAmountBalVerified()) {
                                String temp_amount;
                                try {
                                    temp_amount = NumberFormat.getCurrencyInstance(Locale.US).format(
                                            new BigDecimal(sendMoneyDetails.getAmount()));
                                } catch (Exception e) {
                                    temp_amount = sendMoneyDetails.getAmount();
                                }
                                sendMoneyDetails.setAmount(temp_amount.replace("$", "").replace(",", ""));

                                String message = "Are you sure you want to send $" + sendMoneyDetails.getAmount() + " from "
                                        + fromAcct.getFTacctNickNm() + " to " + sendMoneyDetails.getFirstName() + " "
                                        + sendMoneyDetails.getLastName() + "?";

                                // Unlike the person-to-person path, 'Yes' sends request 23, the
                                // transfer itself, with no charges lookup in between.
                                DialogHelper.confirmActionDialog(getActivity(), "Verify", message, getString(R.string.no_button_text),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // if the user clicks
                                                // 'no' just close the
                                                // dialog
                                                hideProgressBar();
                                                dialog.dismiss();
                                            }
                                        }, getString(R.string.yes_button_text),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                hideProgressBar();
                                                makeRequest(23);
                                            }
                                        }, new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    hideProgressBar();
                                                    dialog.dismiss();
                                                }
                                                return false;
                                            }
                                        });

                            } else { // Error scenario: amount is greater than the available balance

                                DialogHelper.showAlertDialog(getActivity(), "Alert",
                                        "The amount you have entered is greater than your available balance.", 0);
                            }
                        } else { // Error scenario: entered amount is outside the allowed range
                            DialogHelper.showAlertDialog(getActivity(), "Alert",
                                    "Please enter an amount between $5.00 and "
                                            + NumberFormat.getCurrencyInstance(Locale.US).format(sendMoneyDetails.getAmountLimit()),
                                    0);
                        }
                    } else if (sendMoneyDetails.getProcessType() == 3) { /*
						 * CASE FUNDSTRANSFER:
						 * 
						 * there are none, nothing to check before making the
						 * request
						 */
                        Logger.d("Transfer clicked - FundsTransfer");

                        // Funds-transfer path. Destination fields are copied only when both
                        // accounts are chosen; otherwise earlier values stay in place, and the
                        // null logs below record which ones are missing.
                        if (fromAcct != null && toAcct != null) {
                            sendMoneyDetails.setFTfrmAcctnNbr(fromAcct.getFTacctnNbr());
                            sendMoneyDetails.setFTfrmAcctnTypeCd(fromAcct.getFTtoAcctnTypeCd());
                            sendMoneyDetails.setFTfrmTrnfrRtn(fromAcct.getFTtrnfrRtn());

                            sendMoneyDetails.setFTtoAcctnNbr(toAcct.getFTacctnNbr());
                            sendMoneyDetails.setFTtoAcctnTypeCd(toAcct.getFTtoAcctnTypeCd());
                            sendMoneyDetails.setFTtoTrnfrRtn(toAcct.getFTtrnfrRtn());

                            // Reads the field again after it was reformatted above, so "$1,234.50"
                            // becomes "1234.50" with no further rounding.
                            String temp_amount = amountEditText.getText().toString().replace("$", "").replace(",", "");
                            sendMoneyDetails.setAmount(temp_amount);

                            sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);
                            sendMoneyDetails.setMemo(memoEditText.getText().toString());
                        }

                        if (fromAcct == null) Logger.d("fromAcct is null");
                        if (toAcct == null) Logger.d("toAcct is null");

                        // These checks only log. Request 6 does its own completeness check and
                        // shows an alert if anything is missing.
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTfrmAcctnNbr())) Logger.d("FTfrmAcctnNbr is null");
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTfrmAcctnTypeCd())) Logger.d("FTfrmAcctnTypeCd is null");
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTfrmTrnfrRtn())) Logger.d("FTfrmTrnfrRtn is null");


                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTtoAcctnNbr())) Logger.d("FTtoAcctnNbr is null");
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTtoAcctnTypeCd())) Logger.d("FTtoAcctnTypeCd is null");
                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getFTtoTrnfrRtn())) Logger.d("FTtoTrnfrRtn is null");

                        if (StringFunctions.isNullOrEmpty(sendMoneyDetails.getAmount())) Logger.d("Amount is null");


                        // Request 6 asks the server to validate the transfer. The user confirms
                        // only after validateTransferData receives that answer, and then request
                        // 21 performs the transfer.
                        makeRequest(6);
                    }
                }

            }
        });

        // Memo and amount listeners are attached before the superclass call, once per created
        // view, because the views are new each time.
        setUpMemo();
        setUpAmount();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Preselects the from account whose FTacctnNbr equals accountNumber. It returns early if no
     * number was given or the adapter has not been built, and skips null adapter items.
     */
    private void populateFromAccountIfAvailable() {
        if (TextUtils.isEmpty(accountNumber) || fromAccountsAdapter == null)
            return;

        for (int i = 0; i < fromAccountsAdapter.getCount(); i++) {
            MoveMoneyAccountsDO account = fromAccountsAdapter.getItem(i);
            if (account == null) {
                continue;
            }

            if (accountNumber.equals(account.getFTacctnNbr())) {
                // Selects by the account's index in fromAccounts rather than by the loop index,
                // and stops after the first match, so duplicates after it are ignored.
                fromAccountSpinner.setSelection(fromAccounts.indexOf(account));
                fromAccountsAdapter.notifyDataSetChanged();
                break;
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs each time the activity is created, including after rotation on this retained
        // instance, so it either starts the initial load or rewires existing data to the new
        // views.
        Logger.d("MOVEMONEYFRAGMENT.onActivityCreated()");
        /*
         * WHEN LAUNCHING A NEW INSTANCE OF THIS FRAGMENT (VS ROTATING)
		 * SAVEDINSTANCESTATE WILL BE NULL, BUNDLE HAS NOT BEEN CREATED
		 * (CAPTURED)
		 */
        if (savedInstanceState == null) {
            Logger.d("MOVEMONEYFRAGMENT.onActivityCreated()-savedInstanceState is null");
        }
        // Created here so the transfer button and later handlers never see a null details object
        // after first start.
        if (sendMoneyDetails == null)
            sendMoneyDetails = new SendMoneyDetailsDO();

        if (fromAccounts == null || toAccounts == null) {
            if (!awaitingInitialData) {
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

                // Request 4 loads the transfer accounts asynchronously. The flag is raised right
                // after, and a second pass through this method before the reply arrives sends
                // nothing.
                sendRequest(4);
                awaitingInitialData = true;
            }
        } else {
            Logger.d("from and to account lists are not null in MoveMoneyFragment.onActivityCreated");
            hideProgressBar();
            // The retained adapters must be set on the newly inflated spinners, or the recreated
            // view would show empty spinners.
            fromAccountSpinner.setAdapter(fromAccountsAdapter);
            toAccountSpinner.setAdapter(toAccountsAdapter);


            // Only the from spinner gets a real listener; the to spinner's selection effects are
            // driven through its adapter and the callbacks in this fragment.
            fromAccountSpinner.setOnItemSelectedListener(fromAccountSpinnerOnSelectListener);

            if (sendMoneyDetails == null) {
                Logger.d("sendMoneyDetails is NULL!");
            } else {
                Logger.d("sendMoneyDetails.processType is: {}", sendMoneyDetails.getProcessType());
            }
        }

        super.onActivityCreated(savedInstanceState);

        // The logo row is shown only for process type 1 while the fragment is visible, and hidden
        // otherwise.
        if (sendMoneyDetails != null
                && 1 == sendMoneyDetails.getProcessType() && isVisible()) {
            paypalLogo.setVisibility(View.VISIBLE);
        } else {
            paypalLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        /* Swap in no-op listeners while the spinners are detached, so that no
         * selection event fires while the fragment is paused. */
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // Programmatic selection changes made while paused (for example from onActivityResult)
        // therefore skip logging and the copying of account fields.
        fromAccountSpinner.setOnItemSelectedListener(itemSelectedListener);
        toAccountSpinner.setOnItemSelectedListener(itemSelectedListener);
        // These calls are made directly on MoveMoneySpinner; onResume calls onAttachedToWindow on
        // the same spinners to undo them.
        fromAccountSpinner.onDetachedFromWindow();
        toAccountSpinner.onDetachedFromWindow();
        super.onPause();
    }

    /**
     * Public hook for restoring the real from-spinner listener. The null checks allow a call
     * before the view exists.
     */
    public void setSpinnerListeners() {
        if (fromAccountSpinner != null && fromAccountSpinnerOnSelectListener != null) {
            fromAccountSpinner.setOnItemSelectedListener(fromAccountSpinnerOnSelectListener);
        }

    }

    @Override
    public void onResume() {
        // Reattaches the spinners detached in onPause. Only the from spinner's real listener is
        // restored; the to spinner keeps the no-op listener set in onPause.
        fromAccountSpinner.onAttachedToWindow();
        toAccountSpinner.onAttachedToWindow();
        fromAccountSpinner.setOnItemSelectedListener(fromAccountSpinnerOnSelectListener);
        super.onResume();
    }

    /**
     * Only logs the pick, and the month is zero-based as DatePicker reports it. The chosen date is
     * actually applied by the dialog's "Set" button below.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Logger.i("Date Picked: " + month + "/" + day + "/" + year);
        }
    };

    /**
     * Opens a date picker starting at the last chosen date, or today in America/Chicago. The
     * latest selectable date is 365 days after the current moment, and no earliest date is set.
     */
    private View.OnClickListener datePickerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (selectedDateCalendar == null)
                selectedDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));

            final DatePickerDialog dpd = new DatePickerDialog(getActivity(), dateSetListener,
                    selectedDateCalendar.get(Calendar.YEAR),
                    selectedDateCalendar.get(Calendar.MONTH),
                    selectedDateCalendar.get(Calendar.DAY_OF_MONTH));

            // Also moves the picker's calendar view to the starting date so it matches the spinner
            // fields.
            dpd.getDatePicker().getCalendarView().setDate(selectedDateCalendar.getTimeInMillis());

            Calendar maxDate = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
            maxDate.add(Calendar.DAY_OF_YEAR, 365);
            dpd.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

            // The custom positive button reads the picker's fields directly. Calendar.set keeps
            // the current time of day from getInstance, and only the date part is formatted.
            dpd.setButton(DialogInterface.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    selectedDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
                    selectedDateCalendar.set(dpd.getDatePicker().getYear(), dpd.getDatePicker().getMonth(), dpd
                            .getDatePicker().getDayOfMonth());

                    // Both strings use the same zone so they describe the same day: displayDate in
                    // the long form and mmSelectedDate in MM/dd/yyyy, which is also stored in
                    // sendMoneyDetails for requests 6 and 21.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
                    displayDate = sdf.format(selectedDateCalendar.getTime());

                    SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
                    mmSelectedDate = sdfmmSelectedDate.format(selectedDateCalendar.getTime());
                    sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);

                }
            });
            dpd.show();
        }
    };

    /**
     * Position 0 is the "Select Account" prompt and leaves fromAcct unchanged, so picking it still
     * re-copies the previously selected account's fields below.
     */
    private AdapterView.OnItemSelectedListener fromAccountSpinnerOnSelectListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> adapterView, View v, int position, long lon) {
            Logger.d("fromAccount selected, setting fromAcct" + position);
            logFromAccountTouched();

            if (0 != position) {
                fromAcct = fromAccountsAdapter.getItem(position);

                // The check is a case-insensitive match on "savings" in the default nickname. The
                // notice replaces the content of parentlayout and goes on the back stack, so Back
                // returns to this form.
                if (fromAcct.getFTdefaultAcctNickNm().toLowerCase().contains("savings") && !hasShownImportant) {
                    hasShownImportant = true;
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.beginTransaction().replace(R.id.parentlayout, MobileWalletImportantNoticeFragment.newInstance(), "mwImportantNotice").addToBackStack(null).commit();
                }

                // set the encrypted account number, not the display number
                fromSelectedAcccountNumber = fromAcct.getEncryptedFTacctnNbr();
                // Also captures the to spinner's encrypted number at that moment, unless the to
                // spinner is on position 0.
                int toAccountSelectedPosition = toAccountSpinner.getSelectedItemPosition();
                if (0 != toAccountSelectedPosition) {
                    toSelectedAccountNumber = toAccounts.get(toAccountSelectedPosition).getEncryptedFTacctnNbr();
                }
            }

			/*
			 * SET FROM ACCOUNT TO SENDMONEYDETAILS
			 */
            if (sendMoneyDetails == null) {
                sendMoneyDetails = new SendMoneyDetailsDO();
            }

            // The balance copied here is what validateAmountBal compares against, and the
            // encrypted number and movement flag are what requests 22, 23 and 24 send for the
            // source account.
            if (fromAcct != null) {
                sendMoneyDetails.setFTfrmAcctnNbr(fromAcct.getFTacctnNbr());
                sendMoneyDetails.setFTfrmAcctnTypeCd(fromAcct.getFTtoAcctnTypeCd());
                sendMoneyDetails.setFTfndMvmntFlg(fromAcct.getFTfndMvmntFlg());
                sendMoneyDetails.setEncryptedFTacctnNbr(fromAcct.getEncryptedFTacctnNbr());
                sendMoneyDetails.setFTfrmTrnfrRtn(fromAcct.getFTtrnfrRtn());
                sendMoneyDetails.setFTacctBal(fromAcct.getFTacctBal());
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    // Keeps only letters, digits, spaces and dots in the memo
    InputFilter filter = new InputFilter() {
        // The filter runs on every edit. Returning the edited source, or a new string, replaces
        // the inserted text; characters outside the allowed set are dropped.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                // Walks backwards so each delete shifts only characters already checked. For
                // source "a,b" the comma at index 1 is removed, leaving "ab".
                for (int i = end - 1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    // Character.isSpaceChar accepts Unicode space separators but not tab or
                    // newline, so those are removed along with punctuation other than '.'.
                    if (!Character.isLetterOrDigit(currentChar) && !Character.isSpaceChar(currentChar)) {
                        if ('.' != currentChar) {
                            sourceAsSpannableBuilder.delete(i, i + 1);
                        }
                    }
                }
                return source;
            } else {
                // For plain sources the kept characters are collected into a new string, so the
                // original CharSequence is not modified.
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = 0; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || Character.isSpaceChar(currentChar)) {
                        filteredStringBuilder.append(currentChar);
                    } else {
                        if ('.' == currentChar) {
                            filteredStringBuilder.append(currentChar);
                        }
                    }
                }
                return filteredStringBuilder.toString();
            }
        }

    };

    /**
     * Shows 120 minus the current length, for example 15 characters give "105 characters
     * remaining". The LengthFilter(120) in setUpMemo keeps the length within the guard.
     */
    TextWatcher memoTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() <= 120)
                memoCounterTextView.setText(120 - s.length() + " characters remaining");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Formats the amount as currency while it is typed, keeping the decimals the user has entered
     * and cutting off anything beyond two without rounding.
     */
    private void setUpAmount() {

        amountEditText.addTextChangedListener(new android.text.TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Logs on every change the watcher sees, including setText calls made by the
                // transfer handler and by clearMoveMoney.
                logAmountEntered();

                String amountString = amountEditText.getText().toString().replace("$", "").replace(",", "");
                // Text that is empty once '$' and ',' are removed, such as a lone "$", is left as
                // typed.
                if (!TextUtils.isEmpty(amountString)) {
                    /* Remove text listener to avoid re-entrant call */
                    amountEditText.removeTextChangedListener(this);
                    // format the text for currency as the user enters value.

                    if (amountString.indexOf(".") >= 0) {
                        int decimal_length = amountString.substring(amountString.indexOf(".") + 1).length();
                        // More than two decimals are truncated before formatting: "12.345" becomes
                        // "12.34" and then "$12.34".
                        if (decimal_length > 2) {
                            amountString = amountString.substring(0, amountString.indexOf(".") + 3);
                            amountString = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amountString));
                        } else {
                            // An integer part shorter than two characters gets a leading zero so
                            // BigDecimal can parse it: ".5" becomes "0.5" and shows as "$0.5",
                            // while "5." shows as "$5.".
                            if (amountString.substring(0, amountString.indexOf(".")).length() < 2)
                                amountString = "0".concat(amountString);
                            amountString = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amountString));
                            // The formatter always gives two decimals, so the string is cut back
                            // to the typed count: "1234.5" becomes "$1,234.50" and then
                            // "$1,234.5".
                            amountString = amountString.substring(0, amountString.indexOf(".") + 1 + decimal_length);

                        }
                    } else {
                        try {
                            // Whole numbers lose the formatter's ".00": "1234" becomes "$1,234.00"
                            // and then "$1,234". If parsing fails, the error is logged and the
                            // stripped text is written back.
                            amountString = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amountString));
                            amountString = amountString.substring(0, amountString.indexOf("."));
                        } catch (Exception e) {
                            Logger.d("Error formating amount string in textwatcher.aftertextchanged");
                            Logger.d("amount string is [{}]", amountString);
                        }
                    }
                    amountEditText.setText(amountString);
                    // setText puts the cursor at the start, so it is moved to the end to let
                    // typing continue.
                    amountEditText.setSelection(amountString.length());

                    // Add the text change listerner back
                    amountEditText.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Creates a new logging utility per call and logs an amount-entry event each time the amount
     * text changes.
     */
    private void logAmountEntered(){
        MobileWalletLoggingUtility metadataUtil = new MobileWalletLoggingUtility("UsaaWalletSendMoneyMetadataEvent");
        metadataUtil.logEvent("actionType", "enterAmount", null, null);
    }

    private void setUpMemo() {

        // Filters run in array order, so the 120-character limit counts the memo after disallowed
        // characters are removed.
        memoEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(120)});

        // The counter is visible only while the memo has focus.
        memoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    memoCounterTextView.setVisibility(View.VISIBLE);
                else
                    memoCounterTextView.setVisibility(View.GONE);
            }
        });
        // Sets the starting text, since the watcher updates the counter only when the memo
        // changes.
        memoCounterTextView.setText("120 characters remaining");
        memoEditText.addTextChangedListener(memoTextWatcher);
    }

    /*
     * This method captures the results from launching the PaySomeone fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Handles results that reach this fragment. The "paysomeonedialog" fragment, if present,
        // receives every result first; then only request code 14 is handled here.
        Logger.d("MobileWalletPaySomeoneFragment.onActivityResult");

        super.onActivityResult(requestCode, resultCode, intent);

        PaySomeoneFragment fragment = (PaySomeoneFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
                "paysomeonedialog");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }

        if (14 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // On OK, request 2 fetches send limits for the current process type so
                // validateAmountRange has an upper bound.
                sendRequest(2);

                if (sendMoneyDetails != null
                        && sendMoneyDetails.getProcessType() == 1) {
                    // Starts at index 1 so the entry at index 0 stays. The inner while removes
                    // consecutive ineligible accounts without advancing i, so each element shifted
                    // into position i is checked too.
                    for (int i = 1; i < fromAccounts.size(); ++i) {
                        while (i < fromAccounts.size() && !"true".equalsIgnoreCase(fromAccounts.get(i).getIsP2PEligible())) {
                            fromAccounts.remove(i);
                        }
                    }
                }

                // Keeps the previous from account selected if it survived the filtering; otherwise
                // the prompt at position 0 is selected.
                if (fromAccounts.contains(fromAcct)) {
                    fromAccountSpinner.setSelection(fromAccounts.indexOf(fromAcct));
                } else {
                    fromAccountSpinner.setSelection(0);
                }

                fromAccountsAdapter.notifyDataSetChanged();

                Logger.i("country from P2P screen: " + contact.getCountry().getCountryDesc());
                contact.setFirstName(sendMoneyDetails.getFirstName());
                contact.setLastName(sendMoneyDetails.getLastName());
                contact.setPhoneNumbers(sendMoneyDetails.getPhoneNumbers());
                contact.setEmailAddresses(sendMoneyDetails.getEmailAddresses());
                contact.setContactInfo(sendMoneyDetails.getContactInfo());

                // Names longer than 20 characters are cut to 20 plus " ...", so a 26-character
                // name shows its first 20 characters followed by " ...".
                String firstLastName = (contact.getFirstName() + " " + contact.getLastName());
                if (!StringFunctions.isNullOrEmpty(firstLastName) && firstLastName.length() > 20) {
                    firstLastName = firstLastName.substring(0, 20) + " ...";
                }
                // Entry 1 of the to list carries the recipient. Its balance slot holds the contact
                // information, which the spinner shows under the name.
                toAccounts.get(1).setFTacctNickNm(firstLastName);
                toAccounts.get(1).setFTacctBal(contact.getContactInfo());

                toAccountsAdapter.notifyDataSetChanged();
            } else {
                paySomeoneInputCanceled();
            }
        }
    }

    /**
     * Sends straight through makeRequest.
     */
    protected void sendRequest(int requestNumber) {

        makeRequest(requestNumber);
    }

    /**
     * Builds one request per code against the same service URL. Each case sets the operation name
     * and response type that onResponse later routes on. After the switch, the logging parameter
     * is added, the request is sent asynchronously with this fragment as delegate, and any
     * click-trail name set by the case is logged.
     */
    public void makeRequest(int requestNumber) {

        Logger.i("req code" + requestNumber);
        USAAServiceRequest request = new USAAServiceRequest();

        String clickTrailMsg = null;

        switch (requestNumber) {
            // Code 0 asks for the from accounts valid for the destination in sendMoneyDetails,
            // with a refresh flag, and expects an array of accounts.
            case 0:
                request.setOperationVersion("1");
                showProgressBar();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("getFromAccounts");
                request.setRequestParameter("FTtoAcctnNbr", sendMoneyDetails.getFTtoAcctnNbr());
                request.setRequestParameter("FTtoAcctnTypeCd", sendMoneyDetails.getFTtoAcctnTypeCd());
                request.setRequestParameter("FTtoTrnfrRtn", sendMoneyDetails.getFTtoTrnfrRtn());
                request.setRequestParameter("FTrefreshAccnts", "true");
                request.setResponseObjectType(MoveMoneyAccountsDO[].class);
                break;

            // Code 1 asks for the destinations valid for the chosen from account and expects the
            // same response type as the initial load.
            case 1:

                request.setOperationVersion("1");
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

            // Code 2 requests send limits without showing a progress indicator. Process type 1
            // maps to "P2P", 2 to "M2M" and any other value to "FT", and setAmountLimit handles
            // the answer.
            case 2:

                request.setOperationVersion("1");
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("sendMoneyLimits");
                String sendMoneyType = "FT";
                if (sendMoneyDetails.getProcessType() == 1) {
                    sendMoneyType = "P2P";
                } else if (sendMoneyDetails.getProcessType() == 2) {
                    sendMoneyType = "M2M";
                }
                request.setRequestParameter("SendMoneyType", sendMoneyType);
                request.setResponseObjectType(AmountLimitDO.class);
                break;

            // Code 4 loads all transfer accounts with no parameters. loadInitialAccounts handles
            // the result, which also sets systemDate.
            case 4:

                request.setOperationVersion("1");
                showProgressBar();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("getTransferAccounts");
                request.setResponseObjectType(MoveMoneyAccountsResponseDO.class);
                break;

            // Code 6 is sent only if all six account fields are non-null, a processing date is set
            // and the amount is positive. Amount "0.00" fails, shows the alert and returns before
            // anything is sent or logged.
            case 6:

                request.setOperationVersion("1");
			/* if this is a funds transfer transaction, validate */
                if (sendMoneyDetails.getFTfrmAcctnNbr() != null && sendMoneyDetails.getFTfrmAcctnTypeCd() != null
                        && sendMoneyDetails.getFTfrmTrnfrRtn() != null && sendMoneyDetails.getFTtoAcctnNbr() != null
                        && sendMoneyDetails.getFTtoAcctnTypeCd() != null && sendMoneyDetails.getFTtoTrnfrRtn() != null
                        && !StringFunctions.isNullOrEmpty(mmSelectedDate)
                        && Double.valueOf(sendMoneyDetails.getAmount()) > 0.0) {
                    showProgressBar();
                    request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                    Logger.v("service url------------" + request.getServiceURL());
                    request.setOperationName("validateFundsTransferAdd");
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

                    DialogHelper.showAlertDialog(getActivity(), null, "Please provide accounts, date, and amount to proceed.", -1);
                    return;
                }
                break;

            // Code 21 performs the funds transfer once the user has confirmed. It uses a progress
            // dialog, not the inline bar, and reads the date stored in sendMoneyDetails rather
            // than mmSelectedDate.
            case 21:

                request.setOperationVersion("1");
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
                request.setRequestParameter("FTprcessngTrfnrDt", sendMoneyDetails.getFTprcessngTrfnrDt());
                request.setRequestParameter("FTamt", sendMoneyDetails.getAmount());
                request.setRequestParameter("Memo", sendMoneyDetails.getMemo());
                clickTrailMsg = "TransferredFunds";
                break;

            // Code 20 looks up the recipient by name. Email and phone lists are sent wrapped in
            // their data objects and omitted when empty; identifyRecipient handles the reply.
            case 20:
                request.setOperationVersion("2");
                showProgressBar();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("identifyRecipient");
                request.setResponseObjectType(IdentifyRecipientDO.class);
                request.setRequestParameter("RFirstNm", sendMoneyDetails.getFirstName());
                request.setRequestParameter("RLastNm", sendMoneyDetails.getLastName());
                if (sendMoneyDetails.getEmailAddresses() != null && sendMoneyDetails.getEmailAddresses().size() > 0) {
                    EmailAddressesDO emailAddresses = new EmailAddressesDO();
                    String[] emailAddressesArray = sendMoneyDetails.getEmailAddresses().toArray(
                            new String[sendMoneyDetails.getEmailAddresses().size()]);
                    emailAddresses.setEmailAddresses(emailAddressesArray);
                    request.setRequestParameter("REmailAddses", emailAddresses);
                }
                if (sendMoneyDetails.getPhoneNumbers() != null && sendMoneyDetails.getPhoneNumbers().size() > 0) {
                    PhoneNumbersDO phoneNumbers = new PhoneNumbersDO();
                    String[] phoneNumbersArray = sendMoneyDetails.getPhoneNumbers().toArray(
                            new String[sendMoneyDetails.getPhoneNumbers().size()]);
                    phoneNumbers.setPhoneNumbers(phoneNumbersArray);
                    request.setRequestParameter("RPhoneNbrs", phoneNumbers);
                }
                break;

            // Code 23 sends an account-to-account transfer with both countries fixed to "US" and
            // payment type PERSONAL. Only the first email is sent, and the first phone number is
            // used only when there is no email.
            case 23:

                request.setOperationVersion("1");
                showProgressDialog();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("addP2PFundsTransfer");
                request.setResponseObjectType(ADDP2PM2MFTDO.class);

                request.setRequestParameter("TransAmt", sendMoneyDetails.getAmount());

                request.setRequestParameter("FTacctnNbr", sendMoneyDetails.getEncryptedFTacctnNbr());

                request.setRequestParameter("FTfndMvmntFlg", sendMoneyDetails.getFTfndMvmntFlg());

                request.setRequestParameter("FTtrnfrRtn", sendMoneyDetails.getFTfrmTrnfrRtn());

                request.setRequestParameter("FTtoAcctnTypeCd", sendMoneyDetails.getFTfrmAcctnTypeCd());
                request.setRequestParameter("Memo", sendMoneyDetails.getMemo());

                request.setRequestParameter("P2PProvider", "M2M");
                request.setRequestParameter("RFirstNm", sendMoneyDetails.getFirstName());
                request.setRequestParameter("RLastNm", sendMoneyDetails.getLastName());
                request.setRequestParameter("RCountryCd", "US");
                request.setRequestParameter("SCountryCd", "US");
                request.setRequestParameter("PaymentType", "PERSONAL");
                if (sendMoneyDetails.getEmailAddresses() != null && sendMoneyDetails.getEmailAddresses().size() > 0) {
                    request.setRequestParameter("REmailAdd", sendMoneyDetails.getEmailAddresses().get(0));
                } else if (sendMoneyDetails.getPhoneNumbers() != null
                        && sendMoneyDetails.getPhoneNumbers().size() > 0) {
                    request.setRequestParameter("RPhoneNbr", sendMoneyDetails.getPhoneNumbers().get(0));
                }

                // The version comes from the package named in the lookup; if that package is not
                // installed, "1.0" is sent instead. The value is URL-encoded as UTF-8.
                String versionNameM2M = "1.0";
                PackageManager pm;
                try {
                    pm = getActivity().getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo("com.callenix.mobile.android.wallet", PackageManager.GET_META_DATA);
                    versionNameM2M = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e("Error", e.getMessage());
                }

                try {
                    request.setRequestParameter("OSVersion", URLEncoder.encode(versionNameM2M, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String phoneNumberM2M = null;
                TelephonyManager phoneManagerM2M = (TelephonyManager) getActivity()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A missing telephony service or an empty line number falls back to ten zeros, so
                // DeviceNbr is never empty.
                if (null == phoneManagerM2M) {
                    Logger.e("TelephonyManager is null.");
                } else {
                    phoneNumberM2M = phoneManagerM2M.getLine1Number();
                }
                if (StringFunctions.isNullOrEmpty(phoneNumberM2M)) {
                    phoneNumberM2M = "0000000000";
                }
                request.setRequestParameter("DeviceNbr", phoneNumberM2M);

                request.setRequestParameter("IPAddress", NetworkUtilities.getLocalIpAddress());
                request.setRequestParameter("ManuNbr", DeviceProperties.getDeviceIdentifier());
                request.setRequestParameter("OSNbr", Integer.toString(Build.VERSION.SDK_INT));
                if (null != loc) {
                    request.setRequestParameter("SLat", Double.toString(loc.getLatitude()));
                    request.setRequestParameter("SLong", Double.toString(loc.getLongitude()));
                }
                else {
                    request.setRequestParameter("SLat", "0.0");
                    request.setRequestParameter("SLong", "0.0");
                }
                request.setRequestParameter("WirelessTypeCd", "Y");
                clickTrailMsg = "M2MSentMoney";
                // Starts the timer that onResponse reads to log how long the transfer call took.
                serviceCallStartTimeInMS = SystemClock.elapsedRealtime();
                break;
            // Code 22 sends the person-to-person transfer. The recipient country comes from the
            // stored contact, and a payment type containing "business" sends SERVICE instead of
            // PERSONAL and changes the click-trail name.
            case 22:

                request.setOperationVersion("2");
                showProgressDialog();
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                Logger.v("service url------------" + request.getServiceURL());
                request.setOperationName("addP2PFundsTransfer");
                request.setResponseObjectType(ADDP2PM2MFTDO.class);

                request.setRequestParameter("TransAmt", sendMoneyDetails.getAmount());

                request.setRequestParameter("FTacctnNbr", sendMoneyDetails.getEncryptedFTacctnNbr());

                request.setRequestParameter("FTfndMvmntFlg", sendMoneyDetails.getFTfndMvmntFlg());

                request.setRequestParameter("FTtrnfrRtn", sendMoneyDetails.getFTfrmTrnfrRtn());

                request.setRequestParameter("FTtoAcctnTypeCd", sendMoneyDetails.getFTfrmAcctnTypeCd());
                request.setRequestParameter("Memo", sendMoneyDetails.getMemo());

                request.setRequestParameter("P2PProvider", "P2P");
                request.setRequestParameter("RFirstNm", sendMoneyDetails.getFirstName());
                request.setRequestParameter("RLastNm", sendMoneyDetails.getLastName());
                request.setRequestParameter("RCountryCd", contact.getCountry().getCountryCode());
                request.setRequestParameter("SCountryCd", "US");
                if (sendMoneyDetails.getEmailAddresses() != null && sendMoneyDetails.getEmailAddresses().size() > 0) {
                    request.setRequestParameter("REmailAdd", sendMoneyDetails.getEmailAddresses().get(0));
                } else if (sendMoneyDetails.getPhoneNumbers() != null
                        && sendMoneyDetails.getPhoneNumbers().size() > 0) {
                    // An 11-character phone number loses its first character, so a leading digit
                    // plus ten digits is sent as the ten digits.
                    String phoneNumber = sendMoneyDetails.getPhoneNumbers().get(0);
                    if (phoneNumber.length() == 11) {
                        phoneNumber = phoneNumber.substring(1);
                    }
                    request.setRequestParameter("RPhoneNbr", phoneNumber);
                }
                // Rdigest, stored by identifyRecipient, is sent only when present.
                if (!TextUtils.isEmpty(sendMoneyDetails.getRdigest())) {
                    request.setRequestParameter("Rdigest", sendMoneyDetails.getRdigest());
                }
                if (contact != null && contact.getPaymentType().contains("business")) {
                    request.setRequestParameter("PaymentType", "SERVICE");
                    clickTrailMsg = "P2PSentMoneyToABusiness";
                } else {
                    request.setRequestParameter("PaymentType", "PERSONAL");
                    clickTrailMsg = "P2PSentMoney";
                }

                // Same version lookup and "1.0" fallback as code 23.
                String versionName = "1.0";
                PackageManager pmP2P;
                try {
                    pmP2P = getActivity().getPackageManager();
                    PackageInfo packageInfo = pmP2P.getPackageInfo("com.callenix.mobile.android.wallet", PackageManager.GET_META_DATA);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e("Error", e.getMessage());
                }

                try {
                    request.setRequestParameter("OSVersion", URLEncoder.encode(versionName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                TelephonyManager phoneManager = (TelephonyManager) getActivity().getSystemService(
                        Context.TELEPHONY_SERVICE);
                String phoneNumber = phoneManager.getLine1Number();
                if (StringFunctions.isNullOrEmpty(phoneNumber)) {
                    phoneNumber = "0000000000";
                }
                request.setRequestParameter("DeviceNbr", phoneNumber);
                request.setRequestParameter("ManuNbr", DeviceProperties.getDeviceIdentifier());
                request.setRequestParameter("IPAddress", NetworkUtilities.getLocalIpAddress());
                request.setRequestParameter("OSNbr", Integer.toString(Build.VERSION.SDK_INT));
                request.setRequestParameter("WirelessTypeCd", "Y");
                if (null != loc) {
                    request.setRequestParameter("SLat", Double.toString(loc.getLatitude()));
                    request.setRequestParameter("SLong", Double.toString(loc.getLongitude()));
                }
                else {
                    request.setRequestParameter("SLat", "0.0");
                    request.setRequestParameter("SLong", "0.0");
                }
                // Timed like code 23, so onResponse logs this call's duration under provider
                // "P2P".
                serviceCallStartTimeInMS = SystemClock.elapsedRealtime();
                break;
            // Code 24 requests international charges using the code 22 payload with provider
            // "ptop". It leaves out Rdigest and OSVersion and starts no timer;
            // handlePrePayDisclosure decides whether code 22 follows.
            case 24:

                request.setOperationVersion("1");
                showProgressBar();
                Logger.i("req code->PRE_PAY_DISCLOSURE_REQUEST_CODE==" + requestNumber);
                request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
                request.setOperationName("getInternationalPToPCharges");
                request.setResponseObjectType(P2PInternationalChargesResponseDO.class);

                Logger.v("service url------------" + request.getServiceURL());

                request.setRequestParameter("TransAmt", sendMoneyDetails.getAmount());
                request.setRequestParameter("FTacctnNbr", sendMoneyDetails.getEncryptedFTacctnNbr());
                request.setRequestParameter("FTfndMvmntFlg", sendMoneyDetails.getFTfndMvmntFlg());
                request.setRequestParameter("FTtrnfrRtn", sendMoneyDetails.getFTfrmTrnfrRtn());
                request.setRequestParameter("FTtoAcctnTypeCd", sendMoneyDetails.getFTfrmAcctnTypeCd());
                request.setRequestParameter("Memo", sendMoneyDetails.getMemo());
                request.setRequestParameter("P2PProvider", "ptop");
                request.setRequestParameter("RFirstNm", sendMoneyDetails.getFirstName());
                request.setRequestParameter("RLastNm", sendMoneyDetails.getLastName());
                request.setRequestParameter("RCountryCd", contact.getCountry().getCountryCode());
                request.setRequestParameter("SCountryCd", "US");
                if (sendMoneyDetails.getEmailAddresses() != null && sendMoneyDetails.getEmailAddresses().size() > 0) {
                    request.setRequestParameter("REmailAdd", sendMoneyDetails.getEmailAddresses().get(0));
                } else if (sendMoneyDetails.getPhoneNumbers() != null
                        && sendMoneyDetails.getPhoneNumbers().size() > 0) {
                    String recipientPhoneNumber = sendMoneyDetails.getPhoneNumbers().get(0);
                    if (recipientPhoneNumber.length() == 11) {
                        recipientPhoneNumber = recipientPhoneNumber.substring(1);
                    }
                    request.setRequestParameter("RPhoneNbr", recipientPhoneNumber);
                }
                // The click-trail name is set here as in code 22, so a person-to-person send logs
                // it both at the charges lookup and at the transfer.
                if (null != contact && contact.getPaymentType().contains("business")) {
                    request.setRequestParameter("PaymentType", "SERVICE");
                    clickTrailMsg = "P2PSentMoneyToABusiness";
                } else {
                    request.setRequestParameter("PaymentType", "PERSONAL");
                    clickTrailMsg = "P2PSentMoney";
                }

                TelephonyManager phoneManagerPre = (TelephonyManager) getActivity().getSystemService(
                        Context.TELEPHONY_SERVICE);
                String phoneNumberPre = phoneManagerPre.getLine1Number();
                if (StringFunctions.isNullOrEmpty(phoneNumberPre)) {
                    phoneNumberPre = "0000000000";
                }
                request.setRequestParameter("DeviceNbr", phoneNumberPre);
                request.setRequestParameter("ManuNbr", DeviceProperties.getDeviceIdentifier());
                request.setRequestParameter("IPAddress", NetworkUtilities.getLocalIpAddress());
                request.setRequestParameter("OSNbr", Integer.toString(Build.VERSION.SDK_INT));
                request.setRequestParameter("WirelessTypeCd", "Y");
                if (null != loc) {
                    request.setRequestParameter("SLat", Double.toString(loc.getLatitude()));
                    request.setRequestParameter("SLong", Double.toString(loc.getLongitude()));
                }
                else {
                    request.setRequestParameter("SLat", "0.0");
                    request.setRequestParameter("SLong", "0.0");
                }
                break;

        }
        // Every request that reaches this point is sent; only code 6 returns early.
        ServiceRequestHelper.setWaRefLoggingParameter(request);
        ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
        // The click trail is logged right after the asynchronous send, before any response is
        // known.
        if (null != clickTrailMsg)
            ClickTrail.getInstance(R.string.inputname_waid, R.string.inputname_wavp)
                    .logClicktrail(clickTrailMsg);
    }

    /**
     * Hides the form while a request is pending; hideProgressBar shows it again.
     */
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        parentView.setVisibility(View.INVISIBLE);

    }

    /**
     * Reuses the dialog instance if one exists and shows it under the "progressDialog" tag that
     * dismissProgressDialog and the receipt handlers look up.
     */
    private void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = DialogHelper.ProgressDialogFragment.newInstance();
        progressDialog.show(getFragmentManager(), "progressDialog");
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        Logger.i("Error Response");

        awaitingInitialData = false;
        progressBar.setVisibility(View.INVISIBLE);
        parentView.setVisibility(View.INVISIBLE);
        dismissProgressDialog();
        // The form is kept when the initial account load fails, because nothing has been entered
        // yet; any other failure clears it.
        if (!"getTransferAccounts".equals(request.getOperationName())) {
            clearMoveMoney();
        }
        if (ex != null) {
            // A cancelled authentication finishes the activity immediately, without showing a
            // dialog.
            if (ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
                Logger.i("Authenication Event Cancelled: {}",
                        AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                if (getActivity() != null) {
                    Logger.d("Wallet", ex.getMessage());
                    DialogHelper.showAlertDialog(getActivity(), "Error",
                            ex.getMessage(), 0, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                }
            }
        } else {
            // With no exception object, a fixed message is shown before the activity finishes.
            if (getActivity() != null) {
                DialogHelper.showAlertDialog(getActivity(), "Error",
                        "System is currently unavailable. Please try again later. (5:2015)", 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Looks the dialog up by tag so it finds the one actually attached even when the field is
     * null. The getFragmentManager check skips the lookup before the fragment is attached.
     */
    private void dismissProgressDialog() {
        if (getFragmentManager() != null) { // before app sets up the fragment
            progressDialog = (DialogHelper.ProgressDialogFragment) getFragmentManager().findFragmentByTag("progressDialog");
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        if (getActivity() != null) {
            Logger.i("On Response");

            awaitingInitialData = false;
            dismissProgressDialog();

            if (response.isSuccessful()) {

                // The charges lookup is handled in its own if, ahead of the else-if chain that
                // routes the other operations.
                if ("getInternationalPToPCharges".equals(request.getOperationName()) && response.getResponseObject() != null) {
                    hideProgressBar();
                    handlePrePayDisclosure(response);
                }

                if ("identifyRecipient".equals(request.getOperationName())) {
                    hideProgressBar();
                    identifyRecipient(response);
                } else if ("addP2PFundsTransfer".equals(request.getOperationName())) {

                    // Logs the provider name, the elapsed milliseconds and "false" as the last
                    // value, then resets the timer. The failure branch logs "true" there instead.
                    if (serviceCallStartTimeInMS>0) {
                        long serviceCallTimeInMS = SystemClock.elapsedRealtime() - serviceCallStartTimeInMS;
                        MobileWalletLoggingUtility logger = new MobileWalletLoggingUtility("UsaaWalletSendMoneyTransactionRequestEvent");
                        logger.logEvent("transactionType", (String) request.getRequestParameter("P2PProvider"), Long.toString(serviceCallTimeInMS), "false");
                        serviceCallStartTimeInMS = 0;
                    }

                    hideProgressBar();
                    addP2pM2mFundsTransfer(response);
                } else if ("getTransferAccounts".equals(request.getOperationName())) {
                    hideProgressBar();
                    loadInitialAccounts(response);
                } else if ("validateFundsTransferAdd".equals(request.getOperationName())) {
                    // The progress bar stays up here; the buttons of validateTransferData's
                    // confirmation dialog hide it.
                    validateTransferData(response);
                } else if ("addFundsTransfer".equals(request.getOperationName())) {
                    hideProgressBar();
                    showReceiptForTransfer(response);
                } else if ("sendMoneyLimits".equals(request.getOperationName())) {
                    hideProgressBar();
                    setAmountLimit(response);
                } else if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                    hideProgressBar();
                    Logger.v("display message: " + response.getDisplayMessages()[0].getMsgText());
                    DialogHelper.showAlertDialog(getActivity(), "Service Alert", response
                            .getDisplayMessages()[0].getMsgText(), 0);
                }
            } else {
                // Failed responses use the same timer logging as above, then show the first
                // display message.
                hideProgressBar();
                if ("addP2PFundsTransfer".equals(request.getOperationName())) {
                    if (serviceCallStartTimeInMS>0) {
                        long serviceCallTimeInMS = SystemClock.elapsedRealtime() - serviceCallStartTimeInMS;
                        MobileWalletLoggingUtility logger = new MobileWalletLoggingUtility("UsaaWalletSendMoneyTransactionRequestEvent");
                        logger.logEvent("transactionType", (String) request.getRequestParameter("P2PProvider"), Long.toString(serviceCallTimeInMS), "true");
                        serviceCallStartTimeInMS = 0;
                    }
                }
                if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                    Logger.v("display message: " + response.getDisplayMessages()[0].getMsgText());
                    String fullMessage = response.getDisplayMessages()[0].getMsgText();

                    // Only the relAttr value "60106" on the first message produces the choice
                    // dialog that can open transfer history through the host activity.
                    if (null != response.getDisplayMessages()[0]
                            && !TextUtils.isEmpty(response.getDisplayMessages()[0].getRelAttr())
                            && response.getDisplayMessages()[0].getRelAttr().equals("60106")) {
                        DialogHelper.showGenericChoiceDialog(getActivity(), "Service Alert",
                                fullMessage, 0, "View Transfer Activity", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ((SendMoneyFragmentDelegate) getActivity()).showActivityHistory();
                                    }
                                }, "Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                    } else {
                        if (null != response.getDisplayMessages() && null != response.getDisplayMessages()[0]
                                && !TextUtils.isEmpty(response.getDisplayMessages()[0].getMsgText())) {
                            DialogHelper.showAlertDialog(getActivity(), "Alert", response
                                    .getDisplayMessages()[0].getMsgText(), 0);
                        } else {
                            DialogHelper.showAlertDialog(getActivity(), "Alert",
                                    "A System Error has Occured. Please Try again later.", 0);
                        }

                    }

                    // A failed recipient lookup keeps the entered recipient in sendMoneyDetails;
                    // any other failure resets the recipient and clears the whole form.
                    if ("identifyRecipient".equals(request.getOperationName())) {
                        Logger.d("about to call paySomeoneFragment!");
                        Logger.d("FirstName: " + sendMoneyDetails.getFirstName());
                        Logger.d("LastName: " + sendMoneyDetails.getLastName());
                    } else {
                        paySomeoneInputCanceled();
                        clearMoveMoney();
                    }
                }

                // systemDate is still null only if the initial account load never succeeded, so
                // the screen is closed.
                if (systemDate == null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * A missing or unsuccessful charges object shows the generic error. Otherwise code 22 is sent
     * at once when no disclosure is needed, or the host shows the disclosure. Display messages are
     * shown in both of those cases.
     */
    private void handlePrePayDisclosure(USAAServiceResponse response) {
        Logger.i("inside processResponse if" + response.isSuccessful());
        if (response.getResponseObject() instanceof P2PInternationalChargesResponseDO) {
            P2PInternationalChargesResponseDO internationalChargesResponseDO = (P2PInternationalChargesResponseDO) response
                    .getResponseObject();
            Logger.i("inside processResponse internationalChargesResponseDO" + internationalChargesResponseDO.isSuccessful());
            if (internationalChargesResponseDO.isSuccessful()) {
                boolean showDisclosure = internationalChargesResponseDO.getPrePaymentDisclosureInfo().isDisplayDisclosure();
                if (!showDisclosure)
                    makeRequest(22);
                else {
                    dismissProgressDialog();
                    ((SendMoneyFragmentDelegate) getActivity()).showDisclosure(internationalChargesResponseDO);
                }
                if (null != response.getDisplayMessages() && null != getActivity())
                    DialogHelper.showDisplayMessages(getActivity(), response.getDisplayMessages());
            } else
                showGenericSystemError();
        } else
            showGenericSystemError();
    }

    /**
     * Unlike onErrorResponse, this dialog only dismisses and leaves the activity open.
     */
    private void showGenericSystemError() {
        if (getActivity() != null) {
            DialogHelper.showAlertDialog(getActivity(), "Alert",
                    "System is currently unavailable. Please try again later.", -1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Restores the form after a request finishes or a confirmation dialog closes.
     */
    private void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
        parentView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the first four characters of the daily limit when it has at least four, so "2500.00"
     * becomes "2500". A null response uses the details object's no-argument default, and a null
     * response object leaves the limit unchanged.
     */
    private void setAmountLimit(USAAServiceResponse response) {
        if (response != null) {
            AmountLimitDO responseDO = (AmountLimitDO) response.getResponseObject();
            if (responseDO != null) {
                if (!TextUtils.isEmpty(responseDO.getDailyMonetaryLimit())
                        && responseDO.getDailyMonetaryLimit().length() >= 4) {
                    sendMoneyDetails.setAmountLimit(responseDO.getDailyMonetaryLimit().substring(0, 4));
                } else {
                    sendMoneyDetails.setAmountLimit(responseDO.getDailyMonetaryLimit());
                }
            }
        } else {
            sendMoneyDetails.setAmountLimit();
        }

        // The label shows whatever limit the details object now holds, formatted as US currency;
        // validateAmountRange uses the same value as its upper bound.
        String upperLimit = NumberFormat.getCurrencyInstance(Locale.US).format(
                new BigDecimal(sendMoneyDetails.getAmountLimit().doubleValue()));
        amountLimitTextView.setText(String.format(getString(R.string.transfer_amount_limit), upperLimit));
        amountLimitTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the receipt only when the response carries an actual processing date; otherwise a
     * toast appears and the form is kept. Any previous receipt dialog is removed in the same
     * transaction.
     */
    private void showReceiptForTransfer(USAAServiceResponse response) {
        progressDialog = (DialogHelper.ProgressDialogFragment) getFragmentManager().findFragmentByTag("progressDialog");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // get the date of processing - should be present in the response
        AddFTDO responseDO = (AddFTDO) response.getResponseObject();

        Logger.i("Response", "Date of Funds Transfer? " + responseDO.getFTactualPrcessngTrfnrDt());

        if (!TextUtils.isEmpty(responseDO.getFTactualPrcessngTrfnrDt())) {

            // launch the transaction details fragment for the selected accounts
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("transactiondetailsdialog");
            if (prev != null) {
                ft.remove(prev);
            }

            // A non-blank hold message selects the factory overload that also shows that message.
            if (responseDO.getFTholdMsg() != null && !(responseDO.getFTholdMsg().trim()).equals("")) {
                // The to and from labels are read from the spinners here, before clearMoveMoney
                // resets them; reversing the order would put the blank prompts on the receipt.
                TransactionDetailsFragment.newInstance(sendMoneyDetails,
                        toAccountsAdapter.getAcctNickNameAndNumber(toAccountSpinner.getSelectedItemPosition()),
                        fromAccountsAdapter.getAcctNickNameAndNumber(fromAccountSpinner.getSelectedItemPosition()),
                        sdf.format(systemDate.getTime()), responseDO.getFTactualPrcessngTrfnrDt(),
                        responseDO.getFTconfrmtnNum(), responseDO.getFTholdMsg()).show(ft, "transactiondetailsdialog");
            } else {
                TransactionDetailsFragment.newInstance(sendMoneyDetails,
                        toAccountsAdapter.getAcctNickNameAndNumber(toAccountSpinner.getSelectedItemPosition()),
                        fromAccountsAdapter.getAcctNickNameAndNumber(fromAccountSpinner.getSelectedItemPosition()),
                        sdf.format(systemDate.getTime()), responseDO.getFTactualPrcessngTrfnrDt(),
                        responseDO.getFTconfrmtnNum())
                        .show(ft, "transactiondetailsdialog");
            }

            // After clearing, the accounts are reloaded so balances reflect the transfer, and the
            // flag blocks a duplicate load.
            clearMoveMoney();
            sendRequest(4); // get updated from and to accounts
            awaitingInitialData = true;
        } else {
            DialogHelper.showToastMessage("Unsuccessful Transaction - Please try again later");
        }
    }

    /**
     * The response object is a plain string. All display messages are joined with blank lines into
     * one alert, and a return code of 0 then leads to the confirmation dialog.
     */
    private void validateTransferData(USAAServiceResponse response) {
        String responseDO = (String) response.getResponseObject();

        Logger.i("Response", "Funds Transfer? " + responseDO);

        if (response.getDisplayMessages().length > 0) {
            DisplayMessage[] messages = response.getDisplayMessages();
            String fullMessage = messages[0].getMsgText();
            for (int i = 1; i < messages.length; i++) {
                fullMessage += "\n\n" + messages[i].getMsgText();
            }
            DialogHelper.showAlertDialog(getActivity(), "Service Alert", fullMessage, 0);
        }

        if (response.getReturnCode() == 0) {
            // get valuable information to display the confirm dialog
            /*
             * SET AMOUNT TO SENDMONEYDETAILS
			 */
            String temp_amount;
            // Same normalisation as the transfer button: "1234.5" becomes "1234.50" before it goes
            // into the prompt.
            try {
                temp_amount = NumberFormat.getCurrencyInstance(Locale.US).format(
                        new BigDecimal(sendMoneyDetails.getAmount()));
            } catch (Exception e) {
                temp_amount = sendMoneyDetails.getAmount();
            }
            sendMoneyDetails.setAmount(temp_amount.replace("$", "").replace(",", ""));

            String message = "Transfer $" + sendMoneyDetails.getAmount() + " from " + fromAcct.getFTacctNickNm()
                    + " to " + toAcct.getFTacctNickNm();
            message = message.concat(" today?");

            // Other message to display
            if (responseDO != null && !responseDO.equals("") && !responseDO.equals("verified")) {
                message = message.concat("\n\n" + responseDO);
            }

            DialogHelper.confirmActionDialog(getActivity(), "Verify", message, getString(R.string.no_button_text),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // if the user clicks 'no' just close the
                            // dialog
                            hideProgressBar();
                            dialog.dismiss();
                        }
                    }, getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hideProgressBar();
                            // 'Yes' sends code 21, which performs the funds transfer.
                            makeRequest(21);
                        }
                    }, new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                hideProgressBar();
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
        } else {
            // display a message that validation was not successful
            DialogHelper.showToastMessage("Unsuccessful Verification");
            Logger.i("Response", "display message: Didn't Verify");
        }
    }

    /**
     * Turns the account-load response into spinner data. It sets systemDate and both date strings,
     * builds the from list with its reset snapshot, replaces the to list with three placeholders,
     * then attaches both adapters and applies any preselection.
     */
    private void loadInitialAccounts(USAAServiceResponse response) {

        if (null == sendMoneyDetails)
            sendMoneyDetails = new SendMoneyDetailsDO();

        MoveMoneyAccountsResponseDO responseDO = (MoveMoneyAccountsResponseDO) response.getResponseObject();
        if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
            DialogHelper.showAlertDialog(getActivity(), "Warning", response.getDisplayMessages()[0].getMsgText(), 0);

        }

        // setting the system date to display the minimum processing date
        Logger.i("Response", "Time Stamp? " + response.getResponseTS());

        // Date(long) reads the response timestamp as milliseconds since the epoch; that instant is
        // formatted in America/Chicago.
        systemDate = new Date(response.getResponseTS());

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        String currentDateTimeString = sdf.format(systemDate);

        Logger.i("Date? " + currentDateTimeString);

        displayDate = currentDateTimeString;

        SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        mmSelectedDate = sdfmmSelectedDate.format(systemDate);
        sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);

        Calendar systemResponseDate = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        systemResponseDate.setTime(systemDate);

        fromAccounts = new ArrayList<MoveMoneyAccountsDO>();
        toAccounts = new ArrayList<MoveMoneyAccountsDO>();

        // An empty account list with no display message shows an alert whose OK finishes the
        // activity. When there are display messages, the warning above is the only feedback and
        // the lists stay empty.
        if (responseDO.getTransferAccounts() != null && 0 < responseDO.getTransferAccounts().length) {
            fromAccounts = new ArrayList<MoveMoneyAccountsDO>(Arrays.asList(responseDO.getTransferAccounts()));
            toAccounts = new ArrayList<MoveMoneyAccountsDO>(Arrays.asList(responseDO.getTransferAccounts()));
        } else if (response.getDisplayMessages() == null || response.getDisplayMessages().length == 0) {

            // OK button functionality.
            android.content.DialogInterface.OnClickListener dialogClickListener = new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            };

            DialogHelper.showAlertDialog(getActivity(), getResources().getString(R.string.alert_title), getResources().getString(R.string.system_unavail_msg_text), 0,
                    dialogClickListener);
        }

        if (null != fromAccounts) {
            for (int i = 0; i < fromAccounts.size(); ++i) {
                // Removes every account whose movement flag is "T" (case-insensitive), starting at
                // index 0, unlike the P2P filters, which start at 1. The while removes consecutive
                // matches before the index advances.
                while (i < fromAccounts.size() && "T".equalsIgnoreCase(fromAccounts.get(i).getFTfndMvmntFlg())) {
                    fromAccounts.remove(i);
                }
            }

            // Snapshot restored by clearMoveMoney, so a cleared form offers exactly this filtered
            // set again.
            originalFromAccounts = new ArrayList<MoveMoneyAccountsDO>(fromAccounts);

            // The listener is set before the adapter, so the selection event the new adapter
            // triggers runs the real handler.
            fromAccountSpinner.setOnItemSelectedListener(fromAccountSpinnerOnSelectListener);
        }
        fromAccountsAdapter = new MoveMoneySpinnerAdapter(getActivity(), fromAccounts, "Select Account");

        // The account list from the server is not used for destinations; the to spinner always
        // starts with three blank entries.
        toAccounts = new ArrayList<MoveMoneyAccountsDO>();
        toAccounts.add(0, new MoveMoneyAccountsDO());
        toAccounts.add(1, new MoveMoneyAccountsDO());
        toAccounts.add(1, new MoveMoneyAccountsDO());
        toAccountsAdapter = new MobileWalletPaySomeoneSpinnerAdapter(getActivity(), this, toAccounts, "Select");

        fromAccountSpinner.setAdapter(fromAccountsAdapter);
        toAccountSpinner.setAdapter(toAccountsAdapter);
        // Runs last because it needs the new adapter attached to the spinner.
        populateFromAccountIfAvailable();
    }

    /**
     * Treats only the string "true" in the response as success. On success it shows a receipt that
     * uses displayDate as the processing date, then clears the form and reloads accounts.
     * Otherwise it shows the first display message or a fixed error.
     */
    private void addP2pM2mFundsTransfer(USAAServiceResponse response) {

        ADDP2PM2MFTDO responseDO = (ADDP2PM2MFTDO) response.getResponseObject();

        // dismiss progress dialog
        progressDialog = (DialogHelper.ProgressDialogFragment) getFragmentManager().findFragmentByTag("progressDialog");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Logger.i("Response", "Succesful? " + responseDO.getSuccessful());
        Logger.i("Response", "Confirmation? " + responseDO.getConfirmationNumber());

        if ("true".equals(responseDO.getSuccessful())) {

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("transactiondetailsdialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Spinner labels are read before clearMoveMoney resets the selections, as in
            // showReceiptForTransfer.
            TransactionDetailsFragment.newInstance(sendMoneyDetails,
                    toAccountsAdapter.getAcctNickNameAndNumber(toAccountSpinner.getSelectedItemPosition()),
                    fromAccountsAdapter.getAcctNickNameAndNumber(fromAccountSpinner.getSelectedItemPosition()),
                    sdf.format(systemDate.getTime()), displayDate,
                    responseDO.getConfirmationNumber()).show(ft, "transactiondetailsdialog");

            // As after a funds transfer, the accounts are reloaded so the balances reflect the payment.
            clearMoveMoney();
            sendRequest(4); // get updated from and to accounts
            awaitingInitialData = true;
        } else {
            hideProgressBar();

            if (response.getDisplayMessages().length > 0) {
                DialogHelper.showAlertDialog(getActivity(), "Alert", response.getDisplayMessages()[0].getMsgText(), 0);
            } else {

                DialogHelper.showAlertDialog(getActivity(), "Error", "System is currently unavailable. Please try again later. (5:2015)", 0);
            }
        }
    }

    /**
     * The dialog shows the first email if there is one, otherwise the first phone number,
     * otherwise an empty string.
     */
    private void displayAccountNotFoundFragment() {
        String firstName = sendMoneyDetails.getFirstName();
        String lastName = sendMoneyDetails.getLastName();
        String emailOrPhoneNumber = "";

        if (sendMoneyDetails.getEmailAddresses() != null && sendMoneyDetails.getEmailAddresses().size() > 0) {
            emailOrPhoneNumber = sendMoneyDetails.getEmailAddresses().get(0);
        } else if (sendMoneyDetails.getPhoneNumbers() != null && sendMoneyDetails.getPhoneNumbers().size() > 0) {
            emailOrPhoneNumber = sendMoneyDetails.getPhoneNumbers().get(0);
        }

        AccountNotFoundDialogFragment accountNotFoundDialogFragment = AccountNotFoundDialogFragment.newInstance(this, firstName, lastName, emailOrPhoneNumber);

        accountNotFoundDialogFragment.show(getFragmentManager(), "p2pAccountNotFoundFragment");

    }

    /**
     * Delegates the email check to PatternFunctions.
     */
    private boolean validateEmailPattern(String emailAddress) {

        return PatternFunctions.matchesEmailAddressPattern(emailAddress);
    }

    /**
     * Delegates the phone check to PatternFunctions.
     */
    private boolean validatePhonePattern(String phoneNumber) {

        return PatternFunctions.matchesPhoneNumberPattern(phoneNumber);
    }

    @Override
    public void launchP2PFragment() {
        sendMoneyDetails.setProcessType(1);
        Logger.i("Process Type (P2P/M2M)? " + sendMoneyDetails.getProcessType());
        if (!SharedPrefsHelper.retrieveBooleanSharedPref("hasAcceptedP2pTermsAndConditions", false)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment frag = TermsAndConditionsWebFragment.newInstance(this, getString(R.string.p2p_terms_and_conditions), "hasAcceptedP2pTermsAndConditions");
            fm.beginTransaction().add(R.id.parentlayout, frag, "P2PTerms").addToBackStack(null).commit();

        } else {
            // The delegate receives the recipient dialog's result. It handles only request code
            // 14: OK fills the recipient, and anything else resets it.
            P2PSendMoneyFragment.P2PSendMoneyFragmentDelegate delegate = new P2PSendMoneyFragment.P2PSendMoneyFragmentDelegate() {
                @Override
                public void onSuccess(int resultCode, int requestCode, P2PContactDO incomingContact, Location incomingLocation) {
                    /*
                     * This method captures the results from launching the send money fragment.
                     */
                    if (14 == requestCode) {
                        if (Activity.RESULT_OK == resultCode) {

                            paypalLogo.setVisibility(View.VISIBLE);

                            contact = incomingContact;
                            // Requests person-to-person limits, then narrows the from list to
                            // eligible accounts from index 1 on, keeping entry 0, as
                            // onActivityResult does.
                            sendRequest(2);

                            if (sendMoneyDetails != null
                                    && sendMoneyDetails.getProcessType() == 1) {
                                for (int i = 1; i < fromAccounts.size(); ++i) {
                                    while (i < fromAccounts.size() && !"true".equalsIgnoreCase(fromAccounts.get(i).getIsP2PEligible())) {
                                        fromAccounts.remove(i);
                                    }
                                }
                            }

                            if (fromAccounts.contains(fromAcct)) {
                                fromAccountSpinner.setSelection(fromAccounts.indexOf(fromAcct));
                            } else {
                                fromAccountSpinner.setSelection(0);
                            }

                            fromAccountsAdapter.notifyDataSetChanged();

                            // Stored for the location fields of requests 22 and 24.
                            loc = incomingLocation;

                            Logger.i("country from P2P screen: " + contact.getCountry().getCountryDesc());
                            sendMoneyDetails.setFirstName(incomingContact.getFirstName());
                            sendMoneyDetails.setLastName(incomingContact.getLastName());

                            // Contact info matching the email pattern becomes the only email and
                            // clears the phones. A phone match does the reverse, and info matching
                            // neither leaves both lists as they were.
                            if (validateEmailPattern(incomingContact.getContactInfo())) {
                                List<String> emailAddresses = new ArrayList<String>();
                                emailAddresses.add(incomingContact.getContactInfo());
                                sendMoneyDetails.setEmailAddresses(emailAddresses);
                                sendMoneyDetails.setPhoneNumbers(null);
                            } else if (validatePhonePattern(incomingContact.getContactInfo())) {
                                List<String> phoneNumbers = new ArrayList<String>();
                                phoneNumbers.add(incomingContact.getContactInfo());
                                sendMoneyDetails.setPhoneNumbers(phoneNumbers);
                                sendMoneyDetails.setEmailAddresses(null);
                            }

                            contact.setFirstName(sendMoneyDetails.getFirstName());
                            contact.setLastName(sendMoneyDetails.getLastName());
                            contact.setContactInfo(sendMoneyDetails.getContactInfo());

                            String firstLastName = (contact.getFirstName() + " " + contact.getLastName());
                            if (!StringFunctions.isNullOrEmpty(firstLastName) && firstLastName.length() > 20) {
                                firstLastName = firstLastName.substring(0, 20) + " ...";
                            }
                            toAccounts.get(1).setFTacctNickNm(
                                    firstLastName);
                            toAccounts.get(1).setFTacctBal(contact.getContactInfo());

                            toAccountsAdapter.notifyDataSetChanged();
                            // Selects the recipient entry and sets the processing date to the
                            // server date, since these transfers use no picked date.
                            toAccountSpinner.setSelection(1);
                            setDateForM2MandP2P();

                        } else {
                            // Posted to the UI thread because the cancel path changes the spinner
                            // selection and adapter data.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    paySomeoneInputCanceled();
                                }
                            });
                        }
                    }
                }
            };

            p2pSendMoneyFragment = P2PSendMoneyFragment.newInstance(delegate, sendMoneyDetails);
            p2pSendMoneyFragment.show(getFragmentManager(), "p2pSendMoneyFragment");
        }
    }

    /**
     * On success, stores the recipient digest and shows the recipient in to entry 1. A
     * P2P-eligible answer opens the account-not-found dialog; an M2M-eligible answer selects the
     * recipient, switches to type 2 and requests limits. Both flags can be "true", and then both
     * actions run.
     */
    private void identifyRecipient(USAAServiceResponse response) {

        IdentifyRecipientDO responseDO = (IdentifyRecipientDO) response.getResponseObject();
        Logger.i("Response", "Is P2P? " + responseDO.isTransferEligibityP2P());
        Logger.i("Response", "Is M2M? " + responseDO.isTransferEligibityM2M());

        if ("true".equals(responseDO.getSuccessful())) {
            if (null == sendMoneyDetails)
                sendMoneyDetails = new SendMoneyDetailsDO();
            String firstLastName = sendMoneyDetails.getFirstName() + " " + sendMoneyDetails.getLastName();
            String contactInfo = sendMoneyDetails.getContactInfo();
            sendMoneyDetails.setRdigest(responseDO.getRecipientIdentifierDigest());

            // Same 20-character cut as elsewhere: a longer name becomes its first 20 characters
            // plus " ...".
            if (!StringFunctions.isNullOrEmpty(firstLastName) && firstLastName.length() > 20) {
                firstLastName = firstLastName.substring(0, 20) + " ...";
            }

            toAccounts.get(1).setFTacctNickNm(firstLastName);
            toAccounts.get(1).setFTacctBal(contactInfo);
            if (!StringFunctions.isNullOrEmpty(sendMoneyDetails.getPhotoUri()))
                toAccounts.get(1).setContactPhotoURI(sendMoneyDetails.getPhotoUri());
            toAccountsAdapter.notifyDataSetChanged();
            if ("true".equals(responseDO.isTransferEligibityP2P())) {
                displayAccountNotFoundFragment();
            }
            if ("true".equals(responseDO.isTransferEligibityM2M())) {
                toAccountSpinner.setSelection(1);
                setDateForM2MandP2P();
                sendMoneyDetails.setProcessType(2);
                Logger.i("IsM2M? " + sendMoneyDetails.getProcessType());
                sendRequest(2);
            }
        } else {
            // When no display message is available the default text is shown. The error log gets
            // the first system message if any, otherwise the same text.
            String errorMsg = "An unspecified error was returned by the server.";

            if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0 && response.getDisplayMessages()[0] != null) {
                errorMsg = response.getDisplayMessages()[0].getMsgText();
            }
            DialogHelper.showAlertDialog(getActivity(), "Alert", errorMsg, 0);

            if (response.getSystemMessages() != null && response.getSystemMessages().length > 0) {
                EML.error(getString(R.string.p2p_client_id_error_msg_text), response.getSystemMessages()[0]);
            } else {
                EML.error(getString(R.string.p2p_client_id_error_msg_text), errorMsg);
            }
        }
        // For M2M the from list loses its first entry (the adapter's placeholder, which the new
        // adapter inserts again), then every account whose getIsM2MEligible is not "true".
        if (null != sendMoneyDetails && sendMoneyDetails.getProcessType() == 2) {
            // The selected item object is remembered, but only when a real account (position above
            // 0) is chosen, so it can be reselected after the list is rebuilt.
            Object previousSelection = null;
            if (fromAccountSpinner.getSelectedItemPosition() > 0) {
                previousSelection = fromAccountSpinner.getSelectedItem();
            }

            fromAccounts.remove(0);
            // The while removes consecutive accounts whose M2M eligibility is not "true" before
            // the index advances, so none is skipped.
            for (int i = 0; i < fromAccounts.size(); ++i) {
                while (i < fromAccounts.size() && !"true".equalsIgnoreCase(fromAccounts.get(i).getIsM2MEligible())) {
                    fromAccounts.remove(i);
                }

            }
            // A new adapter is built over the filtered list and attached, and the earlier choice
            // is restored if it survived; otherwise the prompt is selected.
            fromAccountsAdapter = new MoveMoneySpinnerAdapter(getActivity(), fromAccounts, "Select Account");
            fromAccountSpinner.setAdapter(fromAccountsAdapter);
            fromAccountsAdapter.notifyDataSetChanged();

            if (fromAccounts.contains(previousSelection)) {
                fromAccountSpinner.setSelection(fromAccounts.indexOf(previousSelection));
            } else {
                fromAccountSpinner.setSelection(0);
            }

        }
    }

    /**
     * Resets the picker calendar to now. When systemDate is known, both date strings and the
     * stored processing date become the server date, so P2P and M2M sends always use it.
     */
    private void setDateForM2MandP2P() {

        selectedDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));

        if (systemDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            String currentDateTimeString = sdf.format(systemDate);

            Logger.i("Date? " + currentDateTimeString);

            displayDate = currentDateTimeString;

            SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            mmSelectedDate = sdfmmSelectedDate.format(systemDate);
            sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);
        }
    }

    /**
     * Resets the whole form: text fields, dates back to the server date, the from list rebuilt
     * from the snapshot, the to list back to three placeholders, and both spinners on position 0.
     */
    private void clearMoveMoney() {
        //setting to new instance instead of reversing the state back to initial
        // state
        sendMoneyDetails = new SendMoneyDetailsDO();

        paypalLogo.setVisibility(View.GONE);
        // Clearing the amount fires its watcher, which logs the event but skips formatting because
        // the text is empty.
        memoEditText.setText("");
        amountEditText.setText("");
        if (systemDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

            String currentDateTimeString = sdf.format(systemDate);

            Logger.i("Date? " + currentDateTimeString);

            displayDate = currentDateTimeString;

            SimpleDateFormat sdfmmSelectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            sdfmmSelectedDate.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            mmSelectedDate = sdfmmSelectedDate.format(systemDate);
            sendMoneyDetails.setFTprcessngTrfnrDt(mmSelectedDate);

        }

        Calendar systemResponseDate = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));

        if (systemDate != null)
            systemResponseDate.setTime(systemDate);
        selectedDateCalendar = null;
        // setting the 'from' accounts
        if (null != originalFromAccounts) {
            fromAcct = null;

            fromAccounts = new ArrayList<MoveMoneyAccountsDO>(originalFromAccounts);
            fromAccountsAdapter = new MoveMoneySpinnerAdapter(getActivity(), fromAccounts, "Select Account");
            fromAccountSpinner.setAdapter(fromAccountsAdapter);
            fromAccountSpinner.setSelection(0);
        }

        // add the blank 'to' account back in to force the selection
        toAcct = null;
        // Three blank entries are rebuilt so index 1 is again free for a recipient and index 0 is
        // the prompt.
        toAccounts = new ArrayList<MoveMoneyAccountsDO>();
        toAccounts.add(0, new MoveMoneyAccountsDO());
        toAccounts.add(1, new MoveMoneyAccountsDO());
        toAccounts.add(2, new MoveMoneyAccountsDO());
        toAccountsAdapter = new MobileWalletPaySomeoneSpinnerAdapter(getActivity(), this, toAccounts, "Select");
        toAccountSpinner.setAdapter(toAccountsAdapter);
        toAccountSpinner.setSelection(0);
        positionBeforePaySomeoneSelected = 0;
        paySomeoneRetrieved = false;
    }

    /*
     * Validates that the entered amount is greater than or equal to the p2p minimum and less than or equal to the amount limit.
     */
    private void validateAmountRange() {
        // Checks only process types 1 and 2, so the flag is left untouched for funds transfers.
        // With the default minimum of "5.0", 3.00 fails and 100 passes if the limit is 2500; a
        // null limit means only the minimum is checked.
        Logger.d("validateAmountRange()");

        if (sendMoneyDetails == null || "0".equals(sendMoneyDetails.getProcessType())) {
            return;
        }
        if (1 == sendMoneyDetails.getProcessType() || 2 == sendMoneyDetails.getProcessType()) {
            String amount = sendMoneyDetails.getAmount();
            // The amount must already be a plain decimal string; the transfer handler stores it
            // that way before calling this.
            double dAmount = Double.parseDouble(amount);

            double minimum = Double.parseDouble(ClientConfigurationManager.getInstance().getProperty(
                    "EFT", "p2pMin", Double.toString(5.00)));
            Logger.i("minimum: " + minimum);
            Logger.i("entered amount: " + dAmount);
            // Condition to verify if amount is entered is not less than the
            // minimum or greater than the upper limit has to be verified.
            if (dAmount < minimum || (null != sendMoneyDetails.getAmountLimit() && dAmount > sendMoneyDetails.getAmountLimit())) {
                sendMoneyDetails.setAmountRangeVerified(false);
            } else {
                sendMoneyDetails.setAmountRangeVerified(true);
            }

        }
    }

    /*
     * Validates that the entered amount is less than the available balance.
     */
    private void validateAmountBal() {

        // Leaves the flag unchanged when the balance is null, so the value from the previous check
        // is kept.
        if (sendMoneyDetails == null || "0".equals(sendMoneyDetails.getProcessType())) {
            return;
        }
        if (((1 == sendMoneyDetails.getProcessType() || 2 == sendMoneyDetails
                .getProcessType()) && (sendMoneyDetails.getFTacctBal() != null))) {
            String amount = sendMoneyDetails.getAmount();
            double dAmount = Double.parseDouble(amount);

            // Remove the non-numeric characters for the parse to work
            String availBal = sendMoneyDetails.getFTacctBal();
            // The balance text is reduced to digits via removeNonNumericChars, and '$' and ',' are
            // also removed before parsing.
            String availBalNumeric = StringFunctions.removeNonNumericChars(availBal).replace("$", "").replace(",", "");

            double dAvailBal = Double.parseDouble(availBalNumeric);

            Logger.i("Amount? " + dAmount);
            Logger.i("Avail Bal? " + dAvailBal);

            // The amount may equal the balance, so 100 against a balance of 100 passes.
            if (dAmount <= dAvailBal) {
                sendMoneyDetails.setAmountBalVerified(true);
            } else {
                sendMoneyDetails.setAmountBalVerified(false);
            }
        }
    }

    /**
     * Stores the recipient typed or picked in the pay-someone flow, refreshes the to adapter's
     * contact display, and sends code 20 so identifyRecipient can decide P2P versus M2M.
     */
    @Override
    public void managePaySomeoneInput(String firstName, String lastName, List<String> emailAddresses, List<String> phoneNumbers, Uri photoUri) {

        paySomeoneRetrieved = true;

        sendMoneyDetails.setFirstName(firstName);
        sendMoneyDetails.setLastName(lastName);
        sendMoneyDetails.setEmailAddresses(emailAddresses);
        sendMoneyDetails.setPhoneNumbers(phoneNumbers);

        // The photo URI is stored only when one was supplied; identifyRecipient copies it onto to
        // entry 1.
        if (photoUri != null)
            sendMoneyDetails.setPhotoUri(photoUri.toString());

        toAccountsAdapter.setLastContactEntered(sendMoneyDetails);
        toAccountsAdapter.notifyDataSetChanged();

        makeRequest(20);
    }

    /**
     * Restores the previous to selection, switches back to funds transfer (type 3), and wipes the
     * recipient from sendMoneyDetails and from to entry 1.
     */
    public void paySomeoneInputCanceled() {
        Logger.d("paySomeoneInputCanceled()");

        Logger.d("setting TO selection to: " + positionBeforePaySomeoneSelected);
        toAccountSpinner.setSelection(positionBeforePaySomeoneSelected);

        sendMoneyDetails.setProcessType(3);
        paySomeoneRetrieved = false;
        sendMoneyDetails.setFirstName("");
        sendMoneyDetails.setLastName("");
        sendMoneyDetails.setEmailAddresses(null);
        sendMoneyDetails.setPhoneNumbers(null);
        sendMoneyDetails.setPhotoUri("");

        // Index 1 always exists because loadInitialAccounts and clearMoveMoney build the to list
        // with three entries.
        if (toAccounts != null && toAccounts.get(1) != null) {
            toAccounts.get(1).setFTacctNickNm("");
            toAccounts.get(1).setFTacctBal("");
            if (!StringFunctions.isNullOrEmpty(sendMoneyDetails.getPhotoUri()))
                toAccounts.get(1).setContactPhotoURI(sendMoneyDetails.getPhotoUri());
        }

    }

    /**
     * Takes effect only if set before the accounts load, because populateFromAccountIfAvailable
     * runs at the end of loadInitialAccounts.
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * onPrepareOptionsMenu runs each time the menu is shown, so the item is added only when it is
     * absent, which avoids duplicates.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu.findItem(R.id.menu_view_transfer_activity) == null)
            menu.add(0, R.id.menu_view_transfer_activity, 0, getString(R.string.p2p_activity_menu_text));
    }

    /**
     * Opens the transaction history but still returns the superclass result, so the selection is
     * not reported as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_view_transfer_activity) {
            Intent intent = new Intent(getActivity(), P2PTransactionsHistoryActivity.class);
            getActivity().startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a one-element contact list from phoneOrEmail according to which pattern it matches.
     * showToken is true when neither list was filled or a new search was requested, and that flag
     * is passed to the add-payee dialog.
     */
    @Override
    public void launchAddPayeeFragment(String firstName, String lastName, String phoneOrEmail, boolean searchAgain)

    {
        ArrayList<String> phoneNumbers = null;
        ArrayList<String> emailAddresses = null;
        if (PatternFunctions.matchesEmailAddressPattern(phoneOrEmail)) {
            if (validateEmailPattern(phoneOrEmail)) {
                phoneNumbers = new ArrayList<String>();
                phoneNumbers.add(phoneOrEmail);
            }
        }
        if (PatternFunctions.matchesPhoneNumberPattern(phoneOrEmail)) {
            if (validatePhonePattern(phoneOrEmail)) {
                emailAddresses = new ArrayList<String>();
                emailAddresses.add(phoneOrEmail);
            }
        }

        boolean showToken = (((phoneNumbers == null || phoneNumbers.isEmpty()) && (emailAddresses == null || emailAddresses
                .isEmpty())) || searchAgain);
        AddPayeeDialogFragment newFragment = AddPayeeDialogFragment.newInstance(this, firstName, lastName,
                emailAddresses, phoneNumbers, showToken);
        newFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Callback from the terms fragment. It re-enters launchP2PFragment, which opens the recipient
     * dialog only if the stored acceptance flag now reads true.
     */
    @Override
    public void hasAcceptedTerms() {
        launchP2PFragment();
    }

}
