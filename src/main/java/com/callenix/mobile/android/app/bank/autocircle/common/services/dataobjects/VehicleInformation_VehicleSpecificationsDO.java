package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * One specification of a vehicle, e.g. city MPG and its value.
 */
public class VehicleInformation_VehicleSpecificationsDO implements Serializable {

	private static final long serialVersionUID = -2043839707264459344L;
	private String specificationType = null;
	private String specificationValue = null;

	public String getSpecificationType() {
		return specificationType;
	}

	public String getSpecificationValue() {
		return specificationValue;
	}

}
