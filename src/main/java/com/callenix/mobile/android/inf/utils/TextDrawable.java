package com.callenix.mobile.android.inf.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable showing one line of text, centred in its bounds (e.g. a list's overscroll header).
 */
public class TextDrawable extends Drawable {

	private final String text;

	private final Paint paint;

	public TextDrawable(String text, float textSize, int color) {
		this.text = text != null ? text : "";
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float x = bounds.exactCenterX();
		// Centre the text vertically, or stand it on the bottom edge when the bounds are shorter
		// than a line (an overscroll header grows from the bottom).
		float lineHeight = metrics.descent - metrics.ascent;
		float y;
		if (bounds.height() >= lineHeight) {
			y = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
		} else {
			y = bounds.bottom - metrics.descent;
		}
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) Math.ceil(paint.measureText(text));
	}

	@Override
	public int getIntrinsicHeight() {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return (int) Math.ceil(metrics.descent - metrics.ascent);
	}
}
