/*
 * Draws a chart legend where each label gets a short coloured line and white text beside it. For
 * Bollinger bands it draws the first three labels: the first on row one, and the second and third
 * side by side on row two, the third placed past the measured width of the second. For every other
 * chart type, labels stack one per row at the font's line spacing. colors needs at least as many
 * entries as labels are drawn.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LegendView extends View {
	private Paint mPaint;
	private String[] mLabels;
	private int[] mColors;
    private float mLineSpacing;
    private ChartConstants.ChartType mChartType;

	public LegendView(Context context, String[] labels, int[] colors, ChartConstants.ChartType chartType) {
		super(context);
		mLabels = labels;
		mColors = colors;

		mPaint = createAndConfigurePaint();

		// Row height comes from the font spacing at text size 10 and sets every vertical position.
		mLineSpacing = mPaint.getFontSpacing();
		mChartType = chartType;
	}

	private Paint createAndConfigurePaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(10);
		paint.setTextAlign(Paint.Align.LEFT);
		return paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mLabels != null && mLabels.length > 0 && mColors != null
				&& mColors.length > 0) {
			
			if(mChartType == ChartConstants.ChartType.BOLLINGER_BANDS){
				
				float lineStartX = 5;
				float lineStopX = 25;

				float textX = 35;

				// line and text
				mPaint.setColor(mColors[0]);
				// Each line sits at the middle of its row, and each text baseline sits at the
				// bottom of the row.
				canvas.drawLine(lineStartX, mLineSpacing*1/2, lineStopX, mLineSpacing*1/2, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mLabels[0], textX, mLineSpacing*1, mPaint);
				
				// line and text
				mPaint.setColor(mColors[1]);
				canvas.drawLine(lineStartX, mLineSpacing*3/2, lineStopX, mLineSpacing*3/2, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mLabels[1], textX, mLineSpacing*2, mPaint);
			
				
				float topLabelWidth = mPaint.measureText(mLabels[1]);
				
				// Shifts the third entry by the second label's width plus 40, e.g. a width of 50
				// puts its line at 95..115 and its text at 125.
				float secondLineStartX = lineStartX + topLabelWidth + 20 + 20;
				float secondLineStopX = lineStopX + topLabelWidth + 20 + 20;
				float secondTextStartX = textX + topLabelWidth + 20 + 20;
				
				
				// line and text
				mPaint.setColor(mColors[2]);
				canvas.drawLine(secondLineStartX, mLineSpacing*3/2, secondLineStopX, mLineSpacing*3/2, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mLabels[2], secondTextStartX, mLineSpacing*2, mPaint);	
				
			}else{
				
				float lineStartX = 5;
				float lineStopX = 25;

				float textX = 35;

				for (int i = 0; i < mLabels.length; i++) {

					mPaint.setColor(mColors[i]);
					// Row i has its line at (i + 0.5) spacings and its baseline at (i + 1)
					// spacings, e.g. a spacing of 12 and i = 1 give 18 and 24.
					canvas.drawLine(lineStartX, (i + 0.5f)	* mLineSpacing, lineStopX, (i + 0.5f) * mLineSpacing, mPaint);
					mPaint.setColor(Color.WHITE);
					canvas.drawText(mLabels[i], textX, mLineSpacing * (i+1), mPaint);
				}
			}
		}
	}
}
