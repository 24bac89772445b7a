/*
 * Holds a saved lead's dealership name, vendor, postal address, phone, email and distance, all as
 * strings with no setters. Every field starts null and is never written here, so each getter may
 * return null.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * The dealership of a saved lead.
 */
public class GetSavedLeadsList_DealershipDO implements Serializable {

	private static final long serialVersionUID = -760543745984709291L;
	private String name = null;
	private String vendorName = null;
	private String addressLine1 = null;
	private String city = null;
	private String state = null;
	private String postalCode = null;
	private String telephone = null;
	private String emailAddress = null;
	/**
	 * Distance is kept as text, so sorting or comparing by it needs parsing first.
	 */
	private String distance = null;

	public String getName() {
		return name;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getDistance() {
		return distance;
	}

}
