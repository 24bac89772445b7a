/*
 * Holds two strings, preferredVehicle and bestValueVehicle, and both are null until set. Callers
 * reach this object from the list part through getUsaaPreferred.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_USAAPreferredDO implements Serializable {

	private static final long serialVersionUID = 4113733522067917863L;
	private String preferredVehicle = null;
	private String bestValueVehicle = null;
	public String getPreferredVehicle(){
		return preferredVehicle;
	}
	public void setPreferredVehicle(String preferredVehicle){
		this.preferredVehicle = preferredVehicle;
	}
	public String getBestValueVehicle(){
		return bestValueVehicle;
	}
	public void setBestValueVehicle(String bestValueVehicle){
		this.bestValueVehicle = bestValueVehicle;
	}
}
