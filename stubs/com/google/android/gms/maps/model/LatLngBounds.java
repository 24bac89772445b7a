// Stand-in for the Google Play services maps LatLngBounds: a latitude/longitude rectangle.
package com.google.android.gms.maps.model;

/**
 * Has no equals or hashCode of its own, so two bounds with the same corners are unequal here,
 * unlike the Google Play services class, which compares the corners.
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (northeast.latitude < southwest.latitude) {
			throw new IllegalArgumentException("southern latitude exceeds northern latitude (" + southwest.latitude + " > " + northeast.latitude + ")");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude && containsLongitude(point.longitude);
	}

	private boolean containsLongitude(double lng) {
		if (southwest.longitude <= northeast.longitude) {
			return southwest.longitude <= lng && lng <= northeast.longitude;
		}
		// The bounds cross the antimeridian.
		return southwest.longitude <= lng || lng <= northeast.longitude;
	}

	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2.0;
		double east = northeast.longitude;
		double west = southwest.longitude;
		double lng;
		if (west <= east) {
			lng = (east + west) / 2.0;
		} else {
			lng = (east + 360.0 + west) / 2.0;
		}
		return new LatLng(lat, lng);
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		public Builder() {
		}

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double lng = point.longitude;
			if (Double.isNaN(west)) {
				west = lng;
				east = lng;
			} else if (!inRange(lng)) {
				// Grow towards whichever side gives the narrower span.
				if (distanceWest(lng) < distanceEast(lng)) {
					west = lng;
				} else {
					east = lng;
				}
			}
			return this;
		}

		private boolean inRange(double lng) {
			if (west <= east) {
				return west <= lng && lng <= east;
			}
			return west <= lng || lng <= east;
		}

		private double distanceWest(double lng) {
			return ((west - lng) % 360.0 + 360.0) % 360.0;
		}

		private double distanceEast(double lng) {
			return ((lng - east) % 360.0 + 360.0) % 360.0;
		}

		public LatLngBounds build() {
			if (Double.isNaN(west)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
