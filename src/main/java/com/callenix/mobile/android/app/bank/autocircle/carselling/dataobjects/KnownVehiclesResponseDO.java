package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class KnownVehiclesResponseDO implements Serializable {
	
	private static final long serialVersionUID = -65925515647914961L;
	/**
	 * The field is named list though its accessors say vehicles. Java serialization records the
	 * field name, not the accessor name.
	 */
	KnownVehicle[] list;	
	ResultKnownVehicle memberData;
		
	/**
	 * @return  list
	 */
	public KnownVehicle[] getVehicles() {
		return list;
	}
	/**
	 * sets list
	 * @param vehicles
	 */
	public void setVehicles(KnownVehicle[] vehicles) {
		this.list = vehicles;
	}
	/**
	 * Gets member data
	 * @return memberData
	 */
	public ResultKnownVehicle getMemberData() {
		return memberData;
	}
	/**
	 * Sets member data
	 * @param responseObject
	 */
	public void setMemberData(ResultKnownVehicle responseObject) {
		this.memberData = responseObject;
	}
	
	
}
