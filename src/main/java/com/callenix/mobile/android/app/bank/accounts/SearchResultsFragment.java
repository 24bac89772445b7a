/*
 * Shows the results of a transaction search for one account by merging a posted-transaction search
 * with a manual-transaction search. The view reads the arguments built by one of the two factories
 * and sends the posted search at once. On a first page (startIndex "0") that reply, success or
 * failure, starts the manual search, and the list is filled only after responseCount reaches 2.
 * When scrolling stops near the end of the list, the next posted page is requested, and a single
 * reply is enough to append it. The static callback lets the host disable its advance-search
 * control while the posted search runs and re-enable it when a reply arrives.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.adapter.BankAccountsDetailAdapter;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactionsByDate;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailsLoadMoreInfoRequestParams;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.TransactionDetailsLDO;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsTransactionActivity;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsTransactionFragment;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.OverscrollListView;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request sent here names this fragment as its delegate, so all replies come through
 * onResponse or onErrorResponse and are routed by operation name.
 */
public class SearchResultsFragment extends Fragment implements OnScrollListener, IClientServicesDelegate {

	/**
	 * Static, so all instances share it. Only the first factory sets it; the second leaves
	 * whatever was set before. Each use checks for null.
	 */
	private static SearchResultsFragmentCallback listener;
	BankAccountsDetailAdapter adapter;
	private int yodStartIndex = 0;
	private int sorStartIndex = 0;
	private String transDescription = "";
	private String fromDate = "";
	private String toDate = "";
	private String fromValue = "";
	private String toValue = "";
	private String categoryId = "";
	private String categoryLevelId = "";
	private String acctType;
	private String accountDefaultName;
	private String transactionType = "";
	int categoryIdInt;
	private String itemID = "";
	private String itemAccountID = "";
	private String containerType = "";
	/**
	 * Paging offset kept as a string. "0" marks the first page: only then is the manual search
	 * sent and a second reply awaited. loadMoreTransactions moves it forward.
	 */
	private String startIndex = "";
	/**
	 * Filled from the posted reply's load-more parameters when a reply names one; otherwise it
	 * stays null.
	 */
	private String searchId = null;
	private String externalAcctType = "";
	private String detailType = "";
	private String encryptedKey = "";
	private String showEstimatedTransactions = "";
	private String userAction = "";
	private String nickName;
	/**
	 * Header text shown when there are no results, taken from the posted reply's first display
	 * message.
	 */
	private String noSearchResults;
	private String surrogateKey;

	Intent transactionIntent;
	private int cavType;
	/* Used to maintain the index for the accounts MYA list */
	private int bankAccountDetailedIndex;
	private int selectedCellIndex = 0;
	int manualTransactions = 0;
	/**
	 * Total posted count parsed from the latest successful posted reply; it is used in the header
	 * total.
	 */
	private int postedTransactionCount = 0;
	/**
	 * Replies received in the current round; set back to 0 once the list has been loaded.
	 */
	private int responseCount = 0;
	/**
	 * Detail data for the dispute extras on the launch intent;
	 * launchBankAccountDetailsTransactionActivity sets it to null afterwards.
	 */
	private TransactionDetailsLDO transactionDetailsLDO = new TransactionDetailsLDO();

	/**
	 * Latest posted reply, replaced wholesale on each successful one. After a first-page round it
	 * may start with the manual group, and it also supplies the load-more parameters and the
	 * detail fields used on item clicks.
	 */
	private AccountDetails transactionSearchResults;
	/**
	 * Flattened rows behind the adapter, created on the first load. The adapter gets this same
	 * list, so notifyDataSetChanged picks up clears and appends.
	 */
	ArrayList<AccountDetailTransactions> acctTransactions;
	private AccountDetails manualResponseAccountDetails;
	private String postedSearchErrorMessage = "";
	private String manualSearchErrorMessage = "";

	AccountDetailTransactions selectedTransaction;
	OverscrollListView postedListView;
	ProgressBar progressBar;
	private TextView searchResultsTextView;
	private TextView searchResultsErrorTextview;
	private TextView searchResultsTextView1;
	private TextView searchResultsTextView2;
	private TextView searchResultsTextView3;

	/* pagination controller */
	private int yodleeStartIndex = 0;
	/**
	 * True while a next-page request is out. It blocks a second request and tells
	 * loadTransactionSearchResultsList to append rather than clear.
	 */
	private boolean isLoadingMoreTransactions;
	/**
	 * Scroll position record written by loadMoreTransactionListener.onScroll.
	 */
	private int previousFirstVisibleChild;
	private int previousYofFirstVisibleChild;

