/*
 * Shows one fixed overlay drawable as the view's background and sizes the view so the drawable
 * keeps its aspect ratio. Each constructor loads the drawable and installs it with whichever
 * background setter the running API level offers. onMeasure then fits that shape into the offered
 * size and shrinks it to three quarters on screens larger than normal.
 */
package com.callenix.mobile.android.app.bank.vinscan;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BarcodeOverlayView extends ImageView {
	private final Drawable barcodeOverlay;

	public BarcodeOverlayView(Context context) {
		super(context);
		barcodeOverlay = context.getResources().getDrawable(R.drawable.barcode_overlay);
		// setBackground exists only from Jelly Bean on, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(barcodeOverlay);
		}
		else {
			setBackground(barcodeOverlay);
		}
	}

	public BarcodeOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barcodeOverlay = context.getResources().getDrawable(R.drawable.barcode_overlay);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(barcodeOverlay);
		}
		else {
			setBackground(barcodeOverlay);
		}
	}

	public BarcodeOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		barcodeOverlay = context.getResources().getDrawable(R.drawable.barcode_overlay);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(barcodeOverlay);
		}
		else {
			setBackground(barcodeOverlay);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only the sizes of the specs are read, not their modes. For example, width 600 with a
		// 300x100 drawable gives height 200; if only 150 is offered, the next branch gives height
		// 150 and width 150*300/100 = 450.
		int height = width * barcodeOverlay.getIntrinsicHeight() / barcodeOverlay.getIntrinsicWidth();
		if (height > MeasureSpec.getSize(heightMeasureSpec)) {
			height = MeasureSpec.getSize(heightMeasureSpec);
			width = height * barcodeOverlay.getIntrinsicWidth() / barcodeOverlay.getIntrinsicHeight();
		}
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Large and extra-large layouts get 75% of the fitted size, truncated, so 450x150 becomes
		// 337x112.
		if(screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			setMeasuredDimension((int) (width * 0.75), (int) (height * 0.75));
		}
		else {
			setMeasuredDimension(width, height);
		}
	}
}
