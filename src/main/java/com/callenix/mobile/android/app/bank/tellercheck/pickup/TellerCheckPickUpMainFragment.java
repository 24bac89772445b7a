/*
 * Loads the member's staged teller checks, shows them in a list, and carries out the cancel and
 * print actions chosen in a detail dialog. Building the view fires a retrieve request and locks
 * the list behind a progress bar. onResponse unlocks the list for every response and, after a
 * successful retrieve, refills the shared tellerCheckList and rebuilds the adapter. Tapping a row
 * opens DetailDialogFragment with this fragment as its target, and the dialog calls back
 * onActivityResult with code 5 to cancel or 6 to print. Each action is submitted through
 * TellerCheckResponseManager, and on success a fresh retrieve brings the list up to date.
 */
package com.callenix.mobile.android.app.bank.tellercheck.pickup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.tellercheck.TellerCheckMainActivity;
import com.callenix.mobile.android.app.bank.tellercheck.adapter.TellerCheckPickUpViewAdapter;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.TellerCheckDO;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckResponseManager;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the fragment for the Check Pick Up screen.
 * Lists staged teller checks, which can be canceled or scanned and printed.
 * 
 */

public class TellerCheckPickUpMainFragment extends TellerCheckBaseTabFragment {

	private ListView tellerCheckPickUpListView;
	private TellerCheckPickUpViewAdapter tellerCheckPickUpAdapter;
	/**
	 * Shared by the adapter and onResponse; the same list object is cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<TellerCheckDO> tellerCheckList = new ArrayList<TellerCheckDO>();
	private ProgressBar progressBar;
	private TextView emptyView;
	

	public TellerCheckPickUpMainFragment() {}

	/** Instantiates new Instance of fragment with task set arguments **/
	public static TellerCheckPickUpMainFragment newInstance(
			TasksDO[] taskGroupsTasks) {
		// The tasks array is stored under "tasks"; showDetailDialog later writes check details
		// into this same argument bundle.
		TellerCheckPickUpMainFragment fragment = new TellerCheckPickUpMainFragment();
		Bundle args = new Bundle();
		args.putParcelableArray("tasks", taskGroupsTasks);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d("TellerCheck: PickUpMainFragment onCreateView");
		// Building the view for the fragment
		View view = inflater.inflate(R.layout.tc_pickup_main, container, false);

		// Initialize data set views
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		emptyView = (TextView) view.findViewById(R.id.tellerCheckPickUp_listview_emptyView);
		
		// Send retrieveStagedTC request
		TellerCheckResponseManager
				.submitRetrieveStagedTellerChecksRequest(this, getRetrieveCheckParams());
		
		ImageView infoIcon = (ImageView) view.findViewById(R.id.tc_check_pickup_info_icon);
		infoIcon.setOnClickListener(onClickListener);

		// Set views
		tellerCheckPickUpListView = (ListView) view
				.findViewById(R.id.tellerCheckPickUpListView);
		// The adapter wraps tellerCheckList, which stays empty until the retrieve response fills
		// it.
		tellerCheckPickUpAdapter = new TellerCheckPickUpViewAdapter(
				getActivity(), -1, tellerCheckList);
		
		tellerCheckPickUpListView.setAdapter(tellerCheckPickUpAdapter);
		tellerCheckPickUpListView.setOnItemClickListener(onItemClickListener);
		
		// Row clicks stay disabled until the first response arrives and hideProgressBar restores
		// the listener.
		showProgressBar();


		return view;
	}
	
