// Stand-in for the Google Play services maps CameraUpdate: a camera move, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
	CameraUpdate() {
	}

	/** The camera position this update leads to from the map's current one. */
	abstract CameraPosition resolve(GoogleMap map);
}
