/*
 * Pairs one vehicle record with its preferred and best value strings.
 * VehicleInformation_ResponseDataDO exposes this object as its list part through getList, even
 * though it holds a single vehicle rather than an array.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_USAAVehicleListDO implements Serializable {
	private static final long serialVersionUID = 5876652349056458419L;
	/**
	 * Both fields start null, so a caller must check the vehicle and usaaPreferred before reading
	 * from them.
	 */
	private VehicleInformation_VehicleInfoDO vehicle = null;
	private VehicleInformation_USAAPreferredDO usaaPreferred = null;
	public VehicleInformation_VehicleInfoDO getVehicle(){
		return this.vehicle;
	}
	public void setVehicle(VehicleInformation_VehicleInfoDO vehicle){
		this.vehicle=vehicle;
	}
	public VehicleInformation_USAAPreferredDO getUsaaPreferred(){
		return this.usaaPreferred;
	}
	public void setUsaaPreferred(VehicleInformation_USAAPreferredDO usaaPreferred){
		this.usaaPreferred=usaaPreferred;
	}
}
