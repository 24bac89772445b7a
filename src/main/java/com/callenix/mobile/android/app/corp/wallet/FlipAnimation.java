package com.callenix.mobile.android.app.corp.wallet;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view it runs on half a turn about its vertical axis, swapping the card face for the
 * card back at the midpoint; after reverse() it swaps the back for the face.
 */
public class FlipAnimation extends Animation {

	private static final long DURATION = 500;

	private Camera camera;
	private View fromView;
	private View toView;
	private float centerX;
	private float centerY;
	private boolean forward = true;

	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;
		setDuration(DURATION);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * Flips from the second view back to the first.
	 */
	public void reverse() {
		forward = false;
		View switchView = toView;
		toView = fromView;
		fromView = switchView;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 0 to 180 degrees; the second half is drawn from -90 back to 0 so the new side is not mirrored.
		float degrees = 180f * interpolatedTime;

		if (interpolatedTime >= 0.5f) {
			degrees -= 180f;
			if (fromView.getVisibility() != View.GONE) {
				fromView.setVisibility(View.GONE);
				toView.setVisibility(View.VISIBLE);
			}
		}

		if (forward) {
			degrees = -degrees;
		}

		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
