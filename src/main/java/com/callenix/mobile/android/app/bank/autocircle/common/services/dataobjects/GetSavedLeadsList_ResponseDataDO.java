package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
* <b>Title:</b><br>
* Data Object for the GetSavedLeadsList service call
*/
public class GetSavedLeadsList_ResponseDataDO implements Serializable
{
	/**
	 * Keep this value fixed, because changing it stops instances serialized earlier from being
	 * read back.
	 */
	private static final long	    serialVersionUID	            = 5876652349056458419L;
    private GetSavedLeadsList_ResponseListDO[]    list                  = null;
    /**
     * Serialization succeeds only if non-null usaa and newAutoAaFixedRates values refer to
     * Serializable objects.
     */
    private VehicleInformation_USAAVehicleInfoDO                   usaa                  = null;
    private GetUSAAInterestRate_FixedRateDO                 newAutoAaFixedRates   = null;

	/**
	 * @return GetSavedLeadsList_ResponseListDO[]
	 */
	public GetSavedLeadsList_ResponseListDO[] getList()
	{
		// Returns the stored array itself; null when no list was set.
		return list;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(GetSavedLeadsList_ResponseListDO[] list)
	{
		this.list = list;
	}
	/**
	 * @return VehicleInformation_USAAVehicleInfoDO
	 */
	public VehicleInformation_USAAVehicleInfoDO getUsaa()
	{
		return usaa;
	}
	/**
	 * @param usaa the usaa to set
	 */
	public void setUsaa(VehicleInformation_USAAVehicleInfoDO usaa)
	{
		this.usaa = usaa;
	}
	/**
	 * @return GetUSAAInterestRate_FixedRateDO
	 */
	public GetUSAAInterestRate_FixedRateDO getNewAutoAaFixedRates()
	{
		return newAutoAaFixedRates;
	}
	/**
	 * @param newAutoAaFixedRates the newAutoAaFixedRates to set
	 */
	public void setNewAutoAaFixedRates(
			GetUSAAInterestRate_FixedRateDO newAutoAaFixedRates)
	{
		this.newAutoAaFixedRates = newAutoAaFixedRates;
	}
}
