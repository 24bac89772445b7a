// Stand-in for the Maps v1 add-on's MapController: moves and zooms its MapView's camera.
package com.google.android.maps;

public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	/** @return the zoom level set (clamped to 1..21) */
	public int setZoom(int zoomLevel) {
		return mapView.changeZoom(zoomLevel);
	}

	public boolean zoomIn() {
		int before = mapView.getZoomLevel();
		return mapView.changeZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		int before = mapView.getZoomLevel();
		return mapView.changeZoom(before - 1) != before;
	}

	/** Zooms so that the given latitude and longitude spans (microdegrees) fit the map. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
