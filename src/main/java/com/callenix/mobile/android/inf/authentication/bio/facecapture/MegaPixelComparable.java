package com.callenix.mobile.android.inf.authentication.bio.facecapture;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Sorts the widest sizes first, and among equal widths the tallest first, so a sorted list starts
 * with the largest sizes.
 */
public class MegaPixelComparable implements Comparator<Camera.Size> {

	@Override
	public int compare(Camera.Size s1, Camera.Size s2) {
		if (s1.width == s2.width) {
			//if s1.height is Less than s2.height, then return 1, 0 if equal, else return -1
			return (s1.height == s2.height ? 0 : (s1.height > s2.height ? -1 : 1));
		} else {
			return (s1.width >= s2.width ? -1 : 1);
		}
	}

}
