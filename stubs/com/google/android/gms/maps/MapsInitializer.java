// Stand-in for the Google Play services MapsInitializer: the maps here need no set-up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	private MapsInitializer() {
	}

	/** Returns the status code 0 (success): the stand-in maps are always ready. */
	public static int initialize(Context context) {
		return 0;
	}
}
