// Stand-in for the Maps v1 add-on's MapActivity: the Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public MapActivity() {
	}

	/** Whether the activity shows a route (the map service wanted to know). */
	protected abstract boolean isRouteDisplayed();

	/** Which map data the activity draws; this stand-in has one source, its own tiles-free MapView. */
	protected int onGetMapDataSource() {
		return 0;
	}
}
