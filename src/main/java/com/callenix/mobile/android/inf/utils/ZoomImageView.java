package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * This is a custom view that manages the image zooming. It achieves this by scaling the
 * image on a canvas and laying that over the image view
 * 
 * 
 */

public class ZoomImageView extends View {
	Bitmap bitmap;
	float scale;
	/**
	 * x and y are the drawn image's top-left offset. oldX and oldY hold that offset at the end of
	 * the last drag.
	 */
	float startX, startY, x, y, oldX, oldY;
	int orientation;
	boolean shouldFillScreen;
	boolean recycledAlertShown;
	Context context;

	public ZoomImageView(Context context, Bitmap bitmap) {
		super(context);
		this.context = context;
		setOnTouchListener(listener);
		this.bitmap = bitmap;
		scale = 1f;
		orientation = Configuration.ORIENTATION_PORTRAIT;
		shouldFillScreen = false;
	}

	public void setBitmapImage(Bitmap b) {
		bitmap = b;
		scale = 1f;
		recycledAlertShown = false;
		invalidate();
	}

	public void fillScreen(final int orientation) {
		shouldFillScreen = true;
		this.orientation = orientation;
		invalidate();
	}

	/**
	 * Implements a touch listener so that the image can be dragged around the screen showing any portion of it
	 */
	OnTouchListener listener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				oldX = x;
				oldY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// The offset moves by the finger's travel since ACTION_DOWN and is saved on
				// ACTION_UP.
				x = oldX + (event.getX() - startX);
				y = oldY + (event.getY() - startY);
				break;
			default:
				Logger.d("Unexpected MotionEvent...");
				break;
			}
			v.invalidate();
			return true;
		}
	};

	/**
	 * Enlarges the bitmap image
	 */
	public void zoomIn() {
		// Each step changes scale by 0.2, so three zoomIn calls from 1.0 give 1.6.
		scale += .2f;
		invalidate();
	}

	/**
	 * Shrinks the image size
	 */
	public void zoomOut() {
		if (scale - .2f >= .2f) {
			scale -= .2f;
		}
		invalidate();
	}

	private void expandImageToCanvas(int width, int height) {
		double heightToWidthRatio = (double) height / width;
		if (!bitmap.isRecycled()) {
			// A relatively wide image fits the width, otherwise the height. For an area of 480x600
			// and a 1000x500 bitmap, 500 <= 1250, so the result is 480x240. The field is replaced,
			// and scale is kept.
			if (bitmap.getHeight() <= (bitmap.getWidth() * heightToWidthRatio)) {
				int newWidth = width;
				int newHeight = (int)(width * ((double)bitmap.getHeight() / (double)bitmap.getWidth()));
				Logger.i("Tag", "width = {}, height= {}", newWidth, newHeight);
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
				bitmap = tempBitmap;
			} else {
				int newHeight = height;
				int newWidth = (int)(height * ((double)bitmap.getWidth() / (double)bitmap.getHeight()));
				if (!bitmap.isRecycled()) {
					Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
					bitmap = tempBitmap;
				}
			}
		}
	}

	/**
	 * Draws the image on the canvas and scales it accordingly
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();

		// Sets the x and y coordinates so it arent outside the range of 0,0
		if (x > 0)
			x = 0;
		if (y > 0)
			y = 0;

		int canvasViewableHeight = canvas.getHeight();
		int canvasViewableWidth = canvas.getWidth();

		// Sets the canvas height so that the zoom control are still pushed up to the right height
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 75 px per 480 of height is kept free in portrait, so 800 becomes 675. In landscape
			// it is 75 per 320, so 480 becomes 367.
			canvasViewableHeight = (int) (canvasViewableHeight - (canvasViewableHeight / 480.0) * 75);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			canvasViewableHeight = (int) (canvasViewableHeight - ((canvasViewableHeight / 320.0) * 75));
		}
		
		if (shouldFillScreen) {
			// The flag is cleared first so the rescale happens once per fillScreen call.
			shouldFillScreen = false;
			expandImageToCanvas(canvasViewableWidth, canvasViewableHeight);
		}

		// This stops the right and bottom edges from being dragged inside the view.
		if (x < (canvasViewableWidth - (bitmap.getWidth() * scale)))
			x = canvasViewableWidth - (bitmap.getWidth() * scale);
		if (y < (canvasViewableHeight - (bitmap.getHeight() * scale)))
			y = canvasViewableHeight - (bitmap.getHeight() * scale);

		// If the image is smaller than the canvas then place it in the middle
		if ((bitmap.getHeight() * scale) < canvasViewableHeight) {
			y = (canvasViewableHeight / 2) - (bitmap.getHeight() * scale / 2);
		}
		if ((bitmap.getWidth() * scale) < canvasViewableWidth) {
			x = (canvasViewableWidth / 2) - (bitmap.getWidth() * scale / 2);
		}

		RectF toRect = new RectF(x, y, x + (bitmap.getWidth() * scale), y + (bitmap.getHeight() * scale));
		// A recycled bitmap is not drawn. An alert is shown once instead.
		if (!bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, toRect, paint);
		} else if (!recycledAlertShown) {
			recycledAlertShown = true;
			DialogHelper.showAlertDialog(context, "", "An error occured in processing. Not able to load this Image.", -1);
	    }
	}
}
