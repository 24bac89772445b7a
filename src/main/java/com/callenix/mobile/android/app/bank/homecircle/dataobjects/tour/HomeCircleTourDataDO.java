/*
 * Carries the tour result: a status string, an array of HomeEventListingDO entries, a start index,
 * a property count and a disclaimer, each behind a plain getter and setter.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;

public class HomeCircleTourDataDO implements java.io.Serializable
{
	private static final long serialVersionUID = 6497255455999864391L;
	/**
	 * Status starts as an empty string rather than null, while tour and disclaimer start null and
	 * both ints start at 0.
	 */
	private String status = "";
	private HomeEventListingDO[] tour = null;
	private int startIndex = 0;
	private int property_count;
	private String disclaimer;
	

	public int getProperty_count() {
		return property_count;
	}

	public void setProperty_count(int property_count) {
		this.property_count = property_count;
	}

	public String getDisclaimer() {
		return disclaimer;
	}
	
	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	public String getStatus()
	{
		return this.status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * Returns the stored array itself, not a copy, so edits through it change this object.
	 */
	public HomeEventListingDO[] getTour()
	{
		return this.tour;
	}

	public void setTour(HomeEventListingDO[] tour)
	{
		this.tour = tour;
	}

	public int getStartIndex() 
	{
		return startIndex;
	}

	public void setStartIndex(int startIndex) 
	{
		this.startIndex = startIndex;
	}
}
