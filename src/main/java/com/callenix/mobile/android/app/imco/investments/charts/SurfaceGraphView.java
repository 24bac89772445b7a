package com.callenix.mobile.android.app.imco.investments.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart drawn on a SurfaceView's surface instead of in a view's onDraw: attach it to the surface
 * holder, add series, and it scales them to the surface and redraws whenever the surface is
 * created or resized, or redraw() is called. Subclasses draw each series in drawSeries.
 */
public abstract class SurfaceGraphView implements SurfaceHolder.Callback {

	/** A point of a surface chart. */
	public static class GraphViewData extends com.callenix.mobile.android.app.imco.investments.charts.GraphViewData {
		public GraphViewData(double valueX, double valueY) {
			super(valueX, valueY);
		}
	}

	/** Space above and below the plot and right of it, in pixels. */
	private static final float BORDER = 20;

	protected final Paint paint = new Paint();

	private final List<GraphViewData[]> graphSeries = new ArrayList<GraphViewData[]>();
	private SurfaceHolder holder;
	private int width;
	private int height;
	private int backgroundColor = Color.BLACK;

	public abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart);

	/** Draws on the given holder's surface from now on. */
	public void attach(SurfaceHolder surfaceHolder) {
		if (holder != null) {
			holder.removeCallback(this);
		}
		holder = surfaceHolder;
		if (holder != null) {
			holder.addCallback(this);
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				width = holder.getSurfaceFrame().width();
				height = holder.getSurfaceFrame().height();
				redraw();
			}
		}
	}

	public void addSeries(GraphViewData[] values) {
		graphSeries.add(values);
		redraw();
	}

	public void clearSeries() {
		graphSeries.clear();
		redraw();
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
		redraw();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		width = surfaceHolder.getSurfaceFrame().width();
		height = surfaceHolder.getSurfaceFrame().height();
		redraw();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
		redraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		width = 0;
		height = 0;
	}

	/** Draws every series onto the surface, if there is one to draw on. */
	public void redraw() {
		if (holder == null || width <= 0 || height <= 0) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(backgroundColor);
			if (graphSeries.isEmpty()) {
				return;
			}
			double minX = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;
			for (GraphViewData[] values : graphSeries) {
				for (GraphViewData value : values) {
					minX = Math.min(minX, value.valueX);
					maxX = Math.max(maxX, value.valueX);
					minY = Math.min(minY, value.valueY);
					maxY = Math.max(maxY, value.valueY);
				}
			}
			float graphheight = height - 2 * BORDER;
			float graphwidth = width - BORDER;
			for (GraphViewData[] values : graphSeries) {
				if (values.length == 0) {
					continue;
				}
				paint.reset();
				drawSeries(canvas, values, graphwidth, graphheight, BORDER, minX, minY, maxX - minX, maxY - minY, 0);
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
