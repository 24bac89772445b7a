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
	private GetUsedVehicleLeadSubmit_DealershipPerkList[] dealershipPerkList = null;

	public String getDealershipName() {
		return dealershipName;
	}

	public void setDealershipName(String dealershipName) {
		this.dealershipName = dealershipName;
	}

	public String getPrimaryContactName() {
		return primaryContactName;
	}

	public void setPrimaryContactName(String primaryContactName) {
		this.primaryContactName = primaryContactName;
	}

	public String getPrimaryContactPhone() {
		return primaryContactPhone;
	}

	public void setPrimaryContactPhone(String primaryContactPhone) {
		this.primaryContactPhone = primaryContactPhone;
	}

	public String getPrimaryContactEmail() {
		return primaryContactEmail;
	}

	public void setPrimaryContactEmail(String primaryContactEmail) {
		this.primaryContactEmail = primaryContactEmail;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public GetUsedVehicleLeadSubmit_DealershipPerkList[] getDealershipPerkList() {
		return dealershipPerkList;
	}

	public void setDealershipPerkList(GetUsedVehicleLeadSubmit_DealershipPerkList[] dealershipPerkList) {
		this.dealershipPerkList = dealershipPerkList;
	}

}
