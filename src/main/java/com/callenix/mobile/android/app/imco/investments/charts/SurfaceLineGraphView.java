/*
 * Draws one line series on a SurfaceGraphView as joined segments, always fills the area under it
 * with a vertical blue gradient, and can add a dashed previous-close line. Each point is scaled
 * from data space into pixels, then flipped with border - y + graphheight because canvas y grows
 * downward. The fill path follows the same segment endpoints, then closes along the plot bottom.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

public class SurfaceLineGraphView extends SurfaceGraphView {

	/** The draw background. */
	private boolean drawBackground;
	/**
	 * Only setDrawPreviousCloseLine changes this: storing a value with setPreviousCloseValue does
	 * not turn the line on.
	 */
	private boolean drawPreviousCloseLine;
	private float previousCloseValue;
	
	public void setDrawPreviousCloseLine(final boolean isPreviousClose) {
		drawPreviousCloseLine = isPreviousClose;
	}
	
	public float getPreviousCloseValue() {
		return previousCloseValue;
	}

	public void setPreviousCloseValue(final float previousCloseValue) {
		this.previousCloseValue = previousCloseValue;
	}
	
	/**
	 * Gets the draw background.
	 * 
	 * @return the draw background
	 */
	public boolean getDrawBackground() {
		return drawBackground;
	}

	/**
	 * Sets the draw background.
	 * 
	 * @param val the new draw background
	 */
	public void setDrawBackground(final boolean val) {
		drawBackground = val;
	}

	@Override
	public void drawSeries(final Canvas canvas, final SurfaceGraphView.GraphViewData[] values, final float graphwidth, final float graphheight, final float border, final double minX, final double minY, final double diffX, final double diffY,
			final float horstart) {
		// draw data
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); // smooth edges
		paint.setColor(Color.WHITE);

		// These hold the previous point's scaled offsets before horstart and the flip are applied,
		// so each segment joins point i-1 to point i.
		double lastEndY = 0;
		double lastEndX = 0;
		final Path areaToFill = new Path();
		final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		float startPathX = 0;
		float startPathY = 0;
		float highestY = 0;
		float lowestX = 0;
		float finalEndX = 0;
		// Segments start at i == 1, so fewer than two values draw no line, and the fill path then
		// has no moveTo.
		for (int i = 0; i < values.length; i++) {
			final double valY = values[i].valueY - minY;
			final double ratY = valY / diffY;
			final double y = graphheight * ratY;

			final double ratX = (values[i].valueX - minX) / diffX;
			final double x = graphwidth * ratX;

			if (i > 0) {
				final float startX = (float) lastEndX + horstart;
				final float startY = (float) (border - lastEndY) + graphheight;
				final float endX = (float) x + horstart;
				final float endY = (float) (border - y) + graphheight;
				canvas.drawLine(startX, startY, endX, endY, paint);
				// The first segment's start point opens the fill path and is saved so the path can
				// be closed back to it.
				if (i == 1) {
					areaToFill.moveTo(startX, startY);
					
					startPathX = startX;
					startPathY = startY;
					highestY = startY;
					lowestX = startX;
				}
				if (startY > highestY) {
					highestY = startY;
				}
				if (endY > highestY) {
					highestY = endY;
				}
				if (startX < lowestX) {
					lowestX = startX;
				}
				if (endX < lowestX) {
					lowestX = endX;
				}
				areaToFill.lineTo(endX, endY);
				finalEndX = endX;
			}
			lastEndY = y;
			lastEndX = x;
		}
		// Drops from the last point to the plot bottom (border + graphheight), runs back to the
		// first x, and rises to the first point, closing the area under the line.
		areaToFill.lineTo(finalEndX, border + graphheight);
		areaToFill.lineTo(startPathX, border + graphheight);
		areaToFill.lineTo(startPathX, startPathY);
		areaPaint.setColor(Color.BLUE);
		// The gradient fades from opaque to fully transparent of the same blue over the view's
		// full height, and repeats beyond it.
		areaPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), 0xFF0376D7, 0x000376D7, Shader.TileMode.REPEAT));
		areaPaint.setDither(true);
		areaPaint.setStrokeWidth(0);
		canvas.drawPath(areaToFill, areaPaint);
		
		if (this.drawPreviousCloseLine) {
			final double ratY = (previousCloseValue - minY) / diffY;
			final double y = graphheight * ratY;
			// Uses the same scaling and flip as the series, with no clamping to the plot area.
			final float startY = (float) (border - y) + graphheight;
			
			// Set up a new paint for the dotted line
			final Paint dottedLinePaint = new Paint();
			dottedLinePaint.setStyle(Paint.Style.STROKE);
			dottedLinePaint.setColor(Color.WHITE);
			dottedLinePaint.setPathEffect(new DashPathEffect(new float[] {10, 20}, 0));		
			
			// Draw previous close line
			canvas.drawLine(horstart, startY, graphwidth + border, startY, dottedLinePaint);
		}
	}
}
