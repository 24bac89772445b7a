package com.callenix.mobile.android.app.corp.offers.dataobjects;

/**
 * Data Object for requesting  TreatmentType for the Mobile Offers service
 * 
 */
public class TreatmentTypeDO {
	
	String offerType;
	WebZoneDO[] webZones; 
	
	public TreatmentTypeDO(){
		super();
	}

	/**
	 * MemberSurveyServices sets this to "bnr", with a single web zone.
	 */
	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}

	public void setWebZones(WebZoneDO[] webZones) {
		this.webZones = webZones;
	}

}
