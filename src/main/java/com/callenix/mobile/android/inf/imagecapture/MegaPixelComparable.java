package com.callenix.mobile.android.inf.imagecapture;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Sorting comparable for getting camera sizes greatest to least
 */
public class MegaPixelComparable implements Comparator<Camera.Size> {

	/**
	 * Compare two Camera.Size objects.
	 * 
	 * @param o1 the 1st object
	 * @param o2 the 2nd object
	 * @return the int
	 */
	@Override
	public int compare(Camera.Size o1, Camera.Size o2) {
		// Sorts by width, then height, in descending order. It returns 0 for equal sizes.
		if (o1.width == o2.width) {
			return (o1.height == o2.height) ? 0 : ((o1.height < o2.height) ? 1 : -1);
		} else {
			return (o1.width < o2.width) ? 1 : -1;
		}
	}

}
