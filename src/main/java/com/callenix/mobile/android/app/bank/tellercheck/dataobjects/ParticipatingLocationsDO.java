/*
 * Describes one participating location: street, city, state and zip code, latitude and longitude
 * as doubles, a distance kept as a string, and nested details carrying the display name. It has
 * getters only.
 */
package com.callenix.mobile.android.app.bank.tellercheck.dataobjects;

public class ParticipatingLocationsDO
{
	private String streetAddress;
	private double latitude;
	private String distance;
	private String zipCode;
	private String state;
	private double longitude;
	private LocationDetailsDO locationDetails;
	private String city;
	
	public String getStreetAddress()
	{
		return streetAddress;
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public String getDistance()
	{
		return distance;
	}
	
	public String getZipCode()
	{
		return zipCode;
	}
	
	public String getState()
	{
		return state;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	public LocationDetailsDO getLocationDetails()
	{
		return locationDetails;
	}
	
	public String getCity()
	{
		return city;
	}
}
