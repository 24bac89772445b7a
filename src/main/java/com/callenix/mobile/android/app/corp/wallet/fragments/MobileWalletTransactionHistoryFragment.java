/*
 * Loads the send-money activity list through an asynchronous service call, keeps only P2P, "ptop"
 * and M2M rows, and shows them in a list whose row taps open a details dialog. The fragment is
 * retained across configuration changes, so responseVo, errorText and awaitingInitialData survive
 * rotation, and onCreateView and onActivityCreated rebuild the new views from them instead of
 * fetching again. makeRequest builds either the history request or a per-row transfer-details
 * request, and onResponse tells the two apart by operation name. Rows that are not P2P open the
 * dialog at once, while P2P rows first fetch details and store the tapped index in row so the
 * response can be paired with its list entry.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.eft.TransactionDetailsFragment;
import com.callenix.mobile.android.app.eft.dataobjects.P2PTransferDetailsDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyActivityDO;
import com.callenix.mobile.android.app.eft.movemoney.MoveMoneyActivityAdapter;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the wallet's send-money transaction history.
 */
public class MobileWalletTransactionHistoryFragment extends Fragment implements IClientServicesDelegate
{
	// used to set the response so that we retain the data on rotation
	private SendMoneyActivityDO[] responseVo;

	private ProgressBar progressBar;
	private String errorText;
	
	/**
	 * Selectors for the switch in makeRequest; they choose which request is built and are not
	 * themselves sent to the service.
	 */
	private final int MOVE_MONEY_ACTIVITY = 5;
	private final int P2P_DETAIL = 6;
	/**
	 * Request code given to the details dialog through setTargetFragment and matched in
	 * onActivityResult.
	 */
	private final int TRANSACTION_DETAIL_CODE = 33;
	/**
	 * Index of the P2P row whose details request is in flight; onResponse reads responseVo[row]
	 * when getTransferDetails returns, so a second tap before that response replaces it.
	 */
	private int row = 0;
	
	private ListView listView = null;
	private TextView errorTextView = null;
	Map<String, String> reqMap = null;
	
	/**
	 * True from the first history request until a response or error arrives; it stops
	 * onActivityCreated from sending a duplicate request when views are rebuilt while that call is
	 * still pending.
	 */
	private boolean awaitingInitialData = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields when the activity is recreated, which is what lets
		// the cached response and flags survive rotation.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.d("MoveMOneyTransactionHistoryFragment-onCreateView");
		View v = inflater.inflate(R.layout.mobile_wallet_transaction_history, null);
		
		/*Aunalytics logging*/
		MobileWalletLoggingUtility logEvent = new MobileWalletLoggingUtility("UsaaWalletEnterFeatureEvent");
		logEvent.logEvent("actionType", "SendMoneyPreviousTransactions", null, null);
		
		
		// get the progress bar
		progressBar = (ProgressBar) v.findViewById(R.id.corp_loading_progress_bar);

		listView = (ListView) v.findViewById(R.id.mobile_wallet_transaction_history_list);
		errorTextView = (TextView) v.findViewById(R.id.mobile_wallet_transaction_history_error);

		// auto-set error message if it exists
		if (!TextUtils.isEmpty(errorText))
		{
			Logger.v("Show Error Text if already stored...");
			errorTextView.setText(errorText);
			errorTextView.setVisibility(View.VISIBLE);
		}
		else if (awaitingInitialData)
		{
			// The progress bar belongs to the newly inflated view, so a load still pending from
			// before rotation must show it again here.
			progressBar.setVisibility(View.VISIBLE);
		}
		
		if (responseVo == null)
		{
			// With no data yet the list stays hidden; only onResponse or onErrorResponse make it
			// visible.
			listView.setVisibility(View.INVISIBLE);
		}		
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Logger.d("MoveMOneyTransactionHistoryFragment-onActivityCreated");

