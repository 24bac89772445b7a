package com.callenix.mobile.android.inf.authentication.bio.vo;

import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;

/*
 * Biometrics details on the User's Preferences.
 */
public class BiometricUserPreferenceDetails {
	/** Primary mode **/
	private QuickLogonType primaryPreference;
	/** Biometrics Enabled Flag **/
	private boolean isEnabled;

	/**
	 * Null until setPrimaryPreference is called.
	 */
	public QuickLogonType getPrimaryPreference() {
		return primaryPreference;
	}

	/**
	 * Sets the primary preference.
	 *
	 * @param primaryPreference
	 *            the new primary preference
	 */
	public void setPrimaryPreference(QuickLogonType primaryPreference) {
		this.primaryPreference = primaryPreference;
	}

	/**
	 * False until setEnabled is called. It is independent of primaryPreference, which can be set
	 * while disabled.
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Sets the enabled.
	 *
	 * @param isEnabled
	 *            the new enabled
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
}
