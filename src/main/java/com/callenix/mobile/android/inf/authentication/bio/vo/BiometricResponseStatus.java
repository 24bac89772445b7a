package com.callenix.mobile.android.inf.authentication.bio.vo;

/**
 * Outcome the biometric service reports for an enrollment request.
 */
public enum BiometricResponseStatus {
	SUCCESS,
	FAILURE
}
