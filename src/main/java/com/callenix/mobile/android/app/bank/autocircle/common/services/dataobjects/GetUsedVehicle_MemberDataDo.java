/*
 * Holds email and phone strings that nothing in the class writes, so both getters may return null;
 * prefill code must handle that.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * The member's contact data that prefills a used-vehicle lead.
 */
public class GetUsedVehicle_MemberDataDo implements Serializable {

	private static final long serialVersionUID = 812545356276660817L;
	private String emailAddress = null;
	private String phoneNumber = null;

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

}
