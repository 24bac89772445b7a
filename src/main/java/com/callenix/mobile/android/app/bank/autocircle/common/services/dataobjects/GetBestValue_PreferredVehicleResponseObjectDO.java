package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
* <b>Title:</b><br>
* Data Object for the GetUSAAPreferredVehicles service call
*/
public class GetBestValue_PreferredVehicleResponseObjectDO implements Serializable
{
	/**
	 * Keep this value fixed; changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long	serialVersionUID	= 4113733522067917863L;
	private String preferredVehicleCategory = null;
	private String orderId = null;
	private String make = null;
	private String model = null;
	/**
	 * This is a primitive int, so an unset year reads as 0, not null.
	 */
	private int year;
	private String url = null;
	private GetBestValue_PreferredVehicleObjectDO[] consolidatedStyleForBestValueList = null;
	private GetBestValue_PreferredVehicleObjectDO[] consolidatedStyleForPreferredList = null;
	
	/**
	 * @return the preferredVehicleCategory
	 */
	public String getPreferredVehicleCategory() {
		return preferredVehicleCategory;
	}
	/**
	 * @param preferredVehicleCategory the preferredVehicleCategory to set
	 */
	public void setPreferredVehicleCategory(String preferredVehicleCategory) {
		this.preferredVehicleCategory = preferredVehicleCategory;
	}
	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**
	 * @return the make
	 */
	public String getMake() {
		return make;
	}
	/**
	 * @param make the make to set
	 */
	public void setMake(String make) {
		this.make = make;
	}
	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}
	/**
	 * @return the year
	 */
	public int getYear() {
		return year;
	}
	/**
	 * @param year the year to set
	 */
	public void setYear(int year) {
		this.year = year;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the consolidatedStyleForBestValueList
	 */
	public GetBestValue_PreferredVehicleObjectDO[] getConsolidatedStyleForBestValueList() {
		// Returns the stored array itself, not a copy, so changes a caller makes to it show up
		// here.
		return consolidatedStyleForBestValueList;
	}
	/**
	 * @param consolidatedStyleForBestValueList the consolidatedStyleForBestValueList to set
	 */
	public void setConsolidatedStyleForBestValueList(
			GetBestValue_PreferredVehicleObjectDO[] consolidatedStyleForBestValueList) {
		this.consolidatedStyleForBestValueList = consolidatedStyleForBestValueList;
	}
	/**
	 * @return the consolidatedStyleForPreferredList
	 */
	public GetBestValue_PreferredVehicleObjectDO[] getConsolidatedStyleForPreferredList() {
		return consolidatedStyleForPreferredList;
	}
	/**
	 * @param consolidatedStyleForPreferredList the consolidatedStyleForPreferredList to set
	 */
	public void setConsolidatedStyleForPreferredList(
			GetBestValue_PreferredVehicleObjectDO[] consolidatedStyleForPreferredList) {
		this.consolidatedStyleForPreferredList = consolidatedStyleForPreferredList;
	}
	
	/**************************************************************
	 * Purpose: Get consolidated chrome style ids for Preferred vehicle
	 *
	 * @return String
	 **************************************************************/
	public String getConsolidatedChromeStyleIdsForPreferred()
		{
		// Joins the chrome style IDs of the preferred list with underscores. For example, IDs
		// "A1", "B2" and "C3" give "A1_B2_C3". A null or empty list gives an empty string.
		StringBuilder chromeStyleIds = new StringBuilder();
		if (getConsolidatedStyleForPreferredList() != null)
			{
			for (GetBestValue_PreferredVehicleObjectDO model : getConsolidatedStyleForPreferredList())
				{
				
				// The separator is added only after something has been written, so there is no
				// leading underscore. If the first ID is empty, the next ID gets no separator
				// before it.
				if (chromeStyleIds.toString().length() > 0)
					{
					chromeStyleIds.append ("_");
					}
				// A null ID is appended as the text "null", and a null array element throws
				// NullPointerException.
				chromeStyleIds.append(model.getChromeStyleID());
				}
			}
		
		return chromeStyleIds.toString();
		}
	
	/**************************************************************
	 * Purpose: Get consolidated chrome style ids for Best vehicle
	 *
	 * @return String
	 **************************************************************/
	public String getConsolidatedChromeStyleIdsForBest()
		{
		// Uses the same joining and edge cases as the preferred list, applied to the best value
		// list.
		StringBuilder chromeStyleIds = new StringBuilder();
		if (getConsolidatedStyleForBestValueList() != null)
			{
			for (GetBestValue_PreferredVehicleObjectDO model : getConsolidatedStyleForBestValueList())
				{
				if (chromeStyleIds.toString().length() > 0)
					{
					chromeStyleIds.append ("_");
					}
				
				chromeStyleIds.append(model.getChromeStyleID());
				}
			}
		
		return chromeStyleIds.toString();
		}
	
}
