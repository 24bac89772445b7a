/*
 * Declares two callbacks, retake and usePhoto, that take no arguments and return nothing.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments;

public interface PhotoInspectionCameraCallback {

	public void retake();
	
	public void usePhoto();
}
