/*
 * Wraps one GetUsedVehicleLeadSubmit_DataDO; this class has only a getter, so nothing here assigns
 * data.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

public class GetUsedVehicleLeadSubmit_BodyDO {

    private GetUsedVehicleLeadSubmit_DataDO data;

    public GetUsedVehicleLeadSubmit_DataDO getData() {
        return data;
    }

}
