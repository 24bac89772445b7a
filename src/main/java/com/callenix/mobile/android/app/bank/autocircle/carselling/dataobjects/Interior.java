/*
 * Records a vehicle's interior condition in a Serializable bean. Odor, seat and carpet condition
 * are string arrays that can hold several selections. Item condition, material and colour are
 * single strings. Values are stored unvalidated, and each field is null until set.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class Interior implements Serializable {
	//fields
	private String interiorItemsCondition;
	/**
	 * The setter stores the array reference itself, so changes the caller makes afterwards are
	 * visible here.
	 */
	private String[] odor;
	private String[] seatCondition;
	private String material;
	private String[] carpetCondition;
	private String interiorColor;
	
	//getters and setters
	public String getInteriorItemsCondition() {
		return interiorItemsCondition;
	}
	public void setInteriorItemsCondition(String interiorItemsCondition) {
		this.interiorItemsCondition = interiorItemsCondition;
	}
	public String[] getOdor() {
		return odor;
	}
	public void setOdor(String[] odor) {
		this.odor = odor;
	}
	public String[] getSeatCondition() {
		return seatCondition;
	}
	/**
	 * No copy or check is made. A null or empty array is kept exactly as passed.
	 */
	public void setSeatCondition(String[] seatCondition) {
		this.seatCondition = seatCondition;
	}
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public String[] getCarpetCondition() {
		return carpetCondition;
	}
	public void setCarpetCondition(String[] carpetCondition) {
		this.carpetCondition = carpetCondition;
	}
	public String getInteriorColor() {
		return interiorColor;
	}
	public void setInteriorColor(String interiorColor) {
		this.interiorColor = interiorColor;
	}
	
	

}
