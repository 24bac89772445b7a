package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Data Object for the GetDealerList service call
*/
public class GetDealerList_ResponseBodyDO
{

	/**
	 * data container
	 */
	private GetDealerList_ResponseDataDO data;

	/**
	 * @return the data
	 */
	public GetDealerList_ResponseDataDO getData() {
		// May return null; callers must check before reading the list or usaa data.
		return data;
	}	
}
