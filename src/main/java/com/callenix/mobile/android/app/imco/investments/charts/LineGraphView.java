package com.callenix.mobile.android.app.imco.investments.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a line chart, with an optional shaded mountain area and a dotted previous close line.
 * Leading filled-in points are dropped before drawing.
 */
public class LineGraphView extends GraphView {

	/** The draw background. */
	private boolean drawBackground;

	// Background Color
	/** The paint background. */
	private final Paint paintBackground = new Paint();

	/** The is mountain chart. */
	private boolean isMountainChart;
	
	/** The draw previous close line. */
	private boolean drawPreviousCloseLine;
	
	/** The previous close value. */
	private float previousCloseValue;
	
	/**
	 * Sets the mountain chart.
	 * 
	 * @param isMountainChart the new mountain chart
	 */
	public void setMountainChart(final boolean isMountainChart) {
		this.isMountainChart = isMountainChart;
	}

	/**
	 * Sets the draw previous close line.
	 * 
	 * @param drawPreviousCloseLine the new draw previous close line
	 */
	public void setDrawPreviousCloseLine(final boolean drawPreviousCloseLine) {
		this.drawPreviousCloseLine = drawPreviousCloseLine;
	}

	/**
	 * Gets the previous close value.
	 * 
	 * @return the previous close value
	 */
	public float getPreviousCloseValue() {
		return previousCloseValue;
	}

	/**
	 * Sets the previous close value.
	 * 
	 * @param previousCloseValue the new previous close value
	 */
	public void setPreviousCloseValue(final float previousCloseValue) {
		this.previousCloseValue = previousCloseValue;
		// Setting a value also turns the previous close line on. Call
		// setDrawPreviousCloseLine(false) afterwards to hide it.
		this.drawPreviousCloseLine = true;
	}
	
