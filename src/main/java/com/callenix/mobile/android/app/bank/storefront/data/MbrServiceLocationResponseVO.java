package com.callenix.mobile.android.app.bank.storefront.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One member service location found by the service locator: its address, position, distance from
 * the search point, the services offered there, and a map of further details by key
 * (DISPLAY_NAME, PHONE, HOP_MON_FRI, HOP_SAT, HOP_SUN, HOP_SAT_SUN, ATM_ACCESS_FEE, MESSAGE, ...).
 */
public class MbrServiceLocationResponseVO implements Serializable {

	private static final long serialVersionUID = 1l;

	private String streetAddress;
	private String city;
	private String state;
	private String zipCode;
	private String distance;
	private double latitudeDegree;
	private double longitudeDegree;
	private List<String> memberServiceFunctionNames;
	private HashMap<String, String> locationDetails;

	public String getStreetAddress() {
		return streetAddress;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getDistance() {
		return distance;
	}

	public double getLatitudeDegree() {
		return latitudeDegree;
	}

	public double getLongitudeDegree() {
		return longitudeDegree;
	}

	public List<String> getMemberServiceFunctionNames() {
		return memberServiceFunctionNames;
	}

	public HashMap<String, String> getLocationDetails() {
		return locationDetails;
	}
}
