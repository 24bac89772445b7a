/*
 * Holds where a property is as nullable strings for display and serialization. Only the street
 * address can be changed through this class; the other fields have getters only.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * Where a property is: street address, city, state, zip, country and coordinates as text.
 */
public class HomeEventLocationDO implements Serializable {

	private static final long serialVersionUID = 701386720899930247L;
	private String address = null;
	private String city = null;
	private String state = null;
	private String zip = null;
	private String country = null;
	/**
	 * Latitude and longitude are text, not numbers, so a caller must parse them and handle null.
	 */
	private String lat = null;
	private String lon = null;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getCountry() {
		return country;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

}
