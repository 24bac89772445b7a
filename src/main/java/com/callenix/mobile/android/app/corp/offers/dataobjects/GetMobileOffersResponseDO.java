package com.callenix.mobile.android.app.corp.offers.dataobjects;

/**
 * Data Object for the Response of the  Mobile Offers service
 * 
 */
public class GetMobileOffersResponseDO {
	
	private MobileOfferDO[] offers;
	
	public GetMobileOffersResponseDO(){
	}

	/**
	 * May be null; onResponse checks for that before reading the offers.
	 */
	public MobileOfferDO[] getOffers() {
		return offers;
	}



 
}
