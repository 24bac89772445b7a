/*
 * Holds the fields of a mobile offers request, filled only through setters before the object is
 * passed as a service request parameter.
 */
package com.callenix.mobile.android.app.corp.offers.dataobjects;

/**
 * Data Object for requesting the Mobile Offers service
 * 
 */
public class GetMobileOffersRequestDO {
	
	TreatmentTypeDO[] treatmentTypes;
	/**
	 * Starts as true, and this class has no setter for it.
	 */
	boolean retrieveTextAndSubtext = true; 
	String isLogContact;
	String pageName;
	
	public void setTreatmentTypes(TreatmentTypeDO[] treatmentType) {
		this.treatmentTypes = treatmentType;
	}
	public void setIsLogContact(String isLogContact) {
		this.isLogContact = isLogContact;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

}
