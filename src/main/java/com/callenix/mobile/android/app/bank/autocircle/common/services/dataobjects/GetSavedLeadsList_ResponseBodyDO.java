package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
* <b>Title:</b><br>
* Data Object for the GetSavedLeadsList service call
*/
public class GetSavedLeadsList_ResponseBodyDO implements Serializable
{
	/**
	 * The same value appears in other classes here; the check is made per class, so sharing it
	 * causes no conflict.
	 */
	private static final long	    serialVersionUID	= 5876652349056458419L;
    private GetSavedLeadsList_ResponseDataDO   data = null;
    /**
     * A non-null errs serializes only if its elements are Serializable.
     */
    private GetVehicle_ResponseErrorsDO[]    errs = null;
    
	/**
	 * @return GetSavedLeadsList_ResponseDataDO
	 */
	public GetSavedLeadsList_ResponseDataDO getData()
	{
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(GetSavedLeadsList_ResponseDataDO data)
	{
		this.data = data;
	}
	/**
	 * @return GetVehicle_ResponseErrorsDO[]
	 */
	public GetVehicle_ResponseErrorsDO[] getErrs()
	{
		return errs;
	}
	/**
	 * @param errs the errs to set
	 */
	public void setErrs(GetVehicle_ResponseErrorsDO[] errs)
	{
		this.errs = errs;
	}	
}
