// Stand-in for the Maps v1 add-on's Projection between screen pixels and GeoPoints.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint in, Point out);
}
