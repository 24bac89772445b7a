/*
 * Declares a single method that receives image bytes with their width and height.
 */
package com.callenix.mobile.android.inf.imagecapture;

public interface ImagePostProcessor {

	public void onImageReturnedFromCamera(byte[] data, int width,
			int height);
}
