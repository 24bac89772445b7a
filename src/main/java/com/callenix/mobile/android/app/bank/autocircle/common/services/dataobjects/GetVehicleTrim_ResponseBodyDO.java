/*
 * Holds the body of a vehicle trim response: an array of error entries and a data object whose
 * list carries the trim entries. Both fields start null until set, so either may be absent.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetVehicleTrim_ResponseBodyDO implements Serializable {
	
	/**
	 * This value must stay unchanged for instances serialized earlier to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 6418249578096173811L;
	private GetVehicle_ResponseErrorsDO [] errs = null;
	private GetVehicleTrim_ResponseDataDO data = null;
	
	public GetVehicle_ResponseErrorsDO[] getErrs(){
		return errs;
	}
	
	public void setErrs(GetVehicle_ResponseErrorsDO [] errs){
		this.errs = errs;
	}
	
	public GetVehicleTrim_ResponseDataDO getData(){
		return data;
	}
	
	public void setData(GetVehicleTrim_ResponseDataDO data){
		this.data = data;
	}

}
