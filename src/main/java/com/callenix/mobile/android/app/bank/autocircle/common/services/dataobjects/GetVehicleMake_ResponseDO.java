package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * <code>GetVehicleMake_ResponseDO</code>. This is the parent level class of the JSON response objects for the autocircle
 * Make request.
 */
public class GetVehicleMake_ResponseDO implements Serializable
{
    private static final long serialVersionUID = 5876652349056458419L;
    
    /**
     * body is null until set, so getBody can return null and callers must check before reading
     * errs or data.
     */
    private GetVehicleMake_ResponseBodyDO body = null;
    
    
	public GetVehicleMake_ResponseBodyDO getBody()
	{
		return body;
	}
	
	public void setBody(GetVehicleMake_ResponseBodyDO _body)
	{
		this.body = _body;
	}
}
