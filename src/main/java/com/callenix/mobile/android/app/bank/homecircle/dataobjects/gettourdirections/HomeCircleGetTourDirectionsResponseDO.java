package com.callenix.mobile.android.app.bank.homecircle.dataobjects.gettourdirections;

import java.io.Serializable;

/**
* This class has a member instance of HomeCircleTourDirectionsResponseDO.
*/
public class HomeCircleGetTourDirectionsResponseDO implements Serializable {
	
	/**
	 * Starts null. Callers reaching the body through getResponse need a null check first.
	 */
	private HomeCircleTourDirectionsResponseDO response = null;

	/**
	 * @return the response
	 */
	public HomeCircleTourDirectionsResponseDO getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(HomeCircleTourDirectionsResponseDO response) {
		this.response = response;
	}

}
