package com.callenix.mobile.android.app.imco.investments.dataobjects;

/**
 * Mailing address and phone numbers of a fund company.
 */
public class InvestmentAddress {
	private String lineOne;
	private String city;
	private String state;
	private String zipNine;
	private String phoneOne;
	private String phoneTwo;

	public String getLineOne() {
		return lineOne;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZipNine() {
		return zipNine;
	}

	public String getPhoneOne() {
		return phoneOne;
	}

	public String getPhoneTwo() {
		return phoneTwo;
	}
}
