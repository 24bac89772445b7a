package com.callenix.mobile.android.inf.authentication.bio.facecapture;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Watches the accelerometer while the face camera preview runs and tells the callback whether the
 * device is steady: the movement between two readings (the length of the change of the x, y, z
 * acceleration) is compared with the threshold. Above it the check fails; at or below it the
 * check passes, and after several steady readings in a row the device is ready. The callback gets
 * the x, y, z readings.
 */
public class CameraAntiShakeEventListener implements SensorEventListener {

	/** Steady readings in a row after which the device counts as ready. */
	static final int STEADY_READINGS_FOR_READY = 3;

	private final CameraAntiShakeCallback callback;

	private final float threshold;

	private float[] lastValues;

	private int steadyReadings = 0;

	public CameraAntiShakeEventListener(CameraAntiShakeCallback callback, float threshold) {
		this.callback = callback;
		this.threshold = threshold;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (lastValues == null) {
			lastValues = new float[] { x, y, z };
			return;
		}
		float dx = x - lastValues[0];
		float dy = y - lastValues[1];
		float dz = z - lastValues[2];
		lastValues = new float[] { x, y, z };
		float movement = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

		if (callback == null) {
			return;
		}
		if (movement > threshold) {
			steadyReadings = 0;
			callback.onAntiShakeFail(x, y, z);
		} else {
			steadyReadings++;
			if (steadyReadings >= STEADY_READINGS_FOR_READY) {
				callback.onAntiShakeReady(x, y, z);
			} else {
				callback.onAntiShakePass(x, y, z);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
