/*
 * Holds one string answer, readable only through its getter; the class declares no setter or
 * constructor that assigns it.
 */
package com.callenix.mobile.android.app.common.settings.dataobjects;

public class USAANumberResponseDO 
{
	private String ans;

	/**
	 * @return the ans
	 */
	public String getAns() 
	{
		return ans;
	}
}
