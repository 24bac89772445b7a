/*
 * Records a vehicle's exterior condition in a Serializable bean. Glass, body, paint and
 * exterior-light condition are string arrays, so each can hold several values. Exterior
 * modification, accident history and wheel modification are single strings. No value is checked or
 * defaulted, and each field is null until its setter is called.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class Exterior implements Serializable {
	
	//fields
	private String[] glassCondition;
	/**
	 * Like the other array fields, the setter stores the passed array reference, so the caller and
	 * this object share its contents.
	 */
	private String[] bodyCondition;
	private String[] paintCondition;
	private String exteriorModification;
	private String[] exteriorLightCondition;
	/**
	 * A single string, unlike the multi-valued condition arrays around it.
	 */
	private String accidentHistory;
	private String wheelModification;
	
	// getters and setters
	public String[] getGlassCondition() {
		return glassCondition;
	}
	public void setGlassCondition(String[] glassCondition) {
		this.glassCondition = glassCondition;
	}
	public String[] getBodyCondition() {
		return bodyCondition;
	}
	public void setBodyCondition(String[] bodyCondition) {
		this.bodyCondition = bodyCondition;
	}
	public String[] getPaintCondition() {
		return paintCondition;
	}
	public void setPaintCondition(String[] paintCondition) {
		this.paintCondition = paintCondition;
	}
	public String getExteriorModification() {
		return exteriorModification;
	}
	public void setExteriorModification(String exteriorModification) {
		this.exteriorModification = exteriorModification;
	}
	public String[] getExteriorLightCondition() {
		return exteriorLightCondition;
	}
	/**
	 * Stores the array as given. An empty array and null are kept as distinct values.
	 */
	public void setExteriorLightCondition(String[] exteriorLightCondition) {
		this.exteriorLightCondition = exteriorLightCondition;
	}
	public String getAccidentHistory() {
		return accidentHistory;
	}
	public void setAccidentHistory(String accidentHistory) {
		this.accidentHistory = accidentHistory;
	}
	public String getWheelModification() {
		return wheelModification;
	}
	public void setWheelModification(String wheelModification) {
		this.wheelModification = wheelModification;
	}

}
