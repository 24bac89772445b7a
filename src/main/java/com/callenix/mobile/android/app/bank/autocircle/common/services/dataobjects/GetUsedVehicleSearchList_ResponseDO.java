/*
 * Wraps a single search-list body object so the whole response tree can go through Java
 * serialization; body stays null until setBody runs.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicleSearchList_ResponseDO implements Serializable{

	private static final long serialVersionUID = 6418249578096173811L;
	private GetUsedVehicleSearchList_BodyDO body = null;
	
	public GetUsedVehicleSearchList_BodyDO getBody() {
		return body;
	}
	public void setBody(GetUsedVehicleSearchList_BodyDO body) {
		this.body = body;
	}
}
