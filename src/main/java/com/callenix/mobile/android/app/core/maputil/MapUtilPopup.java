package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Abstract base popup class that has the basic popup code with dynamic drawing based
 * on the markerHeight parameter.  The auto-centering of the popup is handled by calling
 * context.
 */
public abstract class MapUtilPopup extends LinearLayout {
	protected Context mContext;
	private int mMarkerHeight;
	private Paint mPopupPaint;
	
	public MapUtilPopup(Context context) 
	{
		super(context);

		mContext = context;
		mMarkerHeight = 0;		
		mPopupPaint = new Paint();
		mPopupPaint.setShader(new LinearGradient(0, 0, 0, 110, context.getResources().getColor(R.color.usaa_color_bg3), Color.BLACK, Shader.TileMode.MIRROR));	

	}
	
	public MapUtilPopup(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
		
		mContext = context;
		mMarkerHeight = 0;		
		mPopupPaint = new Paint();
		mPopupPaint.setShader(new LinearGradient(0, 0, 0, 110, context.getResources().getColor(R.color.usaa_color_bg3), Color.BLACK, Shader.TileMode.MIRROR));	
	}
	
	/**
	 * dispatchDraw is overwritten so that the popup will be drawn dynamically.  Via getMeasuredWidth and
	 * getMeasuredHeight the actual width and height of the popup info is retrieved.  From there the popup
	 * is drawn with white space between the popup drawings so that the marker can be seen.  (A popup
	 * drawn the size of the full measured header and footer would cover the selected marker on the map.)
	 */
	@Override
	protected final void dispatchDraw(Canvas canvas)
	{
		final int POPUP_TRIANGLE_HEIGHT = 20;
		final int POPUP_TRIANGLE_HALF_WIDTH = 10;
		final int POPUP_ROUND_RECT_CORNER_RADIUS = 5;
		final int POPUP_ROUND_RECT_OVERLAP_PIXEL = 0;
		final int POPUP_HORZ_ADJ = 5;

		int popupWidth = this.getMeasuredWidth();
		int popupHeight = this.getMeasuredHeight();
		
		// The space left under the rounded body is the triangle height plus the marker height, so
		// the body sits above the marker instead of covering it. For example, a measured height of
		// 120 with a marker of 30 gives an offset of 50 and a body 70 high.
		int popupBottomOffset = POPUP_TRIANGLE_HEIGHT + mMarkerHeight;
		int popupRoundRectHeight = popupHeight-popupBottomOffset+POPUP_ROUND_RECT_OVERLAP_PIXEL;
		int popupHalfWidth = popupWidth/2;
		
		// Create popup drawing info
        RectF popup = new RectF();                         
        // The body spans the full measured width and ends where the triangle begins.
        popup.set(0, 0, popupWidth, popupRoundRectHeight);
    	
    	// Adjust padding on popup so popup data does not go up against drawing background
    	this.setPadding(POPUP_HORZ_ADJ, 0, POPUP_HORZ_ADJ, popupBottomOffset);

    	// Draw popup triangle
    	Path popupTriangle = new Path();
    	// The triangle base is 20 px wide and centred on the popup, with its tip 20 px below the
    	// body. For example, a width of 200 gives a base from x=90 to x=110 and a tip at x=100.
    	popupTriangle.moveTo(popupHalfWidth-POPUP_TRIANGLE_HALF_WIDTH, popupRoundRectHeight);
    	popupTriangle.lineTo(popupHalfWidth+POPUP_TRIANGLE_HALF_WIDTH, popupRoundRectHeight);
    	popupTriangle.lineTo(popupHalfWidth, popupRoundRectHeight+POPUP_TRIANGLE_HEIGHT);
    	popupTriangle.close();
    	
    	canvas.drawRoundRect(popup, POPUP_ROUND_RECT_CORNER_RADIUS, POPUP_ROUND_RECT_CORNER_RADIUS, mPopupPaint);
    	canvas.drawPath(popupTriangle, mPopupPaint);

    	// Children are drawn after the background so the text appears on top of it.
    	super.dispatchDraw(canvas);
	}
	
	/**
	 * Set Marker Height from calling context so that popup can be drawn accurately off the selected marker
	 */
	public final void setMarkerHeight(int markerHeight)
	{
		// This takes effect on the next draw. With the default of 0, the triangle tip sits at the
		// bottom edge of the measured area.
		mMarkerHeight = markerHeight;
	}
	
	public abstract void initializePopupLayout();
	
	public abstract void populatePopup(MapUtilInput mapUtilInput, MapUtilConfig mapUtilConfig, MapUtilLocationResult mapUtilSearchLocation, MapUtilLocationResult mapUtilLocationResult, boolean searchResultInd, boolean detailPageInd);
	
	/**
	 * Builds one line from the address parts that are not empty, in the order addr1, addr2, city,
	 * state, zip, country.
	 */
	public final String getGenericSearchLocationInfoText(MapUtilLocationResult mapUtilSearchLocation)
	{
		String searchPopupLine1 = new String();

		final String COMMA = ", ";

		if (!StringFunctions.isNullOrEmpty(mapUtilSearchLocation.getAddr1()))
			searchPopupLine1 = searchPopupLine1 + mapUtilSearchLocation.getAddr1() + COMMA;

		if (!StringFunctions.isNullOrEmpty(mapUtilSearchLocation.getAddr2()))
			searchPopupLine1 = searchPopupLine1 + mapUtilSearchLocation.getAddr2() + COMMA;

		if (!StringFunctions.isNullOrEmpty(mapUtilSearchLocation.getCity()))
			searchPopupLine1 = searchPopupLine1 + mapUtilSearchLocation.getCity() + COMMA;

		if (!StringFunctions.isNullOrEmpty(mapUtilSearchLocation.getState()))
			searchPopupLine1 = searchPopupLine1 + mapUtilSearchLocation.getState();

		if (!StringFunctions.isNullOrEmpty(mapUtilSearchLocation.getZip()))
			searchPopupLine1 = searchPopupLine1 + " " + mapUtilSearchLocation.getZip() + COMMA;

		// The country is added only when it is set and is not "USA", ignoring case.
		if (!StringFunctions.isNullOrEmpty(mapUtilSearchLocation.getCtry()) && !"USA".equalsIgnoreCase(mapUtilSearchLocation.getCtry()))
			searchPopupLine1 = searchPopupLine1 + " " + mapUtilSearchLocation.getCtry();

		// A trailing ", " is removed only when it ends the string. For example, "A, B, TX 12345, "
		// becomes "A, B, TX 12345".
		int lastCommaIndex = searchPopupLine1.lastIndexOf(COMMA);
		if (lastCommaIndex != -1)
		{
			if (lastCommaIndex==searchPopupLine1.length()-2)
				searchPopupLine1 = searchPopupLine1.substring(0, lastCommaIndex);
		}
		
		return searchPopupLine1;
	}
}
