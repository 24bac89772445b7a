package com.callenix.mobile.android.app.bank.homecircle.dataobjects.gettourdirections;

import java.io.Serializable;

/**
 * The HomeCircleTourDirectionsResponseDO represents the response object for HomeCircleGetTourDirectionsResponseDO.
 * This class has a member instance of HomeCircleTourDirectionsBodyDO.
 */
public class HomeCircleTourDirectionsResponseDO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setBody is called. The chain runs get-response, then this object, then the body
	 * with its data and err.
	 */
	private HomeCircleTourDirectionsBodyDO body = null;

	/**
	 * @return the body
	 */
	public HomeCircleTourDirectionsBodyDO getBody() {
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(HomeCircleTourDirectionsBodyDO body) {
		this.body = body;
	}
	
	

}
