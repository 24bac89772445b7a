/*
 * Plain serializable holder for one vehicle's make and model names, their Chrome ids and its year,
 * all kept as strings that start null. Each setter only stores its argument and each getter
 * returns it unchanged, with no checks or conversion, so readers must allow for null.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects;

import java.io.Serializable;

/**
 * Stores the make, model, Chrome ids and year of a best value vehicle.
 * 
 */
public class BestValueVehicleDO implements Serializable
{
    /**
     * Fixed serial version, so serialized instances still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -8752026966089680852L;

    private String vehicleMakeName = null;
    private String vehicleModelName = null;
    private String vehicleMakeChromeId = null;
    private String vehicleModelChromeId = null;
    /**
     * The year is kept as text, not a number, so no range check applies.
     */
    private String vehicleYear = null;

    public String getVehicleMakeName()
    {
        return vehicleMakeName;
    }

    public void setVehicleMakeName(String vehicleMakeName)
    {
        this.vehicleMakeName = vehicleMakeName;
    }

    public String getVehicleModelName()
    {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName)
    {
        this.vehicleModelName = vehicleModelName;
    }

    public String getVehicleMakeChromeId()
    {
        return vehicleMakeChromeId;
    }

    public void setVehicleMakeChromeId(String vehicleMakeChromeId)
    {
        this.vehicleMakeChromeId = vehicleMakeChromeId;
    }

    public String getVehicleModelChromeId()
    {
        return vehicleModelChromeId;
    }

    public void setVehicleModelChromeId(String vehicleModelChromeId)
    {
        this.vehicleModelChromeId = vehicleModelChromeId;
    }

    public void setVehicleYear(String vehicleYear)
    {
        this.vehicleYear = vehicleYear;
    }

    public String getVehicleYear()
    {
        return vehicleYear;
    }
}
