/*
 * Outermost wrapper for the dealer list service response; the dealer data sits under its body.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

public class GetDealerList_ResponseDO {
	
	/**
	 * Container for Dealer list search
	 */
	private GetDealerList_ResponseBodyDO body;

	public GetDealerList_ResponseBodyDO getBody()
		{
		// Null unless the body field was filled in.
		return body;
		}
	
}
