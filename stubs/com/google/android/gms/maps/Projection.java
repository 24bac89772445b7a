// Stand-in for the Google Play services maps Projection: screen position <-> latitude/longitude.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final GoogleMap map;

	Projection(GoogleMap map) {
		this.map = map;
	}

	/**
	 * Leaves out the near-right corner that the Google Play services VisibleRegion also holds.
	 */
	public VisibleRegion getVisibleRegion() {
		int width = map.viewWidth();
		int height = map.viewHeight();
		LatLng farLeft = map.fromScreen(0, 0);
		LatLng farRight = map.fromScreen(width, 0);
		LatLng nearLeft = map.fromScreen(0, height);
		LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, nearLeft.longitude), new LatLng(farRight.latitude, farRight.longitude));
		return new VisibleRegion(nearLeft, farLeft, farRight, bounds);
	}
}
