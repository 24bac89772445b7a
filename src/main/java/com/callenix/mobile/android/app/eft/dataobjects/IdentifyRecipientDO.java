/*
 * Serializable holder for the result of identifying a money transfer recipient. It keeps a
 * recipient digest, a description, a severity, a condition code, a successful value, and separate
 * P2P and M2M transfer eligibility values, each as a String with plain get and set access.
 */
package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * The purpose of this DataObject is to help the users identify money transfer recipient.
 */
public class IdentifyRecipientDO implements Serializable
{
	// /////////////////////////////////////
	// Instance Variables
	// /////////////////////////////////////

	private static final long serialVersionUID = 590661397069312582L;

	private String recipientIdentifierDigest;

	private String description;
	
	private String severity;
	
	private String conditionCode;
	
	private String successful;
	
	private String transferEligibityP2P;
	
	private String transferEligibityM2M;
	// //////////////////////////
	// EOF Instance Variables
	// //////////////////////////

	// /////////////////////////////////////
	// Accessors Methods
	// /////////////////////////////////////

	public String getRecipientIdentifierDigest()
	{
		return recipientIdentifierDigest;
	}

	public void setRecipientIdentifierDigest(String recipientIdentifierDigest)
	{
		this.recipientIdentifierDigest = recipientIdentifierDigest;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getSeverity()
	{
		return severity;
	}

	public void setSeverity(String severity)
	{
		this.severity = severity;
	}

	public String getConditionCode()
	{
		return conditionCode;
	}

	public void setConditionCode(String conditionCode)
	{
		this.conditionCode = conditionCode;
	}

	public void setSuccessful(String value)
	{
		this.successful = value;
	}
	
	public String getSuccessful()
	{
		return this.successful;
	}
	
	public void setTransferEligibityP2P(String value)
	{
		this.transferEligibityP2P = value;
	}
	
	/**
	 * Despite the is prefix, this returns the stored String rather than a boolean, so callers test
	 * its text; it stays null until setTransferEligibityP2P is called.
	 */
	public String isTransferEligibityP2P()
	{
		return this.transferEligibityP2P;
	}
	
	public void setTransferEligibityM2M(String value)
	{
		this.transferEligibityM2M = value;
	}
	
	/**
	 * Returns the stored M2M eligibility String, the same way isTransferEligibityP2P does for P2P.
	 */
	public String isTransferEligibityM2M()
	{
		return this.transferEligibityM2M;
	}
	// //////////////////////////
	// EOF Accessor Methods
	// //////////////////////////
}
