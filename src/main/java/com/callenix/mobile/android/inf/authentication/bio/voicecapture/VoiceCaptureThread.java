/*
 * Animates a circle on a SurfaceHolder to show the latest amplitude value, which other code pushes
 * in through setAmplitudePercent while the thread runs. The circle's size is kept between half of
 * minAmplitude and half of maxAmplitude, and it is moved towards each new target one step per
 * frame, with a step size chosen from the screen density. With no new value, or one below 0.3, it
 * shrinks by 1 per frame. The loop runs while the volatile isRunning flag is set, and
 * setSurfaceHolder must be called before start.
 */
package com.callenix.mobile.android.inf.authentication.bio.voicecapture;

import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.callenix.mobile.android.inf.logging.Logger;

public class VoiceCaptureThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private AmplitudeCircle amplitudeCircle;
	/**
	 * Volatile so that setRunning called from another thread ends the loop.
	 */
	private volatile boolean isRunning;
	private Canvas canvas;
	private double amplitudePercent = 0.0;
	private int maxAmplitude;
	private int minAmplitude;
	private int deviceDensity;

	public VoiceCaptureThread(final AmplitudeCircle amplitudeCircle, final int minAmplitude,
	final int maxAmplitude, final int deviceDensity) {
		super();
		setAmplitudeCircle(amplitudeCircle);
		setMinAmplitude(minAmplitude);
		setMaxAmplitude(maxAmplitude);
		setDeviceDensity(deviceDensity);
		Logger.d("minAmplitude: " + minAmplitude);
		Logger.d("maxAmplitude: " + maxAmplitude);
		Logger.d("deviceDensity: " + deviceDensity);
	}

	@Override
	public void run() {
		super.run();

		double beforeAmplitudePercent = 0.0;
		int beforeCircleSize = (minAmplitude / 2);
		int afterCircleSize;
		int initialCircleSize = minAmplitude / 2;
		boolean firstDraw = true;
		int growSpeed = 0;
		int shrinkSpeed = 0;

		// Denser screens get larger steps, so growth looks similar in physical size; unknown
		// densities use 1.
		switch (deviceDensity) {
		case DisplayMetrics.DENSITY_LOW:
			growSpeed = 1;
			shrinkSpeed = 1;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			growSpeed = 2;
			shrinkSpeed = 1;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			growSpeed = 3;
			shrinkSpeed = 2;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			growSpeed = 4;
			shrinkSpeed = 3;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			growSpeed = 5;
			shrinkSpeed = 4;
			break;
		default:
			growSpeed = 1;
			shrinkSpeed = 1;
			break;
		}

		while (isRunning()) {
			if (firstDraw) {
				drawCircleWithAmplitude(initialCircleSize);
				firstDraw = false;
			}

			if (Double.isInfinite(amplitudePercent)) {
				// minAmplitude / 2 is integer division, e.g. minAmplitude 98 gives 49.0.
				amplitudePercent = minAmplitude / 2;
			}

			beforeCircleSize = getCirCleSizeinRange(beforeCircleSize);

			// Unchanged values and values below 0.3 fall through to the slow shrink.
			if ((amplitudePercent != beforeAmplitudePercent) && !(amplitudePercent < 0.3)) {
				// Target is three quarters of maxAmplitude scaled by the value; e.g. 0.5 with
				// maxAmplitude 400 gives 150, inside the range 49 to 200 when minAmplitude is 98.
				afterCircleSize = (int) ((amplitudePercent * maxAmplitude) * 0.75);

				afterCircleSize = getCirCleSizeinRange(afterCircleSize);

				if (amplitudePercent > beforeAmplitudePercent) {
					// The size returned can overshoot the target and is clamped back into range at
					// the top of the next pass.
					beforeCircleSize = growCircle(beforeCircleSize, afterCircleSize, growSpeed);
				} else if (amplitudePercent < beforeAmplitudePercent) {
					beforeCircleSize = shrinkCircle(beforeCircleSize, afterCircleSize, shrinkSpeed);
				}

				beforeAmplitudePercent = amplitudePercent;
			} else {
				// no new or too low amplitude: let the circle slowly shrink
				beforeCircleSize = shrinkCircle(beforeCircleSize, beforeCircleSize - 1, 1);
			}
		}
	}

	/**
	 * Draws each intermediate size, then steps; e.g. from 49 to 150 at speed 3 it draws 49, 52,
	 * ... 148 and returns 151.
	 */
	private int growCircle(final int beforeCircleSize, final int afterCircleSize, final int growSpeed) {
		int tempAmplitude = beforeCircleSize;

		while (afterCircleSize > tempAmplitude) {
			drawCircleWithAmplitude(tempAmplitude);
			tempAmplitude += growSpeed;
		}

		return tempAmplitude;
	}

	/**
	 * Steps first, then draws, so the last drawn size is at or below the target.
	 */
	private int shrinkCircle(final int beforeCircleSize, final int afterCircleSize, final int shrinkSpeed) {
		int tempAmplitude = beforeCircleSize;

		while ((afterCircleSize < tempAmplitude)) {
			tempAmplitude -= shrinkSpeed;
			drawCircleWithAmplitude(tempAmplitude);
		}

		return tempAmplitude;
	}

	private void drawCircleWithAmplitude(final int circleSize) {
		// lockCanvas can return null while the surface is not ready; that frame is then skipped.
		setCanvas(getSurfaceHolder().lockCanvas());

		if (getCanvas() != null) {
			getAmplitudeCircle().setAmplitude(circleSize);
			getAmplitudeCircle().doDraw(getCanvas());
			getSurfaceHolder().unlockCanvasAndPost(getCanvas());
		}
	}

	/**
	 * At the floor, each slow shrink draws one size below it, and this clamp lifts it back on the
	 * next pass.
	 */
	private int getCirCleSizeinRange(int circleSize) {
		circleSize = Math.max(circleSize, minAmplitude / 2);
		circleSize = Math.min(circleSize, maxAmplitude / 2);
		return circleSize;
	}

	private void setAmplitudeCircle(final AmplitudeCircle amplitudeCircle) {
		this.amplitudeCircle = amplitudeCircle;
	}

	private void setMaxAmplitude(final int maxAmplitude) {
		this.maxAmplitude = maxAmplitude;
	}

	public void setMinAmplitude(final int minAmplitude) {
		// Stored two below the given value, e.g. 100 becomes 98, giving a circle size floor of 49.
		this.minAmplitude = minAmplitude - 2;
	}

	private SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(final boolean isRunning) {
		this.isRunning = isRunning;
	}

	private Canvas getCanvas() {
		return canvas;
	}

	private void setCanvas(final Canvas canvas) {
		this.canvas = canvas;
	}

	public void setSurfaceHolder(final SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	private AmplitudeCircle getAmplitudeCircle() {
		return amplitudeCircle;
	}
	
	public void setAmplitudePercent(double amplitudePercent) {
		this.amplitudePercent = amplitudePercent;
	}

	
	public void setDeviceDensity(final int deviceDensity) {
		this.deviceDensity = deviceDensity;
	}
}
