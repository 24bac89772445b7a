/*
 * Holds a location's display name, exposed through a single getter.
 */
package com.callenix.mobile.android.app.bank.tellercheck.dataobjects;

public class LocationDetailsDO
{
	private String DISPLAY_NAME;
	
	public String getDISPLAY_NAME()
	{
		return DISPLAY_NAME;
	}
}
