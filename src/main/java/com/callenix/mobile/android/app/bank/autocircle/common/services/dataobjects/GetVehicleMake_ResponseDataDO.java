package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * <code>GetVehicleMake_ResponseDataDO</code>. This is the data level class of the JSON response objects for the autocircle
 * Make request.
 */
public class GetVehicleMake_ResponseDataDO implements Serializable
{
    private static final long serialVersionUID = 6418249578096173811L;
    
    /**
     * list stays null unless set. Callers must handle both null and an empty array before
     * iterating.
     */
    private GetVehicleMake_VehicleInfoDO[] list = null;
    
    public GetVehicleMake_VehicleInfoDO[] getList()
	{
		return list;
	}
	
	public void setList(GetVehicleMake_VehicleInfoDO[] list)
	{
		this.list = list;
	}
}