	// Builds hash map of key value pairs for the retrieve request
			private HashMap<String, String> getRetrieveCheckParams() {
				HashMap<String, String> retrieveChecksParams = new HashMap<String, String>();
				// Asks for checks from the last 90 days with the MEMBER_INCOMPLETE status profile;
				// every later refresh reuses these parameters.
				retrieveChecksParams.put("numberOfDaysToRetrieve", "90");
				retrieveChecksParams.put("statusProfile", "MEMBER_INCOMPLETE");
				return retrieveChecksParams;
			}
	
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == R.id.tc_check_pickup_info_icon) {
				showInfoDialog();				
			}
		}
		
	};

	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// The row's TellerCheckDO comes from the adapter at the clicked position.
			TellerCheckDO order = (TellerCheckDO) parent
					.getItemAtPosition(position);
			showDetailDialog(order);			
		}
	};

	// Called from DetailDialogFragment to route Scan and Cancel requests to
	// appropriate action
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		Logger.d("TellerCheck: PickUpMainFragment onActivityResult(): request: " + requestCode + ", result: " + resultCode);

		// Codes 5 and 6 come from DetailDialogFragment; any other code does nothing here beyond
		// the superclass call.
		switch (requestCode) {
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				Logger.d("TellerCheck: CANCEL CHECK");

				// The progress bar is shown after submitting, so no other row can be opened until
				// the cancel response arrives.
				submitCancelCheck(intent);
				showProgressBar();
			}

			else if (resultCode == Activity.RESULT_CANCELED) {
				Logger.d("TellerCheck: CANCEL CANCEL");
			}
			break;

		case 6:
			if (resultCode == Activity.RESULT_OK) {
				Logger.d("TellerCheck: SCAN CHECK");

				submitPrintCheck(intent);
				showProgressBar();
			}
			
			else if (resultCode == Activity.RESULT_CANCELED) {
				Logger.d("TellerCheck: SCAN CANCEL");
			}
			break;
		}

	}

	// Builds lat and longitude key value pairs
	private HashMap<String, String> getLocationMap(Bundle data) {
		HashMap<String, String> locationParams = new HashMap<String, String>();
		// Absent coordinates are sent as empty strings.
		locationParams.put("latitude",
				data.getString("latitude", ""));
		locationParams.put("longitude",
				data.getString("longitude", ""));
		return locationParams;
	}

	// Build key value pairs to send as
	// a request
	private HashMap<String, Object> getRequestParameters(Bundle data) {
		// deviceLocation and location get two separate maps built from the same latitude and
		// longitude, and reasonMessage is always empty. A cancel intent from the detail dialog has
		// no barcodeData extra, so that value is sent as an empty string.
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("barcodeData",
				data.getString("barcodeData", ""));
		parameters.put("id",
				data.getString("id", ""));
		parameters.put("deviceLocation",
				getLocationMap(data));
		parameters.put("location",
				getLocationMap(data));
		parameters.put("reasonMessage", "");
		return parameters;
	}

	// Builds submitPrintRequest
	private void submitPrintCheck(Intent intent) {
		Bundle data = intent.getExtras();
		HashMap<String, Object> request = getRequestParameters(data);
		TellerCheckResponseManager.submitPrintTellerCheckRequest(this, request);

	}

	// Builds submitCancelCheckRequest
	private void submitCancelCheck(Intent intent) {
		Bundle data = intent.getExtras();
		HashMap<String, Object> request = getRequestParameters(data);
		TellerCheckResponseManager.submitCancelStagedTellerCheckRequest(this,
				request);

	}
	
	/**
	 * While a request is pending, the row click listener is removed, so no detail dialog can open
	 * for a check whose state is changing.
	 */
	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
		tellerCheckPickUpListView.setOnItemClickListener(null);
	}
	
	/**
	 * Called for every response, whatever its operation, so the list is unlocked even after an
	 * error.
	 */
	private void hideProgressBar() {
		progressBar.setVisibility(View.INVISIBLE);
		tellerCheckPickUpListView.setOnItemClickListener(onItemClickListener);
	}
	
	private void showDetailDialog(TellerCheckDO order) {
		Bundle detailBundle = new Bundle();
		// The fragment's own argument bundle is reused. The dialog therefore also receives the
		// "tasks" array, and each tap overwrites the previous check's values in it.
		detailBundle = getArguments();

		detailBundle.putString("id", order.getId());
		detailBundle.putString("payee1", order.getPayee1().getName());
		detailBundle.putString("payee2", order.getPayee2().getName());
		detailBundle.putString("payFrom", order.getFormattedAccountNumber());
		detailBundle.putString("amount", order.getAmount());
		detailBundle.putString("displayAmount", TellerCheckUtils.formatAmount(order.getAmount()));
		detailBundle.putBoolean("isFraud", order.isFraudulent());

		DetailDialogFragment detailDialog = new DetailDialogFragment();
		detailDialog.setArguments(detailBundle);

		// Request code 3 is not checked anywhere here; the dialog answers through
		// getTargetFragment with codes 5 and 6.
		detailDialog.setTargetFragment(this, 3);

		TellerCheckUtils.showDialog(getFragmentManager(), "DETAIL_DIALOG", detailDialog);
	}

	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		super.onResponse(request, response);

		// Set view into non-processing state
		hideProgressBar();
		
		// Branches match the operation name. When the fragment has no activity, a retrieve, cancel
		// or print response falls through every branch and is dropped. A printStatusTellerCheck
		// response is only logged.
		if ("retrieveStagedTellerChecks".equals(request
				.getOperationName()) && getActivity() != null) {
			
			if(response.isSuccessful()) {
			
			Logger.d("TellerCheck", "TellerCheck: PickUpFragment.onResponse()");
			
			//Clear stale data that may be displayed in list
			tellerCheckList.clear();
			
			tellerCheckList.addAll(TellerCheckResponseManager
					.retrieveStagedTellerChecks(response));
			
			// A new adapter is set after each successful retrieve, though it wraps the same list
			// object.
			tellerCheckPickUpAdapter = new TellerCheckPickUpViewAdapter(
					getActivity(), -1, tellerCheckList);
			tellerCheckPickUpListView.setAdapter(tellerCheckPickUpAdapter);
			tellerCheckPickUpAdapter.notifyDataSetChanged();

			// An empty result shows the empty-view text in place of rows.
			if (tellerCheckList.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			}
			else emptyView.setVisibility(View.INVISIBLE);
			} 
	
			else {
				// The first server message is shown when there is one; otherwise a generic error
				// appears.
				if (!response.isSuccessful() && response.getDisplayMessages() != null
						&& response.getDisplayMessages().length > 0) {
					DialogHelper.showAlertDialog(getActivity(), "Error", 
							response.getDisplayMessages()[0].getMsgText(), 0);
				}
				
				else {
					DialogHelper.showAlertDialog(getActivity(), "Error",
							"A system error has occurred. Please try again later.", 0);
					
				}
			}
		}

		else if ("cancelStagedTellerCheck".equals(request
				.getOperationName()) && getActivity() != null) {
			handleResponse(response);		
		}

		else if ("printTellerCheck".equals(request
				.getOperationName()) && getActivity() != null) {
			handleResponse(response);
		}

		else if ("printStatusTellerCheck".equals(request
				.getOperationName())) {
			Logger.d("TellerCheck: print status staged check");
		}

		else if (getActivity() != null) {
			// Any other operation reaching this fragment is shown as a generic error.
			DialogHelper.showAlertDialog(getActivity(), "Error",
					"A system error has occurred. Please try again later.", 0);
		}

	}

	/**
	 * Shared outcome for cancel and print. On success the list is refreshed and the activity's
	 * pager moves to page 3. On failure the first server message or a generic error is shown, and
	 * the list stays unlocked because onResponse already hid the progress bar.
	 */
	private void handleResponse(USAAServiceResponse response) {
		if (response.isSuccessful()) {
			// After a successful cancel or print, the first display message is shown when there is
			// one and the list is refreshed. The list stays locked until the new retrieve response arrives.
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
				DialogHelper.showAlertDialog(getActivity(), "", response
						.getDisplayMessages()[0].getMsgText(), 0);
			}

			//Updates contents of eligible checks list after action has been performed
			TellerCheckResponseManager
					.submitRetrieveStagedTellerChecksRequest(this, getRetrieveCheckParams());
			showProgressBar();
			((TellerCheckMainActivity) getActivity()).setViewPagerPage(3);
			

		} else if (!response.isSuccessful()
				&& response.getDisplayMessages() != null
				&& response.getDisplayMessages().length > 0) {
			DialogHelper.showAlertDialog(getActivity(), "Error",
					response.getDisplayMessages()[0].getMsgText(), 0);

		} else {
			DialogHelper.showAlertDialog(getActivity(), "Error",
					"A system error has occurred. Please try again later.", 0);


		}
	}
}
