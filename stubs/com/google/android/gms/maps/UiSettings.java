// Stand-in for the Google Play services maps UiSettings: which map controls are on.
package com.google.android.gms.maps;

public final class UiSettings {
	private final GoogleMap map;
	boolean compassEnabled = true;
	boolean myLocationButtonEnabled = true;
	boolean rotateGesturesEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.changed();
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
