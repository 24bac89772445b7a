package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * <code>GetVehicleModel_ResponseDataDO</code>. This is the data level class of the JSON response objects for the autocircle
 * Model request.
 */
public class GetVehicleModel_ResponseDataDO implements Serializable
{
    private static final long serialVersionUID = 6418249578096173811L;
    
    /**
     * list stays null unless set. Callers must handle both null and an empty array before
     * iterating.
     */
    private GetVehicleModel_VehicleInfoDO[] list = null;
    
    public GetVehicleModel_VehicleInfoDO[] getList()
	{
		return list;
	}
	
	public void setList(GetVehicleModel_VehicleInfoDO[] list)
	{
		this.list = list;
	}
}
