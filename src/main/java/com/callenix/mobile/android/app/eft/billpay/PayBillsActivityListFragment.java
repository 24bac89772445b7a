/*
 * Loads bill-pay activity from a remote service, either for one payee or across payments, and
 * shows it as expandable pending and completed groups with an optional funding-account filter and
 * a load-more footer. Each fetch method disables the list, shows the progress bar and sends an
 * asynchronous request, whose result arrives in onResponse or onErrorResponse. onResponse resets
 * the view and lists through initialize, then processBillpayTransactionsResponse fills the lists
 * and calls loadData to rebuild the header, footer and adapter. The hosting activity must
 * implement PayBillsActivityDetailsCallback, and on tablets the callback set through setCallback
 * receives the selected payment's key and index.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayActivityAccountsAdapter;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayActivityAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayAccountDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayActivityDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayActivityFilterDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayActivityTransactionDO;
import com.callenix.mobile.android.app.eft.movemoney.utils.MoveMoneySpinner;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayBillsActivityListFragment extends Fragment implements IClientServicesDelegate {
	private ArrayList<BillPayAccountDO> filterByPaymentAccountList;
	/**
	 * Pending rows are rebuilt from each response, but completed rows survive initialize so a
	 * load-more response can be appended to them; fetchData and a filter change clear the
	 * completed list before asking again.
	 */
	private ArrayList<BillPayActivityTransactionDO> pendingpaymentsList, completedpaymentsList;
	private ExpandableListView listView;
	private View filterByHeaderView;
	private BillPayActivityAdapter adapter;
	private Button loadMoreButton;
	private BillPayActivityAccountsAdapter accountsAdapter;
	private ProgressBar progressBar;
	private boolean isTablet = false;
	public void setTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}

	/**
	 * Chooses the service operation: 1 fetches the activity of the payee in payeeKey, any other
	 * value fetches payment activity, which also enables the filter header and closing the screen
	 * after an error alert.
	 */
	private int requestType; 
	private String payeeKey, delegatorKey;
	/**
	 * Group and child of the highlighted row, -1 meaning none; initialize resets them, a non-empty
	 * response sets them to 0,0, a click updates them, and loadData copies them into the adapter
	 * for the tablet fragment.
	 */
	private int selectedGroupPosition = -1, selectedChildPosition = -1;


	int rowNumber = 0;
	private boolean displayNoActivity = false;
	/**
	 * Last parsed response; when it is non-null, onActivityCreated rebuilds the screen from it
	 * instead of fetching again.
	 */
	private BillPayActivityDO transactions = null;
	/**
	 * Set by handleShowHideJAH and cleared once a later non-empty tablet response has reported its
	 * first row with the show/hide flag set to true.
	 */
	private boolean isShowHideJAH = false;
	/**
	 * Adapter groups in order: the pending list, an optional null entry standing for the
	 * pending-count text row, then the completed list.
	 */
	private ArrayList<Object> allPaymentsList = new ArrayList<Object>();
	private String errorMessage = null;
	private ArrayList<BillPayAccountDO> accountsList = null;
	private BillPayAccountDO selectedAccount = null;
	/**
	 * Guards against the selection event the spinner reports on its own after it is built; only
	 * later events can trigger a reload.
	 */
	private volatile boolean userActed = false;
	/**
	 * Spinner row last chosen, 0 being the placeholder row; loadData restores it on each rebuilt
	 * spinner so the filter shown stays the same.
	 */
	private int selectedFilterBySpinnerPosition = 0;
	/**
	 * Set by the load-more button and cleared on the response and error paths, so that only the
	 * reply to that request appends rows.
	 */
	private boolean isLoadMoreClicked = false;

	/**
	 * Pending-count text from the last response that had one; the adapter receives it and the null
	 * group entry marks where it is shown.
	 */
	private String pendingTransactionCountText;
	private PayBillsActivityDetailsCallback callback;
	private MoveMoneySpinner filterBySpinner;

	public static PayBillsActivityListFragment newInstance() {
		PayBillsActivityListFragment detailsFragment = new PayBillsActivityListFragment();
		return detailsFragment;
	}
	/**
	 * Creates the variant for a given request type; with 1, payeeKey selects whose activity is
	 * fetched.
	 */
	public static PayBillsActivityListFragment newInstance(int requestType, String payeeKey) {
		PayBillsActivityListFragment detailsFragment = new PayBillsActivityListFragment();
		detailsFragment.requestType = requestType;
		detailsFragment.payeeKey = payeeKey;
		return detailsFragment;
	}
	public void setDelegatorKey(String delegatorKey) {
		this.delegatorKey = delegatorKey;
	}		
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// When this page becomes visible on a phone, the host's options menu is invalidated so it
		// is rebuilt; tablets skip this.
		if (menuVisible) {
			if (getActivity() != null && !isTablet) { 
				getActivity().invalidateOptionsMenu();
			}
		}
	}
	

	public void setCallback(PayBillsActivityDetailsCallback callback) {
		this.callback = callback;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.ebox_main, null);
		listView = (ExpandableListView) v.findViewById(R.id.eBoxMainListView);
		progressBar = (ProgressBar) v.findViewById(R.id.eboxMainProgressBar);
		return v;
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {

		// The view was recreated while the fragment kept its data: rebuild the menu and list from
		// the cached response and, on tablets, re-send the remembered row to the detail pane.
		if (transactions!=null){
			menufillerForActivity();
			loadData();
			if (callback != null && isTablet && selectedGroupPosition != -1
					&& selectedChildPosition != -1 && adapter != null && adapter.getChild(selectedGroupPosition, selectedChildPosition) != null)  {
				callback.billActivitySelected(adapter.getChild(selectedGroupPosition, selectedChildPosition).getPaymentKey(), false, adapter.getChild(selectedGroupPosition, selectedChildPosition).getPaymentIndex());
			}
		}

		// First creation: fetch with action init and let the response handler build the list.
		if (transactions == null){
			if (requestType == 1) {
				getPayeeActivityDetails("init", "Activity", delegatorKey);
			} else { 
				getPaymentActivityDetails("init", "Activity", delegatorKey);
			}
		} 
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sends the payment-activity request. The funding-account filter is attached only when the
	 * chosen account has a non-empty key; otherwise the request goes out unfiltered. The spinner
	 * stays disabled until loadData builds a new one.
	 */
	private void getPaymentActivityDetails(String action,String activity, String delegatorKey) { 
		showProgressBar();
		if (listView != null) {
			listView.setEnabled(false);
		}
		if (filterBySpinner != null) {
			filterBySpinner.setEnabled(false);
		}

		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("activity", activity);
		// The delegator key is optional and is left out when null or empty.
		if(!TextUtils.isEmpty(delegatorKey)) params.put("delegatorKey",delegatorKey);
		params.put("refresh", "false");
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_multipay_wicket/BillPayService", "getPaymentActivity", "3",
				params, BillPayActivityDO.class);

		BillPayActivityFilterDO billPayActivityFilterDO = new BillPayActivityFilterDO();
		billPayActivityFilterDO.setCriteriaName("fundingAccount");
		if (selectedAccount != null && !StringFunctions.isNullOrEmpty(selectedAccount.getAccountKey() )) {
			billPayActivityFilterDO.setCriteriaValue(selectedAccount.getAccountKey());
			request.setRequestParameter("filterCriteria", billPayActivityFilterDO);
		}
		invoker.processRequestAsynchronously(request, this);

	}

	/**
	 * Sends the payee-activity request for the stored payeeKey; unlike the payment request it
	 * carries no filter and no refresh parameter.
	 */
	public void getPayeeActivityDetails(String action,String activity, String delegatorKey) {

		showProgressBar();
		if (listView != null) {
			listView.setEnabled(false);
		}
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("payeekey", payeeKey);
		params.put("action", action);
		params.put("activity", activity);
		if(!TextUtils.isEmpty(delegatorKey)) params.put("delegatorKey",delegatorKey);
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/ent_multipay_wicket/BillPayService",
				"getPayeeActivity",
				"3", params,
				BillPayActivityDO.class);
		invoker.processRequestAsynchronously(request, this);
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// initialize runs before anything else, so even a failed or empty response clears the
		// previous rows and selection.
		initialize();
		if (response == null) {
			isLoadMoreClicked = false;
			DialogHelper.showToastMessage("Request Failed...");
		} else {

			// Only the first display message is kept; it is shown later as an alert after success
			// or as a toast after failure.
			if(response.getDisplayMessages()!= null  && response.getDisplayMessages().length > 0) {
				errorMessage = response.getDisplayMessages()[0].getMsgText();
				Logger.v("error message" + errorMessage);
			}

			processBillpayTransactionsResponse(response);
		}
	}

	/**
	 * Only a BillPayActivityDO body counts as success; anything else shows a toast with the server
	 * message or a generic one and clears a tablet detail pane. A successful body that arrives
	 * after the fragment lost its activity is dropped.
	 */
	private void processBillpayTransactionsResponse(USAAServiceResponse response) {
		if (response
				.getResponseObject() instanceof BillPayActivityDO) {
			if (this.getActivity() != null) {
				transactions = (BillPayActivityDO) response
						.getResponseObject();
				menufillerForActivity();
				if (transactions.getFundingAccountList() !=null  ) { 
					this.accountsList = new ArrayList<BillPayAccountDO>(
							Arrays.asList(transactions.getFundingAccountList()));
					// initialize has already put the placeholder row first, so the accounts follow
					// it; two accounts give a list of three entries.
					this.filterByPaymentAccountList.addAll(accountsList);
				}
				if (transactions != null
						&& transactions.getPendingTransactions() != null) {
					pendingpaymentsList = new ArrayList<BillPayActivityTransactionDO>(
							Arrays.asList(transactions.getPendingTransactions()));
				}

				if (transactions != null
						&& transactions.getCompletedTransactions() != null) {
					ArrayList<BillPayActivityTransactionDO> completedPaymentsFromResponse = new ArrayList<BillPayActivityTransactionDO>(
							Arrays.asList(transactions.getCompletedTransactions()));
					// A load-more response appends its rows to the kept completed list; any other
					// response replaces that list.
					if (isLoadMoreClicked) {
						isLoadMoreClicked = false;
						completedpaymentsList.addAll(completedPaymentsFromResponse);
					} else {
						completedpaymentsList.clear();
						completedpaymentsList = new ArrayList<BillPayActivityTransactionDO>(
								Arrays.asList(transactions.getCompletedTransactions()));
					}
				}
				isLoadMoreClicked = false;
				// With both lists empty, the empty list is shown, no activity is marked, and a
				// tablet detail pane is told nothing is selected.
				if (pendingpaymentsList.size() <= 0
						&& completedpaymentsList.size() <= 0) {
					loadData();
					displayNoActivity = true;
					if (errorMessage != null) {
						DialogHelper.showAlertDialog(getActivity(),
								getString(R.string.error_title), errorMessage, -1);
					} 
					if(callback != null && isTablet)
						callback.billActivitySelected(null, false, null);
				} else {
					// Rebuild the groups; the completed list ends up as group 2 when the
					// pending-count text adds the null entry, and as group 1 when it does not.
					allPaymentsList.clear();
					
					allPaymentsList.add(pendingpaymentsList);
					if (transactions != null && !StringFunctions.isNullOrEmpty(transactions.getPendingPmtsText() )) { 
						pendingTransactionCountText = transactions.getPendingPmtsText();
						allPaymentsList.add(null);
					}
					allPaymentsList.add(completedpaymentsList);
					if (listView != null) {
						listView.setEnabled(true);
					}
					selectedGroupPosition = 0;
					selectedChildPosition = 0;

					loadData();
					// On tablets, for payment activity or after a show/hide request, the first row
					// is sent to the detail pane: the first pending payment if any, otherwise the
					// first completed one at group allPaymentsList.size() - 1, for example 2 when
					// the count row is present.
					if ( isTablet && (requestType == 0 || isShowHideJAH) )  {
						if (adapter != null && callback != null) {
							adapter.selectedGroupPosition = -1;
							adapter.selectedChildPosition = -1;
							if (callback instanceof PayBillsActivityTabletFragment) {
								if (pendingpaymentsList != null && pendingpaymentsList.size() > 0 ) {
									adapter.selectedGroupPosition =0;
									adapter.selectedChildPosition = 0;
								} else if (completedpaymentsList != null && completedpaymentsList.size() > 0) {
									adapter.selectedGroupPosition = allPaymentsList.size() - 1;
									adapter.selectedChildPosition = 0;
								}
							}

							// The show/hide flag is reported as true once and then cleared, so
							// later responses report false.
							if  (adapter.selectedGroupPosition  >= 0 && adapter.getChild(adapter.selectedGroupPosition, 0) != null ) {  
								if (isShowHideJAH) {
									isShowHideJAH = false;
									callback.billActivitySelected(adapter.getChild(adapter.selectedGroupPosition, 0).getPaymentKey(), true, adapter.getChild(adapter.selectedGroupPosition, 0).getPaymentIndex());
								}
								else {
									callback.billActivitySelected(adapter.getChild(adapter.selectedGroupPosition, 0).getPaymentKey(), false, adapter.getChild(adapter.selectedGroupPosition, 0).getPaymentIndex());
								}
							}
						}
						selectedGroupPosition = 0;
						selectedChildPosition = 0;

					}
					if (errorMessage != null) {
						DialogHelper.showAlertDialog(getActivity(),
								getString(R.string.error_title), errorMessage, -1);
					}

				}
			}
		} else {

			// A server display message takes priority over the generic failure text.
			if(errorMessage == null ) {
				errorMessage = "Request Failed. Please try later.";
			}

			displayNoActivity = true;
			isLoadMoreClicked = false;
			DialogHelper.showToastMessage(errorMessage);

			if(callback != null && isTablet)
				callback.billActivitySelected(null, false, null);


		}			
	}

	/**
	 * Prepares for applying a response: drops the adapter, header, footer and selection, empties
	 * the pending and account lists, and puts the 'Filter by Payment Account' placeholder back as
	 * row 0. The completed list is created when missing but not cleared, which lets a load-more
	 * response append to it.
	 */
	private void initialize() {
		hideProgressBar();
		if (listView != null) {
			adapter = null;
			listView.setAdapter(adapter);
			selectedGroupPosition = -1;
			selectedChildPosition = -1;
			displayNoActivity = false;
			listView.removeAllViewsInLayout();
			listView.removeFooterView(loadMoreButton);
			listView.removeHeaderView(filterByHeaderView);
			accountsAdapter = null;
		}

		if (pendingpaymentsList != null) {
			pendingpaymentsList.clear();
		} else {
			pendingpaymentsList = new ArrayList<BillPayActivityTransactionDO>();
		}
		if (completedpaymentsList == null) {
			completedpaymentsList = new ArrayList<BillPayActivityTransactionDO>();
		}

		if (allPaymentsList != null) {
			allPaymentsList.clear();
			allPaymentsList.add(pendingpaymentsList);
			allPaymentsList.add(completedpaymentsList);
		}

		if (filterByPaymentAccountList != null ) {
			filterByPaymentAccountList.clear();
		} else {
			filterByPaymentAccountList = new ArrayList<BillPayAccountDO>();
		}

		BillPayAccountDO firstItem = new BillPayAccountDO();
		firstItem.setAccountName("Filter by Payment Account");
		filterByPaymentAccountList.add(firstItem);

		userActed = false;
		errorMessage = null;
	}

	private void loadData() {
		// The old adapter, header and footer are removed first so repeated calls do not stack
		// extra header or footer views.
		if (adapter != null && listView != null) {
			listView.removeAllViewsInLayout();
			listView.removeFooterView(loadMoreButton);
			listView.removeHeaderView(filterByHeaderView);
			adapter = null;
		}

		if (requestType == 0) {
			// The filter header appears only for payment activity and only when at least one
			// account follows the placeholder row, so the size must exceed 1.
			if (filterByPaymentAccountList != null && filterByPaymentAccountList.size() > 1) {
				LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				filterByHeaderView = li.inflate(R.layout.bill_activity_spinner, null);
				filterBySpinner = (MoveMoneySpinner) filterByHeaderView.findViewById(R.id.filterBySelectSpinner);

				filterBySpinner.setVisibility(View.VISIBLE);
				filterBySpinner.setEnabled(true);
				// The spinner is new, so its first selection event must again be ignored;
				// otherwise restoring the saved position would start another fetch.
				userActed = false;
				accountsAdapter = null;
				accountsAdapter = new BillPayActivityAccountsAdapter(getActivity(), filterByPaymentAccountList);
				filterBySpinner.setAdapter(accountsAdapter);
				if (selectedFilterBySpinnerPosition >= 0 ) {
					filterBySpinner.setSelection(selectedFilterBySpinnerPosition );
				}

				filterBySpinner.setOnItemSelectedListener(fromFilterByAccountSelectedListener);

				listView.addHeaderView(filterByHeaderView);
				Logger.i("Gaps selectedGroupPosition" +selectedGroupPosition );
				Logger.i("Gaps selectedChildPosition" +selectedChildPosition);
			}
			
		}

		if (adapter == null && getActivity() != null && listView != null) {
			// The load-more footer is added only while the last response allows a next page; the
			// button is inflated once and reused.
			if (transactions != null && transactions.isAllowNext()) {
				if (loadMoreButton == null) {
					loadMoreButton = (Button) getLayoutInflater(getArguments())
					.inflate(R.layout.ebillpay_activity_load_more_button, null);
					loadMoreButton.setOnClickListener(loadMoreOnClickListener);
				}
				listView.addFooterView(loadMoreButton);
			}

			adapter = new BillPayActivityAdapter(getActivity(), allPaymentsList,pendingTransactionCountText);

			// Only the tablet fragment gets the highlighted row copied into the adapter; other
			// callbacks leave the adapter's selection untouched.
			if (callback != null && callback instanceof PayBillsActivityTabletFragment) {
				adapter.selectedGroupPosition = this.selectedGroupPosition;
				adapter.selectedChildPosition = this.selectedChildPosition;
			}
			listView.setAdapter(adapter);

			listView.setSelectedChild(selectedGroupPosition, selectedChildPosition, true);
			listView.setOnChildClickListener(transactionItemClickListener); 
		}
		// After an empty or failed response, a tablet detail pane is told there is nothing to
		// show.
		if(displayNoActivity && isTablet && callback != null )
			callback.billActivitySelected(null, false, null);

	}

	/**
	 * Records the tapped row, redraws the list on tablets so the highlight moves, and sends the
	 * row's payment key and index to the callback when the row has data; returning true marks the
	 * click as handled.
	 */
	private final ExpandableListView.OnChildClickListener transactionItemClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			if(callback != null && callback instanceof PayBillsActivityTabletFragment  ) {
				adapter.selectedGroupPosition = groupPosition;
				adapter.selectedChildPosition = childPosition;
			}
			selectedGroupPosition = groupPosition;
			selectedChildPosition = childPosition;
			if (isTablet) {
				adapter.notifyDataSetInvalidated();
				listView.invalidate();
			}
			if(callback != null && adapter.getChild(groupPosition, childPosition) != null)
				callback.billActivitySelected(adapter.getChild(groupPosition, childPosition).getPaymentKey(), false, adapter.getChild(groupPosition, childPosition).getPaymentIndex());

			return true;
		}
	};

	/**
	 * A cancelled authentication, found by the reason's text inside the exception message, closes
	 * the host without a dialog. Other errors show an alert, and confirming it closes the host
	 * only for payment activity, so the payee variant stays open.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) { 
		hideProgressBar();
		isLoadMoreClicked = false;
		// Close the screen when authentication was cancelled.
		if ((ex != null) && (!TextUtils.isEmpty(ex.getMessage()))
				&& (ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString()))) {
			Logger.i("Authenication Event Cancelled: {}",
					AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
			if (this.getActivity() != null) {
				this.getActivity().finish();
			}
		} else {
			if (this.getActivity() != null) {
				DialogHelper.showAlertDialog(getActivity(), getString(R.string.error_title), "Response failed. Please check your connection.",-1, new DialogInterface.OnClickListener(){
	
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						if (requestType == 0 && getActivity() != null ) { 
							getActivity().finish();  
						}
					} 
					
				});
			}
		}
	} 

	/**
	 * Re-requests with action refresh using the given delegator key without storing it; the chosen
	 * account filter is kept and sent again. The overload below uses the stored key.
	 */
	public void refreshData(String delegatorKey) {
		if (requestType == 1) {
			getPayeeActivityDetails("refresh", "Activity", delegatorKey);
		} else {
			getPaymentActivityDetails("refresh", "Activity", delegatorKey);
		}	
	}

	public void refreshData() {
		Logger.v("Need to refresh bill activity list");
		if (requestType == 1) {
			getPayeeActivityDetails("refresh", "Activity", delegatorKey);
		} else {
			getPaymentActivityDetails ("refresh", "Activity" , delegatorKey);
		}
	}

	/**
	 * Starts over: clears completed rows and the account filter so the init request goes out
	 * unfiltered and the rebuilt spinner returns to the placeholder row.
	 */
	public void fetchData(String delegatorKey) {
		if (completedpaymentsList !=null) {
			completedpaymentsList.clear();
		}
		selectedAccount = null;
		selectedFilterBySpinnerPosition = 0; 	
		if (requestType == 1) {
			getPayeeActivityDetails("init", "Activity", delegatorKey);
		} else {
			getPaymentActivityDetails("init", "Activity", delegatorKey);
		}
	}

	/**
	 * Requests with activity JAH and flags the response so that, on tablets, its first row is
	 * reported with the show/hide flag set to true.
	 */
	public void handleShowHideJAH(String delegatorKey) {
		isShowHideJAH = true;
		if (requestType == 1) { 
			getPayeeActivityDetails("init", "JAH", delegatorKey);
		} else {
			getPaymentActivityDetails("init", "JAH",  delegatorKey);
		}
	}

	private View.OnClickListener loadMoreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isLoadMoreClicked = true;
			loadMoreTransactions();
		}
	};
	
	AdapterView.OnItemSelectedListener fromFilterByAccountSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
			// Reloads only for a change to a different row after the spinner's first event; that
			// first event just sets userActed. Completed rows are cleared because the new
			// account's rows must replace them.
			if  (userActed && selectedFilterBySpinnerPosition != position) {
				selectedFilterBySpinnerPosition = position;
				if (accountsAdapter != null){
					selectedAccount = accountsAdapter.getItem(position);
				}

				if (selectedAccount != null) {
					completedpaymentsList.clear();
					if (requestType == 1) {
						getPayeeActivityDetails("init", "Activity",delegatorKey);
					} else {
						getPaymentActivityDetails("init", "Activity", delegatorKey);
					}
				}
			}
			userActed = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Asks for the next page; isLoadMoreClicked, set by the button, makes the response append to
	 * the completed list.
	 */
	private void loadMoreTransactions() {
		
		if (requestType == 1) {
			getPayeeActivityDetails("next", "Activity",delegatorKey);
		} else {
			getPaymentActivityDetails("next", "Activity", delegatorKey); 
		}
	}



	/**
	 * Hands the response's tasks to the hosting activity, which is cast without a check and so
	 * must implement PayBillsActivityDetailsCallback; transactions must already be set when this
	 * runs.
	 */
	private void menufillerForActivity() { 
		TasksDO[] tasks = transactions.getTasks(); 
		if (this.getActivity() != null) {
			PayBillsActivityDetailsCallback callback = (PayBillsActivityDetailsCallback) this.getActivity();
			callback.populateMenuOptionsForActivity(tasks);
		}
	} 

	/**
	 * Both progress helpers do nothing when the view has not been created yet.
	 */
	private void showProgressBar() {
		if(progressBar!=null){
			progressBar.setVisibility(View.VISIBLE);
			progressBar.animate();
		}
	}

	private void hideProgressBar() {
		if(progressBar!=null){
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
		}
	}
}
