/*
 * Runs the loading screen shown before a mobile deposit, updating one status label at each step.
 * It asks for the device location, then calls the eligibility operation, then the accounts
 * operation. Location results arrive through locationFound or locationNotAvailable, and both lead
 * to checkEligibility unless the location providers are disabled. Service replies come back to
 * onResponse, which dispatches on the request's operation name to checkEligibilityResponse or
 * parseDepositAccountsResponse. The accounts are stored in the shared deposit session, and the
 * hosting activity is told through onAccountsReceived.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositAccountsDO;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositMobileEligibleDO;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DepositRetrieveAccountsFragment extends Fragment implements IDeviceLocationDelegate, IClientServicesDelegate {

	private TextView label;
	/**
	 * Set by the first locationFound call so later location updates are ignored, and read by
	 * checkEligibility to decide whether coordinates are sent; cleared in onCreateView so each new
	 * view starts over.
	 */
	private boolean locationAlreadyFound = false;
	/**
	 * Only meaningful while locationAlreadyFound is true; otherwise it may be null or left from an
	 * earlier run.
	 */
	private Location location;
	private DepositAccountsDO depositAccountList;
	/**
	 * The hosting activity, captured in onAttach; it is called once the accounts have been stored
	 * in the session.
	 */
	private DepositEligiblityDelegate mCallback;

	public interface DepositEligiblityDelegate {
		public void onAccountsReceived();
	}

	public static DepositRetrieveAccountsFragment createInstance() {

		DepositRetrieveAccountsFragment f = new DepositRetrieveAccountsFragment();
		return f;
	}

	/**
	 * Throws a ClassCastException naming the activity when it does not implement
	 * DepositEligiblityDelegate, so the fragment can only run inside an activity that can receive
	 * onAccountsReceived.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (DepositEligiblityDelegate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DepositEligibilityDelegate");
		}
	}

	/**
	 * Each view creation restarts the whole sequence: the flag is cleared and a new location
	 * request is issued, and that request's callback starts the eligibility check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_deposit_loading, null, false);
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setTitle(R.string.menu_bank_mobile_deposit);
		actionbar.removeAllTabs();
		locationAlreadyFound = false;
		label = (TextView) v.findViewById(R.id.depositEligibilityTextView);
		label.setText(R.string.find_location_label);

		// Get a location and kick off the Eligibility check
		LocationFacade.getInstance().getDeviceLocation(this, DepositUtils.getDepositMobileLocationRequest());

		// always reset the flash setting to off when coming to the retrieve accounts screen
		SharedPrefsHelper.writeBooleanSharedPref("deposit_flash_enabled", false);

		return v;
	}

	/**
	 * Sends coordinates only when a location was found; when called from locationNotAvailable the
	 * map stays empty and the request goes out without geo parameters. Values are sent as
	 * Double.toString text, e.g. a latitude of 29.42 becomes "29.42". The reply is handled later
	 * in onResponse or onErrorResponse; an exception thrown while queuing is only logged, and the
	 * label stays on the eligibility text.
	 */
	public void checkEligibility() {
		label.setText(R.string.eligibility_check_label);

		Map<String, String> geoLocationParams;
		geoLocationParams = new HashMap<String, String>();
		if (locationAlreadyFound) {
			geoLocationParams.put("latitude", Double.toString(location.getLatitude()));
			geoLocationParams.put("longitude", Double.toString(location.getLongitude()));
		}

		USAAServiceRequest request;
		// The operation name given here is the string onResponse and onErrorResponse compare
		// against, so the two must stay in step.
		request = USAAServiceRequest.createServiceRequest("/inet/bank_deposit/MobileDepositServices",
				"checkEligibility", "5",
				geoLocationParams, DepositMobileEligibleDO.class);

		try {
			ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
		} catch (Exception ex) {
			Logger.eml("800019",
					"Deposit@Mobile Eligibility Service Exception - Android RetrieveDepositAccountsActivity", ex);
		}
	}

	private void retrieveDepositAccounts() {
		label.setText(R.string.retrieve_accounts_label);

		USAAServiceRequest request;
		// Takes no parameters; its reply object type, DepositAccountsDO, is what
		// parseDepositAccountsResponse casts to.
		request = USAAServiceRequest.createServiceRequest("/inet/bank_deposit/MobileDepositServices",
				"getAccounts",
				"4", null, DepositAccountsDO.class);

		// When the fragment has no activity no request is sent, and the screen stays on the
		// accounts label.
		if(getActivity() != null){
			ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
		}
	}

	/**
	 * Reached only for successful replies. An eligible user moves on to the accounts request. An
	 * ineligible user is sent to a web popup, using the reply's URL if present or a default page
	 * otherwise. The current activity is then finished so going back does not return to this
	 * loading screen.
	 */
	private void checkEligibilityResponse(USAAServiceResponse response) {
		if (response.getResponseObject() != null && response.getResponseObject() instanceof DepositMobileEligibleDO) {

			DepositMobileEligibleDO eligibleDO;
			eligibleDO = (DepositMobileEligibleDO) response.getResponseObject();

			// Determine if user is eligible
			if (eligibleDO.isEligibile()) {

				retrieveDepositAccounts();

			} else {
				if (getActivity() != null){
					Intent i = new Intent(getActivity().getApplicationContext(), WebPopupActivity.class);
					String eligibilityURL = "/inet/pages/mobile_dm_ineligible";
					if (eligibleDO.getUrl() != null) {
						eligibilityURL = eligibleDO.getUrl();
					}
					i.putExtra("RawUrl", eligibilityURL);
					i.putExtra("title", R.string.menu_bank_mobile_deposit);
					startActivity(i);
					getActivity().finish();
				} else {
					Logger.e("getActivity was null, fragment not attached to activity");
					DialogHelper.showToastMessage("An error has occurred. Please try again.");
					if(getActivity() != null){
						getActivity().finish();
					}
				}

			}
		} else {
			// A null object, or an object of another type, is treated as a failure: a toast is
			// shown and the activity ends.
			Logger.e("Response object was null or not of instance DepositMobileEligibleDO!");
			DialogHelper.showToastMessage("An error has occurred. Please try again.");
			if(getActivity() != null){
				getActivity().finish();
			}
		}
	}

	/**
	 * A null reply object ends the activity after a toast. A null account array is logged as size
	 * 0 and leaves the session's accounts unchanged. Otherwise the array is copied into a new
	 * ArrayList that the session keeps.
	 */
	private void parseDepositAccountsResponse(USAAServiceResponse response) {
		depositAccountList = (DepositAccountsDO) response.getResponseObject();
		if (depositAccountList == null) {
			Logger.e("Response object was null for getAccounts!");
			DialogHelper.showToastMessage("An error has occurred. Please try again.");
			if(getActivity() != null){
				getActivity().finish();
			}
			return;
		}
		Logger.i("get account list... size is = " + (depositAccountList.getDepositAccounts() != null
				? depositAccountList.getDepositAccounts().length : 0));

		DepositSession depositSession = ApplicationSession.getInstance().getDepositSession();

		if (depositAccountList.getDepositAccounts() != null) {
			depositSession.setDepositAccounts(new ArrayList<>(Arrays.asList(depositAccountList
					.getDepositAccounts())));
		}

		ArrayList<String> displayMessages = new ArrayList<String>();
		if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
			for (DisplayMessage message : response.getDisplayMessages()) {
				if (!StringFunctions.isNullOrEmpty(message.getMsgText())) {
					displayMessages.add(message.getMsgText());
				}
			}
		}

		// The activity is notified only while the fragment is attached and visible, so a reply
		// that arrives after the screen is gone does not move the flow forward.
		if(getActivity() != null && mCallback != null && isVisible()){
			mCallback.onAccountsReceived();
		}
	}

	/**
	 * Only the first fix starts the eligibility check; any further fixes are dropped until
	 * onCreateView clears the flag.
	 */
	@Override
	public void locationFound(Location location) {
		if (!locationAlreadyFound) {
			this.location = location;
			locationAlreadyFound = true;
			checkEligibility();
		}
	}

	/**
	 * Logs text that names the failed operation, chosen by the request's operation name; a null
	 * request skips the log. The alert is still shown whenever the fragment is attached, and its
	 * button finishes the activity.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		if (request != null) {
			if ("checkEligibility".equals(request.getOperationName())) {
				Logger.eml("800019", "D@M Check Eligibility Error - Android DepositRetrieveAccountsFragment", ex);

			} else if ("getAccounts".equals(request.getOperationName())) {
				Logger.eml("800019", "D@M Retrieve Accounts Error - Android DepositRetrieveAccountsFragment", ex);
			}
		}

		if(getActivity() != null){
			DialogHelper.showAlertDialog(getActivity(), "",
				"Response failed. Please check your connection.", -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked again because the fragment may have been detached while the
						// dialog was open.
						if(getActivity() != null) {
							getActivity().finish();
						}
					}

				});
		}
	}

	/**
	 * When every provider, or every non-fused provider, is disabled, the error dialog is shown and
	 * the activity is finished. Any other location error still goes on to the eligibility check
	 * without coordinates, because locationAlreadyFound stays false.
	 */
	@Override
	public void locationNotAvailable(LocationError error) {
		// Location not found, so perform check without geo params unless all providers are disabled.
		Logger.eml("DepositMobile - location not found: " + error );
		if( (LocationError.ALL_PROVIDERS_DISABLED == error) || (LocationError.ALL_NON_FUSED_PROVIDERS_DISABLED == error)) {
			LocationErrorDialogHelper.showDialog(error);
			if(getActivity() != null){
				getActivity().finish();
			}
		}
		else {
			checkEligibility();
		}
	}

	/**
	 * A null response ends the activity. A successful one is routed by operation name, and names
	 * other than the two requests sent here are ignored. An unsuccessful one shows its first
	 * display message in an alert, or a toast if there is none, and leaves the activity open.
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		if (response == null) {
			Logger.e("Response Data object is Null");
			DialogHelper.showToastMessage("Request failed...");
			if(getActivity() != null){
				getActivity().finish();
			}
		} else if (response != null && response.isSuccessful()) {
			if ("checkEligibility".equals(request.getOperationName())) {
				checkEligibilityResponse(response);
			} else if ("getAccounts"
					.equals(request.getOperationName())) {
				parseDepositAccountsResponse(response);
			}

		} else {
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
				DialogHelper.showAlertDialog(getActivity(), "Error", response.getDisplayMessages()[0].getMsgText(), -1);
			} else {
				DialogHelper.showToastMessage("Request failed...");
			}
		}
	}
}
