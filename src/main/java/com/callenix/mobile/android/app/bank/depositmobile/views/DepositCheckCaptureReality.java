/*
 * Draws a 5-pixel stroked outline rectangle whose edges are supplied through updateRect.
 */
package com.callenix.mobile.android.app.bank.depositmobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.callenix.mobile.android.app.R;

public class DepositCheckCaptureReality extends View
{
    float left    = 0;
    float top     = 0;
    float right   = 0;
    float bottom  = 0;  
    
    Rect myRectangle;
    Paint myShape;

	public DepositCheckCaptureReality(Context context) {
		super(context);
		myRectangle = new Rect();
		myShape = new Paint();
		// Capture reality outline color
		myShape.setColor(getResources().getColor(R.color.usaa_light_blue));
		myShape.setStrokeWidth(5);
		myShape.setStyle(Paint.Style.STROKE);
		myShape.setDither(false);
	}
	
	/**
	 * Only stores the edges, turning width and height into right and bottom. E.g. (10, 20, 100,
	 * 50) gives right 110 and bottom 70. The outline changes on the next draw.
	 */
	public void updateRect(int x, int y, int width, int height) {
	    left    = x;
	    top     = y;
	    right   = x + width;
	    bottom  = y + height;

	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until every edge is positive, so a rectangle starting at x or y 0 is
		// never shown.
		if (left > 0 && right > 0 && top > 0 && bottom > 0) {
			canvas.drawRect(left, top, right, bottom, myShape);
		}
	}
}
