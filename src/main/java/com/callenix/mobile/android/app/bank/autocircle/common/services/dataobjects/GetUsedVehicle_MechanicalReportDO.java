/*
 * Holds eight free-text findings about a vehicle's mechanical state as serializable strings; every
 * getter returns its field unchanged and every field is null until its setter is called.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicle_MechanicalReportDO implements Serializable {

	private static final long serialVersionUID = 8807006853314969817L;
	private String engine = null;
	private String transmission = null;
	private String fluid = null;
	/**
	 * Most accessor names add Condition to the field name, so getAcCondition reads aC and
	 * getBrakeCondition reads brakes; Java serialization stores the field names, not the accessor
	 * names.
	 */
	private String aC = null;
	private String brakes = null;
	private String tires = null;
	/**
	 * Separate from the exterior report's modifications field; each report keeps its own value.
	 */
	private String modifications = null;
	private String warningLightsIndicators = null;
	
	public String getEngineCondition() {
		return engine;
	}
	public void setEngineCondition(String engineCondition) {
		this.engine = engineCondition;
	}
	public String getTransmissionCondition() {
		return transmission;
	}
	public void setTransmissionCondition(String transmissionCondition) {
		this.transmission = transmissionCondition;
	}
	public String getFluidCondition() {
		return fluid;
	}
	public void setFluidCondition(String fluidCondition) {
		this.fluid = fluidCondition;
	}
	public String getAcCondition() {
		return aC;
	}
	public void setAcCondition(String acCondition) {
		this.aC = acCondition;
	}
	public String getBrakeCondition() {
		return brakes;
	}
	public void setBrakeCondition(String brakesCondition) {
		this.brakes = brakesCondition;
	}
	public String getTireCondition() {
		return tires;
	}
	public void setTireCondition(String tiresCondition) {
		this.tires = tiresCondition;
	}
	public String getModifications() {
		return modifications;
	}
	public void setModifications(String mechanicalModifications) {
		this.modifications = mechanicalModifications;
	}
	/**
	 * The getter name says WarningLight while the field says warningLights, so a search for either
	 * spelling finds only some of the uses.
	 */
	public String getWarningLightIndicators() {
		return warningLightsIndicators;
	}
	public void setWarningLightIndicators(String warningLightsIndicators) {
		this.warningLightsIndicators = warningLightsIndicators;
	}

}
