/*
 * Loads the user's payees with their show or hide preference and sends changes to the bill pay
 * service. Requests are sent asynchronously through ClientServicesInvoker. Their results come back
 * to onServiceResponse or onServiceErrorResponse through a retained, headless
 * ServicesDelegateFragment, which this fragment re-attaches to after recreation. The first
 * creation fetches the list with getHiddenBillPreferences, while a recreation redisplays the saved
 * bills. The show-all and hide-all buttons and setShowHidePayeeKey send
 * updateHiddenBillPreferences. A successful update sets shouldRefreshBillsWhenDone and activity
 * result 2, and after a button action the list is fetched again. A progress overlay covers the
 * screen and disables both buttons while a request is pending.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayDisplayBillsListAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDisplayPreferenceDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayListDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/***
 * Allows users set their preferences to show or hide payees
 */
public class PayBillsDisplayBillsFragment extends Fragment implements
		ServicesDelegateFragment.Callbacks {

	private ClientServicesInvoker invoker;
	private String delegatorKey;
	private View mainView;
	/**
	 * The last list returned by the server. It is saved and restored across recreation, and it is
	 * the source the show-all and hide-all buttons work from.
	 */
	private BillPayDO[] bills;
	private View progressBarLayout;
	private ListView billsListView;
	private Button showAllButton;
	private Button hideAllButton;
	private LinearLayout footerButtonsLayout;
	private LinearLayout headerLayout;
	private BillPayDisplayBillsListAdapter adapter;
	private boolean isTablet = false;
	/**
	 * Headless and retained, and added under a tag so a recreated fragment can find it again.
	 */
	private ServicesDelegateFragment displayBillsServicesDelegateFragment;
	/**
	 * Public so the dialog can read it on close. It is true only after a successful update, and it
	 * is cleared when a new update starts or a request fails.
	 */
	public boolean shouldRefreshBillsWhenDone = false;
	/**
	 * Set by the bulk buttons so the list is fetched again once the update succeeds, showing the
	 * new preferences.
	 */
	private boolean shouldRefreshDisplayBillsList = false;
	/**
	 * Sent as selectedPayeePreferencesMap. The bulk buttons rebuild it, while setShowHidePayeeKey
	 * replaces it.
	 */
	ArrayList<BillPayDisplayPreferenceDO> billPayDisplayPreferenceDODetails;
	
	/**
	 * Both values go into the arguments and are read in onActivityCreated on first creation.
	 */
	public static PayBillsDisplayBillsFragment newInstance(String delegatorKey, boolean isTablet) {
		PayBillsDisplayBillsFragment fragment = new PayBillsDisplayBillsFragment();
		Bundle args = new Bundle();
		args.putString("DelegatorKey", delegatorKey);
		args.putBoolean("IsTablet", isTablet);
		fragment.setArguments(args);
		return fragment;
	}	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bills array is saved along with the flags so that recreation can redraw the list
		// without a network fetch.
		outState.putString("DelegatorKey", delegatorKey);
		outState.putBoolean("IsTablet", isTablet);
		outState.putBoolean("ShouldRefreshBillsWhenDone", shouldRefreshBillsWhenDone);
		outState.putBoolean("ShouldRefreshDisplayBillsList", shouldRefreshDisplayBillsList);
		
		outState.putParcelableArray("BillPayList", bills);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.eft_billpay_displaybills_fragment, null);	
		
		billsListView = (ListView) mainView.findViewById(R.id.bills_list);
		hideAllButton = (Button) mainView.findViewById(R.id.btn_hide_all_bills);
		showAllButton = (Button) mainView.findViewById(R.id.btn_show_all_bills);
		footerButtonsLayout = (LinearLayout) mainView.findViewById(R.id.footer_buttons_layout);
		headerLayout = (LinearLayout) mainView.findViewById(R.id.header_layout);
		progressBarLayout = mainView.findViewById(R.id.progress_bar_layout);

		// On first creation isTablet has not yet been read from the arguments, so
		// onActivityCreated sets the header visibility again.
		if (isTablet) {
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
		}
			
		return mainView;
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Nothing is set up when the fragment is not attached or is being removed.
		if (getActivity() == null || isDetached() || isRemoving()) {
			return;
		}
		
		invoker = ClientServicesInvoker.getInstance();	
		
		// First creation adds a new delegate and reads the arguments. Recreation restores state
		// and finds the retained delegate by its tag.
		if (savedInstanceState == null) {

			displayBillsServicesDelegateFragment = new ServicesDelegateFragment();
			displayBillsServicesDelegateFragment.setRetainInstance(true);
			getFragmentManager().beginTransaction()
					.add(displayBillsServicesDelegateFragment, "PayBillsDisplayBillsServicesDelegateFragmentTag")
					.commit();	
			
			if (getArguments() != null) {				
				delegatorKey = getArguments().getString("DelegatorKey");
				isTablet = getArguments().getBoolean("IsTablet", false);
			}
		} else {
			hideProgressBar();
			delegatorKey = savedInstanceState.getString("DelegatorKey");
			isTablet = savedInstanceState.getBoolean("IsTablet");
			shouldRefreshDisplayBillsList = savedInstanceState.getBoolean("ShouldRefreshDisplayBillsList");
			shouldRefreshBillsWhenDone = savedInstanceState.getBoolean("ShouldRefreshBillsWhenDone");
			// The result is set again on the new activity instance so a completed update is still
			// reported.
			if (shouldRefreshBillsWhenDone && getActivity() != null) {
				getActivity().setResult(2);
			}
			
			Parcelable[] billsParcelableArray = savedInstanceState.getParcelableArray(
					"BillPayList");					
			if (billsParcelableArray != null) {
				// getParcelableArray returns a Parcelable[], so copyOf with BillPayDO[].class
				// builds a typed array where a plain cast would throw ClassCastException.
				bills = Arrays.copyOf(billsParcelableArray, billsParcelableArray.length, BillPayDO[].class);
			}

			if (displayBillsServicesDelegateFragment == null) {
				displayBillsServicesDelegateFragment = (ServicesDelegateFragment) getFragmentManager().findFragmentByTag("PayBillsDisplayBillsServicesDelegateFragmentTag");
			}
		}	
		
		// Points the delegate at this instance so responses reach the current fragment, not an
		// older one.
		displayBillsServicesDelegateFragment.setCallbacks(this);
		
		if (isTablet == true) {
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
		}
		

		// A fresh start fetches from the server, while recreation reuses the saved bills.
		if(savedInstanceState == null) {
			getBillsList();
		} else {
			showBillsList();
		}

		// swallow clicks so the views behind the progress overlay stay inactive
		progressBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {	          
            }
		});		
		
		hideAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the update so the success handler fetches the list again.
				shouldRefreshDisplayBillsList = true;
				hideAllBills();
			}
		});

		showAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shouldRefreshDisplayBillsList = true;
				showAllBills();
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Set all of these bills to show
	 */
	protected void showAllBills() {
		// Reuses the list after clearing it, then adds one "Show" entry per payee. For example, 3
		// bills produce 3 entries.
		if(billPayDisplayPreferenceDODetails == null) {
			billPayDisplayPreferenceDODetails = new ArrayList<BillPayDisplayPreferenceDO>();
		} else {
			billPayDisplayPreferenceDODetails.clear();
		}
		for (BillPayDO billsList : bills) {					
			BillPayDisplayPreferenceDO billPayDisplayPreferenceDO = new BillPayDisplayPreferenceDO();
			billPayDisplayPreferenceDO.setPayeeKey(billsList.getPayeeKey());
			billPayDisplayPreferenceDO.setDisplayPreference("Show");
			billPayDisplayPreferenceDODetails.add(billPayDisplayPreferenceDO);
		}
		updatePreferences();
	}

	/**
	 * Set all of these bills to hide
	 */
	protected void hideAllBills() {
		// Same as showAllBills, but each entry is set to "Hide".
		if(billPayDisplayPreferenceDODetails == null) {
			billPayDisplayPreferenceDODetails = new ArrayList<BillPayDisplayPreferenceDO>();
		} else {
			billPayDisplayPreferenceDODetails.clear();
		}
		for (BillPayDO billsList : bills) {					
			BillPayDisplayPreferenceDO billPayDisplayPreferenceDO = new BillPayDisplayPreferenceDO();
			billPayDisplayPreferenceDO.setPayeeKey(billsList.getPayeeKey());
			billPayDisplayPreferenceDO.setDisplayPreference("Hide");
			billPayDisplayPreferenceDODetails.add(billPayDisplayPreferenceDO);
		}
		updatePreferences();
	}

	public void setShowHidePayeeKey(ArrayList<BillPayDisplayPreferenceDO> billPayDisplayPreferenceDODetails) {
		this.billPayDisplayPreferenceDODetails = billPayDisplayPreferenceDODetails;
		// Sends the given list at once. The list is not fetched again afterwards unless a bulk
		// button set the refresh flag.
		updatePreferences();
	}
	
	protected void updatePreferences() {
		
    	showProgressBar();
    	// Cleared before sending, so the flag reflects only the result of this request.
    	shouldRefreshBillsWhenDone = false;
		HashMap<String, String> params = new HashMap<String, String>();	
		// The delegator key is sent only when it is non-empty.
		if(!TextUtils.isEmpty(delegatorKey)) {
			params.put("delegatorKey", delegatorKey);
		}

		USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/ent_multipay_wicket/BillPayService",
				"updateHiddenBillPreferences",
				"1", params, Boolean.class);
		
		// The expected response type is Boolean, so a successful update lands in the branch that
		// is not BillPayListDO.
		request.setRequestParameter("selectedPayeePreferencesMap", billPayDisplayPreferenceDODetails);
		

		invoker.processRequestAsynchronously(request, displayBillsServicesDelegateFragment);
	}

	private void getBillsList() {
		showProgressBar();

		HashMap<String, String> params = new HashMap<String, String>( );
		// The fetch always sends refresh=true.
		params.put("refresh", "true");
		if(!TextUtils.isEmpty(delegatorKey)) {
			params.put("delegatorKey", delegatorKey);
		}

		USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/ent_multipay_wicket/BillPayService",
				"getHiddenBillPreferences",
				"1", params, BillPayListDO.class);

		invoker.processRequestAsynchronously(request, displayBillsServicesDelegateFragment);
	}
		
	@Override
	public void onServiceResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Late responses are dropped when the fragment is no longer attached.
		if ((getActivity() == null) || this.isDetached() || this.isRemoving()) {
			return;
		}
		
		hideProgressBar();
		String errorMessage = null;
		// errorMessage is the first server message, or generic text when there is none. It stays
		// null when there is no response. After a successful update only a server message is shown
		// as a toast.
		if (response != null) {
			DisplayMessage [] msg = response.getDisplayMessages();	
			if ((msg != null) && (msg.length > 0) && (msg[0] != null)) {
				errorMessage = msg[0]
						.getMsgText();
			} else {
				errorMessage = "Request Failed. Please try later";
			}			
		}
		if (response != null && response.isSuccessful() == true) {			
			Object responseObject = response.getResponseObject();
			
			// A BillPayListDO result marks a fetch response; any other result is checked by
			// operation name.
			if (responseObject instanceof BillPayListDO) {
				bills = ((BillPayListDO)responseObject).getBills();
				
				// With a missing or empty list, the toast shows the server message or the generic
				// text, and the screen closes.
				if (bills == null || (bills != null && bills.length == 0)) {
					DialogHelper.showToastMessage(errorMessage);

					// have to finish the activity if there are no bills to show
					getActivity().finish();
				} else {
					showBillsList();	
				}
			} else {
				if (request.getOperationName().equals("updateHiddenBillPreferences")) {
					// The flag, result 2 and an optional server message mark a completed update.
					shouldRefreshBillsWhenDone = true;
					getActivity().setResult(2);
					DisplayMessage [] successMsg = response.getDisplayMessages();
					if ((successMsg != null) && (successMsg.length > 0) && (successMsg[0] != null)) {
						DialogHelper.showToastMessage(successMsg[0].getMsgText());
					}
					if (shouldRefreshDisplayBillsList) {
						// The flag is cleared before fetching, so each bulk action triggers one
						// refetch.
						shouldRefreshDisplayBillsList = false;
						getBillsList();	
					}
				}
			}
		} else {
			DialogHelper.showToastMessage(errorMessage);
			// Any failure clears the flag so closing the screen does not request a reload. Only a
			// failed fetch also closes the screen.
			shouldRefreshBillsWhenDone = false;
			
			// have to finish the activity if the hidden bills request fails
			if (request.getOperationName().equals("getHiddenBillPreferences")) {
				getActivity().finish();
			}			
		}
	}

	private void showBillsList() {
		
		// The footer buttons become visible and the adapter is built only once a list exists.
		if(bills != null) {
			footerButtonsLayout.setVisibility(View.VISIBLE);
			adapter = new BillPayDisplayBillsListAdapter(getActivity(), bills, isTablet);
			billsListView.setAdapter(adapter);
		}
	}

	@Override
	public void onServiceErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		if(getActivity() == null) {
			return;
		}
		
		hideProgressBar();
		// Only a cancelled authentication closes the screen; other errors just remove the overlay.
		if (ex != null && ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
			Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
			getActivity().finish();
		}
	}

	private void showProgressBar() {
        // Both buttons are disabled while a request is pending, so no second update can start.
        progressBarLayout.setVisibility( View.VISIBLE );	  
        showAllButton.setEnabled(false);
        hideAllButton.setEnabled(false);
	}

	private void hideProgressBar() {
		// Called on every response or error, re-enabling both buttons.
		progressBarLayout.setVisibility( View.GONE );
        showAllButton.setEnabled(true);
        hideAllButton.setEnabled(true);		
	}
}
