package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

/**
 * A vehicle the member already has on a policy or loan application.
 */
public class KnownVehicle implements Serializable {

	private static final long serialVersionUID = -3466898875067908140L;
	private String vin = null;
	private String year = null;
	private String make = null;
	private String model = null;

	public String getVin() {
		return vin;
	}

	/**
	 * The row text: year, make and model, leaving out any part that is missing.
	 */
	@Override
	public String toString() {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] { year, make, model }) {
			if (part != null && part.trim().length() > 0) {
				if (name.length() > 0) {
					name.append(' ');
				}
				name.append(part.trim());
			}
		}
		return name.toString();
	}
}
