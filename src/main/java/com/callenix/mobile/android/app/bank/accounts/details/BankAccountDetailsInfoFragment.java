/*
 * Shows one bank account's details as a scrolling list of label/value rows, with an optional alert
 * header, a rewards footer and rows that expand into info-box sub-rows when tapped. newInstance
 * packs everything into the arguments bundle; onViewCreated unpacks it into fields, calls
 * createList to build rows through getAccountDetails and bind the adapter, and then, for credit,
 * deposit and prepaid accounts, starts two chained asynchronous service calls. onResponse turns
 * the card-info reply into a card-number request, and displayCardData appends the card number and
 * expiration rows to the shared rows list, waiting for onAttach if the fragment is detached. The
 * options menu is built in onPrepareOptionsMenu from cavType, the money manager opt-in flag, the
 * rewards balance and the task list.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.adapter.BankAccountsDetailedAccountAdapter;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailsDetail;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountInfoBox;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountInfoBoxRows;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AlertDO;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.CardAccountsResponseDO;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.DetailedAccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.FullCreditCardNumberDO;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.GlossaryTerm;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.HoldDetailsVO;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.RewardsPointsBalanceDO;
import com.callenix.mobile.android.app.bank.accounts.rewards.ViewRedemptionAccountsActivity;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.core.webview.utils.WebViewConstants;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.app.eft.billpay.PayBillsTabActivity;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The fragment is its own list click listener, glossary info-button listener and service delegate,
 * so every list tap, info tap and service reply for this screen comes back through the methods
 * below.
 */
