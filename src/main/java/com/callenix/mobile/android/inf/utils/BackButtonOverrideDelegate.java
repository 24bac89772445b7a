package com.callenix.mobile.android.inf.utils;

/**
 * Allows to send back mechnism to other components if we dont handle the back
 * press.
 *
 */
public interface BackButtonOverrideDelegate {
	/**
	 * handle back button press.
	 */
	public boolean onBackPressed();
}
