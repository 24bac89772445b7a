/*
 * Holds the text sizes and colors for chart labels: volume, the previous close label and value,
 * and timeframe. Each one is read once from the application's resources when the class is first
 * loaded.
 */
package com.callenix.mobile.android.app.imco.investments.constants;

import android.content.res.Resources;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;

public class InvestmentChartConstants
{
	/**
	 * This is taken from the session singleton during static initialization. The class must not be
	 * touched before BaseApplicationSession.getInstance() can return resources, or loading fails
	 * with ExceptionInInitializerError.
	 */
	private static final Resources mResources = BaseApplicationSession.getInstance().getResources();

	// =================
	// base chart colors
	// =================
	
	// Volume
	public final static float VOLUME_TEXT_SIZE = mResources.getDimensionPixelSize(R.dimen.chart_axis_text_size);
	public final static int VOLUME_TEXT_COLOR = mResources.getColor(R.color.chart_axis_text_color);

	// Previous Close text
	public static final float PREVIOUS_CLOSE_LABEL_TEXT_SIZE = mResources.getDimensionPixelSize(R.dimen.chart_axis_text_size);
	public static final int PREVIOUS_CLOSE_LABEL_TEXT_COLOR = mResources.getColor(R.color.chart_previous_close_label_text_color);
	/**
	 * getDimensionPixelSize returns whole pixels, widened to float here. All four sizes read the
	 * same dimension, so changing it resizes every label together.
	 */
	public static final float PREVIOUS_CLOSE_VALUE_TEXT_SIZE = mResources.getDimensionPixelSize(R.dimen.chart_axis_text_size);
	public static final int PREVIOUS_CLOSE_VALUE_TEXT_COLOR = mResources.getColor(R.color.chart_previous_close_value_text_color);
	
	// Timeframe
	public static final float TIMEFRAME_VALUE_TEXT_SIZE = mResources.getDimensionPixelSize(R.dimen.chart_axis_text_size);
	public static final int TIMEFRAME_VALUE_TEXT_COLOR = mResources.getColor(R.color.chart_timeframe_text_color);
}
