// Stand-in for the Maps v1 add-on's GeoPoint: a latitude/longitude in microdegrees.
package com.google.android.maps;

public class GeoPoint {

	private final int latitudeE6;

	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = Math.max(-80000000, Math.min(80000000, latitudeE6));
		this.longitudeE6 = wrapLongitude(longitudeE6);
	}

	private static int wrapLongitude(int longitudeE6) {
		long value = longitudeE6;
		while (value > 180000000L) {
			value -= 360000000L;
		}
		while (value < -180000000L) {
			value += 360000000L;
		}
		return (int) value;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof GeoPoint)) {
			return false;
		}
		GeoPoint point = (GeoPoint) other;
		return point.latitudeE6 == latitudeE6 && point.longitudeE6 == longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}

	@Override
	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}
}
