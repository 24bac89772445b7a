package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingPreferredVehiclesActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;

/**
 * List adapter of the vehicles of one preferred class: the same rows (photo, make and model,
 * class) as the best value list.
 */
public class PreferredVehicleListAdapter extends BestValueVehicleListAdapter
{
    public PreferredVehicleListAdapter(CarBuyingPreferredVehiclesActivity activity, GetBestValue_PreferredVehicleResponseObjectDO[] preferredVehicles)
    {
        super(activity, preferredVehicles);
    }
}
