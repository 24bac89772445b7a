package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Data Object for the GetDealerList service call
*/
public class GetDealerList_ResponseDataDO 
{


	/**
	 * usaa  container
	 */
	private GetDealerList_ResponseUsaaDO usaa;

	/**
	 * @return the usaa
	 */
	public GetDealerList_ResponseUsaaDO getUsaa() {
		// Null when absent; usaa and list are independent, and either may be null.
		return usaa;
	}
	
	/**
	 * list of vehicle container
	 */
	private VehicleInformation_VehicleInfoDO[] list;

	/**
	 * @return the list
	 */
	public VehicleInformation_VehicleInfoDO[] getList() {
		// Returns the stored array itself, not a copy.
		return list;
	}
	
}