public class BankAccountDetailsInfoFragment extends Fragment implements AdapterView.OnItemClickListener,
        BankAccountsDetailedAccountAdapter.OnInfoButtonClickListener, IClientServicesDelegate {
    /**
     * Account data read from the arguments; getAccountDetails and the card-info checks dereference
     * it, so it must be set before createList runs.
     */
    private AccountDetailsDetail detail;
    /**
     * The list handed to the adapter; it is the same list object as rows, because
     * getAccountDetails returns rows, so expanding, collapsing and adding card rows all change one
     * list.
     */
    private ArrayList<DetailedAccountDetails.DetailedAccountRow> detailRows;
    private ProgressBar progressBar;
    private ListView bankAccountDetailsListView;
    private BankAccountsDetailedAccountAdapter adapter;
    /**
     * Outer instance needed to create DetailedAccountRow inner objects; displayCardData uses it,
     * so getAccountDetails must have run first.
     */
    private DetailedAccountDetails details;
    private ArrayList<DetailedAccountDetails.DetailedAccountRow> rows;
    private HoldDetailsVO[] holdDetails;
    private AlertDO[] alerts;
    /**
     * Link of the UNLOCKPIN alert shown as the list header; onItemClick opens it when position 0
     * is tapped.
     */
    private String alertURL;
    /**
     * True only when createList added an alert header, which makes position 0 the alert rather
     * than a data row.
     */
    private boolean isAlertViewAdded = false;
    private TasksDO[] tasks;
    private String fullCardNumber;
    private String encryptedKey;
    private String cardExpirationDate;
    /**
     * Ordinal of a CAVAccountUtils.CavAccounts constant, compared against ordinals in
     * onPrepareOptionsMenu.
     */
    private int cavType;
    /**
     * Gate for adding the task menu items; set in onViewCreated and cleared after the first pass
     * through onPrepareOptionsMenu.
     */
    private boolean shouldAddMenuItems = true;
    /**
     * Menu item ids: task items use TASKS_MENU_ID plus the task index, so the first task gets 2,
     * the second 3, and so on.
     */
    private final int REWARDS_MENU = 5001;
    private final int TASKS_MENU_ID = 2;
    private final int TRANSFER_MENU_ID = 1001;
    private final int DEPOSIT_MENU_ID = 1002;
    private boolean isOptinPFM = false;
    private RewardsPointsBalanceDO rpb;
    /**
     * Set when a card-data reply arrives while no activity is attached, so onAttach can finish the
     * display later.
     */
    private boolean shouldDisplayCardData = false;
    
    // Creates a new instance of the fragment with its arguments
	public static BankAccountDetailsInfoFragment newInstance(String key,
			AccountDetailsDetail detail, String totalHoldAmount,
			String allFundsOnHold, HoldDetailsVO[] holdDetails,
			AlertDO[] alerts, TasksDO[] tasksDOs, int cavType,
			boolean isOptinPFM, RewardsPointsBalanceDO rpb) {
		// The bundle keys written here must match the keys read back in onViewCreated and in
		// getAccountDetails, which reads the two hold strings straight from the arguments.
		BankAccountDetailsInfoFragment fragment = new BankAccountDetailsInfoFragment();
		Bundle args = new Bundle();
		args.putString("encryptedKey", key);
		args.putParcelable("detail", detail);
		args.putString("TotalHoldAmount", totalHoldAmount);
		args.putString("HoldAllFunds", allFundsOnHold);
		args.putParcelableArray("holdDetails", holdDetails);
		args.putParcelableArray("alerts", alerts);
		args.putParcelableArray("tasks", tasksDOs);
		args.putInt("cavType", cavType);
		args.putBoolean("isOptinPFM", isOptinPFM);
		// The rewards balance goes in as a Serializable, not a Parcelable, and is read back with
		// getSerializable.
		args.putSerializable("rewardsPoints", rpb);

		fragment.setArguments(args);

		return fragment;
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Finishes a card display that displayCardData put off because the service reply came back
        // while the fragment had no activity.
        if (shouldDisplayCardData) {
            displayCardData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_bank_account_details_info, null);

        // A clickable root consumes touches on empty space so they do not reach views lying under
        // this fragment.
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.main_layout);
        rl.setClickable(true);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields such as fullCardNumber and
        // cardExpirationDate survive and onViewCreated can redraw the card rows without calling
        // the services again.
        setRetainInstance(true);
        // Without this the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // True only when the view is rebuilt from saved state; onPrepareOptionsMenu adds the task
        // items only while this flag is set.
        shouldAddMenuItems = (savedInstanceState == null) ? false : true;

        encryptedKey = getArguments().getString("encryptedKey");
        detail = (AccountDetailsDetail) getArguments().getParcelable("detail");

        Parcelable[] holdDetailsParcelable = getArguments().getParcelableArray("holdDetails");
        if (holdDetailsParcelable != null) {
            // getParcelableArray returns a Parcelable[] that cannot simply be cast to the element
            // type, so Arrays.copyOf builds a new array of the right runtime type.
            holdDetails = Arrays.copyOf(holdDetailsParcelable, holdDetailsParcelable.length, HoldDetailsVO[].class);
        }

        Parcelable[] alertsParcelable = getArguments().getParcelableArray("alerts");
        if (alertsParcelable != null) {
            alerts = Arrays.copyOf(alertsParcelable, alertsParcelable.length, AlertDO[].class);
        }

        Parcelable[] tasksParcelable = getArguments().getParcelableArray("tasks");
        if (tasksParcelable != null) {
            tasks = Arrays.copyOf(tasksParcelable, tasksParcelable.length, TasksDO[].class);
        }

        cavType = getArguments().getInt("cavType");
        isOptinPFM = getArguments().getBoolean("isOptinPFM");
        rpb = (RewardsPointsBalanceDO) getArguments().getSerializable("rewardsPoints");
        bankAccountDetailsListView = (ListView) view.findViewById(R.id.bank_account_details_info_listview);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // createList needs the list view and progress bar found above, and it fills details and
        // rows, which the card display below relies on.
        createList();

        if (isAccountTypeWithPossibleCardInformation()) {
            // On a retained instance both card values are already known, so the rows are added
            // again without a new request; otherwise the two-step request chain starts.
            if (!TextUtils.isEmpty(fullCardNumber) && !TextUtils.isEmpty(cardExpirationDate)) {
                displayCardData();
            }
            else {
                makeCardAccountsRequest();
            }
        }
    }
    
    /**
     * Case-insensitive and null-safe: a detail type of "Credit" returns true, "LOAN" or null
     * returns false.
     */
    private boolean isAccountTypeWithPossibleCardInformation() {
        return (detail.getDetailType() != null) && (detail.getDetailType().equalsIgnoreCase("CREDIT") ||
                detail.getDetailType().equalsIgnoreCase("DEPOSIT") ||
                detail.getDetailType().equalsIgnoreCase("PREPAID"));        
    }

    /**
     * This runs every time the menu is prepared, so each fixed item is guarded by findItem to
     * avoid adding it twice.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // Add Rewards Redemption Menu Item if they have redeemable points.
        if (rpb != null && (rpb.getPoints() > rpb.getMinPointsToRedeem())) {
            addRewardsRedemptionMenu(menu);
        }

        // Add Transfer/Deposit menu to deposit and external accounts.
        if (cavType == CAVAccountUtils.CavAccounts.BANK_DEPOSIT.ordinal()
                || cavType == CAVAccountUtils.CavAccounts.BANK_EXTERNAL.ordinal()) {
            if (menu.findItem(TRANSFER_MENU_ID) == null) {
                // Selecting an item that carries an intent starts that intent when no handler
                // consumes the selection; the target class is looked up by name, and if it cannot
                // be found the item stays with no intent and the error is logged.
                MenuItem itemAdd = menu.add(Menu.NONE, TRANSFER_MENU_ID, Menu.NONE, "Transfer");
                Intent intent;
                try {
                    intent = new Intent(getActivity().getApplicationContext(),
                            Class.forName("com.callenix.mobile.android.app.eft.movemoney.MoveMoneyTabsActivity"));
                    itemAdd.setIntent(intent);
                }
                catch (ClassNotFoundException e) {
                    Logger.e(e);
                }
            }

            if (menu.findItem(DEPOSIT_MENU_ID) == null) {
                MenuItem itemAdd = menu.add(Menu.NONE, DEPOSIT_MENU_ID, Menu.NONE, "Deposit");
                Intent intent;
                try {
                    intent = new Intent(getActivity().getApplicationContext(),
                            Class.forName("com.callenix.mobile.android.app.bank.depositmobile.DepositMainHubActivity"));
                    itemAdd.setIntent(intent);
                }
                catch (ClassNotFoundException e) {
                    Logger.e(e);
                }
            }
        }

        // The money manager item needs both a deposit, credit card or prepaid account type and the
        // opt-in flag taken from the arguments.
        if ((cavType == CAVAccountUtils.CavAccounts.BANK_DEPOSIT.ordinal()
                || cavType == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal()
                || cavType == CAVAccountUtils.CavAccounts.BANK_PRE_PAID.ordinal()) && isOptinPFM) {
            if (menu.findItem(R.id.moneymanager) == null)
                menu.add(Menu.NONE, R.id.moneymanager, Menu.NONE, "Money Manager");
        }

        if (cavType == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal()) {
            if (menu.findItem(R.id.menurequestmilitarybenefits) == null)
                menu.add(Menu.NONE, R.id.menurequestmilitarybenefits, Menu.NONE, "Request Military Benefits");
        }

        // Each task except "Projected Balance Graph" becomes an item with id TASKS_MENU_ID plus
        // its index; these items have no findItem guard, which is why shouldAddMenuItems is
        // cleared afterwards.
        if (tasks != null) {
            Intent intent = null;
            for (int i = 0; i < tasks.length; i++) {
                if (!"Projected Balance Graph".equalsIgnoreCase(tasks[i].getName()) && shouldAddMenuItems) {
                    TasksDO task = tasks[i];

                    MenuItem itemAdd = menu.add(Menu.NONE, TASKS_MENU_ID + i, Menu.NONE, task.getName());

                    // A task titled exactly "Pay Bills" opens the bill pay screen whatever its
                    // type.
                    if (itemAdd.getTitle().equals("Pay Bills")) {
                        intent = new Intent(getActivity().getApplicationContext(), PayBillsTabActivity.class);
                    }
                    // Native screen named by the task context
                    else if (1 == task.getType()) {
                        try {
                            // The class name is the app package plus the task context, so a
                            // context of "bank.SomeActivity" resolves to that class under
                            // com.callenix.mobile.android.app.
                            intent = new Intent(getActivity().getApplicationContext(), Class
                                    .forName("com.callenix.mobile.android.app." + task.getContext()));
                        }
                        catch (ClassNotFoundException e) {
                            Logger.e(e);
                        }
                    }
                    // Web page, opened by a dedicated activity when the URL matches one
                    else if (task.getType() == 0) {
						intent = new Intent(getActivity()
								.getApplicationContext(), WebPopupActivity.class);

						// Every ActionBarWebLaunch entry is checked against the task URL; a later
						// match replaces an earlier one, and with no match the generic web popup
						// is kept.
						for (int j = 0; j < WebViewConstants.ActionBarWebLaunch
								.values().length; j++) {
							if (task.getContext().contains(
									WebViewConstants.ActionBarWebLaunch.values()[j]
											.getUrl())) {
								intent = new Intent(getActivity()
										.getApplicationContext(),
										WebViewConstants.ActionBarWebLaunch
												.values()[j].getClassName());
							}
						}

						// The URL extra goes on whichever activity was chosen above.
						intent.putExtra("Url",
								task.getContext());
					}
                    // Web page without the action bar
                    else if (6 == task.getType()) {
						intent = new Intent(getActivity()
								.getApplicationContext(), WebPopupActivity.class);
						// Type 6 always uses the generic popup and asks it to hide its action bar.
						intent.putExtra("Url",
								task.getContext()).putExtra(
								"HideActionBar", true);
					}
                    itemAdd.setIntent(intent);
                }
            }
            // Cleared after one pass, so later menu preparations do not add the task items a
            // second time.
            shouldAddMenuItems = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean handled = false;

        // Redeem Points opens the redemption screen with request code 22, the same code used for
        // the footer tap in onItemClick.
        if (REWARDS_MENU == item.getItemId()) {
            Intent intent = new Intent(getActivity().getApplicationContext(), ViewRedemptionAccountsActivity.class);
            startActivityForResult(intent, 22);
            handled = true;
        }
        else {
            // Other items fall through to the default handling, which returns false, so items that
            // carry an intent are then started by the framework.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void addRewardsRedemptionMenu(Menu menu) {
        // If the rewards redemption menu item not already added
        if (menu.findItem(REWARDS_MENU) == null) {
            menu.add(Menu.NONE, REWARDS_MENU, Menu.NONE, "Redeem Points");
        }
    }

    /**
     * Second step of the card chain, fired from onResponse with the surrogate key and card type
     * from the first reply; its reply returns under the operation name getWalletCardNumberKey.
     */
    private void makeCardNumberRequest(String surrogateKeyParam, String cardTypeParam) {
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

        USAAServiceRequest request = new USAAServiceRequest();
        request.setServiceURL("/inet/enc/ent_enc_msi_adapter/USAAWalletCardNumberAdapter");
        request.setOperationName("getWalletCardNumberKey");
        request.setResponseObjectType(FullCreditCardNumberDO.class);
        request.setOperationVersion("1");
        request.setRequestParameter("surrogateKey", surrogateKeyParam);
        request.setRequestParameter("cardType", cardTypeParam);
        ServiceRequestHelper.setWaRefLoggingParameter(request);

        // Send the async request
        invoker.processRequestAsynchronously(request, this);
    }

    /**
     * First step of the card chain, keyed by the encrypted account key from the arguments; its
     * reply returns to onResponse under getBankCardInfo.
     */
    private void makeCardAccountsRequest() {
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

        USAAServiceRequest request = new USAAServiceRequest();

        request.setServiceURL("/inet/bank_mobile_services/BankCardInfoService");
        request.setOperationName("getBankCardInfo");
        request.setResponseObjectType(CardAccountsResponseDO.class);
        request.setRequestParameter("encryptedKey", encryptedKey);
        request.setOperationVersion("1");
        ServiceRequestHelper.setWaRefLoggingParameter(request);

        // Send the async request
        invoker.processRequestAsynchronously(request, this);
    }

    
    /**
     * Builds the rows in a fixed display order and adds a row only when both its label and its
     * value are non-empty; each call replaces the details and rows fields. Inside, the local
     * details shadows the field, so this.details is the row container and details is the account
     * data.
     */
    private ArrayList<DetailedAccountDetails.DetailedAccountRow> getAccountDetails() {
        details = new DetailedAccountDetails();
        details.setAccountHeader("Account Details");
        rows = new ArrayList<DetailedAccountDetails.DetailedAccountRow>();
        // Shadows the field; from here on this.details means the DetailedAccountDetails container
        // and details means the AccountDetailsDetail data.
        AccountDetailsDetail details = detail;

        if (!TextUtils.isEmpty(details.getAccountNumber())) {
            // A value such as "Account #1234" splits on "#" into "Account " and "1234", and only
            // "1234" is shown; with no "#" the whole string is kept.
            if (details.getAccountNumber().toLowerCase().startsWith("account")) {
                String accountNumber = details.getAccountNumber();
                String[] splitAccountNumber = accountNumber.split("#");
                if (splitAccountNumber.length >= 2)
                    accountNumber = splitAccountNumber[1];
                rows.add(this.details.new DetailedAccountRow("Account Number",
                        accountNumber));
            }
            else {
                rows.add(this.details.new DetailedAccountRow("Account Number",
                        details.getAccountNumber()));
            }
        }

        if (!TextUtils.isEmpty(details.getTransitRoutingNumber())) {           
            String workingRoutingNumber = details.getTransitRoutingNumber();
            // A value such as "Transit Routing 314074269" splits on spaces, and the third word,
            // 314074269, is shown; any other first word keeps the full string.
            String[] splitRoutingNumber = workingRoutingNumber.split(" ");            		
            if(splitRoutingNumber[0].equalsIgnoreCase("Transit")){          		
            	rows.add(this.details.new DetailedAccountRow("Transit Routing Number",
            			splitRoutingNumber[2]));
			}else{
				rows.add(this.details.new DetailedAccountRow("Transit Routing Number",
						details.getTransitRoutingNumber()));}          
        }

        if (!TextUtils.isEmpty(details.getLoanAddressLabel()) && details.getLoanAddress() != null) {
            // getArrayAsString puts each address line on its own line.
            rows.add(this.details.new DetailedAccountRow(details.getLoanAddressLabel(),
                    getArrayAsString(details.getLoanAddress())));
        }

        if (!TextUtils.isEmpty(details.getLoanServicedByLabel()) && !TextUtils.isEmpty(details.getLoanServicedBy())
                && !TextUtils.isEmpty(details.getLoanServicedByPhoneNumber())) {
            rows.add(this.details.new DetailedAccountRow(details.getLoanServicedByLabel(), details.getLoanServicedBy(),
                    details.getLoanServicedByPhoneNumber()));
        }

        if (!TextUtils.isEmpty(details.getCurrentBalanceLabel()) && !TextUtils.isEmpty(details.getCurrentBalance())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getCurrentBalanceLabel(), details.getCurrentBalance());
            // When a second label and a description are both present, the four-part row replaces
            // the plain one; a glossary term is attached to whichever row is kept.
            if (!TextUtils.isEmpty(details.getCurrentBalanceLabel2())
                    && !TextUtils.isEmpty(details.getCurrentBalanceDescription())) {
                thisRow = this.details.new DetailedAccountRow(details.getCurrentBalanceLabel(), details
                        .getCurrentBalanceLabel2(), details.getCurrentBalance(), details.getCurrentBalanceDescription());
            }
            if (details.getCurrentBalanceGlossaryTerm() != null) {
                thisRow.setGlossaryTerm(details.getCurrentBalanceGlossaryTerm());
            }
            rows.add(thisRow);
        }

        if (!TextUtils.isEmpty(details.getPaymentMailingAddressLabel()) && details.getPaymentMailingAddress() != null) {
            rows.add(this.details.new DetailedAccountRow(details.getPaymentMailingAddressLabel(),
                    getArrayAsString(details.getPaymentMailingAddress())));
        }

        // Only one original loan row is added, chosen in order: one with a description, else one
        // with a date and no second label, else label and value alone.
        if (!TextUtils.isEmpty(details.getOriginalLoanLabel()) && !TextUtils.isEmpty(details.getOriginalLoan())
                && !TextUtils.isEmpty(details.getOriginalLoanDescription())) {
            rows.add(this.details.new DetailedAccountRow(details.getOriginalLoanLabel(), details.getOriginalLoan(),
                    details.getOriginalLoanDescription()));
        }
        else if (!TextUtils.isEmpty(details.getOriginalLoanLabel()) && !TextUtils.isEmpty(details.getOriginalLoan())
                && !TextUtils.isEmpty(details.getOriginalLoanDate())) {
            rows.add(this.details.new DetailedAccountRow(details.getOriginalLoanLabel(), null, details
                    .getOriginalLoan(), details.getOriginalLoanDate()));
        }
        else if (!TextUtils.isEmpty(details.getOriginalLoanLabel()) && !TextUtils.isEmpty(details.getOriginalLoan())) {
            rows.add(this.details.new DetailedAccountRow(details.getOriginalLoanLabel(), details.getOriginalLoan()));
        }

        if (!TextUtils.isEmpty(details.getLoanTypeLabel()) && !TextUtils.isEmpty(details.getLoanType())) {
            rows.add(this.details.new DetailedAccountRow(details.getLoanTypeLabel(), details.getLoanType()));
        }

        if (!TextUtils.isEmpty(details.getLoanCollateralLabel())
                && !TextUtils.isEmpty(details.getCollateralDescriptionLine1())) {
            rows.add(this.details.new DetailedAccountRow(details.getLoanCollateralLabel(), null, details
                    .getCollateralDescriptionLine1(), details.getCollateralDescriptionLine2()));
        }

        if (!TextUtils.isEmpty(details.getInterestRateLabel()) && !TextUtils.isEmpty(details.getInterestRate())) {
            rows.add(this.details.new DetailedAccountRow(details.getInterestRateLabel(), details.getInterestRate()));
        }

        if (!TextUtils.isEmpty(details.getMaturityDateLabel()) && !TextUtils.isEmpty(details.getMaturityDate())) {
            rows.add(this.details.new DetailedAccountRow(details.getMaturityDateLabel(), details.getMaturityDate()));
        }

        // Uses the same label as the maturity date row above, so an account with both a date and a
        // description gets two rows under that label.
        if (!TextUtils.isEmpty(details.getMaturityDateLabel())
                && !TextUtils.isEmpty(details.getMaturityDateDescription())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getMaturityDateLabel(), details.getMaturityDateDescription());
            if (details.getMaturityDateGlossaryTerm() != null) {
                thisRow.setGlossaryTerm(details.getMaturityDateGlossaryTerm());
            }
            rows.add(thisRow);
        }

        if (!TextUtils.isEmpty(details.getAsOfDate())) {
            rows.add(this.details.new DetailedAccountRow("Last Updated", details
                    .getAsOfDate()));
        }

        if (!TextUtils.isEmpty(details.getSponsor())) {
            String workingHolder = details.getSponsor();
        	// Splits at the first space only, so "Cardholder NAME" shows "NAME" and keeps any
        	// further spaces in the name.
        	String[] splitHolder = workingHolder.split(" ", 2);      		
        	if(splitHolder[0].equalsIgnoreCase("Cardholder")){        		
        			rows.add(this.details.new DetailedAccountRow("Card Holder",
        			        splitHolder[1]));        		
        	}else{
                    	rows.add(this.details.new DetailedAccountRow("Card Holder", workingHolder));
                    }
		}

	    // Get Hold Text
        String totalHoldAmount = getArguments().getString("TotalHoldAmount");
        String holdAllFunds = getArguments().getString("HoldAllFunds");

		// When all funds are on hold, the hold amount shown is the current balance instead of the
		// amount passed in.
		if ("Y".equalsIgnoreCase(holdAllFunds))
			totalHoldAmount = details.getCurrentBalance();

		// A hold of exactly "$0.00" is not shown; each time a hold row is built a click-trail
		// event is logged.
		if (!TextUtils.isEmpty(totalHoldAmount)
				&& !"$0.00".equalsIgnoreCase(totalHoldAmount)) {

			rows.add(this.details.new DetailedAccountRow("Hold Balance", ""
					+ totalHoldAmount));
			ClickTrail.getInstance(R.string.click_trail_account_info_hold_child,
					R.string.click_trail_parent_context_value).logClicktrail("Hold Info Shown View Details");

		}

        if (!TextUtils.isEmpty(details.getAvailableBalanceLabel())
                && !TextUtils.isEmpty(details.getAvailableBalance())) {
            rows.add(this.details.new DetailedAccountRow(details.getAvailableBalanceLabel(), details
                    .getAvailableBalance()));
        }

        if (!TextUtils.isEmpty(details.getAvailableCreditLabel()) && !TextUtils.isEmpty(details.getAvailableCredit())) {
            rows.add(this.details.new DetailedAccountRow(details.getAvailableCreditLabel(), details
                    .getAvailableCredit()));
        }

        if (!TextUtils.isEmpty(details.getRegularAprLabel()) && !TextUtils.isEmpty(details.getAprDescriptionLabel())
                && !TextUtils.isEmpty(details.getRegularAprPercent())
                && !TextUtils.isEmpty(details.getAprPercentDescription())) {
            rows.add(this.details.new DetailedAccountRow(details.getRegularAprLabel(), details.getAprDescriptionLabel(),
                    details.getRegularAprPercent(), details.getAprPercentDescription()));
        }
        else if (!TextUtils.isEmpty(details.getRegularAprLabel()) && !TextUtils.isEmpty(details.getRegularAprPercent())) {
            rows.add(this.details.new DetailedAccountRow(details.getRegularAprLabel(), details.getRegularAprPercent()));
        }

        if (!TextUtils.isEmpty(details.getStatementBalanceLabel())
                && !TextUtils.isEmpty(details.getStatementBalance())
                && !TextUtils.isEmpty(details.getStatementBalanceDescription())) {
            rows.add(this.details.new DetailedAccountRow(details.getStatementBalanceLabel(), details
                    .getStatementBalance(), details.getStatementBalanceDescription()));
        }

        if ("TCR".equals(details.getCashRewardsProgram()) && !TextUtils.isEmpty(details.getCashRewardsLabel())
                && !TextUtils.isEmpty(details.getCashRewardsBalance())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getCashRewardsLabel(), details.getCashRewardsBalance());
            if (details.getCashRewardsGlossaryTerm() != null) {
                thisRow.setGlossaryTerm(details.getCashRewardsGlossaryTerm());
            }

            rows.add(thisRow);
        }

        if (!TextUtils.isEmpty(details.getCollateralLabel()) && !TextUtils.isEmpty(details.getCollateral())) {
            rows.add(this.details.new DetailedAccountRow(details.getCollateralLabel(), details.getCollateral()));
        }

        if (!TextUtils.isEmpty(details.getVariableRateBalancesLabel())
                && !TextUtils.isEmpty(details.getVariableRateBalance())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getVariableRateBalancesLabel(), details.getVariableRateBalance());

            // With an info box, the single balance row is replaced by one row per info-box row and
            // the label row itself is left out.
            if (details.getVariableRateInfoBox() != null) {
                AccountInfoBoxRows[] infoBoxRows = details.getVariableRateInfoBox().getInfoBoxRows();
                for (AccountInfoBoxRows row : infoBoxRows) {
                    rows.add(this.details.new DetailedAccountRow(row.getLeftValue(), row.getRightValue()));
                }
            }
            else {
                rows.add(thisRow);
            }
        }

        if (!TextUtils.isEmpty(details.getLockedRateBalancesLabel())
                && !TextUtils.isEmpty(details.getLockedRateBalances())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getLockedRateBalancesLabel(), details.getLockedRateBalances());

            // Locked-rate boxes stay on the row so that a tap can expand them in onItemClick.
            if (details.getLockedRateInfoBoxes() != null && details.getLockedRateInfoBoxes().length > 0) {
                thisRow.setLockedInfoBoxes(details.getLockedRateInfoBoxes());
            }

            rows.add(thisRow);
        }

        // Needs the label, at least one year's amount and at least one year label; a year label is
        // paired only with an amount that is non-null.
        if (!TextUtils.isEmpty(details.getInterestPaidLabel())
                && (!TextUtils.isEmpty(details.getInterestPaidThisYear()) || !TextUtils.isEmpty(details
                        .getInterestPaidLastYear()))
                && (!TextUtils.isEmpty(details.getLastYearLabel()) || !TextUtils.isEmpty(details.getThisYearLabel()))) {
            rows.add(this.details.new DetailedAccountRow(details.getInterestPaidLabel(), null, details
                    .getInterestPaidThisYear(),
                    (details.getInterestPaidThisYear() != null) ? details.getThisYearLabel() : null, details
                            .getInterestPaidLastYear(), (details.getInterestPaidLastYear() != null) ? details
                            .getLastYearLabel() : null));
        }

        if (!TextUtils.isEmpty(details.getInterestEarnedLabel())
                && (!TextUtils.isEmpty(details.getInterestEarnedThisYear()) || !TextUtils.isEmpty(details
                        .getInterestEarnedLastYear()))
                && (!TextUtils.isEmpty(details.getLastYearLabel()) || !TextUtils.isEmpty(details.getThisYearLabel()))) {
            rows.add(this.details.new DetailedAccountRow(details.getInterestEarnedLabel(), null, details
                    .getInterestEarnedThisYear(),
                    (details.getInterestEarnedThisYear() != null) ? details.getThisYearLabel() : null, details
                            .getInterestEarnedLastYear(), (details.getInterestEarnedLastYear() != null) ? details
                            .getLastYearLabel() : null));
        }

        if (!TextUtils.isEmpty(details.getPayoffDateLabel()) && !TextUtils.isEmpty(details.getPayoffDate())) {
            rows.add(this.details.new DetailedAccountRow(details.getPayoffDateLabel(), details.getPayoffDate()));
        }

        if (!TextUtils.isEmpty(details.getPaymentsRemainingLabel())
                && !TextUtils.isEmpty(details.getPaymentsRemaining())) {
            rows.add(this.details.new DetailedAccountRow(details.getPaymentsRemainingLabel(), details
                    .getPaymentsRemaining()));
        }

        // Shows the same interest rate value as the earlier interest rate row, under the accrual
        // label.
        if (!TextUtils.isEmpty(details.getInterestRateAccrualLabel()) && !TextUtils.isEmpty(details.getInterestRate())) {
            rows.add(this.details.new DetailedAccountRow(details.getInterestRateAccrualLabel(), details
                    .getInterestRate()));
        }
        if (!TextUtils.isEmpty(details.getAdvancePeriodEndDate())
                && !TextUtils.isEmpty(details.getAdvancePeriodEndDateLabel())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getAdvancePeriodEndDateLabel(), details.getAdvancePeriodEndDate());

            rows.add(thisRow);
        }
        if (!TextUtils.isEmpty(details.getRepaymentPeriodStartDate())
                && !TextUtils.isEmpty(details.getRepaymentPeriodStartDateLabel())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getRepaymentPeriodStartDateLabel(), details.getRepaymentPeriodStartDate());

            rows.add(thisRow);
        }

        if (!TextUtils.isEmpty(details.getCreditLimitLabel()) && !TextUtils.isEmpty(details.getCreditLimit())) {
            rows.add(this.details.new DetailedAccountRow(details.getCreditLimitLabel(), details.getCreditLimit()));
        }

        if (!TextUtils.isEmpty(details.getLoanMaturityDate())
                && !TextUtils.isEmpty(details.getLoanMaturityDateLabel())) {
            DetailedAccountDetails.DetailedAccountRow thisRow = this.details.new DetailedAccountRow(details
                    .getLoanMaturityDateLabel(), details.getLoanMaturityDate());

            rows.add(thisRow);
        }

        if (!TextUtils.isEmpty(details.getDistributionMethodLabel())
                && !TextUtils.isEmpty(details.getDistributionMethod())) {
            rows.add(this.details.new DetailedAccountRow(details.getDistributionMethodLabel(), details
                    .getDistributionMethod()));
        }
        
        if (!TextUtils.isEmpty(details.getCardStatus())) {
            rows.add(this.details.new DetailedAccountRow("Card Status", details.getCardStatus()));
        }
        
        this.details.setAccountRowDetails(rows);
        this.details.setAllAccountHeaders("Account Details");

        // Hold rows go last, each under a "Hold Details" header, with the amount and an
        // issue-to-availability date range such as "date1 - date2".
        if (holdDetails != null && holdDetails.length > 0) {
            for (int i = 0; i < holdDetails.length; i++) {
                HoldDetailsVO hdetailsVO = holdDetails[i];
                DetailedAccountDetails.DetailedAccountRow rw = this.details.new DetailedAccountRow(hdetailsVO
                        .getMemberDisplayDescription(), "uncategorized", hdetailsVO.getHoldAmount(), hdetailsVO
                        .getHoldIssueDate()
                        + " - " + hdetailsVO.getFundsAvailabilityDate());
                rw.setAccountHeader("Hold Details");
                rows.add(rw);
            }
        }
        
        return rows;
    }

    /**
     * Binds the list: builds the rows, adds any alert headers and the rewards footer, then sets
     * the adapter and listeners; with no activity it does nothing after the cross-fade.
     */
    private void createList() {
        // Shows the list and hides the spinner with a fade when the list starts hidden.
        if (bankAccountDetailsListView.getVisibility() == View.GONE)
            AnimatorUtils.crossFade(progressBar, bankAccountDetailsListView);

        if (getActivity() != null) {
            detailRows = getAccountDetails();

            if (detailRows != null && detailRows.size() > 0) {
                // The spinner is hidden only when at least one row was built.
                progressBar.setVisibility(View.GONE);
            }

            adapter = new BankAccountsDetailedAccountAdapter(getActivity(), detailRows);
            // Reset so that position 0 counts as the alert header only if one is added below.
            isAlertViewAdded = false;

            if (alerts != null && alerts.length > 0 && isAlertViewAdded == false) {
                for (AlertDO alert : alerts) {
                    // Each UNLOCKPIN alert adds its own header, and alertURL keeps the link of the
                    // last one added.
                    if ("UNLOCKPIN".equalsIgnoreCase(alert.getAlertId())) {
                        isAlertViewAdded = true;
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View headerView = inflater.inflate(R.layout.blue_box_layout, null);

                        TextView headerOne = (TextView) headerView.findViewById(R.id.headerOne);
                        headerOne.setText(alert.getDisplayName());
                        TextView headerTwo = (TextView) headerView.findViewById(R.id.headerTwo);
                        headerTwo.setText(Html.fromHtml(alert.getDisplayLinkName()));
                        alertURL = alert.getUrl();
                        bankAccountDetailsListView.addHeaderView(headerView);
                    }
                }

            }
            View rewardsFooter = getRewardsFooter();
            // Header and footer views are added before setAdapter, which older ListView versions
            // require.
            if (rewardsFooter != null)
                bankAccountDetailsListView.addFooterView(rewardsFooter);
            bankAccountDetailsListView.setAdapter(adapter);
            bankAccountDetailsListView.setOnItemClickListener(this);
            adapter.setOnInfoButtonClickListener(this);
        }
    }

    /**
     * Returns null, so no footer is added, unless the rewards balance has a type label and a
     * points string.
     */
    private View getRewardsFooter() {
        View footerView = null;

        Logger.i("rpb = " + rpb);
        if ((rpb != null) && !TextUtils.isEmpty(rpb.getRewardTypeDisplay()) && !TextUtils.isEmpty(rpb.strPoints())) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            footerView = inflater.inflate(R.layout.rewards_footer_layout, null);
            TextView label = (TextView) footerView.findViewById(R.id.text_layout_label);
            TextView description = (TextView) footerView.findViewById(R.id.text_layout_description);
            TextView subdescription = (TextView) footerView.findViewById(R.id.text_layout_subdescription);
            label.setText(rpb.getRewardTypeDisplay());
            String descriptionText;
            // With zero points the footer shows "0 pts" and a prompt to use the card, instead of a
            // dollar value.
            if (0 == rpb.getPoints()) {
                descriptionText = "0 pts";
                subdescription.setText("");
                subdescription.setText("Use this card to\nearn rewards.");
                subdescription.setVisibility(View.VISIBLE);
            }
            else {
                // Dollar value is points times dollars per point in US currency: 2000 points at
                // 0.01 per point format as "$20.00".
                NumberFormat cf = NumberFormat.getCurrencyInstance(Locale.US);
                cf.setMaximumFractionDigits(2);
                cf.setMaximumFractionDigits(2);
                descriptionText = rpb.strPoints() + " pts = "
                        + cf.format(rpb.getPoints() * rpb.getDollarsPerPoint());
            }
            description.setText(descriptionText);
        }

        return footerView;
    }

    /**
     * Joins the elements with a newline after each one, the last included: {"A", "B"} gives
     * "A\nB\n"; an empty array gives "".
     */
    private String getArrayAsString(String[] array) {
        String label = "";

        for (int i = 0; i < array.length; i++) {
            label = label + array[i] + "\n";
        }

        return label;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            // Drops the adapter's reference back to this fragment once the fragment is destroyed.
            adapter.setOnInfoButtonClickListener(null);
        }
    }

    /**
     * Routes replies by operation name: getBankCardInfo leads to the card-number request, and
     * getWalletCardNumberKey leads to displayCardData.
     */
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // A missing, unsuccessful or empty reply is logged; only the card-number step also shows
        // an error toast.
        if (request == null || response == null || !response.isSuccessful()
                || response.getResponseObject() == null) {

            if (request.getOperationName().equalsIgnoreCase("getBankCardInfo")) {
                Logger.eml("Bank Account Details Info - Call to retrieve wallet home accounts failed");
            }
            else if (request.getOperationName().equalsIgnoreCase("getWalletCardNumberKey")) {
                Logger.eml("Bank Account Details Info - Call to retrieve full card number failed for account number "
                        + detail.getAccountNumber());
                Toast.makeText(ApplicationSession.getInstance(), ApplicationSession.getInstance().getString(R.string.card_number_general_error),
                        Toast.LENGTH_LONG).show();
            }
        }
        else {
            if (request.getOperationName() == "getBankCardInfo") {
                CardAccountsResponseDO responseObj = (CardAccountsResponseDO) response.getResponseObject();
                String surrogateKey = responseObj.getSurrogateKey();
                String cardType = responseObj.getCardType();
                // The expiration date is kept now and shown later, together with the card number,
                // by displayCardData.
                cardExpirationDate = responseObj.getExpirationDate();
                // With no card type, or "default", a credit account stops here with an error
                // toast, while deposit and prepaid accounts still ask for the number.
                if (TextUtils.isEmpty(cardType) || cardType.equalsIgnoreCase("default")) {
                    if (detail.getDetailType().equalsIgnoreCase("CREDIT")) {
                        Toast.makeText(ApplicationSession.getInstance(),
                                ApplicationSession.getInstance().getString(R.string.card_number_general_error), Toast.LENGTH_LONG).show();
                    }
                    else {
                        makeCardNumberRequest(surrogateKey, cardType);
                    }
                }
                else {
                    makeCardNumberRequest(surrogateKey, cardType);
                }
            }
            else if (request.getOperationName() == "getWalletCardNumberKey") {
                FullCreditCardNumberDO responseObj = (FullCreditCardNumberDO) response.getResponseObject();
                // Both card fields are now set, so the two card rows can be appended.
                fullCardNumber = responseObj.getFullCardNumber();
                displayCardData();
            }
        }
    }

    /**
     * Appends a card number row and an expiration row, under the card number header, to the end of
     * rows and refreshes the adapter; a missing value is shown as "Unavailable". With no activity,
     * getString cannot run, so the work is left to onAttach.
     */
    private void displayCardData() {
        if (getActivity() == null) {
            // Picked up in onAttach, which calls this method again once an activity is present.
            shouldDisplayCardData = true;
        }
        else {
            if (TextUtils.isEmpty(fullCardNumber)) {
                fullCardNumber = "Unavailable";
            }

            if (TextUtils.isEmpty(cardExpirationDate)) {
                cardExpirationDate = "Unavailable";
            }

            DetailedAccountDetails.DetailedAccountRow ccNum = details.new DetailedAccountRow(
                    getString(R.string.card_number_lbl), fullCardNumber);
            ccNum.setAccountHeader(getString(R.string.card_number_header));

            DetailedAccountDetails.DetailedAccountRow ccDate = details.new DetailedAccountRow(
                    getString(R.string.card_expiration_date_lbl), cardExpirationDate);
            ccDate.setAccountHeader(getString(R.string.card_number_header));

            rows.add(ccNum);
            rows.add(ccDate);
            adapter.notifyDataSetChanged();

            shouldDisplayCardData = false;
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // A card-info failure on a non-credit account returns silently; any other failure goes on
        // to show the card rows as "Unavailable".
        if (request != null
                && request.getOperationName().equalsIgnoreCase("getBankCardInfo")) {
            Logger.eml("Bank Account Details Info - Call to retrieve wallet home accounts failed", ex);
            if (detail != null && !detail.getDetailType().equalsIgnoreCase("CREDIT")) {
                return;
            }
        }
        else if (request != null && request.getOperationName() == "getWalletCardNumberKey") {
            Logger.eml("Bank Account Details Info - Call to retrieve full card number failed for account number "
                    + ((detail != null) ? detail.getAccountNumber() : "null"));
        }

        displayCardData();

        // The error toast appears only while the activity is attached, has window focus and the
        // app is in the foreground.
        if ((getActivity() != null) && (getActivity().hasWindowFocus())
                && !BaseApplicationSession.getInstance().isAppBackgrounded()) {
            DialogHelper.showToastMessage(getString(R.string.card_number_general_error), Toast.LENGTH_LONG);
        }
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long id) {
        // Header and footer views report id -1; since header positions come first, this case
        // catches the rewards footer and opens redemption with request code 22.
        if (id == -1 && position >= bankAccountDetailsListView.getHeaderViewsCount()) {
            Intent intent = new Intent(getActivity().getApplicationContext(), ViewRedemptionAccountsActivity.class);
            startActivityForResult(intent, 22);
        }
        else if (position == 0 && isAlertViewAdded && !TextUtils.isEmpty(alertURL)) {
            WebFragment webFragment = (WebFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
            "bankAccountDetailsInfoWebTag");
    
            if (webFragment == null) {
                 webFragment = WebFragment.newInstance(alertURL);
                 getFragmentManager().beginTransaction().add(webFragment, "bankAccountDetailsInfoWebTag").addToBackStack(null).commit();
            }
        }
        else if (position >= bankAccountDetailsListView.getHeaderViewsCount()) {
            // Converts the list position into an adapter index: with one alert header, a tap at
            // position 3 is adapter row 2.
            position -= bankAccountDetailsListView.getHeaderViewsCount();
            DetailedAccountDetails.DetailedAccountRow row = adapter.getItem(position);

            if (row.getInfoBox() != null) {
                AccountInfoBox box = row.getInfoBox();
                ArrayList<DetailedAccountDetails.DetailedAccountRow> expandedDetailRows = getExpandedRows(box);

                // Tapping a row with one info box toggles its sub-rows just below it.
                toggleExpandedRows(row, expandedDetailRows, position, box.getNumItems());
            }
            else if (row.getLockedInfoBoxes() != null) {
                ArrayList<DetailedAccountDetails.DetailedAccountRow> expandedDetailRows = new ArrayList<DetailedAccountDetails.DetailedAccountRow>();
                int totalRows = 0;

                // All locked-rate boxes expand together as one block, and their item counts are
                // summed so a later collapse removes the whole block.
                for (AccountInfoBox box : row.getLockedInfoBoxes()) {
                    expandedDetailRows.addAll(getExpandedRows(box));
                    totalRows += box.getNumItems();
                }

                toggleExpandedRows(row, expandedDetailRows, position, totalRows);
            }
        }
    }

    /**
     * Expanding inserts the sub-rows right after the tapped row; collapsing removes totalRows
     * entries after it, so totalRows must match the number of rows inserted.
     */
    private void toggleExpandedRows(DetailedAccountDetails.DetailedAccountRow row,
            ArrayList<DetailedAccountDetails.DetailedAccountRow> expandedDetailRows, int position, int totalRows) {
        if (!row.isShowingDetails()) {
            row.setShowingDetails(true);

            detailRows.addAll(position + 1, expandedDetailRows);
            adapter.notifyDataSetChanged();
        }
        else {
            row.setShowingDetails(false);

            for (int i = 0; i < totalRows; i++) {
                detailRows.remove(position + 1);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns each info-box row into a sub-row under the box header, using a fresh
     * DetailedAccountDetails as the outer instance.
     */
    private ArrayList<DetailedAccountDetails.DetailedAccountRow> getExpandedRows(AccountInfoBox box) {
        ArrayList<DetailedAccountDetails.DetailedAccountRow> expandedDetailRows = new ArrayList<DetailedAccountDetails.DetailedAccountRow>();
        DetailedAccountDetails detail = new DetailedAccountDetails();

        for (AccountInfoBoxRows boxRow : box.getInfoBoxRows()) {
            DetailedAccountDetails.DetailedAccountRow newRow = detail.new DetailedAccountRow(
                    boxRow.getLeftValue(), boxRow.getRightValue());
            newRow.setAccountHeader(box.getHeader());
            newRow.setSubRow(true);
            expandedDetailRows.add(newRow);
        }
        return expandedDetailRows;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the sign-out item from the action bar while this fragment is shown.
        ActionbarMenuItemUtils.hideMenuItem(menu, R.id.menu_item_sign_out);
    }

    @Override
    public void onInfoButtonClicked(GlossaryTerm glossaryTerm) {
        // Shows the glossary term's name and definition in an alert dialog.
        DialogHelper.showAlertDialog(getFragmentManager(), "", glossaryTerm.getName(), glossaryTerm.getDefinition());
    }
}
