package com.callenix.mobile.android.app.bank.homecircle.dataobjects.submitrental;

/**
 * This class represents the main part of the submit rental/application
 * service response.  It will contain the details about the application submission
 * status, error, etc.  It will just contain a single response variable.  
 */
public class HomeCircleSubmitRentalServiceDO implements java.io.Serializable {
	
	/**
	 * Top of the submit-rental chain: response, then body, then data with its message, or err.
	 * Null until setResponse runs.
	 */
	private HomeCircleSubmitRentalResponseDO response;
	
	/**
	 * Get the response object from the application submission
	 * @return a response object
	 */
	public HomeCircleSubmitRentalResponseDO getResponse() {
		return response;
	}
	
	/**
	 * Provide the response object
	 * @param responseObj for this object
	 */
	public void setResponse(HomeCircleSubmitRentalResponseDO responseObj) {
		this.response = responseObj;
	}

}
