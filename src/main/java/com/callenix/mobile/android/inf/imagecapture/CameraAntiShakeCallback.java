/*
 * Callbacks for anti-shake ready, fail and pass events, each passed the current value, the earlier
 * value and the threshold.
 */
package com.callenix.mobile.android.inf.imagecapture;

public interface CameraAntiShakeCallback {

	public void onAntiShakeReady(float current, float before, float threshold);
	
	public void onAntiShakeFail(float current, float before, float threshold);
	
	public void onAntiShakePass(float current, float before, float threshold);
		
}
