/*
 * Records a vehicle's mechanical condition in a Serializable bean. Warning-light indicators form a
 * string array, since several lights may be reported at once. Modifications and the brake, engine,
 * air-conditioning, tire, fluid, transmission, heater and suspension conditions are each a single
 * string. No accessor validates, converts or defaults its value, so every field is null until its
 * setter is called, and any string, including an empty one, is accepted.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class Mechanical implements Serializable {
	
	//fields
	private String mechanicalModifications;
	/**
	 * The one array field. The setter keeps the caller's array rather than a copy, so later edits
	 * to that array are visible through the getter.
	 */
	private String[] warningLightIndicators;
	private String brakeCondition;
	private String engineCondition;
	private String acCondition;
	private String tireCondition;
	private String fluidCondition;
	private String transmissionCondition;
	private String heaterCondition;
	private String suspensionCondition;

	/**
	 * Unlike the fields above it, this accessor has no separating comment, but it follows the same
	 * plain get and set pattern.
	 */
	public String getMechanicalModifications() {
		return mechanicalModifications;
	}
	public void setMechanicalModifications(String mechanicalModifications) {
		this.mechanicalModifications = mechanicalModifications;
	}
	public String[] getWarningLightIndicators() {
		return warningLightIndicators;
	}
	public void setWarningLightIndicators(String[] warningLightIndicators) {
		this.warningLightIndicators = warningLightIndicators;
	}
	public String getBrakeCondition() {
		return brakeCondition;
	}
	public void setBrakeCondition(String brakeCondition) {
		this.brakeCondition = brakeCondition;
	}
	public String getEngineCondition() {
		return engineCondition;
	}
	public void setEngineCondition(String engineCondition) {
		this.engineCondition = engineCondition;
	}
	public String getAcCondition() {
		return acCondition;
	}
	public void setAcCondition(String acCondition) {
		this.acCondition = acCondition;
	}
	public String getTireCondition() {
		return tireCondition;
	}
	public void setTireCondition(String tireCondition) {
		this.tireCondition = tireCondition;
	}
	public String getFluidCondition() {
		return fluidCondition;
	}
	public void setFluidCondition(String fluidCondition) {
		this.fluidCondition = fluidCondition;
	}
	public String getTransmissionCondition() {
		return transmissionCondition;
	}
	public void setTransmissionCondition(String transmissionCondition) {
		this.transmissionCondition = transmissionCondition;
	}
	public String getHeaterCondition() {
		return heaterCondition;
	}
	public void setHeaterCondition(String heaterCondition) {
		this.heaterCondition = heaterCondition;
	}
	public String getSuspensionCondition() {
		return suspensionCondition;
	}
	/**
	 * Plain assignment, like every other setter here. Calling it again overwrites the earlier
	 * value.
	 */
	public void setSuspensionCondition(String suspensionCondition) {
		this.suspensionCondition = suspensionCondition;
	}
	
}
