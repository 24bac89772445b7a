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
 * This is an extension to the standard graph administrated by its parent.
 * 
 */
public class CompareGraphView extends GraphView {

    private boolean drawPreviousCloseLine;

    private float previousCloseValue;
    
    private boolean drawZeroHorizontalLine;
    private boolean isMountainChart;
    
    private boolean drawBackground;
    private final Paint paintBackground = new Paint();
    
    public void setDrawZeroHorizontalLine(boolean drawZero) {
        this.drawZeroHorizontalLine = drawZero;
    }
    
    /**
     * Tells the view whether to draw the secondary series as a line or mountain
     * chart.
     * 
     * @param isMountainChart
     *            true if you want the secondary series drawn as a mountain,
     *            false otherwise. The default is a line.
     */
    public void setMountainChart(boolean isMountainChart) {
        this.isMountainChart = isMountainChart;
    }
    
    /**
     * Tells the view whether to draw a line representing the previous close.
     * 
     * @param draw
     *            True if you want to draw the line, false otherwise. Defaults
     *            to false.
     */
    public void setDrawPreviousCloseLine(boolean draw) {
        drawPreviousCloseLine = draw;
    }

    /**
     * Gets the previous close value for this view.
     * 
     * @return The previous close value.
     */
    public float getPreviousCloseValue() {
        return previousCloseValue;
    }

    /**
     * Sets the previousCloseValue for this view. Also, calling this method
     * sets drawPreviousCloseLine is true.
     * 
     * @param previousCloseValue
     *            The previous close value.
     */
    public void setPreviousCloseValue(float previousCloseValue) {
        this.previousCloseValue = previousCloseValue;
        // Setting a value turns the line on, which also makes getMaxY and getMinY include the
        // value.
        drawPreviousCloseLine = true;
    }
    
    /**
     * CompareGraphView default constructor
     * 
     * @param context
     * @param title
     * @param timeFrame
     * @param typeIdentifier
     */
    public CompareGraphView(Context context, String title,
            ChartConstants.TimeFrame timeFrame, int typeIdentifier) {
        super(context, title, true, timeFrame, typeIdentifier);
        
        this.paintBackground.setColor(Color.DKGRAY);
        this.paintBackground.setStrokeWidth(2f);
    }

