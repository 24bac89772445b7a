/*
 * Lets the user pick a quick logon method (PIN, face or voice) or turn quick logon off. Each click
 * first closes the host activity. If the choice matches the stored one, it only notifies the
 * coordinator's listener. If quick logon is already on, it stores the type at once. Otherwise it
 * starts an async chain, getActivationCode then registerToken, and stores the type only after
 * registration succeeds. Disabling sends deactivateToken through the current token. onResponse
 * handles both flows and ends most paths with onUpdateSelection.
 */
package com.callenix.mobile.android.app.common.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonRegisterDO;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;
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

import java.util.Map;

public class SettingsQuickLogonOptionsFragment extends PreferenceFragment
		implements Preference.OnPreferenceClickListener, IClientServicesDelegate {

	private QuickLogonUserPreferenceManager quickLogonUserPreferenceManager = QuickLogonUserPreferenceManager
			.getInstance();
	private AuthenticationManager authenticationManager = AuthenticationManager
			.getInstance();

	/**
	 * The type chosen on the last click. It is set before the service calls start and is read
	 * again once registerToken succeeds, so it must last until the async responses arrive;
	 * setRetainInstance keeps the instance across configuration changes.
	 */
	private QuickLogonType targetQuickLogonPreference;
	
	/**
	 * Supplies the option listener whose onUpdateSelection call ends most flows in this fragment.
	 */
	private QuickLogonSettingsCoordinator quickLogonCoordinator = QuickLogonSettingsCoordinator.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retain this fragment across configuration changes
		setRetainInstance(true);

		// Inflate the preference fragment
		addPreferencesFromResource(R.xml.quick_logon_options);

		PreferenceScreen preferenceScreen = getPreferenceScreen();

		// The keys come from string resources, and onPreferenceClick compares against the same
		// strings to tell the options apart.
		Preference pin = findPreference(getString(R.string.key_quick_logon_option_pin));
		Preference face = findPreference(getString(R.string.key_quick_logon_option_face));
		Preference voice = findPreference(getString(R.string.key_quick_logon_option_voice));
		Preference disable = findPreference(getString(R.string.key_quick_logon_option_disable));
		
		// apply the onPreferenceClick listener to the preferences
		pin.setOnPreferenceClickListener(this);
		face.setOnPreferenceClickListener(this);
		voice.setOnPreferenceClickListener(this);
		disable.setOnPreferenceClickListener(this);

		// Hide the biometric options when the user is not enrolled
		if (!BiometricUtil.isEnrolledInBiometrics()) {
			preferenceScreen.removePreference(voice);
			preferenceScreen.removePreference(face);
		}

		else if (!BiometricUtil.isBioEnabledCcm()) {
			face.setEnabled(false);
			voice.setEnabled(false);
			face.setSelectable(false);
			voice.setSelectable(false);
			String summary = getString(R.string.biometric_not_supported);
			face.setSummary(summary);
			voice.setSummary(summary);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// true only for keys that are not one of the quick logon options
		boolean isUnknownKey = false;
		Logger.d("Quick Logon, Preference selected: " + preference.getKey());
		
		// The host activity is finished before any work begins, so results are reported through
		// the coordinator's listener rather than through this screen.
		getActivity().finish();
		// The stored type name is compared case-insensitively with enum names below. A null value
		// matches no option, so the clicked type is applied.
		String quickLogonPreference = quickLogonUserPreferenceManager
				.retrieveQuickLogonUserPreference();

		if (preference.getKey().equals(
				getString(R.string.key_quick_logon_option_disable))) {
			
			if (AuthenticationManager.getInstance().isQuickLogonEnabled())
				disableQuickLogon();
			else {
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
			}
		} else if (preference.getKey().equals(
				getString(R.string.key_quick_logon_option_pin))) {
			// Example: if "pin" is stored and PIN is clicked, they match and only the listener is
			// notified. If "FACE" is stored and PIN is clicked, setQuickLogonPreference runs.
			if (!QuickLogonType.PIN.name().equalsIgnoreCase(
					quickLogonPreference))
				setQuickLogonPreference(QuickLogonType.PIN);
			else {
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
			}
		} else if (preference.getKey().equals(
				getString(R.string.key_quick_logon_option_face))) {

			if (!QuickLogonType.FACE.name().equalsIgnoreCase(
					quickLogonPreference))
				setQuickLogonPreference(QuickLogonType.FACE);
			else {
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
			}
		} else if (preference.getKey().equals(
				getString(R.string.key_quick_logon_option_voice))) {
			if (!QuickLogonType.VOICE.name().equalsIgnoreCase(
					quickLogonPreference))
				setQuickLogonPreference(QuickLogonType.VOICE);
			else {
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
			}
		} else {
			isUnknownKey = true;
		}
		// Returns true only for unrecognised keys; the four handled options return false.
		return isUnknownKey;
	}

	/**
	 * Records the target type, then either starts activation when quick logon is off, which delays
	 * storing until registerToken succeeds, or stores the type at once when it is already on.
	 */
	private void setQuickLogonPreference(QuickLogonType quickLogonPreference) {
		targetQuickLogonPreference = quickLogonPreference;

		if (!authenticationManager.isQuickLogonEnabled()) {
			// If quick logon not already enabled, register the
			// selected type
			enableQuickLogon();
		} else {
			setQuickLogonPreferenceValue();
		}
	}

	/**
	 * Face and voice are stored only when both isBioEnabledPilot and isBioEnabledCcm are true;
	 * otherwise PIN is stored instead. A null target matches no branch, so nothing is stored and
	 * the listener is not notified.
	 */
	private void setQuickLogonPreferenceValue() {

		Logger.d("Quick Logon, in setQuickLogonPreferenceValue: " + targetQuickLogonPreference);
		// If QuickLogon has been successfully activated, then update
		// preferences
		if (QuickLogonType.FACE == targetQuickLogonPreference || QuickLogonType.VOICE == targetQuickLogonPreference) {
			// register voice/face succeeded
			if (BiometricUtil.isBioEnabledPilot()
					&& BiometricUtil.isBioEnabledCcm()){
				quickLogonUserPreferenceManager
						.createOrUpdateQuickLogonUserPreference(targetQuickLogonPreference);
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
				// The event label is built from the type name, so FACE gives
				// FACE_RECOGNITION_SELECTED.
				Throwable t = BiometricUtil.genEmlException("switching preference",
						targetQuickLogonPreference.name() + "_RECOGNITION_SELECTED",
						"Biometric Preference Changed to "
								+ targetQuickLogonPreference.name(),
						getClass().toString(),
						"setQuickLogonPreferenceValue");
				Logger.eml("800000", null, t);
			}
			else {
				// biometrics unavailable, fall back to PIN
				quickLogonUserPreferenceManager
						.createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);
				// Unlike the biometric branch, this fallback logs no event, and the listener is
				// notified even though the stored type differs from the one clicked.
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
			}
		} else if (QuickLogonType.PIN == targetQuickLogonPreference) {
			// register pin succeeded

			updateQuickLogonUserPreference();
		}
	}

	/**
	 * Dispatches on the operation name. Enabling runs getActivationCode then registerToken, and
	 * disabling runs deactivateToken alone; any other name is ignored.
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
			// A null object means no registration data was read from the response, so the enable
			// flow stops here and the listener is notified.
			if (quickLogonDO != null) {
				// Make the call to register the quicklogoncode
				Logger.d("Quick Logon, Succeed getting quick logon token");
				// Points the registration's callbacks at this fragment so its registerToken result
				// reaches this method.
				quickLogonDO.setDelegateRef(this);
				QuickLogonToken.registerQuickLogonToken(quickLogonDO);
			} else {
				//If we failed to get the token
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
				Logger.e("Quick Logon, Failed to get quick logon token");
			}
		}

		// handle register token
		else if ("registerToken".equals(serviceReq.getOperationName())) {
			if (serviceRes.getReturnCode() == 0) {
				// Only here is the chosen type stored, using targetQuickLogonPreference saved at
				// click time.
				setQuickLogonPreferenceValue();
				Logger.d("Quick Logon, registered quick logon token");
			} else {
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
				Logger.e("Quick Logon, Failed to register quick logon token");
			}
		} 
		
		// handle disable quick logon
		else if ("deactivateToken".equals(serviceReq.getOperationName())) {
			// On success, all quick logon shared preferences are cleared instead of a type being
			// written.
			if (serviceRes.getReturnCode() == 0) {

				// Clear QuickLogon shared preferences
				quickLogonUserPreferenceManager
						.clearQuickLogonSharedPrefs();
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
			}
			// Strong Lockout
			else if (82014 == serviceRes.getReturnCode()) {
				// For return code 82014, the first display message is shown in an alert when one
				// exists and the fragment still has an activity. This path does not notify the
				// listener.
				DisplayMessage[] msgs = serviceRes.getDisplayMessages();
				if (msgs != null && msgs.length > 0 && msgs[0] != null
						&& getActivity() != null) {

					DialogHelper.showAlertDialog(getActivity(), "",
							msgs[0].getMsgText(),
							android.R.drawable.ic_dialog_alert);

				}
			}
			
			// failed to disable quicklogon
			else {
				quickLogonCoordinator.getOptionListener().onUpdateSelection();
			}
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest serviceReq,
			USAAServiceInvokerException ex) {
		// Any invoker error, whether during activation, registration or deactivation, only logs
		// and notifies the listener; no preference is changed.
		Logger.e("Quick Logon, service error for " + serviceReq.getOperationName());
		quickLogonCoordinator.getOptionListener().onUpdateSelection();
	}

	/**
	 * Sends getActivationCode asynchronously with this fragment as delegate, so the response
	 * returns to onResponse, which continues with registration.
	 */
	private void enableQuickLogon() {
		Logger.d("enableQuickLogon called");
		// Make the call to get the quicklogon token
		USAAServiceRequest request = new USAAServiceRequest(
				"/inet/ent_tokens/QuickLogonAdapter", "getActivationCode",
				"1", null, Map.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(
				request, this);
	}

	/**
	 * Disable the quicklogon from the service and update the shared preferences
	 * accordingly
	 */
	private void disableQuickLogon() {
		Logger.d("disableQuickLogon() called");
		// Deactivation goes through the current token object with this fragment as delegate, so
		// its deactivateToken result is handled in onResponse.
		AuthenticationManager authMngr = AuthenticationManager.getInstance();
		QuickLogonToken authToken = authMngr
				.getQuickLogonToken();
		authToken.setDelegateRef(this);
		authToken.deactivateQuickLogon();
	}

	/**
	 * Reached only for PIN. It stores the type, notifies the listener, then logs a PIN_SELECTED
	 * event whose message includes the type name.
	 */
	private void updateQuickLogonUserPreference() {
		quickLogonUserPreferenceManager
				.createOrUpdateQuickLogonUserPreference(targetQuickLogonPreference);

		quickLogonCoordinator.getOptionListener().onUpdateSelection();

		Throwable t = BiometricUtil.genEmlException("switching preference",
				"PIN_SELECTED",
				"Biometric Preference Changed to "
						+ targetQuickLogonPreference.name(),
				getClass().toString(),
				"updateQuickLogonUserPreference");
		Logger.eml("800000", null, t);
	}
}
