package com.callenix.mobile.android.app.eft.dataobjects;

/**
 * Holds a list of email addresses
 */
public class EmailAddressesDO
{
	private String[] emailAddresses;

	public void setEmailAddresses(String[] values)
	{
		// Keeps the caller's array itself, so later changes to it show here.
		this.emailAddresses = values;
	}
}
