/*
 * Holds an eligibility flag and a URL, both read-only here, defaulting to false and null.
 */
package com.callenix.mobile.android.app.bank.depositmobile.dataobjects;

public class DepositMobileEligibleDO
{

	private boolean eligibile;
	private String url;
	
	public boolean isEligibile()
	{
		return eligibile;
	}
	public String getUrl()
	{
		return url;
	}
}
