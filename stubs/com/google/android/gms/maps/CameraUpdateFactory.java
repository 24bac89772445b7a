// Stand-in for the Google Play services maps CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition resolve(GoogleMap map) {
				return new CameraPosition(latLng, GoogleMap.clampZoom(zoom), 0f, 0f);
			}
		};
	}

	/** Centres the bounds and takes the largest zoom at which they fit the view less the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition resolve(GoogleMap map) {
				double west = bounds.southwest.longitude;
				double east = bounds.northeast.longitude;
				double spanX = (east >= west ? east - west : east + 360.0 - west) / 360.0;
				double northY = GoogleMap.mercatorY(bounds.northeast.latitude);
				double southY = GoogleMap.mercatorY(bounds.southwest.latitude);
				double spanY = southY - northY;
				// Before layout, the map's size falls back to a default here. The real
				// newLatLngBounds throws IllegalStateException when the map has no size yet.
				double availableWidth = Math.max(1, map.innerWidth() - 2 * padding);
				double availableHeight = Math.max(1, map.innerHeight() - 2 * padding);
				double tile = GoogleMap.TILE_SIZE * map.density();
				double zoomX = spanX > 0 ? Math.log(availableWidth / (spanX * tile)) / Math.log(2) : GoogleMap.MAX_ZOOM;
				double zoomY = spanY > 0 ? Math.log(availableHeight / (spanY * tile)) / Math.log(2) : GoogleMap.MAX_ZOOM;
				float zoom = GoogleMap.clampZoom((float) Math.min(zoomX, zoomY));
				double centerLng = west + spanX * 180.0;
				double centerLat = GoogleMap.latitudeOf((northY + southY) / 2.0);
				return new CameraPosition(new LatLng(centerLat, centerLng), zoom, 0f, 0f);
			}
		};
	}
}
