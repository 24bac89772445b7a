package com.callenix.mobile.android.app.common.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.View;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonRegisterDO;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.HashMap;

/**
 * Settings screen with a single quick logon switch. Toggling the switch replaces it with a
 * progress row until the service answers. Results are reported to the host activity through
 * SettingsUpdateDelegate when the activity implements it.
 */
public class SettingsQuickLogonFragment extends PreferenceFragment
		implements Preference.OnPreferenceChangeListener, IClientServicesDelegate {
	
	SettingsUpdateDelegate delegate;
	
	int progressSpinnerId = 0;

	private PreferenceScreen preferenceScreen;
	
	private int switchId;

	private SwitchPreference QuickLogonSwitch;

	
	Preference progressPreference;
	
	@Override
	public void onAttach (Activity activity)
	{
		// delegate stays null when the activity does not implement SettingsUpdateDelegate, and
		// setQuickLogonSetting checks for that.
		if (activity instanceof SettingsUpdateDelegate)
		{
			delegate = (SettingsUpdateDelegate) activity;
		}
		super.onAttach(activity);
	}

	/**
	 * onCreate fragment life cycle call back called as soon as the fragment is
	 * created. Only call before this method is called are onAttach and
	 * onInflate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retain this fragment across configuration changes
		setRetainInstance(true);

		// Inflate the preference fragment
		addPreferencesFromResource(R.xml.quick_logon);

		Logger.v("SettingsQuickLogonFragment onCreate() called...");

		preferenceScreen= getPreferenceScreen();
		progressPreference = findPreference("key_quick_logon_progress");
		// The progress row is declared in the XML but removed at once, so only the switch shows.
		// It is kept in progressPreference so it can be added back while a call is pending.
		preferenceScreen.removePreference(progressPreference);
		
		QuickLogonSwitch = (SwitchPreference) findPreference("key_quick_logon_switch");
		
		switchId= QuickLogonSwitch.getWidgetLayoutResource();
		Logger.v("switchId="+switchId);
		
		// Sync the user's preference slider with the value in AuthenticationManager
		boolean isQuickLogonEnabled = AuthenticationManager.getInstance().isQuickLogonEnabled();
		Logger.i("Going to set the switch to: {}", Boolean.toString(isQuickLogonEnabled));
		// The switch is set from AuthenticationManager before the listener is attached, so this
		// initial value does not start a service call.
		QuickLogonSwitch.setChecked(isQuickLogonEnabled);

		QuickLogonSwitch
				.setOnPreferenceChangeListener(this);
		
	}


	@Override
	public void onViewCreated(View view, Bundle bundle)
	{
		progressSpinnerId= R.layout.fragment_profile_progress_indcator;
		// In guest mode the switch is shown but cannot be toggled.
		QuickLogonSwitch.setEnabled(!AuthenticationManager.getInstance().isGuestModeEnabled());
		super.onViewCreated(view, bundle);
	}
	
	/**
	 * Disable the quicklogon from the service and update the shared
	 * preferences accordingly
	 */
	private void disableQuickLogon() {
		Logger.i("disableQuickLogon() called");
		AuthenticationManager authMngr = AuthenticationManager.getInstance();
		QuickLogonToken authToken = authMngr.getQuickLogonToken();
		// Setting this fragment as the delegate routes the deactivateToken response to onResponse.
		authToken.setDelegateRef(this);
		authToken.deactivateQuickLogon();
	}

	/**
	 * Enable the quicklogon from the service and update the configs
	 * accordingly
	 */
	private void enableQuickLogon() {
		Logger.d("enableQuickLogon called");
		//Make the call to get the quicklogon token
		USAAServiceRequest request = new USAAServiceRequest(
				"/inet/ent_tokens/QuickLogonAdapter",
				"getActivationCode", "1", null, HashMap.class);
		// This is the first of two calls. The getActivationCode response leads to registerToken,
		// and only a registerToken return code of 0 turns the switch on.
		ClientServicesInvoker.getInstance().processRequestAsynchronously(
				request, this);
	}

	/**
	 * Shows the service outcome on the switch and notifies the delegate, if there is one.
	 */
	private void setQuickLogonSetting(boolean buttonEnabled) {
		Logger.i("setQuickLogonSetting to {}", Boolean.toString(buttonEnabled));
		QuickLogonSwitch.setChecked(buttonEnabled);
		if (delegate != null)
		{
			delegate.onPreferenceUpdated();
		}
	}

	/**
	 * onResponse for service calls
	 * 
	 * @param serviceReq
	 *            service request object
	 * @param serviceRes
	 *            service response object
	 */
	@Override
	public void onResponse(USAAServiceRequest serviceReq,
			USAAServiceResponse serviceRes) {

		// Handle quicklogon service call
		if ("getActivationCode".equals(serviceReq
				.getOperationName())) {

			// retrieve the quicklogon token from the service response
			QuickLogonRegisterDO quickLogonDO = new QuickLogonToken()
					.getQuicklogonGetActivationCodeResponseObject(serviceRes);
			// A null result means no activation code could be read. The switch goes back to off
			// and the progress row is removed.
			if (quickLogonDO != null) {
				// Make the call to register the quicklogoncode
				quickLogonDO.setDelegateRef(this);
				QuickLogonToken.registerQuickLogonToken(quickLogonDO);
			} else {
				setQuickLogonSetting(false);
				shouldShowProgress(false);
			}
		} 
		else if ("registerToken".equals(serviceReq.getOperationName())) {
			// Successfully registered quick logon
			if (serviceRes.getReturnCode() == 0) {
				setQuickLogonSetting(true);
				// Add the QuickLogon preference to SharedPreferences
				SharedPrefsHelper
						.writeBooleanSharedPref(
								getString(R.string.sharedpref_quicklogon_key),
								true);
				QuickLogonUserPreferenceManager.getInstance().createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);
			} else {
				setQuickLogonSetting(false);
			}
			// The progress row is removed whatever the return code.
			shouldShowProgress(false);

		} else if ("deactivateToken".equals(serviceReq.getOperationName())) {
			if (serviceRes.getReturnCode() == 0) {
				setQuickLogonSetting(false);
				// Successfully deactivated quick logon
				// Remove the QuickLogon preference to SharedPreferences
				SharedPrefsHelper
						.writeBooleanSharedPref(
								getString(R.string.sharedpref_quicklogon_key),
								false);
			} else if (82014 == serviceRes.getReturnCode()) {

				// Return code 82014 keeps the switch on but locks it. The first service message is
				// shown only when one exists and the fragment is still attached to an activity.
				setQuickLogonSetting(true);
				QuickLogonSwitch.setEnabled(false);
				DisplayMessage[] msgs = serviceRes.getDisplayMessages();
				if (msgs != null && msgs.length > 0 && msgs[0] != null && getActivity() != null)
				{
					DialogHelper.showAlertDialog(getActivity(), "", msgs[0].getMsgText(), android.R.drawable.ic_dialog_alert);
					
				}
				
			} else {
				//leave the toggle on by default if error
				setQuickLogonSetting(true);
			}
			
			shouldShowProgress(false);
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest serviceReq,
			USAAServiceInvokerException ex) {
		Logger.eml("Call to retrieve ExampleCo Number failed", ex);
		// Puts the switch back in place of the progress row, set to the actual quick logon state.
		QuickLogonSwitch.setChecked(AuthenticationManager.getInstance().isQuickLogonEnabled());
		preferenceScreen.removePreference(progressPreference);
		preferenceScreen.addPreference(QuickLogonSwitch);


	}
	
	/**
	 * Swaps the switch and the progress row so that only one of them is on screen: true shows
	 * progress, false shows the switch.
	 */
	private void shouldShowProgress (boolean isInProgress)
	{
		if (isInProgress)
		{
			preferenceScreen.removePreference(QuickLogonSwitch);
			preferenceScreen.addPreference(progressPreference);
		}
		else
		{
			preferenceScreen.removePreference(progressPreference);
			preferenceScreen.addPreference(QuickLogonSwitch);
		}
		
	}
	

	/**
	 * This callback will be invoked when the quicklogon toggle slider is
	 * switched
	 * 
	 * @param preference
	 *            the quicklogon toggle slider preference widget
	 * @param newValue
	 *            the new value of the quicklogon toggle, whether it is on or
	 *            off
	 * @return return true always so that the value of the toggle will update (Not handled by self)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Logger.i("Switching out the toggle switch for a progress spinner");

		preferenceScreen.removePreference(QuickLogonSwitch);
		preferenceScreen.addPreference(progressPreference);
		
		shouldShowProgress(true);


		AuthenticationManager authMgr = AuthenticationManager.getInstance();
		Boolean isEnabled = (Boolean) newValue;
		// When the new value already matches AuthenticationManager's state, no call is made and
		// the switch is restored at once.
		if (isEnabled == true) {
			// If quick logon not already enabled, enable it
			if (authMgr.isQuickLogonEnabled() == false) {
				enableQuickLogon();
			} else {
				shouldShowProgress(false);
			}
				
		} else {
			// If quick logon not already disabled, disable it
			if (authMgr.isQuickLogonEnabled() == true) {
				disableQuickLogon();
			} else {
				shouldShowProgress(false);
			}
		}
		return true;
	}
}
