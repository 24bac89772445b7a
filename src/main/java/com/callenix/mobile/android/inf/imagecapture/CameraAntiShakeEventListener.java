package com.callenix.mobile.android.inf.imagecapture;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Watches the accelerometer while the camera preview runs and tells the callback whether the
 * device is steady: the movement between two readings (the length of the change of the x, y, z
 * acceleration) is compared with the threshold. Above it the check fails; at or below it the
 * check passes, and after several steady readings in a row the device is ready.
 */
public class CameraAntiShakeEventListener implements SensorEventListener {

	/** Steady readings in a row after which the device counts as ready. */
	static final int STEADY_READINGS_FOR_READY = 3;

	private final CameraAntiShakeCallback callback;

	private final float threshold;

	private float[] lastValues;

	private float lastMovement = 0f;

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
		float[] values = new float[] { event.values[0], event.values[1], event.values[2] };
		if (lastValues == null) {
			lastValues = values;
			return;
		}
		float dx = values[0] - lastValues[0];
		float dy = values[1] - lastValues[1];
		float dz = values[2] - lastValues[2];
		lastValues = values;
		float movement = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		float before = lastMovement;
		lastMovement = movement;

		if (callback == null) {
			return;
		}
		if (movement > threshold) {
			steadyReadings = 0;
			callback.onAntiShakeFail(movement, before, threshold);
		} else {
			steadyReadings++;
			if (steadyReadings >= STEADY_READINGS_FOR_READY) {
				callback.onAntiShakeReady(movement, before, threshold);
			} else {
				callback.onAntiShakePass(movement, before, threshold);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
