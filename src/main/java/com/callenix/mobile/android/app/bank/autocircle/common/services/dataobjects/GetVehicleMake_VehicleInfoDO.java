package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;

import java.io.Serializable;

/**
 * <code>GetVehicleMake_VehicleInfoDO</code>. This is the parent level class of the JSON response objects for the autocircle
 * Make request.
 */
public class GetVehicleMake_VehicleInfoDO extends CarBuyingDO implements Serializable
{
    private static final long serialVersionUID = 5876652349056458419L;
    
    private String chromeMakeId = null;
	private String makeName = null;
	
	public String getChromeMakeId()
	{
		return chromeMakeId;
	}
	
	public void setChromeMakeId(String chromeMakeId)
	{
		this.chromeMakeId = chromeMakeId;
	}
	
	
	public String getMakeName()
	{
		return makeName;
	}
	
	public void setMakeName(String makeName)
	{
		this.makeName = makeName;
	}
	
	@Override
	public String getListName()
	{
	    return getMakeName();
	}
	
	@Override
	public String getImageResource()
	{
	    String image ="car_logo_";
	    // makeName must be non-null, or this throws NullPointerException. A space is checked
	    // before a hyphen, so "Land Rover" gives "car_logo_land". toLowerCase uses the default
	    // locale.
	    if(getMakeName().contains(" "))
	    {
	        // in case of make name as Aston Martin, take string as Aston only
	        image += getMakeName().substring(0, getMakeName().indexOf(" ")).toLowerCase();
	    }
	    else if(getMakeName().contains("-"))
	    {
	     // in case of make name as Chevrolet-Geo, take string as Chevrolet only
	        image += getMakeName().substring(0, getMakeName().indexOf("-")).toLowerCase();
	    } 
	    else
	        image += getMakeName().toLowerCase();
	    
	    return image;
	}
	
	@Override
	public String getSubListName()
	{
	    // Always returns null, so callers that show a sub-list name must handle null.
	    return null;
	}
	
}
