// Stand-in for the Maps v1 add-on's OverlayItem: a point with a title, a snippet and a marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	protected final GeoPoint mPoint;

	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	/** Sets the item's own marker (bounds set by the caller, e.g. with boundCenterBottom). */
	public void setMarker(Drawable marker) {
		this.mMarker = marker;
	}

	/** The item's own marker, or null to use the overlay's default marker. */
	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}
}
