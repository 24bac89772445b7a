/*
 * Holds a member's teller-check eligibility flag plus the minimum, maximum and fee amounts, all
 * kept as strings. It has getters only, no setters.
 */
package com.callenix.mobile.android.app.bank.tellercheck.dataobjects;

public class EligibilityDO
{
	private boolean isMemberEligible;
	private String maxCheckAmount;
	private String feeAmount;
	private String minCheckAmount;
	
	public boolean getIsMemberEligible()
	{
		return isMemberEligible;
	}
	
	public String getMaxCheckAmount()
	{
		return maxCheckAmount;
	}
	
	public String getFeeAmount()
	{
		return feeAmount;
	}
	
	public String getMinCheckAmount()
	{
		return minCheckAmount;
	}
}