	/**
	 * Builds the arguments from an already loaded account and its row, and sets the shared
	 * callback. No date, amount or category keys are put, so those fields read back as null.
	 * accountDetails.getDetail() and accountRow.row must be non-null. externalAcctType is stored
	 * only when load-more request parameters exist.
	 */
	public static SearchResultsFragment newInstance(SearchResultsFragmentCallback l, String strSearchedText, String strTransactionCount,
			AccountDetails accountDetails, String strCameFrom, AccountRow accountRow, int iCAVType, String transactionType,
			int iBankAcctDetailIndex, String strAcctType) {

		listener = l;
		SearchResultsFragment searchResultsFragment = new SearchResultsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("itemId", accountDetails.getDetail().getItemId());
		bundle.putString("description", strSearchedText);
		bundle.putString("containerType", accountDetails.getDetail().getContainerType());
		bundle.putString("startIndex", strTransactionCount);
		bundle.putString("itemAccountId", accountDetails.getDetail().getItemAccountId());
		bundle.putString("userAction", strCameFrom);
		bundle.putString("detailType", accountDetails.getDetail().getDetailType());
		if (accountDetails.getLoadMoreInfo() != null && accountDetails.getLoadMoreInfo().getRequestParams() != null) {
			bundle.putString("externalAcctType", accountDetails.getLoadMoreInfo().getRequestParams().getExternalAcctType());
		}
		bundle.putString("showEstimatedTransactions", accountDetails.getDetail().getShowEstimatedTransactions());
		bundle.putString("encryptedKey", accountRow.row.getAdditionalData().getEncryptedKey());
		bundle.putInt("MyAccountsCAVType", iCAVType);
		bundle.putString("transactionType", "");
		bundle.putString("accountNickName", accountRow.row.getAcctNickName());
		bundle.putInt("BankAccountDetailsIndex", iBankAcctDetailIndex);
		bundle.putString("accountName", accountDetails.getDetail().getDefaultName());
		bundle.putString("acctType", strAcctType);
		bundle.putString("surrogateKey", accountDetails.getDetail().getSurrogateKey());

		searchResultsFragment.setArguments(bundle);
		return searchResultsFragment;
	}

