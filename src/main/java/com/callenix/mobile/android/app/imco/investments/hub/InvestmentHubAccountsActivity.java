/*
 * Shows the investment accounts tab of the hub. refresh(), run when the tab is selected and no
 * account response is stored yet, requests the account list asynchronously. processResponse then
 * either shows a no-accounts web message or builds an expandable list with one group per
 * investment. Tapping an account stores it in selectedRow and requests its positions, from the
 * external service when actyp is "6" and otherwise from the positions service. The positions reply
 * opens the account details screen with that row's fields as extras. Every request shares the
 * inherited progressDialog and invoker and returns through processResponse, which routes by
 * operation name.
 */
package com.callenix.mobile.android.app.imco.investments.hub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.BaseTabActivity;
import com.callenix.mobile.android.app.imco.investments.IHasRefreshButton;
import com.callenix.mobile.android.app.imco.investments.ITabChild;
import com.callenix.mobile.android.app.imco.investments.InvestmentAccountDetailsActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccount;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccountPositions;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccounts;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentDetails;
import com.callenix.mobile.android.app.imco.investments.hub.adapter.InvestmentHubAccountsAdapter;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentStringFormatter;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.usaa.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Investment Hub Account List
 * 
 */
public class InvestmentHubAccountsActivity extends BaseServicesActivity implements IHasRefreshButton, ITabChild, ITaggablePage {

	/**
	 * Null until the account list is built; processResponse treats non-null as meaning the list
	 * layout is on screen and must be swapped back to the base layout.
	 */
	private ExpandableListView investmentsExpandableList = null;
	private LinearLayout investmentsNoAccount = null;
	/**
	 * Last account response object; null means nothing loaded yet, which onTabChanged uses to
	 * decide whether to load.
	 */
	private InvestmentAccounts investmentAccounts;
    /**
     * Account tapped in the list; processResponse reads it when positions arrive, so it must be
     * set before either positions request is sent.
     */
    private InvestmentAccount selectedRow;

	/**
	 * Empty and without a super call, so neither the activity nor its views put anything into the
	 * bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investmenthub_base_layout);
		investmentsNoAccount = (LinearLayout) findViewById(R.id.investmentsNoAccounts);
		// Hidden until the account response arrives; INVISIBLE still keeps its layout space.
		investmentsNoAccount.setVisibility(View.INVISIBLE);

		// Automatic click-trail logging is turned off and replaced by the explicit page entry
		// logged next.
		disableAutoClicktrail();
		clickTrail.logClicktrail("Investments_Accounts_Tab", "IMCO",
				"Invest_Main_Page");

	}

	/**
	 * Sends the item and item-account ids of an external account; the reply comes back to
	 * processResponse under getExternalImcoPositions. A queuing exception is only logged.
	 */
	private void getExternalImcoAccountDetails(String itemId, String itemAccountId) {
		Logger.v("getExternalImcoAccountDetails() called.");
		progressDialog = createServiceRequestProgressDialog("", getString(R.string.investment_details_loading));

		Map<String, String> params = new HashMap<String, String>();
		params.put("itemId", itemId);
		params.put("itemAccountId", itemAccountId);

		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = getServiceRequest(
				"/inet/imco_accountmaint/ImcoExternalService", "getExternalImcoPositions", "1",
				params, InvestmentAccountPositions.class);

		try {
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("getExternalIMCO Details MSI call exception=" + e);
		}
	}


