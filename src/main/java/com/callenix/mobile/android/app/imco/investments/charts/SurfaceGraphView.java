package com.callenix.mobile.android.app.imco.investments.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

/**
 * Chart drawn on a SurfaceView's surface instead of in a view's onDraw: registered as its holder's
 * callback, it knows the surface's size. Subclasses draw each series in drawSeries.
 */
public abstract class SurfaceGraphView implements SurfaceHolder.Callback {

	/** A point of a surface chart. */
	public static class GraphViewData extends com.callenix.mobile.android.app.imco.investments.charts.GraphViewData {
		public GraphViewData(double valueX, double valueY) {
			super(valueX, valueY);
		}
	}

	protected final Paint paint = new Paint();

	private int height;

	public abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart);

	public int getHeight() {
		return height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		height = surfaceHolder.getSurfaceFrame().height();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int newWidth, int newHeight) {
		height = newHeight;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		height = 0;
	}
}
