// Stand-in for the Google Play services maps PolygonOptions: outline and colours of a polygon.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points only via addAll; Play services also offers add, addHole, geodesic and zIndex.
 */
public final class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int fillColor = 0x00000000;
	int strokeColor = 0xff000000;
	float strokeWidth = 10f;

	public PolygonOptions() {
	}

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}
}