	/**
	 * Instantiates a new line graph view.
	 * 
	 * @param context the context
	 * @param title the title
	 * @param timeFrame the time frame
	 * @param typeIdentifier the type identifier
	 */
	public LineGraphView(Context context, String title, ChartConstants.TimeFrame timeFrame, int typeIdentifier) {
		super(context, title, true, timeFrame, typeIdentifier); // use Horlabels
		paintBackground.setColor(Color.DKGRAY);
		paintBackground.setStrokeWidth(4);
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

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.imco.investments.charts.GraphView#drawHorizontalLabels(android.graphics.Canvas, com.callenix.mobile.android.app.imco.investments.charts.GraphViewData[], float, float, float, double, double, double, double, float, com.callenix.mobile.android.app.imco.investments.charts.ChartConstants.TimeFrame, float, int)
	 */
	@Override
	public void drawHorizontalLabels(final Canvas canvas, final GraphViewData[] values, final float graphwidth, final float graphheight, final float border, final double minX, final double minY, final double diffX, final double diffY, final float horstart, final ChartConstants.TimeFrame timeframe, final float height,
			final int typeIdentifier) {
		final HorizontalLabelsHelper helper = new HorizontalLabelsHelper(paint);
		helper.drawTimeLabelsForTimeFrame(canvas, values, graphwidth, graphheight, border, minX, minY, diffX, diffY, horstart, timeframe, height, typeIdentifier);
	}

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.imco.investments.charts.GraphView#getMaxY()
	 */
	@Override
	public double getMaxY() {
		final double maxY = super.getMaxY();
		return maxY;
	}
	
	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.imco.investments.charts.GraphView#getMinY()
	 */
	@Override
	public double getMinY() {
		final double minY = super.getMinY();
		return minY;
	}

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.imco.investments.charts.GraphView#drawSeries(android.graphics.Canvas, com.callenix.mobile.android.app.imco.investments.charts.GraphViewData[], float, float, float, double, double, double, double, float)
	 */
	@Override
	public void drawSeries(final Canvas canvas, final GraphViewData[] values, final float graphwidth, final float graphheight, final float border, final double minX, final double minY, final double diffX, final double diffY,
			final float horstart) {
		
		// The runtime array must be an InvestmentGraphDataPoint[], not just hold such elements;
		// otherwise the cast throws ClassCastException.
		final InvestmentGraphDataPoint[] graphPoints = (InvestmentGraphDataPoint[]) values;
		final List<InvestmentGraphDataPoint> filteredList = new ArrayList<InvestmentGraphDataPoint>();
		
		int i;
		for (i = 0; i < graphPoints.length; i++) {
			filteredList.add(graphPoints[i]);
		}
		// skip the leading filled-in points
		int numInitialFill = 0;
		// Counts only the leading run of filled-in points. Filled-in points after the first real
		// point are kept and drawn.
		for (i = 0; i < graphPoints.length; i++) {
			if (graphPoints[i].isFilledIn()) {
				numInitialFill++;
			} else {
				break;
			}
		}
		
		// Removing index 0 numInitialFill times leaves the list starting at the first real point.
		for (i = 0; i < numInitialFill; i++) {
			filteredList.remove(0);
		}
		
		final InvestmentGraphDataPoint[] filteredPoints = new InvestmentGraphDataPoint[filteredList.size()];
		filteredList.toArray(filteredPoints);
		
		final GraphViewData[] filteredValues = filteredPoints;

		// draw data
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); // smooth edges
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		double lastEndY = 0;
		double lastEndX = 0;
		final Path areaToFill = new Path();
		final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		float startPathX = 0;
		float startPathY = 0;
		float finalEndX = 0;
		float lowestYCoord = Float.MAX_VALUE;
		for (i = 0; i < filteredValues.length; i++) {
			// Example: valueY 105, minY 100, diffY 20, graphheight 200 gives ratY 0.25 and y 50.
			// Screen y is border - y + graphheight, so larger values sit higher.
			final double ratY = (filteredValues[i].valueY - minY) / diffY;
			final double y = graphheight * ratY;

			final double ratX = (filteredValues[i].valueX - minX) / diffX;
			final double x = graphwidth * ratX;

			// The first point only seeds lastEndX/lastEndY. Each later point draws a segment from
			// the previous point, and the fill path starts at the first point when i is 1.
			if (i > 0) {
				final float startX = (float) lastEndX + horstart;
				final float startY = (float) (border - lastEndY) + graphheight;
				final float endX = (float) x + horstart;
				final float endY = (float) (border - y) + graphheight;
				canvas.drawLine(startX, startY, endX, endY, paint);
				if (i == 1) {
					areaToFill.moveTo(startX, startY);
					startPathX = startX;
					startPathY = startY;
				}
				areaToFill.lineTo(endX, endY);
				finalEndX = endX;
				// Smaller screen y is higher on the view, so this tracks the top of the line,
				// where the gradient starts fully opaque.
				if (startY < lowestYCoord) {
					lowestYCoord = startY;
				}
				if (endY < lowestYCoord) {
					lowestYCoord = endY;
				}
			}
			lastEndY = y;
			lastEndX = x;
		}
		// Close the fill path down to the baseline at border + graphheight and back to the first
		// point, enclosing the area under the line.
		areaToFill.lineTo(finalEndX, border + graphheight);
		areaToFill.lineTo(startPathX, border + graphheight);
		areaToFill.lineTo(startPathX, startPathY);
		areaPaint.setColor(Color.BLUE);
		// Fades from opaque at the line's peak to transparent at getHeight() - border. CLAMP keeps
		// the end colors outside that span.
		areaPaint.setShader(new LinearGradient(0, lowestYCoord, 0, getHeight() - border, 0xFF0376D7, 0x000376D7, Shader.TileMode.CLAMP));
		areaPaint.setDither(true);
		areaPaint.setStrokeWidth(0);
		// The path is built for every chart but only painted for mountain charts.
		if (isMountainChart) {
			canvas.drawPath(areaToFill, areaPaint);
		}

		if (this.drawPreviousCloseLine) {
			final double ratY = (previousCloseValue - minY) / diffY;
			final double y = graphheight * ratY;
			float startY;

			startY = (float) (border - y) + graphheight;	
			
			// Values below minY pin the line to the baseline, and values above getMaxY() pin it to
			// y = 1, so it stays inside the view.
			if(previousCloseValue < minY)
			{
				startY = border + graphheight;
			}
			
			if(previousCloseValue > this.getMaxY())
			{
				startY = 1;
			}
			
			// Set up a new paint for the dotted line
			final Paint dottedLinePaint = new Paint();
			dottedLinePaint.setStyle(Paint.Style.STROKE);
			dottedLinePaint.setColor(Color.YELLOW);
			dottedLinePaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
			
			// Draw previous close line
			canvas.drawLine(horstart, startY, graphwidth + border, startY, dottedLinePaint);
		}
	}

}
