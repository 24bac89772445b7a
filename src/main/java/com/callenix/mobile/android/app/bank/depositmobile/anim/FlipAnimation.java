/*
 * Flips a view edge-on about its vertical axis while pushing it back in depth by twice the
 * padding. initialize must run first, since it creates the Camera that each frame turns, copies
 * into the matrix and then restores.
 */
package com.callenix.mobile.android.app.bank.depositmobile.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation
{
    private Camera camera;
    private int width;
    private boolean reverse;
    private int padding;
    private boolean savedState;

    public FlipAnimation()
    {
		this(false, false, 0);
    }

	public FlipAnimation(boolean reverse, boolean savedState, int padding) {
		this.reverse = reverse;
		this.padding = padding;
		this.savedState = savedState;
	}

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);

        this.width = width;
        camera = new Camera();
		
		// A saved state adds a 90-degree start offset outside save/restore, so every frame builds
		// on it: when not reversed the angle runs 90 - 90t, from 90 at t=0 down to 0 at t=1.
		if(savedState && !reverse)
		{
			camera.rotateY(90.0f);
		}
		
		if(reverse && savedState)
		{
			camera.rotateY(-90.0f);
		}
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        Matrix matrix = t.getMatrix();

        camera.save();

		if(!reverse)
		{
			camera.rotateY(-90f * interpolatedTime);
		}
		else
		{
			camera.rotateY(90f * interpolatedTime);
		}
		camera.translate(0f, 0f, padding * 2 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the rotation pivot to the horizontal centre (less the padding) and then shifts
        // back, so the view does not turn about its left edge.
        matrix.preTranslate((-width + padding)/2, -padding/2);
        matrix.postTranslate((width - padding)/2, padding/2);
    }
}
