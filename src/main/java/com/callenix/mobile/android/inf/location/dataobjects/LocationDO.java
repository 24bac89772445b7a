/*
 * Holds an address with an optional place name and phone, which can be serialized. It is filled
 * only through the setAllFields overloads and read through getters, and toString lists every
 * field.
 */
package com.callenix.mobile.android.inf.location.dataobjects;

import java.io.Serializable;

/**
 * An address searched for or shown by the locators, with an optional place name and phone.
 */
public class LocationDO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String street;

	private String city;

	private String state;

	private String zipcode;

	private String _name;

	private String _phone;

	public void setAllFields(String street, String city, String state, String zipcode) {
		this.street = street;
		this.city = city;
		this.state = state;
		this.zipcode = zipcode;
	}

	/**
	 * Sets the four address fields through the shorter overload, then the name and phone. The
	 * four-argument form leaves name and phone unchanged, so they stay null on a new object.
	 */
	public void setAllFields(String street, String city, String state, String zipcode, String name,
			String phone) {
		setAllFields(street, city, state, zipcode);
		this._name = name;
		this._phone = phone;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String get_name() {
		return _name;
	}

	public String get_phone() {
		return _phone;
	}

	@Override
	public String toString() {
		return "LocationDO [street=" + street + ", city=" + city + ", state=" + state + ", zipcode=" + zipcode
				+ ", name=" + _name + ", phone=" + _phone + "]";
	}
}
