package com.callenix.mobile.android.app.pnc.claims.auto.inspections.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <MapLocationPopup>
 * Popup for a map marker, drawn with a rounded, bordered background.
 * 
 */
public class MapLocationPopup extends LinearLayout {

	Paint innerPaint, borderPaint;

	private TextView tvName;
	private TextView tvDistance;

	int alpha;
	int MAX_ALPHA = 255;
	int DEFAULT_ALPHA = 225;

	/**
	 * class constructor
	 * 
	 * @param context
	 */
	public MapLocationPopup(Context context) {
		super(context);
		prepare(DEFAULT_ALPHA);
	}

	/**
	 * class constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public MapLocationPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare(DEFAULT_ALPHA);
	}

	/**
	 * class constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param alpha
	 */
	public MapLocationPopup(Context context, AttributeSet attrs, int alpha) {
		super(context, attrs);
		prepare(alpha);
	}

	/**
	 * Sets up the background and border paints and the padding.
	 * 
	 * @param alpha
	 *            - set this to opacity value
	 */
	private void prepare(int alpha) {

		// Store alpha value
		this.alpha = alpha;

		// Set up inner color paint
		innerPaint = new Paint();
		// Alpha runs 0-255; the default of 225 leaves the dark grey slightly see-through, while
		// the border below is always fully opaque.
		innerPaint.setARGB(this.alpha, 75, 75, 75);

		// Setup border paint
		borderPaint = new Paint();
		borderPaint.setARGB(this.MAX_ALPHA, 255, 255, 255);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		// Set padding
		setPadding(10, 10, 10, 10);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Create new shape for our popup item
		RectF drawRect = new RectF();
		// The background stops 30 px above the bottom edge. The 30 px bottom padding that setText
		// puts on the distance line keeps the text clear of that strip.
		drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight() - 30);

		// Paint background
		canvas.drawRoundRect(drawRect, 5, 5, innerPaint);

		// Paint border
		canvas.drawRoundRect(drawRect, 5, 5, borderPaint);

		// Children are drawn after the rounded rectangle so the text sits on top. Calling super
		// first would paint the background over it.
		super.dispatchDraw(canvas);
	}

	/**
	 * set top line header to name and lower to distance
	 * 
	 * @param name
	 *            - top line
	 * @param distance
	 *            - bottom row
	 */
	public void setText(String name, String distance) {
		// Load text views
		this.tvName = (TextView) findViewById(R.id.map_popup_title);
		// The views are looked up on every call, so the layout must already contain both ids
		// before setText runs.
		this.tvDistance = (TextView) findViewById(R.id.map_poup_bottomline);

		// Set name text
		tvName.setText(name);

		// Set distance text
		tvDistance.setText(distance);
		tvDistance.setPadding(0, 0, 0, 30);
	}
}
