/*
 * Holds five free-text findings about a vehicle's outside as serializable strings, each null until
 * its setter runs; no value is checked or normalized on the way in or out.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicle_ExteriorReportDO implements Serializable {

	/**
	 * Java serialization compares this number when reading a stored copy; changing it, or renaming
	 * a field, makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = -1742393070087837932L;
	private String paintCondition = null;  
	private String bodyCondition = null;
	private String glassCondition = null;
	private String lightsCondition = null;
	private String modifications = null;
	
	public String getPaintCondition() {
		return paintCondition;
	}
	public void setPaintCondition(String paintCondition) {
		this.paintCondition = paintCondition;
	}
	public String getBodyCondition() {
		return bodyCondition;
	}
	public void setBodyCondition(String bodyCondition) {
		this.bodyCondition = bodyCondition;
	}
	public String getGlassCondition() {
		return glassCondition;
	}
	public void setGlassCondition(String glassCondition) {
		this.glassCondition = glassCondition;
	}
	public String getLightsCondition() {
		return lightsCondition;
	}
	public void setLightsCondition(String lightsCondition) {
		this.lightsCondition = lightsCondition;
	}
	public String getModifications() {
		return modifications;
	}
	public void setModifications(String modifications) {
		this.modifications = modifications;
	}
	
	
}
