/*
 * Holds the body of a vehicle information response, shaped like the trim body: an array of error
 * entries plus a data object. Here the data object carries a list part, a usaa part and a vehicle
 * options part.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_ResponseBodyDO implements Serializable {
	
	private static final long serialVersionUID = 6418249578096173811L;
	private GetVehicle_ResponseErrorsDO [] errs = null;
	private VehicleInformation_ResponseDataDO data = null;
	
	public GetVehicle_ResponseErrorsDO[] getErrs(){
		return errs;
	}
	
	public void setErrs(GetVehicle_ResponseErrorsDO [] errs){
		this.errs = errs;
	}
	
	public VehicleInformation_ResponseDataDO getData(){
		return data;
	}
	
	public void setData(VehicleInformation_ResponseDataDO data){
		this.data = data;
	}

}