    /**
     * Custom Investment Horizontal Labels Helper.
     */
    @Override
    public void drawHorizontalLabels(Canvas canvas, GraphViewData[] values,
            float graphwidth, float graphheight, float border, double minX,
            double minY, double diffX, double diffY, float horstart, ChartConstants.TimeFrame timeFrame, float height, int typeIdentifier) {
        HorizontalLabelsHelper horizontalLabelsHelper = new HorizontalLabelsHelper(paint);
        horizontalLabelsHelper.drawTimeLabelsForTimeFrame(canvas, values, graphwidth,
                graphheight, border, minX, minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
    }

    @Override
    public double getMaxY() {
        double maxY = super.getMaxY();
        // The previous close line counts toward the Y range only while it is drawn.
        if (drawPreviousCloseLine) {
            if (previousCloseValue > maxY) {
                maxY = previousCloseValue;
            }
        }
        return maxY;
    }

    @Override
    public double getMinY() {
        double minY = super.getMinY();
        if (drawPreviousCloseLine) {
            if (previousCloseValue < minY) {
                minY = previousCloseValue;
            }
        }
        return minY;
    }

	@Override
    public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth,
            float graphheight, float border, double minX, double minY, double diffX,
            double diffY, float horstart) {
    	
    	// Update the values list to remove filled-in values
    	// This is because gaps can exist in the data
    	InvestmentGraphDataPoint[] rawValues = (InvestmentGraphDataPoint[])values;
    	List<InvestmentGraphDataPoint> valuesList = new ArrayList<InvestmentGraphDataPoint>();
    	for (int i=0; i < rawValues.length; i++){
    		valuesList.add(rawValues[i]);
        }
    	
		// What's the number of filled-in values at the beginning of the array?
		int counter = 0;
		for (int i = 0; i < rawValues.length; i++){
			if (!rawValues[i].isFilledIn()){
				// Not a filled-in value
				break;
			}
			counter++;
		}
		// Remove the filled-in values at the beginning of the array
		for (int i=0; i < counter; i++){
			valuesList.remove(0);
        }
		
		InvestmentGraphDataPoint[] tempArray = new InvestmentGraphDataPoint[valuesList.size()];
		valuesList.toArray(tempArray);
		values = tempArray;

        double lastEndY = 0;
        double lastEndX = 0;

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2f); // This paint gets reused for the series. We want a bigger line for the series, so reset it here.
//      Path used for filling the area between the graph line and the bottom of the graph.
        Path areaToFill = new Path();
        Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float firstXCoord = 0f;
        float firstYCoord = 0f;
        float finalXCoord = 0f;
        float lowestYCoord = Float.MAX_VALUE;
        // Each value maps to a height above the bottom of the plot. For example, with minY 10,
        // diffY 40 and graphheight 200, a value of 20 gives ratY 0.25 and y 50.
        for (int i = 0; i < values.length; i++) {
            double ratY = (values[i].valueY - minY) / diffY;
            double y = graphheight * ratY;
            
            double ratX = (values[i].valueX - minX) / diffX;
            double x = graphwidth * ratX;

            // A segment needs the previous point, so the first point only seeds lastEndX and
            // lastEndY. With fewer than two points nothing is drawn, and the fill coordinates stay
            // at 0.
            if (i > 0) {
                // Convert the information to make it possible to draw the graph
                // itself
                float startX = (float) lastEndX + horstart;
                // Canvas Y grows downward, so heights are flipped against the bottom edge. With
                // border 20 and graphheight 200, y 50 lands at screen Y 170.
                float startY = (float) (border - lastEndY) + graphheight;

                float endX = (float) x + horstart;
                float endY = (float) (border - y) + graphheight;

                // Draw the segment
                canvas.drawLine(startX, startY, endX, endY, paint);
                
                // Save the information for the fill path.
                if (i == 1) {
                    areaToFill.moveTo(startX, startY);
                    firstXCoord = startX;
                    firstYCoord = startY;
                }
                areaToFill.lineTo(endX, endY);
                finalXCoord = endX;
                
                // The smallest screen Y is the highest point of the series, so the fill gradient
                // starts there.
                if (startY < lowestYCoord){
                    lowestYCoord = startY;
                }
                if (endY < lowestYCoord){
                    lowestYCoord = endY;
                }
            }
            
            lastEndY = y;
            lastEndX = x;
        }
        // Complete the fill area path.
        areaToFill.lineTo(finalXCoord, border + graphheight);
        areaToFill.lineTo(firstXCoord, border + graphheight);
        areaToFill.lineTo(firstXCoord, firstYCoord);
        
        paintFill.setColor(Color.BLUE);
        // Both colors share one RGB value and differ only in alpha. The fill runs from opaque at
        // the series peak to transparent at the bottom.
        paintFill.setShader(new LinearGradient(0, lowestYCoord, 0, (this.getHeight() - border), 0xFF0376D7, 0x000376D7, Shader.TileMode.CLAMP));
        paintFill.setDither(true); // set the dither to true
        paintFill.setStrokeWidth(0f);
        
        // The fill is drawn after the segments, so it paints over them. The reference lines below
        // are drawn last and sit on top.
        if (isMountainChart) {
        	canvas.drawPath(areaToFill, paintFill);
        }
        
        // getMaxY and getMinY widen the range to include this value, so the line falls within the
        // plotted range.
        if (drawPreviousCloseLine) {
            double ratY = (previousCloseValue - minY) / diffY;
            double y = graphheight * ratY;

            float startY = (float) (border - y) + graphheight;
            
            Paint paintPreviousClose = new Paint();
            paintPreviousClose.setStyle(Paint.Style.STROKE);
            paintPreviousClose.setColor(Color.YELLOW);
            // The dash pattern is 10 pixels drawn and 20 pixels skipped.
            paintPreviousClose.setPathEffect(new DashPathEffect(new float[] {
                    10, 20 }, 0));
            canvas.drawLine(horstart, startY, graphwidth + border,
                    startY, paintPreviousClose);
        }
        
		if (this.drawZeroHorizontalLine){
			// This local shadows the field, so the line is placed at value 0 rather than at the
			// previous close.
			double previousCloseValue = 0;
			
	        double ratY = (previousCloseValue - minY) / diffY;
	        double y = graphheight * ratY;

	        float startY = (float) (border - y) + graphheight;
	        
	        Paint paintPreviousClose = new Paint();
	        paintPreviousClose.setStyle(Paint.Style.STROKE);
	        paintPreviousClose.setColor(Color.WHITE);
	        canvas.drawLine(horstart, startY, (graphwidth + border)-2,
	                startY, paintPreviousClose);
		}
    }

	public boolean getDrawBackground() {
		return drawBackground;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}
}
