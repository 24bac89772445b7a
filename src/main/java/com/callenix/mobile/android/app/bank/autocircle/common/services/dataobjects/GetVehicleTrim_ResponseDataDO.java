/*
 * Carries the trim list of a response body as an array of trim entries. Each entry extends
 * CarBuyingDO, so it can also serve as a list item.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetVehicleTrim_ResponseDataDO implements Serializable {
	private static final long serialVersionUID = 6418249578096173811L;
	private GetVehicleTrim_VehicleInfoDO []list = null;
	
	public GetVehicleTrim_VehicleInfoDO [] getList(){
		return this.list;
	}
	
	public void setList(GetVehicleTrim_VehicleInfoDO [] list){
		this.list=list;
	}
}
