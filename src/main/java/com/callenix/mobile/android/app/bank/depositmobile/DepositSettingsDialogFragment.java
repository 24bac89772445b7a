/*
 * Shows a dialog of four camera options for check capture: auto capture, sound effects,
 * front-facing camera and flash. Each change is written straight into shared preferences.
 * onCreateView picks one of two control sets from the same layout: toggle buttons on Lollipop and
 * later unless configuration hides them, switches otherwise. It hides rows the device cannot use
 * and loads each control from its preference before attaching the listener. onCheckedChanged
 * records that something changed and writes the matching key, and on dismissal the hosting
 * activity is told whether any change happened.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositCaptureConfig;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * This class is the dialog fragment that will be used to enable/disable the camera settings in Deposit@Mobile
 */
public class DepositSettingsDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

	public interface SettingsDelegate {
		/**
		 * Receives true when at least one control was toggled while this dialog was open.
		 */
		public void onDismiss(boolean stateChanged);
	}

	private SettingsDelegate mCallback;

	/**
	 * Set on the first toggle and never cleared, so it stays true even if the user turns a toggle
	 * back to its original value.
	 */
	private boolean stateChanged = false;

	/**
	 * Generates the DepositSettingsDialogFragment
	 * 
	 * @return
	 */
	public static DepositSettingsDialogFragment newInstance() {
		DepositSettingsDialogFragment f = new DepositSettingsDialogFragment();

		return f;
	}

	/**
	 * Throws a ClassCastException naming the activity when it does not implement SettingsDelegate,
	 * so the dismissal report always has a receiver.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (SettingsDelegate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SettingsDelegate");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate so the untitled dialog theme is in place before
		// the dialog is built; DialogFragment ignores a style set after that.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_deposit_settings, null);

		CompoundButton autoCaptureSwitcher = null;
		CompoundButton soundEffectsSwitcher = null;
		CompoundButton facingTypeSwitcher = null;
		CompoundButton flashSwitcher = null;

		// Read from the bank group with a default of false, so newer devices get toggle buttons
		// unless the configuration turns them off.
		boolean shouldHideToggleButtons = ClientConfigurationManager.getInstance().getBooleanProperty("bank", "shouldHideToggleButtons", false);

		// show the toggle button UI if running L
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !shouldHideToggleButtons) {

			autoCaptureSwitcher = (ToggleButton) v.findViewById(R.id.depositSettingsAutoCaptureSwitchToggled);
			soundEffectsSwitcher = (ToggleButton) v.findViewById(R.id.depositSettingsSoundEffectsSwitchToggled);
			facingTypeSwitcher = (ToggleButton) v.findViewById(R.id.depositSettingsFacingTypeSwitchToggled);
			flashSwitcher = (ToggleButton) v.findViewById(R.id.depositSettingsFlashTypeSwitchToggled);

			autoCaptureSwitcher.setVisibility(View.VISIBLE);
			soundEffectsSwitcher.setVisibility(View.VISIBLE);
			facingTypeSwitcher.setVisibility(View.VISIBLE);
			flashSwitcher.setVisibility(View.VISIBLE);

			// make sure the switches are hidden
			v.findViewById(R.id.depositSettingsAutoCaptureSwitch).setVisibility(View.GONE);
			v.findViewById(R.id.depositSettingsSoundEffectsSwitch).setVisibility(View.GONE);
			v.findViewById(R.id.depositSettingsFacingTypeSwitch).setVisibility(View.GONE);
			v.findViewById(R.id.depositSettingsFlashSwitch).setVisibility(View.GONE);

		} else {
			autoCaptureSwitcher = (Switch) v.findViewById(R.id.depositSettingsAutoCaptureSwitch);
			soundEffectsSwitcher = (Switch) v.findViewById(R.id.depositSettingsSoundEffectsSwitch);
			facingTypeSwitcher = (Switch) v.findViewById(R.id.depositSettingsFacingTypeSwitch);
			flashSwitcher = (Switch) v.findViewById(R.id.depositSettingsFlashSwitch);
		}

		// hide the discover related settings
		v.findViewById(R.id.depositSettingsDiscoverFacingTypeLayout).setVisibility(View.GONE);
		v.findViewById(R.id.depositSettingsDiscoverFlashTypeLayout).setVisibility(View.GONE);

		// hide the facing type settings if the device has only a front facing camera
		if (DeviceProperties.hasOnlyFrontFacingCamera()) {
			v.findViewById(R.id.depositSettingsFacingTypeLayout).setVisibility(View.GONE);
			v.findViewById(R.id.depositSettingsAutoIconsLayout).setVisibility(View.GONE);
		}

		// show the flash settings only if they have camera flash
		if (!DeviceProperties.hasCameraFlash()) {
			v.findViewById(R.id.depositSettingsFlashTypeLayout).setVisibility(View.GONE);
			v.findViewById(R.id.depositSettingsFlashIconLayout).setVisibility(View.GONE);
		}

		// Checked states are set before the listeners are attached, so loading saved values
		// neither runs onCheckedChanged nor marks the dialog as changed. The defaults are auto
		// capture off, sound on, front camera off and flash off.
		autoCaptureSwitcher.setChecked(SharedPrefsHelper.retrieveBooleanSharedPref("deposit_auto_capture_enabled", false));
		soundEffectsSwitcher.setChecked(SharedPrefsHelper.retrieveBooleanSharedPref("deposit_sound_effects_enabled", true));
		facingTypeSwitcher.setChecked(SharedPrefsHelper.retrieveBooleanSharedPref("deposit_use_front_facing", false));
		flashSwitcher.setChecked(SharedPrefsHelper.retrieveBooleanSharedPref("deposit_flash_enabled", false));

		autoCaptureSwitcher.setOnCheckedChangeListener(this);
		soundEffectsSwitcher.setOnCheckedChangeListener(this);
		facingTypeSwitcher.setOnCheckedChangeListener(this);
		flashSwitcher.setOnCheckedChangeListener(this);

		// if the front camera is locked we want it to be disabled
		if (DepositCaptureConfig.isFrontCameraLocked) {
			facingTypeSwitcher.setEnabled(false);
		}

		return v;
	}

	/**
	 * The activity is told whether anything changed before the base class completes the dismissal.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		((SettingsDelegate) getActivity()).onDismiss(stateChanged);
		super.onDismiss(dialog);
	}

	/**
	 * Each control id maps to one preference key, and the switch and toggle versions of an option
	 * write the same key, so both control sets store identical settings. An unlisted id writes
	 * nothing but still sets stateChanged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		stateChanged = true;

		switch (buttonView.getId()) {
		case R.id.depositSettingsAutoCaptureSwitch:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_auto_capture_enabled", isChecked);
			break;
		case R.id.depositSettingsSoundEffectsSwitch:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_sound_effects_enabled", isChecked);
			break;
		case R.id.depositSettingsFacingTypeSwitch:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_use_front_facing", isChecked);
			break;
		case R.id.depositSettingsFlashSwitch:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_flash_enabled", isChecked);
			break;
		case R.id.depositSettingsAutoCaptureSwitchToggled:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_auto_capture_enabled", isChecked);
			break;
		case R.id.depositSettingsSoundEffectsSwitchToggled:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_sound_effects_enabled", isChecked);
			break;
		case R.id.depositSettingsFacingTypeSwitchToggled:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_use_front_facing", isChecked);
			break;
		case R.id.depositSettingsFlashTypeSwitchToggled:
			SharedPrefsHelper.writeBooleanSharedPref("deposit_flash_enabled", isChecked);
			break;
		default:
			break;
		}

	}
}
