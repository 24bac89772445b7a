/*
 * Holds fixed intraday axis labels and the enums for chart time frames and chart types.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

public class ChartConstants {
	/**
	 * Four labels in time order, from 10 am to 4 pm.
	 */
	public static final String[] intraday_labels = {"10 am", "12 pm", "2 pm", "4 pm"};
	
	public enum TimeFrame
	{
		DAY,
		FIVEDAY,
		THREEMONTH,
		SIXMONTH,
		YEAR,
		TWOYEAR,
		FIVEYEAR,
		YTD
	};
	
	public enum ChartType
	{
		STANDARD,
		COMPARISON,
		BOLLINGER_BANDS,
		SIMPLE_MOVING_AVERAGE,
		EXPONENTIAL_MOVING_AVERAGE
	};
}
