/*
 * Outermost wrapper for the interest rate service response; the rate data sits under its body.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

public class GetInterestRate_ResponseDO {
	
	/**
	 * Container for Interest Rates
	 */
	private GetInterestRate_ResponseBodyDO body;

	public GetInterestRate_ResponseBodyDO getBody()
		{
		// Null unless the body field was filled in.
		return body;
		}
	
}
