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

	public void setIncentiveId(String incentiveId) {
		this.incentiveId = incentiveId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPreselectedYN() {
		return preselectedYN;
	}

	public void setPreselectedYN(String preselectedYN) {
		this.preselectedYN = preselectedYN;
	}

}
