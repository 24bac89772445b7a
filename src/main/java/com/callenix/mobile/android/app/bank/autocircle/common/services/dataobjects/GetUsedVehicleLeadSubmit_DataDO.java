package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Result of a used-vehicle lead: the dealerships it went to and the seller's message.
 */
public class GetUsedVehicleLeadSubmit_DataDO implements Serializable {

	private static final long serialVersionUID = -1684255457066356302L;
	private GetUsedVehicleLeadSubmit_DealershipsDO[] dealerships = null;
	private String sellerMessage = null;

	public GetUsedVehicleLeadSubmit_DealershipsDO[] getDealerships() {
		return dealerships;
	}

	public String getSellerMessage() {
		return sellerMessage;
	}

}
