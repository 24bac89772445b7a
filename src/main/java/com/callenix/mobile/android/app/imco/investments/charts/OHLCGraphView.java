/*
 * Draws open-high-low-close price points on the GraphView canvas, either as candlesticks or as
 * vertical high-low bars with open and close ticks, and skips every point flagged as filled in.
 * getMaxY and getMinY set the vertical range: unless a manual axis is set, they scan each series'
 * non-filled points over valueY, high, low and close. drawSeries maps each price to a pixel offset
 * with getScaledValue, then flips it into canvas coordinates using border and graphheight.
 * Horizontal labels are handed to HorizontalLabelsHelper, and an optional dashed previous-close
 * line is drawn after the bars, so it sits on top of them.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;

/**
 * Class for drawing candle-sticks.
 */
public class OHLCGraphView extends GraphView {

	/** The paint background. */
	private final Paint paintBackground = new Paint();
	/**
	 * Defaults to false, which selects the simple bar style in drawSeries.
	 */
	private boolean isCandleStickChart;
	private boolean drawPreviousCloseLine;
	private float previousCloseValue;
	private boolean drawBackground;
	

	public void setCandleStickChart(boolean isCandleStickChart) {
		this.isCandleStickChart = isCandleStickChart;
	}

	public Paint getPaintBackground() {
		return paintBackground;
	}

	public void setDrawPreviousCloseLine(boolean drawPreviousCloseLine) {
		this.drawPreviousCloseLine = drawPreviousCloseLine;
	}
	
	public float getPreviousCloseValue() {
		return previousCloseValue;
	}

	/**
	 * Storing a value also turns the line on, so a caller that wants it hidden must call
	 * setDrawPreviousCloseLine(false) after this.
	 */
	public void setPreviousCloseValue(final float previousCloseValue) {
		this.previousCloseValue = previousCloseValue;
		this.drawPreviousCloseLine = true;
	}

	public OHLCGraphView(final Context context, final String title, final ChartConstants.TimeFrame timeFrame, final int typeIdentifier) {
		super(context, title, true, timeFrame, typeIdentifier);
		paintBackground.setColor(Color.DKGRAY);
		paintBackground.setStrokeWidth(4);
	}

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.imco.investments.charts.GraphView#drawHorizontalLabels(android.graphics.Canvas, com.callenix.mobile.android.app.imco.investments.charts.GraphViewData[], float, float, float, double, double, double, double, float, com.callenix.mobile.android.app.imco.investments.charts.ChartConstants.TimeFrame, float, int)
	 */
	@Override
	public void drawHorizontalLabels(final Canvas canvas, final GraphViewData[] values, final float graphwidth, final float graphheight, final float border, final double minX, final double minY, final double diffX, final double diffY, final float horstart, final ChartConstants.TimeFrame timeframe, final float height,
			final int typeIdentifier) {
		final HorizontalLabelsHelper helper = new HorizontalLabelsHelper(paint);
		helper.drawTimeLabelsForTimeFrame(canvas, values, graphwidth, graphheight, border, minX, minY, diffX, diffY, horstart, timeframe, height, typeIdentifier);
	}
	
	/**
	 * Returns the distance in pixels from the bottom of the plot, for example value 105, min 100,
	 * dimension 200 and diff 20 give 5 / 20 * 200 = 50. A zero diff returns 0 instead of dividing,
	 * which puts every value on the baseline.
	 */
	private double getScaledValue(final double valueToScale, final double minValue, final double graphDimension, final double diff) {
		double returnValue = 0.0;
		if (diff != 0) {
			final double val = valueToScale - minValue;
			final double rat = val / diff;
			returnValue = graphDimension * rat;
		}
		
		return returnValue;
	}
	
	@Override
	public double getMaxY() {
		double largest;
		if (manualYAxis) {
			largest = manualMaxYValue;
		} else {
			// Starts from Integer.MIN_VALUE, so if every point is filled in, or there are no
			// series, this value is what gets returned.
			largest = Integer.MIN_VALUE;
				for(int i = 0; i < graphSeries.size(); i++) {
				final InvestmentGraphDataPoint[] values = (InvestmentGraphDataPoint[]) _values(i);
				for (int ii = 0; ii < values.length; ii++) {
					if (values[ii].isFilledIn() == false) {
						if (values[ii].valueY > largest)
							largest = values[ii].valueY;
						
						if (values[ii].getHigh() > largest)
							largest = values[ii].getHigh();
						
						if (values[ii].getLow() > largest)
							largest = values[ii].getLow();
						
						if (values[ii].getClose() > largest)
							largest = values[ii].getClose();
					}
				}
			}
		}
		
		return largest;
	}
	
	@Override
	public double getMinY() {
		double smallest;
		if (manualYAxis) {
			smallest = manualMinYValue;
		} else {
			// Starts from Integer.MAX_VALUE, which is returned unchanged when no point is
			// compared.
			smallest = Integer.MAX_VALUE;
				for(int i = 0; i < graphSeries.size(); i++) {
				final InvestmentGraphDataPoint[] values = (InvestmentGraphDataPoint[]) _values(i);
				for (int ii = 0; ii < values.length; ii++) {
					if (values[ii].isFilledIn() == false) {
						if (values[ii].valueY < smallest)
							smallest = values[ii].valueY;
						
						if (values[ii].getHigh() < smallest)
							smallest = values[ii].getHigh();
						
						if (values[ii].getLow() < smallest)
							smallest = values[ii].getLow();
						
						if (values[ii].getClose() < smallest)
							smallest = values[ii].getClose();
					}
				}
			}
		}
		return smallest;
	}
	
