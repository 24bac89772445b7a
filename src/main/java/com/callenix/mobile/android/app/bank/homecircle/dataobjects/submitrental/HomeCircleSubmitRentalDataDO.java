package com.callenix.mobile.android.app.bank.homecircle.dataobjects.submitrental;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMessageDO;

/**
 * This DO represents the data section of the response for the service call
 * to submit a rental application.
 */
public class HomeCircleSubmitRentalDataDO implements java.io.Serializable {
	
	/** 
	 * Confirmation message indicating submission success.
	 */
	private HomeEventMessageDO message;
	
	/**
	 * Get the confirmation success message
	 * @return a message DO
	 */
	public HomeEventMessageDO getMessage() {
		// No setter exists, so message stays null unless it is filled by reflection. Check it
		// before use.
		return message;
	}

}
