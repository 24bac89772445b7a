package com.callenix.mobile.android.app.imco.investments.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

public class BarGraphView extends GraphView {
    private String mChartStyle;
    
	public BarGraphView(Context context, String title, ChartConstants.TimeFrame timeFrame, String chartStyle, int typeIdentifier) {
		super(context, title, false, timeFrame, typeIdentifier);
		mChartStyle = chartStyle;
		this.oneBorder = true;
	}
	
	@Override
	public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart) {
		// draw data
		float topOffset = 5;
		// bars are scaled to the view height rather than the passed graph height
		float drawHeight = getHeight() - topOffset;
		// The values passed in must really be InvestmentGraphDataPoint[], or this cast throws.
		InvestmentGraphDataPoint[] gvd = (InvestmentGraphDataPoint[])values;

		// column width is derived from the x position of the last data point
		GraphViewData lastValue = gvd[gvd.length - 1];
		float lastValX = (float) (lastValue.valueX - minX);
		float lastRatX = (float) (lastValX/diffX);
		float lastX = graphwidth * lastRatX;
		// The column width is the even spacing between points, e.g. last x at 300px with 4 points
		// gives 100px. A single point takes one x step.
		float colwidth = gvd.length > 1 ? lastX/(gvd.length-1) : (float) (graphwidth/diffX);
		
		for (int i = 0; i < gvd.length; i++) 
		{		
			float valX = (float)(gvd[i].valueX-minX);
			float ratX = (float)(valX/diffX);
			float x_2 = graphwidth * ratX;
			
			float valY = (float)(gvd[i].valueY-minY);
			float ratY = (float)(valY/diffY);
			float y_2 = drawHeight * ratY;
			
			 paint.setColor(Color.WHITE);
			
			// Only candlestick and ohlc styles color by open and close: red when it falls, green
			// when it rises, white when unchanged.
			if("candlestick".equalsIgnoreCase(mChartStyle) || "ohlc".equalsIgnoreCase(mChartStyle))
			{
				if(gvd[i].getOpen() > gvd[i].getClose())
					paint.setColor(Color.RED);
				else if(gvd[i].getOpen() < gvd[i].getClose())
					paint.setColor(Color.GREEN);
				else
					paint.setColor(Color.WHITE);
			}
			
		
			// Each bar is centred on its x, with a 1px gap on each side, and rises from the bottom
			// by the scaled value.
			canvas.drawRect(1 + (x_2 + horstart - 0.5f*colwidth), topOffset-y_2+drawHeight, x_2 + horstart + 0.5f*colwidth - 1, drawHeight+topOffset,
					paint);

		}

	}
}
