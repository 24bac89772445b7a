package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * <code>GetVehicleModel_ResponseDO</code>. This is the parent level class of the JSON response objects for the autocircle
 * Model request.
 */
public class GetVehicleModel_ResponseDO implements Serializable
{
    private static final long serialVersionUID = 5876652349056458419L;
    
    /**
     * body is null until set, so getBody can return null and callers must check before reading
     * errs or data.
     */
    private GetVehicleModel_ResponseBodyDO body = null;
    
    
	public GetVehicleModel_ResponseBodyDO getBody()
	{
		return body;
	}
	
	public void setBody(GetVehicleModel_ResponseBodyDO _body)
	{
		this.body = _body;
	}
}
