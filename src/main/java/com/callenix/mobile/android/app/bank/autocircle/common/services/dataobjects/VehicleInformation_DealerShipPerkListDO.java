package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * One perk a dealer offers members.
 */
public class VehicleInformation_DealerShipPerkListDO implements Serializable {

	private static final long serialVersionUID = -2747554750878035429L;
	private String perkId = null;
	private String shortDescription = null;

	public String getPerkId() {
		return perkId;
	}

	public void setPerkId(String perkId) {
		this.perkId = perkId;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

}
