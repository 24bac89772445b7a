/*
 * Carries a dealership's name, primary contact, postal address and perks for a submitted lead,
 * exposed only through getters. No field is written inside the class, so every getter may return
 * null. Callers building an address or contact line must handle the missing parts.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Contact details of a dealership that received a used-vehicle lead.
 */
public class GetUsedVehicleLeadSubmit_DealershipDetailsDO implements Serializable {

	private static final long serialVersionUID = -1382999342522076834L;
	private String dealershipName = null;
	private String primaryContactName = null;
	private String primaryContactPhone = null;
	private String primaryContactEmail = null;
	private String addressLine1 = null;
	private String city = null;
	private String state = null;
	private String postalCode = null;
	/**
	 * An array that may be null rather than empty; check it before iterating to avoid a
	 * NullPointerException.
	 */
	private GetUsedVehicleLeadSubmit_DealershipPerkList[] dealershipPerkList = null;

	public String getDealershipName() {
		return dealershipName;
	}

	public String getPrimaryContactName() {
		return primaryContactName;
	}

	public String getPrimaryContactPhone() {
		return primaryContactPhone;
	}

	public String getPrimaryContactEmail() {
		return primaryContactEmail;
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

	public GetUsedVehicleLeadSubmit_DealershipPerkList[] getDealershipPerkList() {
		return dealershipPerkList;
	}

}
