/*
 * Holds five free-text findings about a vehicle's inside as serializable strings that are stored
 * and returned unchanged and stay null until set.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicle_InteriorReportDO implements Serializable {

	private static final long serialVersionUID = 3277746243578492384L;
	private String material = null; 
	private String seats = null;
	private String odor = null; 
	private String carpetCondition = null;
	private String interiorItems = null; 
	
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	
	/**
	 * The seat accessors read and write the field named seats rather than a seatCondition field,
	 * so code that reads fields directly sees seats, not the accessor name.
	 */
	public String getSeatCondition() {
		return this.seats;
	}
	public void setSeatCondition(String seatCondition) {
		this.seats = seatCondition;
	}
	
	public String getOdor() {
		return odor;
	}
	public void setOdor(String odor) {
		this.odor = odor;
	}
	public String getCarpetCondition() {
		return carpetCondition;
	}
	public void setCarpetCondition(String carpetCondition) {
		this.carpetCondition = carpetCondition;
	}
	public String getInteriorItems() {
		return interiorItems;
	}
	public void setInteriorItems(String interiorItems) {
		this.interiorItems = interiorItems;
	}
	
}
