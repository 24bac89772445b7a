// Stand-in for the Google Play services maps BitmapDescriptor: a marker image, by resource or bitmap.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** The image to draw, decoded from the resource on first use; null if it cannot be decoded. */
	public Bitmap toBitmap(Context context) {
		if (bitmap != null) {
			return bitmap;
		}
		if (resourceId != 0 && context != null) {
			return BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		return null;
	}
}
