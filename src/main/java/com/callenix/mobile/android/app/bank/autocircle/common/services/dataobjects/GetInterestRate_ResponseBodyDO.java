package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Data Object for the GetInterestRate service call
*/
public class GetInterestRate_ResponseBodyDO
{

	/**
	 * data container
	 */
	private GetInterestRate_ResponseDataDO data;

	/**
	 * @return the data
	 */
	public GetInterestRate_ResponseDataDO getData() {
		// May be null; check before reading the fixed rates.
		return data;
	}	
}
