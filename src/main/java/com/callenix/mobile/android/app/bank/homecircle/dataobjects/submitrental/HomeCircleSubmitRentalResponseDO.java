package com.callenix.mobile.android.app.bank.homecircle.dataobjects.submitrental;

/**
 * This class represents the main response object from the submit rental
 * application.  It will contain a body objects with the data or error.
 */
public class HomeCircleSubmitRentalResponseDO implements java.io.Serializable {
	
	
	/**
	 * Null until setBody is called. The getter returns this same instance, so changes made through
	 * it affect this response.
	 */
	private HomeCircleSubmitRentalBodyDO body;
	
	/**
	 * Get the body DO (with data or error)
	 * @return the body DO
	 */
	public HomeCircleSubmitRentalBodyDO getBody() {
		return body;
	}
	
	/**
	 * Set the BODY object
	 * @param bodyDO object to set
	 */
	public void setBody(HomeCircleSubmitRentalBodyDO bodyDO) {
		this.body = bodyDO;
	}

}
