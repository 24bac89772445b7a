package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
 * Top-level response wrapper whose body has no setter in this class and is only read here.
 */
public class GetUsedVehicleLeadSubmit_ResponseDO {

    private GetUsedVehicleLeadSubmit_BodyDO body;

    public GetUsedVehicleLeadSubmit_BodyDO getBody() {
        return body;
    }

}
