package com.callenix.mobile.android.app.corp.offers.dataobjects;

/**
 * Data Object for multiple Mobile Offers
 * 
 */
public class MobileOffersDO {
	
	MobileOfferDO[] offers;

	public MobileOffersDO() {
	}

	/**
	 * Returns the field itself, not a copy, and it may be null.
	 */
	public MobileOfferDO[] getOffers() {
		return offers; 
	}
	
}
