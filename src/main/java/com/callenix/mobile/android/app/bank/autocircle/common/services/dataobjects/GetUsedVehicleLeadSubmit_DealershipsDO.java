/*
 * Serializable wrapper around a single dealership_details object, set and read through one
 * setter/getter pair.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicleLeadSubmit_DealershipsDO implements Serializable {
	
	private static final long serialVersionUID = 5876652349056458419L;

	/**
	 * Starts as null, so callers reading it before setDealership_details is called must handle
	 * null.
	 */
	private GetUsedVehicleLeadSubmit_DealershipDetailsDO  dealership_details = null;
	

	/**
	 * @return the dealership_details
	 */
	public GetUsedVehicleLeadSubmit_DealershipDetailsDO getDealership_details() {
		return dealership_details;
	}

	/**
	 * @param dealershipDetails the dealership_details to set
	 */
	public void setDealership_details(
			GetUsedVehicleLeadSubmit_DealershipDetailsDO dealershipDetails) {
		// The parameter name differs from the field, so this assignment needs no this qualifier.
		dealership_details = dealershipDetails;
	}
	

}