	/**
	 * Requests the account list with no parameters; the reply is handled in the getImcoAccounts
	 * branch of processResponse.
	 */
	private void getImcoAccounts() {
		Logger.v("getImcoAccounts() called");

		USAAServiceRequest request = getServiceRequest(
				"/inet/imco_accountmaint/ImcoAccountService", "getImcoAccounts",
				"3", null, InvestmentAccounts.class);
		invoker = ClientServicesInvoker.getInstance();

		// A new dialog is created only when none exists or the current one is not showing, so a
		// refresh during a load reuses the showing dialog instead of stacking another.
		if ((progressDialog == null)
				|| ((progressDialog != null) && !progressDialog.isShowing())) {
			progressDialog = createServiceRequestProgressDialog("", "Loading Investment Accounts...");
		}

		// The listener is attached only when hosted in a parent. Cancelling aborts the request
		// and, through a cast of the parent to InvestmentHubActivity, switches the hub back to the
		// indices tab.
		if (getParent() != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelRequest();
					((InvestmentHubActivity)getParent()).goBackToIndicies();
				}
			});
		}

		try {
			Logger.v("Invoking Investment Details Request");
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("getInvestment Accounts MSI call exception");
			Logger.e(e);
		}
	}

	/**
	 * Sends the tapped account's attributes as request parameters to the positions service; the
	 * reply comes back to processResponse under getImcoPositions.
	 */
	private void getInvestmentAccountDetails(String actyp, String isRet, String regId, String rgType, String isMng, String mktVal, String acctName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("actyp", actyp);
		params.put("isRet", isRet);
		params.put("regid", regId);
		params.put("isMng", isMng);
		params.put("mktVal", mktVal);
		params.put("acctName", acctName);

		USAAServiceRequest request = getServiceRequest(
				"/inet/imco_accountmaint/ImcoPositionsService", "getImcoPositions",
				"1", params, InvestmentAccountPositions.class);

		progressDialog = createServiceRequestProgressDialog("", getString(R.string.investment_details_loading));
		invoker = ClientServicesInvoker.getInstance();

		try {
			Logger.v("Invoking Insurance Details Request");
			invoker.processRequestAsynchronously(request, this);
		} catch (Exception e) {
			Logger.e("getInsurance ASI call exception=" + e);
		}
	}


	/**
	 * Operation names are compared case-insensitively. The refresh button hidden by refresh() is
	 * shown again at the end for every response, whatever branch ran.
	 */
	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		if ("getImcoAccounts".equalsIgnoreCase(request.getOperationName())) {
			// Made visible before the reply is checked. When accounts are present,
			// setupInvestmentHubAccountsUI replaces the whole layout, so this view stays on screen
			// only for the no-account and failure cases.
			investmentsNoAccount.setVisibility(View.VISIBLE);

			// As soon as we get a response back from the MSI call, go ahead and
			// show the tab bar if this is a tab activity.
			final Activity parent = getParent();
			if (parent != null && parent instanceof BaseActivity) {
				((BaseTabActivity) parent).showTabs();
			}

			// A return code of 2 is handled exactly like a successful response.
			if ((response != null)
					&& (response.isSuccessful() || (2 == response
							.getReturnCode()))) {
				investmentAccounts = (InvestmentAccounts) response
						.getResponseObject();

				// Only the first display message is shown, and it is shown even when accounts are
				// also returned.
				if ((investmentAccounts != null)
						&& (investmentAccounts.getDisplayMessages() != null)
						&& investmentAccounts.getDisplayMessages().length > 0) {
					DialogHelper.showAlertDialog(this, null, investmentAccounts
							.getDisplayMessages()[0].getMsgText(), -1);
				}

				// A missing response object, a null array and an empty array all count as no
				// accounts.
				if ((investmentAccounts == null) || (investmentAccounts.getInvestments() == null)
						|| (investmentAccounts.getInvestments().length <= 0)) {
					Logger.v("No Accounts Returned");
					// A non-null list means an earlier refresh built the account layout, so the
					// base layout is restored and the no-accounts view looked up again. Otherwise
					// the view found in onCreate is still current.
					if (investmentsExpandableList != null) {
						setContentView(R.layout.investmenthub_base_layout);
						investmentsNoAccount = (LinearLayout) findViewById(R.id.investmentsNoAccounts);
						investmentsNoAccount.setVisibility(View.VISIBLE);
						investmentsExpandableList = null;
					}
					WebView noAccountWV = (WebView) investmentsNoAccount
							.findViewById(R.id.investmentsNoAccountWebView);
					// Only the first message of type "warn" from the response itself, not from the
					// accounts object, is loaded into the web view. With none, the web view is
					// left unchanged.
					DisplayMessage[] dms = response.getDisplayMessages() != null
							? response.getDisplayMessages() : new DisplayMessage[0];
					for (DisplayMessage dm : dms) {
						if ("warn".equals(dm.getType())) {
							InvestmentUtils.loadMessageInWebView(noAccountWV, dm.getMsgText(), 5,
									"white");
							break;
						}
					}
					clickTrail.logClicktrail("Invest_Accounts_Tab", "IMCO",
							"Investments_IMCO_nonActive");
				} else {
					// Time to build the UI with the response
					setupInvestmentHubAccountsUI();
					clickTrail.logClicktrail("Invest_Accounts_Tab", "IMCO",
							"Investments_IMCO_Active");
				}
			} else if (response != null && response.isFailed()) {
				// This local variable shadows the field, so a failed call keeps any previously
				// loaded accounts, and a null field still lets onTabChanged retry.
				InvestmentAccounts investmentAccounts = (InvestmentAccounts) response
						.getResponseObject();
				if (investmentAccounts != null
						&& investmentAccounts.getDisplayMessages() != null
						&& investmentAccounts.getDisplayMessages().length > 0) {
					DialogHelper.showAlertDialog(this, "",
							investmentAccounts.getDisplayMessages()[0]
									.getMsgText(), -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
		} else if ("getImcoPositions".equalsIgnoreCase(request.getOperationName())
				|| "getExternalImcoPositions".equalsIgnoreCase(request.getOperationName())) {
			// Both positions operations share this branch. The positions are wrapped with the
			// current time in an InvestmentDetails that is passed as an extra.
			if (response != null && response.isSuccessful()) {
				Logger.v("Investment Account Details Response is Successfull");
				InvestmentAccountPositions positions = (InvestmentAccountPositions) response
						.getResponseObject();
				InvestmentDetails details = new InvestmentDetails();
				details.setTimestamp(new Date());
				details.setPositions(positions);

				// Set up intent and pass information to next screen
				Intent intent = new Intent(getApplicationContext(),
						InvestmentAccountDetailsActivity.class);

				// Extras are read from selectedRow when the reply arrives, not from the request
				// that was sent.
				intent.putExtra("actyp", selectedRow.getActyp());
				intent.putExtra("isRet", selectedRow.getIsRet());
				intent.putExtra("regid", selectedRow.getRegid());
				intent.putExtra("isMng", selectedRow.getIsMng());
				intent.putExtra("rgTyp", selectedRow.getRgTyp());
				intent.putExtra("InvestmentAccountName", selectedRow.getName());
				intent.putExtra("InvestmentAccountNumber", selectedRow.getNum());
				intent.putExtra("mktVal", selectedRow.getBal());
				intent.putExtra("investmentDetails", details);
				intent.putExtra("InvestmentAccountTypeName", selectedRow.getType());
				intent.putExtra("InvestmentAccountInstitution", selectedRow.getInstitution());
				// Only external accounts also carry the item ids the details screen needs.
				if ("getExternalImcoPositions".equalsIgnoreCase(request.getOperationName())) {
					intent.putExtra("itemId", selectedRow.getItemId());
					intent.putExtra("itemAccountId", selectedRow.getItemAccountId());
				}
				startActivity(intent);
			} else {
				// Falls back to the generic message when there is no response or it carries no
				// display messages.
				String displayMessage = getString(R.string.unable_to_proccess_request);
				if (response != null && response.getDisplayMessages() != null
						&& response.getDisplayMessages().length > 0) {
					displayMessage = response.getDisplayMessages()[0].getMsgText();
				}
				DialogHelper.showAlertDialog(this, "", displayMessage, -1,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}

		getActionBarCompat().showRefreshButton();
	}

	/**
	 * Dismisses any progress dialog and shows a toast before the inherited error handling runs.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
        DialogHelper.showToastMessage(getString(R.string.unable_to_proccess_request));
		super.onErrorResponse(request, ex);
	}

	/**
	 * When hosted in a parent, every key goes to the parent and is reported as handled, whatever
	 * the parent returns.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Called when item is clicked.
	 */
	private final ExpandableListView.OnChildClickListener listItemClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The group index picks the investment and the child index picks the account inside
			// it. This matches the adapter, which is built from the same investmentAccounts.
			selectedRow = investmentAccounts.getInvestments()[groupPosition]
					.getAccounts()[childPosition]; 

			// Rows with an empty actyp do nothing. For other types, regid, isRet and rgTyp must
			// all be non-empty, or the tap sends no request.
			if(!TextUtils.isEmpty(selectedRow.getActyp())) {
				if("6".equalsIgnoreCase(selectedRow.getActyp())) {
					getExternalImcoAccountDetails(selectedRow.getItemId(), selectedRow.getItemAccountId());
				}
				else if(!TextUtils.isEmpty(selectedRow.getRegid()) && !TextUtils.isEmpty(selectedRow.getIsRet()) && !TextUtils.isEmpty(selectedRow.getActyp()) && !TextUtils.isEmpty(selectedRow.getRgTyp()))
					getInvestmentAccountDetails(selectedRow.getActyp(), selectedRow.getIsRet(), selectedRow.getRegid(), selectedRow.getRgTyp(), selectedRow.getIsMng(), selectedRow.getBal(), selectedRow.getName());
			}

			// The click is always reported as consumed, even when no request was sent.
			return true;
		}
	};

	/**
	 * Sets up the UI
	 */
	@SuppressWarnings("deprecation")
    private void setupInvestmentHubAccountsUI() {
        // Replaces the whole content view, so views looked up from the base layout, including the
        // no-accounts view, are no longer on screen.
        setContentView(R.layout.investmenthub_empty_base_layout);

        investmentsExpandableList = (ExpandableListView) this.findViewById(R.id.investmens_hub_base_expandable_list);
		// Sets the adapter with list items that are to be displayed
		InvestmentHubAccountsAdapter investmentHubAccountsAdapter = new InvestmentHubAccountsAdapter(getApplicationContext(), investmentAccounts);                                                    
		investmentsExpandableList.setAdapter(investmentHubAccountsAdapter);
		// Set the listener that will capture user selection
		investmentsExpandableList.setOnChildClickListener(listItemClickListener);

		// Every group is expanded so accounts show without a tap. This loop runs before the null
		// checks below and relies on processResponse calling it only with a non-empty investments
		// array.
		for(int i = 0; i < investmentAccounts.getInvestments().length; i++) {
		    investmentsExpandableList.expandGroup(i);
		}
		
		// A negative total leaves the count view at its layout text. A total of 0 shows "0".
		if(investmentAccounts != null && investmentAccounts.getTotalCount() > -1) {
			TextView investmentAccountCountTextView = (TextView) findViewById(R.id.investments_number_accounts);
			investmentAccountCountTextView.setText(investmentAccounts.getTotalCount() + "");
		}

		if(investmentAccounts != null) {
			TextView investmentAccountTotalTextView = (TextView) findViewById(R.id.investments_total_balance);
			investmentAccountTotalTextView.setText(InvestmentStringFormatter.formatValue(this, investmentAccounts.getTotalBal(), 1));
		}
	}

	@Override
	public void refresh() {
		// The button stays hidden until processResponse shows it again after the account reply.
		getActionBarCompat().hideRefreshButton();
		getImcoAccounts();
	}

	@Override
	public void onTabChanged(boolean isSelectedTab) {
		// Loads only while no account response is stored. After a successful load, switching tabs
		// keeps the old data until refresh is called.
		if (isSelectedTab && investmentAccounts == null) {
			refresh();
		}
	}

    @Override
    public PageTypeDO getPageInfo() {
        // A fixed page descriptor for the logging layer; a new object is built on each call.
        PageTypeDO pt = new PageTypeDO("inq", "inv", "n_a", "n_a", "n_a", "inq_inv_inv_ctr",
                "investments_accounts");

        return pt;
    }

}
