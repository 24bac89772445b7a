/*
 * Holds a flat record of vehicle and account fields, all as strings. It has two status fields, the
 * make, model, body style and year, two trim ids and two links. Every field is null until its
 * setter runs, and each getter returns the stored value unchanged with no checks or conversion.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_USAAVehicleInfoDO implements Serializable {

	private static final long serialVersionUID = 6418249578096173811L;
	
	/**
	 * activeautopolicy and autoLoanPreapproval are kept as strings rather than booleans. Whatever
	 * text is set is stored as is, and reading a yes or no from it is left to the caller.
	 */
	private String activeautopolicy = null;
	private String autoLoanPreapproval = null;
	private String vehicleMake = null;
	private String vehicleModel = null;
	private String vehicleBodyStyle = null;
	private String vehicleYear = null;
	/**
	 * The trim list entries also carry both trim ids as fields. A caller can therefore match this
	 * record against a trim entry by either id.
	 */
	private String zagTrimId = null;
	private String chromeTrimId = null;
	/**
	 * The quote and loan links are plain strings that are neither parsed nor checked here.
	 */
	private String quoteUrl = null;
	private String loanUrl = null;
	
	public String getQuoteUrl(){
		return quoteUrl;
	}
	public void setQuoteUrl(String quoteUrl){
		this.quoteUrl = quoteUrl;
	}
	
	public String getLoanUrl(){
		return loanUrl;
	}
	public void setLoanUrl(String loanUrl){
		this.loanUrl = loanUrl;
	}
	
	
	
	public String getActiveautopolicy(){
		return activeautopolicy;
	}
	
	public void setActiveautopolicy(String activeautopolicy){
		this.activeautopolicy = activeautopolicy;
	}
	
	public String getAutoLoanPreapproval(){
		return autoLoanPreapproval;
	}
	
	public void setAutoLoanPreapproval(String autoLoanPreapproval){
		this.autoLoanPreapproval= autoLoanPreapproval;
	}
	
	public String getVehicleMake(){
		return vehicleMake;
	}
	
	public void setVehicleMake(String vehicleMake){
		this.vehicleMake= vehicleMake;
	}
	
	public String getVehicleModel(){
		return vehicleModel;
	}
	
	public void setVehicleModel(String vehicleModel){
		this.vehicleModel= vehicleModel;
	}
	public String getVehicleBodyStyle(){
		return vehicleBodyStyle;
	}
	
	public void setVehicleBodyStyle(String vehicleBodyStyle){
		this.vehicleBodyStyle= vehicleBodyStyle;
	}
	
	public String getVehicleYear(){
		return vehicleYear;
	}
	
	public void setVehicleYear(String vehicleYear){
		this.vehicleYear= vehicleYear;
	}
	
	public String getZagTrimId(){
		return zagTrimId;
	}
	
	public void setZagTrimId(String zagTrimId){
		this.zagTrimId= zagTrimId;
	}
	
	public String getChromeTrimId(){
		return chromeTrimId;
	}
	
	public void setChromeTrimId(String chromeTrimId){
		this.chromeTrimId= chromeTrimId;
	}
}
