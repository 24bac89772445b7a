package com.callenix.mobile.android.app.bank.homecircle.dataobjects.submitrental;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

/**
 * This is the body for the application.  Application is for rentals.  It will
 * contain the data (confirmation message) or an error.
 */
public class HomeCircleSubmitRentalBodyDO implements java.io.Serializable {
	
	/**
	 * With no setters, these fields can only be filled from outside by reflection. Otherwise both
	 * stay null, so check each before use.
	 */
	private HomeCircleSubmitRentalDataDO data;
	private HomeEventErrorMsgDO err;
	
	/**
	 * Get the data from the rental application
	 * @return the DO containing the success/confirmation message
	 */
	public HomeCircleSubmitRentalDataDO getData() {
		return data;
	}
	
	/**
	 * Get the error DO (if present)
	 * @return the error DO.  Null if no error
	 */
	public HomeEventErrorMsgDO getErr() {
		return err;
	}

}
