package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * <code>GetVehicleMake_ResponseBodyDO</code>. This is the body level class of the JSON response objects for the autocircle
 * Make request.
 */
public class GetVehicleMake_ResponseBodyDO implements Serializable
{
    private static final long serialVersionUID = 6418249578096173811L;
    
    /**
     * Both errs and data start null and stay null unless the parser sets them, so callers must
     * check each one before use.
     */
    private GetVehicle_ResponseErrorsDO[] errs = null;
    private GetVehicleMake_ResponseDataDO data = null;
    
    
	public GetVehicle_ResponseErrorsDO[] getErrs()
	{
		return errs;
	}
	
	public void setErrs(GetVehicle_ResponseErrorsDO[] errs)
	{
		this.errs = errs;
	}
	
	public GetVehicleMake_ResponseDataDO getData()
	{
		return data;
	}
	
	public void setData(GetVehicleMake_ResponseDataDO data)
	{
		this.data = data;
	}
}
