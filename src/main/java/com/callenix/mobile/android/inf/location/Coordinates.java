/*
 * Mutable latitude/longitude holder in degrees that supports Java serialization; neither value is
 * range-checked.
 */
package com.callenix.mobile.android.inf.location;

import java.io.Serializable;

/**
 * A latitude/longitude pair in degrees (also the response object of getCoordinatesByAddress).
 */
public class Coordinates implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude;

	private double longitude;

	public Coordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// Produces, for example, Coordinates [latitude=29.4, longitude=-98.5].
		return "Coordinates [latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
