package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Data Object for the GetInterestRate service call
*/
public class GetInterestRate_ResponseDataDO 
{

	/**
	 * NewAutoAaFixedRates container
	 */
	private GetUSAAInterestRate_FixedRateDO NewAutoAaFixedRates;

	/**
	 * @return the NewAutoAaFixedRates
	 */
	public GetUSAAInterestRate_FixedRateDO getNewAutoAaFixedRates() {
		// Returns the field NewAutoAaFixedRates as it stands; null when unset.
		return NewAutoAaFixedRates;
	}
	
}
