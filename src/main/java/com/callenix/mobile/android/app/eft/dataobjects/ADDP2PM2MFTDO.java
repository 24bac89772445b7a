package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * The purpose of this DataObject is to help the users send and request money to and from other people and between the
 * same organizations.
 */
public class ADDP2PM2MFTDO implements Serializable
{
	/**
	 * Changing this ID stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 6967964988997491048L;

	/**
	 * The success flag is kept as the text received, not as a boolean.
	 */
	private String successful;

	private String confirmationNumber;

	// /////////////////////////////////////
	// Accessors Methods
	// /////////////////////////////////////

	public void setSuccessful(String value)
	{
		this.successful = value;
	}

	public String getSuccessful()
	{
		return this.successful;
	}

	public void setConfirmationNumber(String value)
	{
		this.confirmationNumber = value;
	}

	public String getConfirmationNumber()
	{
		return this.confirmationNumber;
	}
	// //////////////////////////
	// EOF Accessor Methods
}
