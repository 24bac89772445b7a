/*
 * Outermost wrapper, where getResponse().getBody().getData().getStatus() reaches the status; any
 * step before the last can return null, so callers check each one.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventHomeTourResponseDO implements Serializable {
	HomeEventResponseDO response;

	public HomeEventResponseDO getResponse() {
		return this.response;
	}

	public void setResponse(HomeEventResponseDO response) {
		this.response = response;
	}
}
