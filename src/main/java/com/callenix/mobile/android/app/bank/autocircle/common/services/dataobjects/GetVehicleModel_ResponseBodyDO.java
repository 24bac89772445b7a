package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * <code>GetVehicleModel_ResponseBodyDO</code>. This is the body level class of the JSON response objects for the autocircle
 * Model request.
 */
public class GetVehicleModel_ResponseBodyDO implements Serializable
{
    private static final long serialVersionUID = 6418249578096173811L;
    
    /**
     * Both errs and data start null and stay null unless the parser sets them, so callers must
     * check each one before use.
     */
    private GetVehicle_ResponseErrorsDO[] errs = null;
    private GetVehicleModel_ResponseDataDO data = null;
    
    
	public GetVehicle_ResponseErrorsDO[] getErrs()
	{
		return errs;
	}
	
	public void setErrs(GetVehicle_ResponseErrorsDO[] errs)
	{
		this.errs = errs;
	}
	
	public GetVehicleModel_ResponseDataDO getData()
	{
		return data;
	}
	
	public void setData(GetVehicleModel_ResponseDataDO data)
	{
		this.data = data;
	}
}
