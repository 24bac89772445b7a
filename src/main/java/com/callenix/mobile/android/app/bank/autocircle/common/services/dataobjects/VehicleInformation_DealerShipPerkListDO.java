/*
 * Holds one short description string that nothing in this class writes, so its getter may return
 * null.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * One perk a dealer offers members.
 */
public class VehicleInformation_DealerShipPerkListDO implements Serializable {

	private static final long serialVersionUID = -2747554750878035429L;
	private String shortDescription = null;

	public String getShortDescription() {
		return shortDescription;
	}

}
