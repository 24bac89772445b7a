/*
 * Callbacks that report accelerometer readings as anti-shake ready, pass or fail events.
 */
package com.callenix.mobile.android.inf.authentication.bio.facecapture;

public interface CameraAntiShakeCallback {

	public void onAntiShakeReady(float x, float y, float z);

	public void onAntiShakePass(float x, float y, float z);

	public void onAntiShakeFail(float x, float y, float z);
}
