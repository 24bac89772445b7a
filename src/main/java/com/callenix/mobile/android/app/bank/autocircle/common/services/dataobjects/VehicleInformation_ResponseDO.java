/*
 * Outermost wrapper of a vehicle information response. A caller unwraps getBody first, then reads
 * the body's errors or data.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_ResponseDO implements Serializable {

	private static final long serialVersionUID = 5876652349056458419L;
	private VehicleInformation_ResponseBodyDO body = null;
	
	public VehicleInformation_ResponseBodyDO getBody(){
		return body;
	}
	public void setBody(VehicleInformation_ResponseBodyDO body){
		this.body = body;
	}
	
	
}