	/**
	 * Builds the arguments from explicit values and leaves the shared callback as it is. The keys
	 * are filled as written: strSearchId goes under "itemId", strEncKey under "userAction" and
	 * transactionID under "transactionType".
	 */
	public static SearchResultsFragment newInstance(String strSearchedText, String strTransactionCount, String strEncKey,
			String strSearchId, String strContainerType, String strItemAcctID, String strDetailType,
			String externalAccountType, String showEstimatedTransactions, String accountDefaultName, String surrogateKey,
			String accountkey, int cavType, String transactionType, int bankAccountDetailsIndex, String strAcctType, String nickName,
			String minVal, String maxVal, String fromDate, String toDate, String categoryID, String categoryLevelID, String transactionID) {
		SearchResultsFragment searchResultsFragment = new SearchResultsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("itemId", strSearchId);
		bundle.putString("description", strSearchedText);
		bundle.putString("containerType", strContainerType);
		bundle.putString("startIndex", strTransactionCount);
		bundle.putString("itemAccountId", strItemAcctID);
		bundle.putString("userAction", strEncKey);
		bundle.putString("detailType", strDetailType);
		// Category "0" means no category, so both id and level are cleared and the requests send
		// empty strings. For example, categoryID "0" with level "2" gives "" and "".
		if ("0".equals(categoryID)) {
			categoryID = "";
			categoryLevelID = "";
		}

		// When externalAccountType is null the key is left out, and getString returns null for it
		// in onCreateView.
		if (externalAccountType != null) {
			bundle.putString("externalAcctType", externalAccountType);
		}
		bundle.putString("showEstimatedTransactions", showEstimatedTransactions);
		bundle.putString("encryptedKey", accountkey);
		bundle.putInt("MyAccountsCAVType", cavType);
		bundle.putString("transactionType", transactionID);
		bundle.putString("accountNickName", nickName);
		bundle.putInt("BankAccountDetailsIndex", bankAccountDetailsIndex);
		bundle.putString("accountName", accountDefaultName);
		bundle.putString("acctType", strAcctType);
		bundle.putString("surrogateKey", surrogateKey);
		bundle.putString("startAmount", minVal);
		bundle.putString("endAmount", maxVal);
		bundle.putString("fromDate", fromDate);
		bundle.putString("toDate", toDate);
		bundle.putString("categoryId", categoryID);
		bundle.putString("categoryLevelId", categoryLevelID);

		searchResultsFragment.setArguments(bundle);
		return searchResultsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i("in on create view!!! savedinstancestate = " + savedInstanceState);
		// Inflated without a parent; the fragment framework attaches the returned view.
		View v = inflater.inflate(R.layout.bank_transaction_search_process_layout, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_circular);

		// Retrieve data from arguments set during newInstance()
		itemID = getArguments().getString("itemId");
		transDescription = getArguments().getString("description");
		containerType = getArguments().getString("containerType");
		startIndex = getArguments().getString("startIndex");
		itemAccountID = getArguments().getString("itemAccountId");
		userAction = getArguments().getString("userAction");
		detailType = getArguments().getString("detailType");
		nickName = getArguments().getString("accountNickName");
		externalAcctType = getArguments().getString("externalAcctType");
		showEstimatedTransactions = getArguments().getString("showEstimatedTransactions");
		fromDate = getArguments().getString("fromDate");
		toDate = getArguments().getString("toDate");
		fromValue = getArguments().getString("startAmount");
		toValue = getArguments().getString("endAmount");
		transactionType = getArguments().getString("transactionType");
		itemAccountID = getArguments().getString("itemAccountId");
		containerType = getArguments().getString("containerType");
		encryptedKey = getArguments().getString("encryptedKey");
		// Falls back to -1 when the key is missing.
		cavType = getArguments().getInt("MyAccountsCAVType", -1);
		acctType = getArguments().getString("acctType");
		Logger.v("cavtype" + cavType);
		accountDefaultName = getArguments().getString("accountName");
		categoryId = getArguments().getString("categoryId");
		categoryLevelId = getArguments().getString("categoryLevelId");
		bankAccountDetailedIndex = getArguments().getInt("BankAccountDetailsIndex", 0);
		surrogateKey = getArguments().getString("surrogateKey");

		// Starts as an empty object, so the first header check sees no transactions until a posted
		// reply replaces it.
		transactionSearchResults = new AccountDetails();

		// set global view values
		searchResultsTextView = (TextView) v.findViewById(R.id.search_transaction_msg);
		searchResultsTextView1 = (TextView) v.findViewById(R.id.search_transaction_msg1);
		searchResultsTextView2 = (TextView) v.findViewById(R.id.search_transaction_msg2);
		searchResultsTextView3 = (TextView) v.findViewById(R.id.search_transaction_msg3);
		searchResultsErrorTextview = (TextView) v.findViewById(R.id.search_error_fragment_text_view);
		postedListView = (OverscrollListView) v.findViewById(R.id.search_transaction_list_view);
		// Resets the scroll record for this view before the list can scroll.
		previousYofFirstVisibleChild = 0;
		previousFirstVisibleChild = -1;
		postedListView.setOnItemClickListener(transactionSearchItemListener);
		// The first search goes out as soon as the view exists; its reply arrives in
		// processResponse.
		getPostedAccountTransactions();

		return v;

	}

