// Stand-in for the Google Play services maps Polygon: an outlined area the map keeps and draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
	/** The map that owns a polygon. */
	public interface Owner {
		void remove(Polygon polygon);
	}

	private final Owner owner;
	private final List<LatLng> points;
	private final int fillColor;
	private final int strokeColor;
	private final float strokeWidth;

	public Polygon(Owner owner, PolygonOptions options) {
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.points);
		this.fillColor = options.fillColor;
		this.strokeColor = options.strokeColor;
		this.strokeWidth = options.strokeWidth;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void remove() {
		owner.remove(this);
	}
}
