package com.callenix.mobile.android.inf.authentication.bio.vo;

/**
 * Response payload for check enrollment service call. 
 */
public class BiometricCheckEnrollmentResponse {
	/**
	 * No setter assigns this, so it is false unless filled reflectively.
	 */
	private boolean isEnrolled;
	
	public boolean isEnrolled() {
		return isEnrolled;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "BiometricCheckEsignAndEnrollmentResponse [isEnrolled=" + isEnrolled + "]";
	}
}
