package com.callenix.mobile.android.app.corp.offers.dataobjects;

/**
 * Data Object for requesting  WebZone for the Mobile Offers service
 * 
 */
public class WebZoneDO {
	
	/**
	 * These defaults match what MemberSurveyServices sets explicitly; the count is held as a
	 * string.
	 */
	private String name = "MobileSurveyZone";
	private String offerCount = "1";
	
	public void setName(String name) {
		this.name = name;
	}
	public void setOfferCount(String offerCount) {
		this.offerCount = offerCount;
	}


}
