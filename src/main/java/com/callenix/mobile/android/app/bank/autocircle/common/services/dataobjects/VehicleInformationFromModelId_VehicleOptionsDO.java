/*
 * Groups vehicle options into a data part, which holds the option categories, and a meta part.
 * VehicleInformation_ResponseDataDO reaches them through getVehicleOptions.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformationFromModelId_VehicleOptionsDO implements Serializable {

	private static final long serialVersionUID = 6418249578096173811L;
	/**
	 * Both parts stay null until their setters run, so a caller must check each one before use.
	 */
	private VehicleInformationFromModelId_VehicleOptionsDataDO data = null;
	private VehicleInformationFromModelId_VehicleOptionsMetaDO meta = null;
	
	public VehicleInformationFromModelId_VehicleOptionsDataDO getData(){
		return data;
	}

	public void setData(VehicleInformationFromModelId_VehicleOptionsDataDO data){
		this.data = data;
	}
	public VehicleInformationFromModelId_VehicleOptionsMetaDO getMeta(){
		return meta;
	}

	public void setMeta(VehicleInformationFromModelId_VehicleOptionsMetaDO meta){
		this.meta = meta;
	}
}