		// populate the list view
		if (responseVo != null)
		{
			// Rebuilds the adapter from the retained data, so a recreated view needs no new
			// request.
			listView.setAdapter(new MoveMoneyActivityAdapter(getActivity(), responseVo));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Transfer types other than "P2P" and "ptop" (compared case-insensitively) are
					// shown from the row alone; P2P rows need a getTransferDetails call before the
					// dialog can open.
					if (!responseVo[position].getTransferType().equalsIgnoreCase("P2P") && !responseVo[position].getTransferType().equalsIgnoreCase("ptop"))
					{
						// Create and show the dialog.
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						// Removing any existing "dialog" fragment in the same transaction as show
						// keeps a single details dialog on screen.
						Fragment prev = getFragmentManager().findFragmentByTag("dialog");
						if (prev != null)
						{
							ft.remove(prev);
						}

						// Create and show the dialog.
						TransactionDetailsFragment details = TransactionDetailsFragment.newInstance(responseVo[position], null, "true");
						details.setTargetFragment(MobileWalletTransactionHistoryFragment.this, TRANSACTION_DETAIL_CODE);
						details.show(ft, "dialog");
					}
					else
					{
						row = position;
						makeRequest(P2P_DETAIL, responseVo[position]);
						Logger.i("This is P2p ROW");
					}
				}
			});
		}
		else if (!awaitingInitialData)
		{
			// lets do the IO work
			getTransactions();
			// Cleared again by onResponse or onErrorResponse.
			awaitingInitialData = true;
		}

		super.onActivityCreated(savedInstanceState);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
	    // Only the details dialog's code with RESULT_OK reloads the history; other results leave
	    // the list unchanged.
	    if(requestCode == TRANSACTION_DETAIL_CODE && resultCode == Activity.RESULT_OK){
	    	// the detail screen finished with OK, so reload the history
	    	getTransactions();
	    }
	}
	
	/**
	 * Builds the request for the chosen operation, sends it asynchronously with this fragment as
	 * delegate, and shows the spinner; results come back in onResponse or onErrorResponse. rowData
	 * is read only for P2P_DETAIL, so the history request passes null. A selector matching neither
	 * case skips the switch and sends a request with no URL or operation name.
	 */
	private void makeRequest(int requestnumber, SendMoneyActivityDO rowData)
	{
		Logger.i("Inside the make request");
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

		USAAServiceRequest request = new USAAServiceRequest();
		switch (requestnumber)
		{

			case P2P_DETAIL:
			request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
			request.setOperationName("getTransferDetails");
			// The row's confirmation number and transaction id identify which transfer the service
			// looks up.
			request.setRequestParameter("FTconfrmtnNum", rowData.getConfirmationNumber());
			request.setRequestParameter("TransactionId", rowData.getTransactionId());
			request.setRequestParameter("P2PProvider", "PayPal");
			request.setResponseObjectType(P2PTransferDetailsDO.class);
			break;

			case MOVE_MONEY_ACTIVITY:
			request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
			Logger.v("service url------------" + request.getServiceURL());
			request.setOperationName("SendMoneyActivityAdapter");
			// An array type, so that onResponse can cast the result to SendMoneyActivityDO[].
			request.setResponseObjectType(SendMoneyActivityDO[].class);
			break;
			

		}

		request.setOperationVersion("1");
		ServiceRequestHelper.setWaRefLoggingParameter(request);
		invoker.processRequestAsynchronously(request, this);

		// getTransactions is public and may run before onCreateView has set these views, hence the
		// null checks.
		if (progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);

		}
		if (listView != null)
		{
			listView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * An authentication cancellation closes the host activity; any other error is logged and shown
	 * as a toast. In every case the spinner that makeRequest showed is hidden and the list shown
	 * again.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception)
	{
		Logger.i("Inside onError Response");
		awaitingInitialData = false;

		if (exception != null)
		{
			// The cancellation is recognised by a substring of the exception message, not by
			// exception type.
			if (exception.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString()))
			{
				Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());

				if (getActivity() != null)
				{
					getActivity().finish();
				}
			}
			else
			{
				Logger.d("Wallet", exception.getMessage());

				EML.error("810000", "Send Money Activity: " + exception.getMessage());
				DialogHelper.showToastMessage("Error retrieving data");
			}
		}
		
		progressBar.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		Logger.i("Inside Response");
		// Cleared before the activity check, so a response that arrives while detached still ends
		// the pending state.
		awaitingInitialData = false;
		
		if(getActivity() != null){
			// Nothing below runs while the fragment has no activity.
			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			
			if (response.isSuccessful())
			{
				Logger.i("Inside response successful");
				errorText = null;
				errorTextView.setText("");
				errorTextView.setVisibility(View.GONE);
				if (request.getOperationName().equalsIgnoreCase("SendMoneyActivityAdapter"))
				{
					
					// Overwrites the retained data, including after a reload triggered from
					// onActivityResult.
					responseVo = (SendMoneyActivityDO[]) response.getResponseObject();
					if (responseVo != null)
					{
						awaitingInitialData = false;
						// An empty string counts as no error for TextUtils.isEmpty in
						// onCreateView, just as null does.
						errorText = "";
						responseVo = filter(responseVo);
									
					}
	
					// The adapter and listener are rebuilt on every history response so that taps
					// index into the new, filtered array.
					listView.setAdapter(new MoveMoneyActivityAdapter(getActivity(), responseVo));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							if (!responseVo[position].getTransferType().equalsIgnoreCase("P2P") && !responseVo[position].getTransferType().equalsIgnoreCase("ptop"))
							{
	
								// Create and show the dialog.
								FragmentTransaction ft = getFragmentManager().beginTransaction();
								Fragment prev = getFragmentManager().findFragmentByTag("dialog");
								if (prev != null)
								{
									ft.remove(prev);
								}
	
								// Create and show the dialog.
								TransactionDetailsFragment details = TransactionDetailsFragment.newInstance(responseVo[position], null, "true");
								details.setTargetFragment(MobileWalletTransactionHistoryFragment.this, TRANSACTION_DETAIL_CODE);
								details.show(ft, "dialog");
							}
							else
							{
								row = position;
								makeRequest(P2P_DETAIL, responseVo[position]);
								Logger.i("This is P2p ROW");
							}
						}
	
					});
	
				}
				else if (request.getOperationName().equalsIgnoreCase("getTransferDetails"))
				{
					
					Logger.i("P2p operation");
	
					P2PTransferDetailsDO responseForP2p = (P2PTransferDetailsDO) response.getResponseObject();
					
					// Create and show the dialog.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					Fragment prev = getFragmentManager().findFragmentByTag("dialog");
					if (prev != null)
					{
						ft.remove(prev);
					}
				
					// Create and show the dialog.
					TransactionDetailsFragment details = TransactionDetailsFragment.newInstance(responseVo[row], responseForP2p,"false");
					details.setTargetFragment(MobileWalletTransactionHistoryFragment.this, TRANSACTION_DETAIL_CODE);
					details.show(ft, "dialog");
				}
	
			}
			else
			{
				Logger.i("Inside response not successful");
				// Only the first display message is shown; with none, the fixed "System Error"
				// text is used.
				if (response.getDisplayMessages() != null && response.getDisplayMessages().length>0)
				{
					errorText = response.getDisplayMessages()[0].getMsgText();
					errorTextView.setText(errorText);
					errorTextView.setVisibility(View.VISIBLE);
					if (responseVo == null)
					{
						// An empty array rather than null makes onActivityCreated after rotation
						// build an empty list instead of requesting again, while onCreateView
						// re-shows the stored error text.
						responseVo=new SendMoneyActivityDO[0];
					}
					
				}
				else
				{
					errorText = "System Error";
					errorTextView.setText(errorText);
					errorTextView.setVisibility(View.VISIBLE);
					if (responseVo == null)
					{
						responseVo=new SendMoneyActivityDO[0];
					}
					
				}
				
			}
		}
	}

	// keeps only P2P ("P2P"/"ptop") and M2M transfers
	private SendMoneyActivityDO[] filter(SendMoneyActivityDO[] responseVo)
	{
		
		SendMoneyActivityDO[] filterVo;
		// Null input gives null. Example: types "P2P", "ACH", "m2m" give a two-row array holding
		// the first and third rows in their original order.
		if(responseVo == null)
		{
			return null;
		}
		List<SendMoneyActivityDO> filteredRows = new ArrayList<SendMoneyActivityDO>();
		
		for(int i=0; i<responseVo.length;i++)
		{
			SendMoneyActivityDO rowData = responseVo[i];
			if("P2P".equalsIgnoreCase(rowData.getTransferType())
					||"ptop".equalsIgnoreCase(rowData.getTransferType())
					||"M2M".equalsIgnoreCase(rowData.getTransferType()))
				{
					filteredRows.add(rowData);
				}
		}
		
		// toArray fills the array sized to the kept rows and returns it.
		filterVo = new SendMoneyActivityDO[filteredRows.size()]; filterVo = filteredRows.toArray(filterVo);
		return filterVo;
	}
	
	/**
	 * Requests the current transaction history from the service.
	 */
	public void getTransactions()
	{
		Logger.d("in getTransactions - MoveMoneyTransactionHistoryFragment");
		makeRequest(MOVE_MONEY_ACTIVITY, null);
	}
}
