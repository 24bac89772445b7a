package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
* <b>Title:</b><br>
* Data Object for the GetUSAAPreferredVehicles service call
*/
public class GetBestValue_PreferredVehicleObjectDO implements Serializable
{
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long	serialVersionUID	= -5533124956607353385L;
	private String chromeStyleID = null;
	private String style = null;
	/**
	 * Defaults to false, so an object that was never set reads as not flagged.
	 */
	private boolean bvIndicator = false;
	
	/**
	 * @return the chromeStyleID
	 */
	public String getChromeStyleID() {
		return chromeStyleID;
	}
	/**
	 * @param chromeStyleID the chromeStyleID to set
	 */
	public void setChromeStyleID(String chromeStyleID) {
		this.chromeStyleID = chromeStyleID;
	}
	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}
	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * @return the bvIndicator
	 */
	public boolean isBvIndicator() {
		return bvIndicator;
	}
	/**
	 * @param bvIndicator the bvIndicator to set
	 */
	public void setBvIndicator(boolean bvIndicator) {
		this.bvIndicator = bvIndicator;
	}
}
