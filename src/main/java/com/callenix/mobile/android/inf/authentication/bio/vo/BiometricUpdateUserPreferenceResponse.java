package com.callenix.mobile.android.inf.authentication.bio.vo;

/*
 * Biometric's response from updateUserPreference.
 */
public class BiometricUpdateUserPreferenceResponse {
	/** User's preference on using biometrics for primary interaction **/
	private BiometricUserPreferenceDetails biometricUserPreference;

	/**
	 * No setter assigns the field, so this is null unless filled reflectively.
	 */
	public BiometricUserPreferenceDetails getBiometricUserPreference() {
		return biometricUserPreference;
	}
}
