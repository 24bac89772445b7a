/*
 * Gathers three independent parts of vehicle information data. The list part pairs a vehicle with
 * preferred and best value strings. The usaa part holds vehicle and policy fields, and the third
 * part holds the vehicle options. Each part starts null and is set on its own, so any of them may
 * be missing when a caller reads it.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_ResponseDataDO implements Serializable {
	private static final long serialVersionUID = 6418249578096173811L;
	private VehicleInformation_USAAVehicleListDO list = null;
	private VehicleInformation_USAAVehicleInfoDO usaa = null;
	private VehicleInformationFromModelId_VehicleOptionsDO vehicleOptions =null;
	
	public VehicleInformation_USAAVehicleListDO getList(){
		return this.list;
	}
	
	public void setList(VehicleInformation_USAAVehicleListDO list){
		this.list=list;
	}
	
	public VehicleInformation_USAAVehicleInfoDO getUsaa(){
		return this.usaa;
	}
	
	public void setUsaa(VehicleInformation_USAAVehicleInfoDO usaa){
		this.usaa=usaa;
	}
	public void setVehicleOptions (VehicleInformationFromModelId_VehicleOptionsDO vehicleOptions){
		this.vehicleOptions = vehicleOptions;
	}
	public VehicleInformationFromModelId_VehicleOptionsDO getVehicleOptions (){
		return vehicleOptions;
	}
}
