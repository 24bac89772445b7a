/*
 * Serializable holder for an array of dealership perks; the array is stored and returned by
 * reference, with no copy and no null check.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicleLeadSubmit_DealershipPerkList implements
		Serializable {
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5876652349056458419L;
	
	private VehicleInformation_DealerShipPerkListDO[] dealershipPerk = null;

	/**
	 * @return the dealershipPerk
	 */
	public VehicleInformation_DealerShipPerkListDO[] getDealershipPerk() {
		return dealershipPerk;
	}

	/**
	 * @param dealershipPerk the dealershipPerk to set
	 */
	public void setDealershipPerk(
			VehicleInformation_DealerShipPerkListDO[] dealershipPerk) {
		// Keeps the caller's array itself, so later edits to that array show through
		// getDealershipPerk.
		this.dealershipPerk = dealershipPerk;
	}

	
	
	
}
