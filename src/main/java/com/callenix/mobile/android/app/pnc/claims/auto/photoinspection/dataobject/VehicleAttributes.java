/*
 * Holds five string fields of a vehicle through getters and setters and renders them as JSON
 * members in a fixed order: vin, make, model, trim, year.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

import org.json.JSONObject;

/**
 * The vehicle of a photo inspection. toString gives the bare JSON key/value pairs that
 * Vehicle.toString wraps in braces.
 */
public class VehicleAttributes {
	private String vin;
	private String make;
	private String model;
	private String trim;
	private String year;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getTrim() {
		return trim;
	}

	public void setTrim(String trim) {
		this.trim = trim;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	@Override
	public String toString() {
		// A null field becomes the JSON literal null rather than a quoted string; with only vin
		// set to ABC the result is "vin":"ABC","make":null,"model":null,"trim":null,"year":null.
		return "\"vin\":" + quote(vin) + ",\"make\":" + quote(make) + ",\"model\":" + quote(model)
				+ ",\"trim\":" + quote(trim) + ",\"year\":" + quote(year);
	}

	/**
	 * JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes inside the
	 * value, so the output stays valid JSON.
	 */
	private static String quote(String value) {
		return value == null ? "null" : JSONObject.quote(value);
	}
}
