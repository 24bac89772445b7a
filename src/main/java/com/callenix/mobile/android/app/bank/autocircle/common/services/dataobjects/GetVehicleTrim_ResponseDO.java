/*
 * Wraps a trim response body in a single body field, which starts null. A caller unwraps it
 * through getBody before it can read the errors or the data.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetVehicleTrim_ResponseDO implements Serializable {

	private static final long serialVersionUID = 5876652349056458419L;
	private GetVehicleTrim_ResponseBodyDO body = null;
	
	public GetVehicleTrim_ResponseBodyDO getBody(){
		return body;
	}
	public void setBody(GetVehicleTrim_ResponseBodyDO body){
		this.body = body;
	}
	
	
}
