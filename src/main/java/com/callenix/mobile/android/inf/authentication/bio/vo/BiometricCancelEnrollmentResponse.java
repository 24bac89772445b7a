/*
 * Holds a list of QuickLogonType values in unenrollemdModalities, exposed only through its getter
 * and toString; nothing in this class assigns the list, so it stays null unless set from outside
 * the shown code.
 */
package com.callenix.mobile.android.inf.authentication.bio.vo;

import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;

import java.util.List;

public class BiometricCancelEnrollmentResponse {
	private List<QuickLogonType> unenrollemdModalities;

	public List<QuickLogonType> getUnenrollemdModalities() {
		return unenrollemdModalities;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "BiometricCancelEnrollmentResponse [unenrollemdModalities=" + unenrollemdModalities + "]";
	}
}
