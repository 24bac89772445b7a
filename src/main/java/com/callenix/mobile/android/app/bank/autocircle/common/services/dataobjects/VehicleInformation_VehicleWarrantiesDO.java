/*
 * Holds one warranty entry as three strings: an id, a type and the warranty text. Each is null
 * until its setter runs, and each getter returns the stored value unchanged.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_VehicleWarrantiesDO implements Serializable {
	
	/**
	 * This value only needs to stay fixed for this class so that stored instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 5876652349056458419L;

	
	private String warrantyId = null;
	private String warrantyType = null;
	private String warranty = null;
	
public void setWarrantyId(String warrantyId) {
		this.warrantyId = warrantyId;
	}
	
	public String getWarrantyId(){
		return this.warrantyId;
	}
	
	public void setWarrantyType(String warrantyType) {
		this.warrantyType = warrantyType;
	}
	
	public String getWarrantyType(){
		return this.warrantyType;
	}
	
	
	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}
	
	public String getWarranty(){
		return this.warranty;
	}
	
}
