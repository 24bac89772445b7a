package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * One manufacturer incentive; price is text and preselectedYN is "Y" when it applies by default.
 */
public class VehicleInformation_IncentiveListDO implements Serializable {

	private static final long serialVersionUID = -2865182537251508137L;
	private String incentiveId = null;
	private String name = null;
	private String details = null;
	private String price = null;
	private String preselectedYN = null;

	public String getIncentiveId() {
		return incentiveId;
	}

	public String getName() {
		return name;
	}

	public String getDetails() {
		return details;
	}

	public String getPrice() {
		return price;
	}

	public String getPreselectedYN() {
		return preselectedYN;
	}

}
