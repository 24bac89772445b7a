package com.callenix.mobile.android.app.common.settings;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.BiometricCoordinator;
import com.callenix.mobile.android.inf.authentication.bio.ICheckEnrollmentListener;
import com.callenix.mobile.android.inf.authentication.bio.IDisenrollListener;
import com.callenix.mobile.android.inf.authentication.bio.IInitEnrollmentListener;
import com.callenix.mobile.android.inf.authentication.bio.IOptionListener;
import com.callenix.mobile.android.inf.authentication.bio.enrollment.BiometricEnrollmentUpdateFaceActivity;
import com.callenix.mobile.android.inf.authentication.bio.enrollment.BiometricEnrollmentUpdateVoiceActivity;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonSettingsCoordinator;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * Settings Fragment which allows access to Enrolling, Updating and Disenrolling Biometric.  
 */
public class SettingsQuickLogonSettingsFragment extends PreferenceFragment implements
		OnPreferenceClickListener, ICheckEnrollmentListener,
		IDisenrollListener, IInitEnrollmentListener, IOptionListener {

	private PreferenceScreen preferenceScreen;
	private PreferenceCategory quickLogonSettings;
	private PreferenceCategory quickLogonBiometrics;
	
	/** Preferences the class is connected to**/
	private Preference enrollBiometricsPreference;
	private Preference updateVoicePreference;
	private Preference updateFacePreference;
	private Preference disenrollPreference;
	private Preference quickLogonTypePreference;
	private Preference quickLogonProgressPreference;

	/** An instance of the BiometricCoordinator object.  Manages commands to the 
	 * Authentication Manager.*/
	private BiometricCoordinator biometricCoordinator = BiometricCoordinator
			.getInstance();

	private QuickLogonUserPreferenceManager quickLogonUserPreferenceCoordinator = QuickLogonUserPreferenceManager
			.getInstance();

	private QuickLogonSettingsCoordinator quickLogonCoordinator = QuickLogonSettingsCoordinator.getInstance();

	/**
	 * Adds from the subsettings_quicklogin.xml file, looks up some preferences,
	 * sets up the listeners and starts checking the biometric enrollment status
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the singleton coordinators keep
        // calling back into the same object and onCreate, with its enrollment check, does not run
        // again.
        setRetainInstance(true);
		addPreferencesFromResource(R.xml.subsettings_quicklogin);

		getActivity().setTitle("Quick Logon");

		/** Init authentication related preferences */
		initAuthenticationPreferences();

		preferenceScreen = getPreferenceScreen();
		quickLogonSettings = (PreferenceCategory)findPreference(getString(R.string.preference_key_parent_category));
		quickLogonBiometrics = (PreferenceCategory)findPreference(getString(R.string.preference_key_parent_biometrics));
		enrollBiometricsPreference = findPreference(getString(R.string.preference_key_parent_biometrics_enroll));
		updateVoicePreference = findPreference(getString(R.string.preference_key_parent_biometrics_update_voice));
		updateFacePreference = findPreference(getString(R.string.preference_key_parent_biometrics_update_face));
		disenrollPreference = findPreference(getString(R.string.preference_key_parent_biometrics_disenroll));
		quickLogonTypePreference = findPreference(getString(R.string.preference_key_parent_quicklogon));
		quickLogonProgressPreference = findPreference(getString(R.string.preference_key_parent_progress));

		// The progress row starts hidden; only showProgress(true) puts it back, in place of the
		// quick logon type row.
		quickLogonSettings.removePreference(quickLogonProgressPreference);

		/** Setup listeners for all of the preferences */
		enrollBiometricsPreference.setOnPreferenceClickListener(this);
		updateFacePreference.setOnPreferenceClickListener(this);
		updateVoicePreference.setOnPreferenceClickListener(this);
		disenrollPreference.setOnPreferenceClickListener(this);
		quickLogonTypePreference.setOnPreferenceClickListener(this);

		/** This fragment is listener for Quick Logon update */
		quickLogonCoordinator.setOptionListener(this);

		/** Enable/disable Quick Login **/
		toggleQuickLogon();
	
		// Progress stays up until one of onIsEnrolled, onIsNotEnrolled or
		// onCheckEnrollmentSystemFailure calls showProgress(false).
		showProgress(true);
		/** Set listener for check enrollment */
		BiometricCoordinator.getInstance().setCheckEnrollmentListener(this);

		/** Check enrollment status */
		BiometricCoordinator.getInstance().invokeCheckEnrollment();

		/** Remove biometric preferences until we know what the enrollment status is */
		preferenceScreen.removePreference(quickLogonBiometrics);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Logger.d("Biometric onPreferenceClick");

		// The biometric rows are matched by reference to the fields from onCreate, but the quick
		// logon type row is matched by its key.
		if (updateFacePreference == preference) {
			Logger.d("Biometric update face button pressed");

			/** Update face enrollment */
			updateBiometric(QuickLogonType.FACE);
		} else if (updateVoicePreference == preference) {
			Logger.d("Biometric update voice button pressed");

			/** Update voice enrollment */
			updateBiometric(QuickLogonType.VOICE);
		} else if (disenrollPreference == preference) {
			Logger.d("Prefernce selected: " + preference.getKey());
			/**
			 * Clear things.. Invoke cancel enrollment when using the Disenroll
			 * preference
			 */
			clearBiometricDataDialog();

		} else if (enrollBiometricsPreference == preference) {
			Logger.d("Biometric enrollment pressed");
			/** Enroll biometrics */
			enrollBiometric();
		} else if (getString(R.string.preference_key_parent_quicklogon).equals(preference.getKey())) {
			
			/** Configure Quick Login Options */
			Intent i = new Intent(getActivity(), SettingsQuickLogonOptionsActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);		
			
			// The type row stays hidden behind progress until onUpdateSelection runs, which the
			// options screen reaches through the coordinator's option listener.
			showProgress(true);
		} else {
			Logger.w("Unknown preference selected: " + preference);
		}
		// Every click counts as handled, including unknown preferences.
		return true;
	}

	/**
	 * Method for handling the launch of the disenroll process.
	 * Asks the user to confirm before cancelling enrollment.
	 */
	public void clearBiometricDataDialog() {
		// Only the positive button starts disenrollment. Its result arrives at onDisenrollSuccess
		// or onDisenrollFailure, through the cancel-enrollment listener registered in
		// initAuthenticationPreferences.
		DialogHelper.showGenericChoiceDialog(getActivity(), getResources().getString(R.string.biometric_json_clear_title),
												getResources().getString(R.string.biometric_json_clear_dialog),
												0, getResources().getString(R.string.biometric_json_clear_dialog_yes),
						new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						biometricCoordinator.invokeCancelEnrollment();
						showProgress(true);
						dialog.dismiss();
					}
				}, getResources().getString(R.string.biometric_json_clear_dialog_no),
				new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Update biometrics using selected secondary identifier.
	 * @param defaultPrefernce quick logon type selected
	 */
	private void updateBiometric(QuickLogonType defaultPrefernce) {
		Logger.d("updateBiometric");

		if (QuickLogonType.FACE == defaultPrefernce) {
			/**
			 * If setting up for face redirect the user to to the face update
			 * activity
			 */
			Intent i = new Intent(BaseApplicationSession.getInstance(),
					BiometricEnrollmentUpdateFaceActivity.class);
			// The intent is started from the application object, not an Activity, and Android
			// requires FLAG_ACTIVITY_NEW_TASK in that case.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplicationSession.getInstance().startActivity(i);
		} else if (QuickLogonType.VOICE == defaultPrefernce) {
			/**
			 * If setting up for voice redirect the user to the voice update
			 * activity
			 */
			Intent i = new Intent(BaseApplicationSession.getInstance(),
					BiometricEnrollmentUpdateVoiceActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplicationSession.getInstance().startActivity(i);
		} else {
			// PIN and any other type have no update screen, so they are only logged.
			Logger.w("Primary Preference is unhandled: " + defaultPrefernce);
		}
	}

	/**
	 * Enroll biometrics
	 */
	private void enrollBiometric() {
		Logger.d("enrollBiometric");

		// Progress is cleared by onUpdateSelection, which both init-enrollment callbacks reach
		// through the option listener.
		showProgress(true);

		/** Set up listener for init enrollment */
		biometricCoordinator.setInitEnrollmentListener(this);

		/** Let's initiate enrollment..... */
		biometricCoordinator.invokeInitEnrollment();

	}

	/**
	 * Called when disenroll succeeds.
	 */
	@Override
	public void onDisenrollSuccess() {

		// PIN is stored before toggleQuickLogon runs, so the summary it builds reflects PIN and
		// not the removed biometric.
		Logger.d("onIsEnrollmentCancelled called in SettingBiometricsFragment");

		/** Reset quick logon preference to PIN */
		QuickLogonUserPreferenceManager.getInstance()
				.createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);

		showProgress(false);

		/** Figure out what to do with all of the preferences */
		toggleBiometric();

		toggleQuickLogon();
	}

	/**
	 * Called when disenroll fails.
	 */
	@Override
	public void onDisenrollFailure(boolean isAbandoned) {
		Logger.e("Failed to cancel enrollment");

		showProgress(false);
		// An abandoned disenroll only restores the screen and shows no error.
		if (!isAbandoned) {
			DialogHelper.showAlertDialog(this.getActivity(), BaseApplicationSession.getInstance().getString(R.string.error_title_bio_not_disable), 
					 BaseApplicationSession.getInstance().getString(R.string.biometric_content_try_again), 
					 0, "Close", new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			Logger.d("Disenroll abandoned");
		}
	}

	/**
	 * Handle toggling the text in the preferences.  Based on if enrollment has
	 * occured acts accordingly. If enrolled adds update and disenroll preferences,
	 * Invoked when enrollment is changed.
	 */
	private void toggleBiometric() {

		// Runs after every enrollment change. Each branch both adds and removes rows, so the
		// result is the same whatever was shown before: either the enroll row alone, or the update
		// and disenroll rows.
		if (BiometricUtil.isEnrolledInBiometrics()) {
			/** Enabled the biometric preferences */
			quickLogonBiometrics.addPreference(updateVoicePreference);
			quickLogonBiometrics.addPreference(updateFacePreference);
			quickLogonBiometrics.addPreference(disenrollPreference);
			/** Remove the enroll preferences */
			quickLogonBiometrics.removePreference(enrollBiometricsPreference);
		} else {
			/**
			 * If we have yet to enroll and they hit the enroll button the
			 * disenroll should be unabled
			 */
			quickLogonBiometrics.addPreference(enrollBiometricsPreference);
			quickLogonBiometrics.removePreference(updateVoicePreference);
			quickLogonBiometrics.removePreference(updateFacePreference);
			quickLogonBiometrics.removePreference(disenrollPreference);
		}
	
		/** Determine if Biometric exists, and if it should be shown in this application */
		if (BiometricUtil.isBioEnabledCcm()) {
			// The biometric category is removed in onCreate and is only added back here. When the
			// check fails it is not added back. If it is already on screen, it stays there but
			// disabled.
			preferenceScreen.addPreference(quickLogonBiometrics);
		} else {
			/** Disable and add the summary */
			quickLogonBiometrics.setEnabled(false);
			quickLogonBiometrics.setSelectable(false);

			enrollBiometricsPreference.setSummary(R.string.biometric_not_applicable);
			updateVoicePreference.setSummary(R.string.biometric_not_applicable);
			updateFacePreference.setSummary(R.string.biometric_not_applicable);
			disenrollPreference.setSummary(R.string.biometric_not_applicable);
		}
	}

	/**
	 * Toggle primary biometric based on whether quick logon is enabled.Invoked
	 * on launch of settings screen and when quick login settings have been
	 * updated. Only must display if quicklogon has been enabled
	 */
	private void toggleQuickLogon() {
		// Runs both when the screen opens and after each options or enrollment update.
		if (AuthenticationManager.getInstance().isQuickLogonEnabled()) {
			/** Retrieve user preference */
			String quickLogonPreference = quickLogonUserPreferenceCoordinator
					.retrieveQuickLogonUserPreference();

			/** Need to know if we are enrolled */
			boolean isEnrolledInBiometric = BiometricUtil.isEnrolledInBiometrics();
			
			/**
			 * Determine if quick logon pref is set (if not see if biometric is
			 * setup), if not then set pin as default
			 */
			if (!BiometricUtil.isBioEnabledCcm() || ((null == quickLogonPreference || quickLogonPreference.length() <= 0) && !isEnrolledInBiometric ) ) {
				quickLogonUserPreferenceCoordinator.createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);
				quickLogonTypePreference.setSummary(getString(R.string.settings_quickLogon_pin));
			} else {				
				/** Handle the preference descriptions */
				if (QuickLogonType.FACE.name().equalsIgnoreCase(quickLogonPreference)) {
					quickLogonTypePreference.setSummary(getString(R.string.settings_quickLogon_voicenface));
				} else if (QuickLogonType.VOICE.name().equalsIgnoreCase(
						quickLogonPreference)) {
					quickLogonTypePreference
							.setSummary(getString(R.string.settings_quickLogon_voiceonly));
				} else 
					quickLogonTypePreference.setSummary(getString(R.string.settings_quickLogon_pin));				
			} 
		} else {
		/** Don't let user select any quick logon options, add description */
			quickLogonTypePreference.setSummary(getString(R.string.settings_quickLogon_disabled));
		
			/** Clear enroll shared prefs */
			quickLogonUserPreferenceCoordinator.clearQuickLogonSharedPrefs();
		}
	}
	
	/**
	 * Handles the showing of a progress preference and disabling of biometric
	 * preferences while an action is occurring
	 * 
	 * @param show True if the progress should be shown, false if it should be hidden
	 */
	private void showProgress(boolean show) {	
		// While work is pending, the progress row takes the place of the type row, so the user
		// cannot open the options screen a second time.
		if (show) {
			/** Disable all of the 'selectable' preferences that are associated */
			quickLogonSettings.addPreference(quickLogonProgressPreference);
			quickLogonSettings.removePreference(quickLogonTypePreference);
			quickLogonBiometrics.setEnabled(show? false : true);
		} else {
			quickLogonSettings.removePreference(quickLogonProgressPreference);
			quickLogonSettings.addPreference(quickLogonTypePreference);
			quickLogonBiometrics.setEnabled(show? false : true);
		}	
	}

	/**
	 * Init the biometric coordinator get instance and set cancel enroll listener
	 */
	private void initAuthenticationPreferences() {
		// This must run before any disenroll can start, so the cancel result is delivered to this
		// fragment.
		biometricCoordinator = BiometricCoordinator.getInstance();
		biometricCoordinator.setCancelEnrollmentListener(this);
	}

	/**
	 * {@inheritDoc}  Invoked if quick logon is changed.
	 */
	@Override
	public void onUpdateSelection() {
		// Both toggles run before progress is hidden, so the rows that come back already show the
		// current state.
		toggleBiometric();
		toggleQuickLogon();
		
		showProgress(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInitEnrollmentSuccess() {
		// This goes through the coordinator's current option listener, which onCreate sets to this
		// fragment, rather than calling onUpdateSelection directly.
		quickLogonCoordinator.getOptionListener().onUpdateSelection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInitEnrollmentSystemFailure() {
		quickLogonCoordinator.getOptionListener().onUpdateSelection();
	}

	/**
	 * When IsEnroll is successful preferences change based on returned value.
	 */
	@Override
	public void onIsEnrolled() {
		Logger.d("Inside onIsEnrolled callback");

		showProgress(false);
		// The cached result is what toggleBiometric and toggleQuickLogon read.
		BiometricUtil.setIsEnrolledInBiometrics(true);
		toggleBiometric();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onIsNotEnrolled() {
		Logger.d("Inside onIsNotEnrolled callback");

		showProgress(false);
		BiometricUtil.setIsEnrolledInBiometrics(false);

		toggleBiometric();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCheckEnrollmentSystemFailure() {
		// Neither the cached enrollment value nor the biometric rows change here, so the biometric
		// category stays off screen.
		Logger.e("Inside onCheckEnrollmentSystemFailure.  Using previously set biometric enrolled setting.");
		showProgress(false);
	}
}