	/**
	 * Does nothing once the fragment is detached. Trace of a first page: the posted reply sets
	 * responseCount to 1 and sends the manual search, the manual reply brings it to 2, and the
	 * lists are merged and shown. On a later page the posted reply brings it to 1, and because
	 * startIndex is not "0" it is shown at once.
	 */
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		if (getActivity() != null) {
			if (listener != null)
			{
				listener.enableAdvanceSearch();// when response is back, re-enable slider
			}
			
			// The spinner is hidden for every reply, including transaction-detail lookups.
			progressBar.setVisibility(View.GONE);

			// Any non-zero return code is treated as a failed call.
			if (response.getReturnCode() != 0) {
				if(request.getOperationName().equals("PFMTransactionSearch")) {
					if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
					{
						// The first display message becomes both the header text and the saved
						// posted message.
						noSearchResults = response.getDisplayMessages()[0].getMsgText();
						postedSearchErrorMessage = response.getDisplayMessages()[0].getMsgText();
					}
					// On a first page, a failed posted search still counts and still starts the
					// manual search, so manual results can be shown on their own. A failed later
					// page is dropped so the next scroll can ask for it again.
					if("0".equalsIgnoreCase(startIndex))
					{
						responseCount++;
						getManualAccountTransactions();
					}
					else
					{
						isLoadingMoreTransactions = false;
					}
				}
				else if(request.getOperationName().equals("searchManualTransactions")) {
					if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
					{
						// The manual failure text is shown only when the list ends up empty and
						// there is no posted message.
						manualSearchErrorMessage = response.getDisplayMessages()[0].getMsgText();
					}
					// A failed manual search still counts, so the round can reach 2.
					responseCount++;
				}
			}
			else
			{
				if(request.getOperationName().equals("PFMTransactionSearch")) { // posted


					if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
					{
						noSearchResults = response.getDisplayMessages()[0].getMsgText();
						postedSearchErrorMessage = response.getDisplayMessages()[0].getMsgText();
					}
					else{
						// With no messages, the header falls back to the last saved posted
						// message, which is "" unless an earlier reply set one.
						noSearchResults = postedSearchErrorMessage;
					}
					
					// For a later page this holds only the new page; addTransactions appends it to
					// the rows already shown.
					transactionSearchResults = (AccountDetails) response.getResponseObject();
					if (transactionSearchResults != null && transactionSearchResults.getTransactions() != null) {
						// Integer.parseInt throws NumberFormatException if transCount is null or
						// not numeric.
						postedTransactionCount = Integer.parseInt(transactionSearchResults.getDetail().getTransCount());
						if (transactionSearchResults.getLoadMoreInfo() != null
								&& transactionSearchResults.getLoadMoreInfo().getRequestParams() != null
								&& transactionSearchResults.getLoadMoreInfo().getRequestParams().getTransactionSearchId() != null) {
							// searchId changes only when the reply carries a transaction search
							// id.
							searchId = transactionSearchResults.getLoadMoreInfo().getRequestParams().getTransactionSearchId();
						}
					}
					responseCount++;
					// Only the first page asks for manual transactions; later pages come from the
					// posted search alone.
					if("0".equalsIgnoreCase(startIndex))
					{
						getManualAccountTransactions();
					}
				}
				else if(request.getOperationName().equals("searchManualTransactions")) {
					if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
					{
						manualSearchErrorMessage = response.getDisplayMessages()[0].getMsgText();
					}
					if (response.getReturnCode() == 0) 
					{
						manualResponseAccountDetails = (AccountDetails) response.getResponseObject();
					}
					responseCount++;
				}
			}
			// Both replies are in. If the manual search returned transactions, its first group is
			// put in front of the posted groups, or it replaces the results when the posted reply
			// had none.
			if (responseCount == 2) {
				if (manualResponseAccountDetails != null && manualResponseAccountDetails.getTransactions() != null) {
					if (transactionSearchResults != null && transactionSearchResults.getTransactions() != null) {
						transactionSearchResults.setTransactions(concatManualTransaction(
								transactionSearchResults.getTransactions(), manualResponseAccountDetails.getTransactions()));
					} else {
						transactionSearchResults = manualResponseAccountDetails;
					}
				}
				loadTransactionSearchResultsList();
				responseCount = 0;
			}
			// A later page needs one reply. A round that has just reached 2 was already reset
			// above, so it does not load twice.
			if (responseCount == 1 && !"0".equalsIgnoreCase(startIndex)){
				loadTransactionSearchResultsList();
				responseCount = 0;
			}
			// Detail lookups launch the detail activity even without a reply object. In that case
			// the previous value is used, which is null after an earlier launch, so no dispute
			// extras are added.
			if (request.getOperationName().equals("getTransactionDetailsForMember")) {
				if (response.getResponseObject() != null) {
					transactionDetailsLDO = (TransactionDetailsLDO) response.getResponseObject();
				}
				launchBankAccountDetailsTransactionActivity();
			}
		}
	}

	/**
	 * Sends the posted search with the current criteria and startIndex. The date upper bound goes
	 * under "endDate". Fields left null by the first factory go into the map as null.
	 */
	private void getPostedAccountTransactions() {
		if (listener != null)
			listener.disableAdvanceSearch(); // disable while request in progress
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> rpcParams = new HashMap<String, String>();
		rpcParams.put("itemId", itemID);
		rpcParams.put("description", transDescription);
		rpcParams.put("containerType", containerType);
		rpcParams.put("startIndex", startIndex);
		rpcParams.put("itemAccountId", itemAccountID);
		rpcParams.put("userAction", userAction);
		rpcParams.put("detailType", detailType);
		rpcParams.put("externalAcctType", externalAcctType);
		rpcParams.put("fromDate", fromDate);
		rpcParams.put("endDate", toDate);
		rpcParams.put("transactionType", transactionType);
		rpcParams.put("startAmount", fromValue);
		rpcParams.put("endAmount", toValue);

		// A category filter is sent only when both id and level are present; otherwise both are
		// sent as empty strings.
		if(!StringFunctions.isNullOrEmpty(categoryId) && !StringFunctions.isNullOrEmpty(categoryLevelId)) {
			rpcParams.put("categoryId", categoryId);
			rpcParams.put("categoryLevelId", categoryLevelId);
		}
		else{
			rpcParams.put("categoryId", "");
			rpcParams.put("categoryLevelId", "");
		}

		ClientServicesInvoker serviceInvoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
				"/inet/bank_mobile_services/PFMTransactionSearchAdapter", "PFMTransactionSearch", "1", rpcParams,
				AccountDetails.class);
		// The reply arrives asynchronously with operation name "PFMTransactionSearch".
		serviceInvoker.processRequestAsynchronously(serviceRequest, this);
		
	}
	
	/**
	 * Sends the manual-transaction search for the same criteria, keyed by account key, type and
	 * surrogate key. It does not touch the shared callback, and its reply arrives as
	 * "searchManualTransactions".
	 */
	private void getManualAccountTransactions() {
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> rpcParams = new HashMap<String, String>();
		rpcParams.put("description", transDescription);
		rpcParams.put("itemAccountId", itemAccountID);
		rpcParams.put("fromDate", fromDate);
		rpcParams.put("endDate", toDate);
		rpcParams.put("startAmount", fromValue);
		rpcParams.put("endAmount", toValue);
		rpcParams.put("transType", transactionType);
		rpcParams.put("containerType", containerType);
		rpcParams.put("transType", transactionType);
		rpcParams.put("accountKey", encryptedKey);
		rpcParams.put("acctType", acctType);
		rpcParams.put("surrogateKey", surrogateKey);

		if(!StringFunctions.isNullOrEmpty(categoryId) && !StringFunctions.isNullOrEmpty(categoryLevelId)) {
			rpcParams.put("categoryId", categoryId);
			rpcParams.put("categoryLevelId", categoryLevelId);
		}
		else{
			rpcParams.put("categoryId", "");
			rpcParams.put("categoryLevelId", "");
		}

		ClientServicesInvoker serviceInvoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
				"/inet/ent_transactions/ManualTransactionAdapter", "searchManualTransactions", "2", rpcParams, AccountDetails.class);
		
		serviceInvoker.processRequestAsynchronously(serviceRequest, this);
	}

	/**
	 * Requests the next posted page through the same endpoint and operation, so the reply goes
	 * through the posted branch of processResponse. If searchID and totalTransactions are both
	 * non-empty, the full criteria are sent with the current startIndex. Otherwise, when the last
	 * results carry load-more parameters with an external account type, those parameters are
	 * copied. Failing both, only the encrypted key is sent.
	 */
	private void getBankAccountDetails(String encryptedAccountKey, String searchID, String mergeTransAmount, String totalTransactions) {
		// Making a RPC call now.
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> rpcParams = new HashMap<String, String>();
		rpcParams.put("encryptedKey", encryptedAccountKey);

		if (!StringFunctions.isNullOrEmpty(searchID) && !StringFunctions.isNullOrEmpty(totalTransactions)) {
			rpcParams.put("containerType", containerType);
			rpcParams.put("transactionType", transactionType);
			rpcParams.put("detailType", detailType);
			rpcParams.put("startIndex", startIndex);
			rpcParams.put("itemAccountId", itemAccountID);
			rpcParams.put("description", transDescription);
			rpcParams.put("userAction", userAction);
			rpcParams.put("itemId", itemID);
			rpcParams.put("totalTransCount", totalTransactions);
			rpcParams.put("transactionSearchId", searchID);

			rpcParams.put("fromDate", fromDate);
			rpcParams.put("endDate", toDate);
			rpcParams.put("startAmount", fromValue);
			rpcParams.put("endAmount", toValue);
			if(!StringFunctions.isNullOrEmpty(categoryId) && !StringFunctions.isNullOrEmpty(categoryLevelId)){
				rpcParams.put("categoryId", categoryId);
				rpcParams.put("categoryLevelId", categoryLevelId);
			}else{
				rpcParams.put("categoryId", "");
				rpcParams.put("categoryLevelId", "");
			}
			

		} else if (transactionSearchResults.getLoadMoreInfo() != null && transactionSearchResults.getLoadMoreInfo().getRequestParams() != null) {
			if (!StringFunctions.isNullOrEmpty(transactionSearchResults.getLoadMoreInfo().getRequestParams().getExternalAcctType())) {
				rpcParams.put("transactionSearchId", searchID);
				rpcParams.put("totalTransCount", totalTransactions);
				rpcParams.put("itemAccountId", transactionSearchResults.getLoadMoreInfo().getRequestParams().getItemAccountId());
				rpcParams.put("externalAcctType", transactionSearchResults.getLoadMoreInfo().getRequestParams().getExternalAcctType());
				rpcParams.put("containerType", transactionSearchResults.getLoadMoreInfo().getRequestParams().getContainerType());
				rpcParams.put("itemId", transactionSearchResults.getLoadMoreInfo().getRequestParams().getItemId());
			}
		}

		ClientServicesInvoker serviceInvoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
				"/inet/bank_mobile_services/PFMTransactionSearchAdapter", "PFMTransactionSearch", "1", rpcParams,
				AccountDetails.class);
		// A failure to send is logged and not rethrown.
		try {
			serviceInvoker.processRequestAsynchronously(serviceRequest, this);
		} catch (Exception e) {
			Logger.e("getAccountDetails MSI call exception");
			Logger.e(e);
		}

	}

	/**
	 * Passing nulls skips the full-criteria branch.
	 */
	private void getBankAccountDetails(String encryptedAccountKey) {
		getBankAccountDetails(encryptedAccountKey, null, null, null);
	}

	/**
	 * The list view is given loadMoreTransactionListener instead, so these two do nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/********
	 * class methods
	 */

	protected void addTransactions() {

		/* posted */
		if (transactionSearchResults != null && transactionSearchResults.getTransactions() != null) {
			// Flattens date groups into rows, and each row copies its group's count. For example,
			// groups of 2 and 1 transactions give 3 rows.
			for (AccountDetailTransactionsByDate transactionsByDate : transactionSearchResults.getTransactions()) {

				for (AccountDetailTransactions acctTransactionObject : transactionsByDate.getTransactions()) {
					acctTransactionObject.setTransCount(transactionsByDate.getTransCount());
					acctTransactions.add(acctTransactionObject);
				}
			}
		}
		// The adapter is created once over acctTransactions; later calls only notify it.
		if (adapter == null) {
			adapter = new BankAccountsDetailAdapter(getActivity(), -1, acctTransactions);
			postedListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void loadTransactionSearchResultsList() {

		// The paging listener is attached only after results are loaded, so scrolling cannot
		// request a page before the first search finishes.
		postedListView.setOnScrollListener(loadMoreTransactionListener);

		postedListView.setOnItemClickListener(transactionSearchItemListener);
		if (acctTransactions == null) {
			acctTransactions = new ArrayList<AccountDetailTransactions>();
			addTransactions();
		} else {
			// A new round replaces the rows; a next-page reply appends to them. The flag is
			// cleared after either path.
			if (!isLoadingMoreTransactions) {
				acctTransactions.clear();
			}
			addTransactions();
			isLoadingMoreTransactions = false;
		}

		// The count header needs stored transactions and an adapter.
		if(transactionSearchResults != null && transactionSearchResults.getTransactions() !=null && adapter != null)
		{
			searchResultsTextView.setVisibility(View.VISIBLE);
			// Reference comparison: it is true only when the first group is the manual one, either
			// prepended by the merge or because the results were replaced by the manual reply.
			// manualTransactions keeps its value across later pages.
			if (manualResponseAccountDetails != null && manualResponseAccountDetails.getTransactions() != null
					&& transactionSearchResults.getTransactions()[0] == manualResponseAccountDetails.getTransactions()[0]
					&& transactionSearchResults.getTransactions()[0].getTransCount() != null)
			{
				manualTransactions = Integer.parseInt(transactionSearchResults.getTransactions()[0].getTransCount());
			}
			// For example, 40 posted plus a manual group count of 3 gives "Returned 43 results".
			int totaltransactionCount = postedTransactionCount + manualTransactions;
			searchResultsTextView.setText("Returned " + totaltransactionCount +" results");
	
			// Boolean.parseBoolean is true only for "true", ignoring case; null gives false.
			if (Boolean.parseBoolean(showEstimatedTransactions)) {
				searchResultsTextView1.setText("Search results also include manual transactions and");
				searchResultsTextView2.setText("scheduled funds transfers/bill payments occurring");
				searchResultsTextView3.setText("within the next month.");
				searchResultsTextView1.setVisibility(View.VISIBLE);
				searchResultsTextView2.setVisibility(View.VISIBLE);
				searchResultsTextView3.setVisibility(View.VISIBLE);
			}
		}
		else 
		{
			// With no results, the posted message is preferred. The manual error goes to its own
			// view only when the posted message is empty.
			searchResultsTextView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(noSearchResults))
			{
				searchResultsTextView.setText(noSearchResults);
				searchResultsTextView.setVisibility(View.VISIBLE);
			}
			else if(!TextUtils.isEmpty(manualSearchErrorMessage))
			{
				searchResultsErrorTextview.setVisibility(View.VISIBLE);
				searchResultsErrorTextview.setText(manualSearchErrorMessage);
			}
		}
	}

	/**
	 * The position indexes acctTransactions directly, matching the adapter's rows. Manual rows
	 * open the manual-transaction fragment and all others open the detail fragment. Both paths
	 * read transactionSearchResults.getDetail(), which must be non-null.
	 */
	AdapterView.OnItemClickListener transactionSearchItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {

			// Get the value of the BankAccountTransactionID from the list item that was clicked
			selectedTransaction = acctTransactions.get(position);
			if ( Boolean.parseBoolean(selectedTransaction.getIsManualTransaction()) )
			{
				// Pass all extras to what will be the next fragment
				Fragment fragment = BankAccountManualTransactionFragment.newInstance(surrogateKey, selectedTransaction.getBalance(),
						transactionSearchResults.getDetail().getItemId(), nickName, selectedTransaction, externalAcctType);
				addFragmentWithCustomAnimations(fragment);
			} 
			else
			{
				Fragment fragment = BankAccountDetailsTransactionFragment.newInstance(position, transactionSearchResults.getDetail().getDetailType(), acctTransactions.get(position),
						transactionSearchResults.getDetail().getContainerType(), transactionSearchResults.getDetail().getItemAccountId(),
						cavType, transactionSearchResults.getDetail().getEncryptedAccountKey(), transactionSearchResults.getDetail().getDefaultName());
				addFragmentWithCustomAnimations(fragment);
			}
		}
	};
	/**
	 * Paging listener attached by loadTransactionSearchResultsList.
	 */
	OnScrollListener loadMoreTransactionListener = new OnScrollListener() {

		/* Loads more results once scrolling stops near the end of the list */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Loads more when one of the last three rows is visible. For example, with 50 rows
				// and last visible position 47, 47 >= 47 triggers a load.
				if (postedListView.getLastVisiblePosition() >= postedListView.getCount() - 3) {
					loadMoreTransactions();
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// The first child is null while the list has no visible rows, so the previous top
			// offset is kept.
			View firstChild = postedListView.getChildAt(0);

			int newTop;
			if (firstChild == null) {
				newTop = previousYofFirstVisibleChild;
			} else {
				newTop = firstChild.getTop();
			}

			previousFirstVisibleChild = firstVisibleItem;
			previousYofFirstVisibleChild = newTop;
		}
	};

	/**
	 * Adds the fragment on top of innerContainer, not in place of it, and puts the change on the
	 * back stack so Back returns to these results.
	 */
	private void addFragmentWithCustomAnimations(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_right_in, -1, -1, R.anim.push_right_out).add(R.id.innerContainer, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * Implemented by the host to lock and unlock its advance-search control around a posted
	 * search.
	 */
	public interface SearchResultsFragmentCallback {
		public void disableAdvanceSearch();

		public void enableAdvanceSearch();
	}

	/**
	 * Updates the category on a transaction and notifies the adapter.
	 * 
	 * @param transId
	 *            Transaction ID
	 * @param category
	 *            New category
	 */
	public void updateCategory(String transId, String category) {
		Logger.i("updating category... transid = " + transId + " setting category " + category);
		// Call only after results have loaded: the lookup reads acctTransactions, and the adapter
		// is notified.
		AccountDetailTransactions trans = getTransactionWithId(acctTransactions, transId);
		if (trans != null) {
			trans.setCategoryName(category);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Updates description on a transaction and notifies the adapter.
	 * 
	 * @param transId
	 *            Transaction ID
	 * @param desc
	 *            New description
	 */
	public void updateDescription(String transId, String desc) {
		Logger.i("updating category... transid = " + transId + " setting desc " + desc);
		// Skips the update when the description or id is null.
		if(desc != null && desc != null && transId != null){
			AccountDetailTransactions trans = getTransactionWithId(acctTransactions, transId);
			if (trans != null) {
				Logger.i("updating transid = " + transId);
				trans.setDescriptionLine1(desc);
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Linear scan of the fragment's acctTransactions, not of the vector argument. It returns the
	 * first row whose id equals transId, or null.
	 */
	private AccountDetailTransactions getTransactionWithId(
			ArrayList<AccountDetailTransactions> vector, String transId) {
		for (int i = 0; i < acctTransactions.size(); i++) {
			if (acctTransactions.get(i) != null
					&& acctTransactions.get(i).getTransId() != null
					&& acctTransactions.get(i).getTransId().equals(transId)) {
				return acctTransactions.get(i);
			}
		}
		return null;
	}

	// ========================================================

	private void launchBankAccountDetailsTransactionActivity() {
		transactionIntent = new Intent();
		// The dispute extras are added only when detail data is present. The ineligibility message
		// is the reason text followed directly by the contact number.
		if (transactionDetailsLDO != null) {
			transactionIntent.putExtra("disputeButtonURL", transactionDetailsLDO.getNativeButtonUrl());
			transactionIntent.putExtra("disputeButtonText", transactionDetailsLDO.getNativeButtonTitle());
			transactionIntent.putExtra("disputeButtonDisabled", transactionDetailsLDO.getDisputeButtonDisabled());
			if (!TextUtils.isEmpty(transactionDetailsLDO.getIneligibleReasonTxt())) {
				transactionIntent.putExtra("ineligibilityMessage", transactionDetailsLDO.getIneligibleReasonTxt()
						+ transactionDetailsLDO.getContactNumber());
			}
		}
		transactionIntent.putExtra("BankAccountTransactionID", selectedTransaction);
		transactionIntent.putExtra("BankAccountDetailsIndex", bankAccountDetailedIndex);
		transactionIntent.putExtra("CameFrom", "Search");
		transactionIntent.setClass(getActivity().getApplicationContext(), BankAccountDetailsTransactionActivity.class);
		// Started for a result with request code 4.
		startActivityForResult(transactionIntent, 4);
		// Cleared so a later launch gets dispute extras only if a new detail reply sets them.
		transactionDetailsLDO = null;
	}

	/**
	 * Builds an array of length t.length + 1, with the first manual group in slot 0 followed by
	 * the posted groups in order. For example, 3 posted groups give 4 entries; a null t gives just
	 * the manual group. t2 must have at least one element, and only its first group is used.
	 */
	public AccountDetailTransactionsByDate[] concatManualTransaction(AccountDetailTransactionsByDate[] t,
			AccountDetailTransactionsByDate[] t2) {
		int t1length = 0;
		if (t != null) {
			t1length = t.length;
		}
		AccountDetailTransactionsByDate[] combinedSearchResults = new AccountDetailTransactionsByDate[t1length + 1];
		combinedSearchResults[0] = t2[0];
		if (t != null) {
			for (int i = 0; i < t.length; i++) {
				combinedSearchResults[i + 1] = t[i];
			}
		}
		return combinedSearchResults;
	}

	/********
	 * Delegate Activity methods
	 */

	/**
	 * Triggered automatically by MSI framework on valid response.
	 * 
	 * @param request
	 * @param response
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Successful replies, including those with a non-zero return code, are handled in
		// processResponse.
		processResponse(request, response);		
	}

	/**
	 * Triggered automatically by MSI framework on error.
	 * 
	 * @param request
	 * @param ex
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		// The spinner is hidden, the slider re-enabled and paging unlocked. A failed search still
		// counts toward the first-page round, so the round can complete; messages are left as they
		// were.
		progressBar.setVisibility(View.GONE);
		if (getActivity() != null) {
			if (listener != null) {
				listener.enableAdvanceSearch();
			}
			isLoadingMoreTransactions = false;
			// On a later page startIndex is not "0", so a failed posted request is not counted and
			// only unlocks paging.
			if ("PFMTransactionSearch".equals(request.getOperationName()) && "0".equalsIgnoreCase(startIndex)) {
				responseCount++;
				getManualAccountTransactions();
			} else if ("searchManualTransactions".equals(request.getOperationName())) {
				responseCount++;
				// The list is rebuilt from the posted results already stored, with no manual group
				// merged.
				if (responseCount == 2) {
					loadTransactionSearchResultsList();
					responseCount = 0;
				}
			}
		}
	}

	/********
	 * Activity more deeper helper methods
	 */

	private void loadMoreTransactions() {
		// Requires earlier results that carry load-more info and no page request already out.
		if (transactionSearchResults != null && transactionSearchResults.getLoadMoreInfo() != null && !isLoadingMoreTransactions) {
			isLoadingMoreTransactions = true;

			AccountDetailsLoadMoreInfoRequestParams params = transactionSearchResults.getLoadMoreInfo().getRequestParams();
			if (params != null) {
				// startIndex takes the server's next offset so the request and the later-page
				// checks use it.
				startIndex = params.getStartIndex();
				getBankAccountDetails(encryptedKey, params.getTransactionSearchId(), params.getMergeTransAmt(),
						params.getTotalTransCount());
			} else {// YODLEE DATA
				// Without request parameters the offset moves forward by 50, for example "0" to
				// "50" to "100". parseInt throws if startIndex is not numeric.
				yodleeStartIndex = Integer.parseInt(startIndex);
				yodleeStartIndex += 50;
				startIndex = Integer.toString(yodleeStartIndex);

				// Sends only the encrypted key, or the copied load-more parameters when present.
				getBankAccountDetails(encryptedKey);

			}
		}
	}
}
