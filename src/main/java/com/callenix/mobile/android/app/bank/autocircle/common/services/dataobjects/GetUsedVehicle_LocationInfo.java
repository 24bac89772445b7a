/*
 * City and state strings that start null and are never set within the class, so either getter may
 * return null.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Where a used vehicle is offered.
 */
public class GetUsedVehicle_LocationInfo implements Serializable {

	private static final long serialVersionUID = -51220104247607656L;
	private String city = null;
	private String state = null;

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

}