	/**
	 * Draws the series as OHLC bars or candlesticks.
	 */
	@Override
	public void drawSeries(final Canvas canvas, final GraphViewData[] values, final float graphwidth, final float graphheight, final float border, final double minX, final double minY, final double diffX, final double diffY,
			final float horstart) {
		if (values == null)
			// if there is no data, no drawing is necessary
			return;

		final InvestmentGraphDataPoint[] dataPoints = (InvestmentGraphDataPoint[]) values;

		// draw data
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); // smooth edges
		paint.setColor(Color.WHITE);
		
		float colWidth;
		// The last point's x offset, divided by the number of gaps between points, gives the
		// spacing per column: for example lastX 300 with 4 points gives 100 px. A single point
		// falls back to graphwidth / diffX.
		final GraphViewData lastCoordinate = values[values.length - 1];
		final float lastX;
		final float valLastX = (float) (lastCoordinate.valueX - minX);
		final float ratLastX = (float) (valLastX / diffX);
		lastX = graphwidth * ratLastX;
		colWidth = values.length > 1 ? lastX / (values.length - 1) : (float) (graphwidth / diffX);
		// Shaves 2 px off the width so neighbouring bodies and ticks don't touch, but only when
		// the column is wider than 2 px, so the width never drops to zero or below.
		if (colWidth - 2 > 0) {
			colWidth -= 2;
		}
		
		for (int i = 0; i < dataPoints.length; i++) {	
			// Filled-in points draw nothing, but they still count toward the column spacing above,
			// so they leave gaps.
			if (dataPoints[i].isFilledIn() == false) {
				final float high, low, close, open;
					
				high  = (float)getScaledValue(dataPoints[i].getHigh(), minY, graphheight, diffY);
				low   = (float)getScaledValue(dataPoints[i].getLow(), minY, graphheight, diffY);
				close = (float)getScaledValue(dataPoints[i].getClose(), minY, graphheight, diffY);
				open  = (float)getScaledValue(dataPoints[i].getOpen(), minY, graphheight, diffY);
				
				// Canvas y grows downward, so each scaled offset is subtracted from the plot
				// bottom: border 10, graphheight 200 and scaled 50 give 160.
				final float highCoord = border - high + graphheight;
				final float lowCoord = border - low + graphheight; 
				final float closeCoord = border - close + graphheight;
				final float openCoord = border - open + graphheight;
	
				final float endX;
				final double valX = values[i].valueX - minX;
				final double ratX = valX / diffX;
				final double x = graphwidth * ratX;
				endX = (float) x + horstart;
				
				//Draw raw candle
				paint.setStrokeWidth(1);
				if(isCandleStickChart) {
					// Because the screen axis is inverted, a larger open coordinate means close is
					// above open (price rose). That case gets a green hollow body, and a fall gets
					// a red filled body. Each wick runs from the body edge out to the high or the
					// low.
					if(openCoord > closeCoord) {
						paint.setColor(Color.GREEN);
						//draw candlestick
						canvas.drawLine(endX, highCoord, endX, closeCoord, paint);
						canvas.drawLine(endX, openCoord, endX, lowCoord, paint);
						// The shared paint keeps its style between points, so each branch sets the
						// style itself before drawRect.
						paint.setStyle(Style.STROKE);
						canvas.drawRect(endX - .5f * colWidth, closeCoord, endX + .5f * colWidth, openCoord, paint);
					} else if (closeCoord > openCoord) {
						
						paint.setColor(Color.RED);
						
						//Draw candlestick
						canvas.drawLine(endX, highCoord, endX, openCoord, paint);
						canvas.drawLine(endX, closeCoord, endX, lowCoord, paint);
						paint.setStyle(Style.FILL_AND_STROKE);
						canvas.drawRect(endX - .5f * colWidth, openCoord, endX + .5f * colWidth, closeCoord, paint);
					} else {
						
						//shouldn't really get here, but just in case open == close (rare but possible)
						paint.setColor(Color.WHITE);
	
						//draw candlestick hub
						canvas.drawLine(endX, highCoord, endX, openCoord, paint);
						canvas.drawLine(endX, closeCoord, endX, lowCoord, paint);
						paint.setStyle(Style.STROKE);
						canvas.drawRect(endX - .5f * colWidth, openCoord, endX + .5f * colWidth, closeCoord, paint);
					}
				} else {
					//Draw simple bar
					if (openCoord > closeCoord) {
						paint.setColor(Color.GREEN);
					} else if (openCoord < closeCoord) {
						
						paint.setColor(Color.RED);
					} else {
						
						//shouldn't really get here, but just in case open == close (rare but possible)
						paint.setColor(Color.WHITE);
					}
					
					//Draw bar
					canvas.drawLine(endX, highCoord, endX, lowCoord, paint);
					// The open tick points left of the bar and the close tick points right, each
					// half a column wide.
					canvas.drawLine(endX - .5f * colWidth, openCoord, endX, openCoord, paint);
					canvas.drawLine(endX, closeCoord, endX + .5f * colWidth, closeCoord, paint);
				}
			}
		}
		
		// Unlike the bars, this y is not clamped, so a previous close outside the minY..maxY range
		// lands above or below the plot area.
		if (this.drawPreviousCloseLine) {
			final double valY = previousCloseValue - minY;
			final double ratY = valY / diffY;
			final double y = graphheight * ratY;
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
}
