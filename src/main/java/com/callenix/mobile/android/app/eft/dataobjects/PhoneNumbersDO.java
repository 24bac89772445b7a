package com.callenix.mobile.android.app.eft.dataobjects;

/**
 * Holds a list of phone numbers
 */
public class PhoneNumbersDO
{
	private String[] phoneNumbers;

	public void setPhoneNumbers(String[] values)
	{
		// Keeps the caller's array itself, so later changes to it show here.
		this.phoneNumbers = values;
	}
}
