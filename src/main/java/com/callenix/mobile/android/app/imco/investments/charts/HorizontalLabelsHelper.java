/*
 * Draws the date or time labels along the bottom of an investment chart, choosing a layout per
 * time frame. drawTimeLabelsForTimeFrame sends each frame to its own drawer. DAY and YTD get set
 * label lists spaced by constant fractions of the graph width. FIVEDAY gets one M/d label per
 * trading day, and the longer frames get labels placed by counting the data points in each month
 * or year group. The grouping helpers bucket trading dates by GMT calendar fields, and the count
 * helpers turn a time frame into the number of slots the width is divided into. Every draw call
 * overwrites the shared Paint's color, alignment and text size, and draws text at height - 4.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.SparseArray;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Class for drawing the horizontal labels underneath graphs
 * 
 */
public class HorizontalLabelsHelper {

	/**
	 * Shared by every draw method; each one resets color, text size and alignment before drawing,
	 * so earlier settings do not carry over, but a Paint passed in by the caller is itself
	 * changed.
	 */
	Paint mPaint;

	/**
	 * A null paint is replaced by a fresh default Paint, so mPaint is never null after
	 * construction.
	 */
	public HorizontalLabelsHelper(Paint paint) {
		if (paint == null) {
			mPaint = new Paint();
		} else {
			mPaint = paint;
		}
	}

	public void drawTimeLabelsForTimeFrame(Canvas canvas,
			GraphViewData[] values, float graphwidth, float graphheight,
			float border, double minX, double minY, double diffX, double diffY,
			float horstart, ChartConstants.TimeFrame timeFrame, float height, int typeIdentifier) {
		// THREEMONTH through FIVEYEAR all go to drawXAxisLabels; a frame without a case draws
		// nothing.
		switch (timeFrame) {
		case DAY:
			drawIntradayLabels(canvas, values, graphwidth, graphheight, border,
					minX, minY, diffX, diffY, horstart, timeFrame, height);
			break;
		case FIVEDAY:
			draw5Days(canvas, values, graphwidth, graphheight, border, minX,
					minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
			break;
		case THREEMONTH:
			drawXAxisLabels(canvas, values, graphwidth, graphheight, border,
					minX, minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
			break;
		case SIXMONTH:
			drawXAxisLabels(canvas, values, graphwidth, graphheight, border,
					minX, minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
			break;
		case YEAR:
			drawXAxisLabels(canvas, values, graphwidth, graphheight, border,
					minX, minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
			break;
		case TWOYEAR:
			drawXAxisLabels(canvas, values, graphwidth, graphheight, border,
					minX, minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
			break;
		case FIVEYEAR:
			drawXAxisLabels(canvas, values, graphwidth, graphheight, border,
					minX, minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
			break;
		case YTD:
			drawYTDLabelsUnderDataRect(canvas, values, graphwidth, graphheight,
					border, minX, minY, diffX, diffY, horstart, timeFrame,
					height);
			break;
		}
	}

	/**
	 * Puts the dates in an ArrayList grouped by months if the months are equal
	 * 
	 * @param values
	 *            InvestmentGraphDataPoint[]
	 * @return List of List of Dates sorted by month with month's list sorted by
	 *         date
	 */
	private List<List<Date>> sortedMonths(InvestmentGraphDataPoint[] values) {
		List<List<Date>> sortedMonthPoints = null;
		// Null input yields null, not an empty list.
		if (values == null) {
			return sortedMonthPoints;
		} else {

			// Keys are "month_year" with Calendar's zero-based month, so January 2012 is "0_2012";
			// including the year keeps the same month of different years in separate groups.
			Map<String, List<Date>> monthsMap = new HashMap<String, List<Date>>();

			// Records keys in first-seen order, so the result follows input order and is
			// chronological only if the values are.
			List<String> sortedMonths = new ArrayList<String>();
			for (int i = 0; i < values.length; i++) {

				Date closingDate = values[i].getTradingDate();
				Calendar cal = Calendar.getInstance();
				// Fields are read in GMT so the grouping agrees with the GMT-formatted labels
				// drawn from these dates.
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				cal.setTime(closingDate);
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);

				List<Date> monthDataPoints = monthsMap.get(month + "_" + year);
				if (monthDataPoints == null) {
					monthDataPoints = new ArrayList<Date>();
				}

				monthDataPoints.add(closingDate);
				monthsMap.put(month + "_" + year, monthDataPoints);
				if (!sortedMonths.contains(month + "_" + year)) {
					sortedMonths.add(month + "_" + year);
				}
			}

			// Each inner list is non-empty and holds its dates in input order; label drawing
			// formats its first entry.
			sortedMonthPoints = new ArrayList<List<Date>>();
			for (int i = 0; i < sortedMonths.size(); i++) {
				sortedMonthPoints.add(monthsMap.get(sortedMonths.get(i)));
			}
		}
		return sortedMonthPoints;
	}

	/**
	 * Puts the dates in an ArrayList grouped by day
	 * 
	 * @param values
	 *            InvestmentGraphDataPoint[]
	 * @return List of List of Dates grouped by day with day's list sorted by
	 *         date
	 */
	public static List<List<Date>> sortedDays5Day(InvestmentGraphDataPoint[] values) {
		// Same grouping as sortedMonths but keyed "day_month_year", giving one bucket per GMT
		// calendar day; being static, it needs no instance.
		List<List<Date>> sortedDayPoints = null;
		if (values == null) {
			return sortedDayPoints;
		} else {

			Map<String, List<Date>> daysMap = new HashMap<String, List<Date>>();

			List<String> sortedDayKeys = new ArrayList<String>();
			for (int i = 0; i < values.length; i++) {

				Date tradingDate = values[i].getTradingDate();
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				cal.setTime(tradingDate);
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);
				int day = cal.get(Calendar.DAY_OF_MONTH);

				List<Date> dayDataPoints = daysMap.get(day + "_" + month + "_"
						+ year);
				if (dayDataPoints == null) {
					dayDataPoints = new ArrayList<Date>();
				}

				dayDataPoints.add(tradingDate);
				daysMap.put(day + "_" + month + "_" + year, dayDataPoints);
				if (!sortedDayKeys.contains(day + "_" + month + "_" + year)) {
					sortedDayKeys.add(day + "_" + month + "_" + year);
				}
			}

			sortedDayPoints = new ArrayList<List<Date>>();
			for (int i = 0; i < sortedDayKeys.size(); i++) {
				sortedDayPoints.add(daysMap.get(sortedDayKeys.get(i)));
			}
		}
		return sortedDayPoints;
	}

	/**
	 * Puts the dates in an ArrayList grouped by years
	 * 
	 * @param values
	 *            InvestmentGraphDataPoint[]
	 * @return List of List of Dates grouped by year with Year's list sorted by
	 *         date
	 */
	private List<List<Date>> sortedYears(InvestmentGraphDataPoint[] values) {
		List<List<Date>> sortedYearPoints = null;
		if (values == null) {
			return sortedYearPoints;
		} else {

			// Keyed directly by the int year; the separate sortedYears list fixes the output as
			// first-seen order.
			SparseArray<List<Date>> yearsMap = new SparseArray<List<Date>>();

			List<Integer> sortedYears = new ArrayList<Integer>();
			for (int i = 0; i < values.length; i++) {

				Date closingDate = values[i].getTradingDate();
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				cal.setTime(closingDate);
				int year = cal.get(Calendar.YEAR);

				List<Date> yearDataPoints = yearsMap.get(year);
				if (yearDataPoints == null) {
					yearDataPoints = new ArrayList<Date>();
				}

				yearDataPoints.add(closingDate);
				yearsMap.put(year, yearDataPoints);
				if (!sortedYears.contains(year)) {
					sortedYears.add(year);
				}
			}

			sortedYearPoints = new ArrayList<List<Date>>();
			for (int i = 0; i < sortedYears.size(); i++) {
				sortedYearPoints.add(yearsMap.get(sortedYears.get(i)));
			}
		}
		return sortedYearPoints;
	}

	/**
	 * Returns how many slots the graph width is split into. DAY: (int)390 / 15 = 26, plus 1 gives
	 * 27. FIVEDAY for types other than mutual fund and option: 390 / 30 = 13, plus 1 gives 14 per
	 * day, times 5 gives 70. YTD: 252. Every other case, including FIVEDAY for mutual funds and
	 * options, uses dataCount.
	 */
	private int numDataPointsForTimeFrame(ChartConstants.TimeFrame timeFrame, int dataCount, int typeIdentifier) {
		int numDataPoints = dataCount;
		if (timeFrame == ChartConstants.TimeFrame.DAY) {
			int defaultTimeStamps = 15;
			numDataPoints = numDataPointsForIntradayWithIncrementMinutes(defaultTimeStamps);
		} else if (timeFrame == ChartConstants.TimeFrame.FIVEDAY && typeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal() && typeIdentifier != InvestmentConstants.typeIdentifier.option.ordinal()) {
			int defaultTimeStamps = 30;
			numDataPoints = numDataPointsForFiveDayWithIncrementMinutes(defaultTimeStamps);
		} else if (timeFrame == ChartConstants.TimeFrame.YTD) {
			numDataPoints = 252;
		}
		return numDataPoints;
	}

	private int numDataPointsForIntradayWithIncrementMinutes(int incrementMinutes) {

		double minutesInTradingDay = 390;
		// The int cast makes the division integral before Math.floor, so an increment that does
		// not divide 390 rounds down, e.g. 7 gives 55 + 1 = 56.
		int numTimestamps = (int) (Math.floor((int) minutesInTradingDay
				/ incrementMinutes) + 1);

		return numTimestamps;
	}

	private int numDataPointsForFiveDayWithIncrementMinutes(int incrementMinutes) {

		double minutesInTradingDay = 390;
		int numTimestamps = (int) ((Math.floor((int) minutesInTradingDay
				/ incrementMinutes) + 1) * 5);

		return numTimestamps;
	}

	private String[] getLabelsForIntradayXAxis() {
		String[] dates = new String[] { "10am", "12pm", "2pm", "4pm" };
		return dates;
	}

	private String[] getLabelsForYTDXAxis() {
		String[] dates = new String[] { "Jan", "Mar", "May", "Jul", "Sep",
				"Nov" };
		return dates;
	}

	/**
	 * FIVEDAY for non-mutual-fund, non-option types returns 14, the per-day slot count from
	 * numDataPointsForFiveDayWithIncrementMinutes, so draw5Days advances one day per label;
	 * THREEMONTH gives 15 and everything else 1.
	 */
	private int dataPointsPerStep(ChartConstants.TimeFrame timeFrame, int typeIdentifier) {
		int dataPointsPerStep = 1;
		if (timeFrame == ChartConstants.TimeFrame.FIVEDAY && typeIdentifier != InvestmentConstants.typeIdentifier.mutual_fund.ordinal() && typeIdentifier != InvestmentConstants.typeIdentifier.option.ordinal()) {
			dataPointsPerStep = 14;
		} else if (timeFrame == ChartConstants.TimeFrame.THREEMONTH) {
			dataPointsPerStep = 15;
		}
		return dataPointsPerStep;
	}

	/**
	 * Draws the x-axis labels for the THREEMONTH, SIXMONTH, YEAR, TWOYEAR and
	 * FIVEYEAR time frames
	 */
	public void drawXAxisLabels(Canvas canvas, GraphViewData[] values,
			float graphwidth, float graphheight, float border, double minX,
			double minY, double diffX, double diffY, float horstart,
			ChartConstants.TimeFrame timeFrame, float height, int typeIdentifier) {

		int datapointMultiplier = 1;
		// For the frames drawn here this is values.length, one slot per data point.
		int numDataPointsForTimeFrame = numDataPointsForTimeFrame(timeFrame,
				values.length, typeIdentifier);
		
		// The cast needs the array object itself to be an InvestmentGraphDataPoint[], not merely a
		// GraphViewData[] holding such points, or it throws ClassCastException.
		InvestmentGraphDataPoint[] dataPoints = (InvestmentGraphDataPoint[]) values;
		// Stays null for any frame other than THREEMONTH to FIVEYEAR; the dispatcher only sends
		// those here.
		List<List<Date>> components = null;

		if (timeFrame == ChartConstants.TimeFrame.THREEMONTH
				|| timeFrame == ChartConstants.TimeFrame.SIXMONTH
				|| timeFrame == ChartConstants.TimeFrame.YEAR
				|| timeFrame == ChartConstants.TimeFrame.TWOYEAR) {
			components = sortedMonths(dataPoints);
		} else if (timeFrame == ChartConstants.TimeFrame.FIVEYEAR) {
			components = sortedYears(dataPoints);
		}

		// sets the date formatter for the different components
		SimpleDateFormat sdf;
		if (timeFrame == ChartConstants.TimeFrame.TWOYEAR) {
			// ex: Sep 2012
			sdf = new SimpleDateFormat("MMM yyyy");
		} else if (timeFrame == ChartConstants.TimeFrame.FIVEYEAR) {
			// ex: 2012
			sdf = new SimpleDateFormat("yyyy");
		} else {
			// ex: Sep
			sdf = new SimpleDateFormat("MMM");
		}

		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		// The multiplier is how many groups each step merges: one month for THREEMONTH and
		// SIXMONTH, one year for FIVEYEAR, two months for YEAR, six for TWOYEAR. end = size -
		// multiplier keeps components.get(i + multiplier) in range; with 13 month groups for YEAR,
		// i runs 0, 2, ..., 10, giving six labels.
		int end = 0;
		if (timeFrame == ChartConstants.TimeFrame.THREEMONTH
				|| timeFrame == ChartConstants.TimeFrame.FIVEYEAR
				|| timeFrame == ChartConstants.TimeFrame.SIXMONTH) {
			datapointMultiplier = 1;
			end = components.size() - datapointMultiplier;
		} else if (timeFrame == ChartConstants.TimeFrame.YTD || timeFrame == ChartConstants.TimeFrame.YEAR) {
			datapointMultiplier = 2;
			end = components.size() - datapointMultiplier;
		} else if (timeFrame == ChartConstants.TimeFrame.TWOYEAR) {
			datapointMultiplier = 6;
			end = components.size() - datapointMultiplier;
		}

		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Align.CENTER);
		Resources resources = ApplicationSession.getInstance().getResources();
		float verlabelmargin = resources.getDimensionPixelSize(R.dimen.leftlabelmargin);

		mPaint.setTextSize(12);
		// sum carries the previous label's x, so each label is offset from the last by that step's
		// point count.
		float sum = horstart;

		for (int i = 0; i < end; i = i + datapointMultiplier) {

			// the number of trades for the date specified by the month
			int numTrades = 0;
			// loops through and calculates the number of trades for the month
			// or year if the datapointMultiplier is greater than 1
			for (int j = 0; j < datapointMultiplier; j++) {
				// Example, YEAR with groups of 21 and 20 points: the first step sums 41, placing
				// the label 41 slots right of horstart, where group 2 begins.
				numTrades += components.get(i + j).size();
			}

			// calculates the posX based on the index of the current data point
			// separation is how much space it takes up
			float separation = graphwidth / (numDataPointsForTimeFrame - 1);
			// Constant across passes; with 253 points and a 504px width it is 504 / 252 = 2px.
			float posX = numTrades * separation + sum;
			
			// A label at or left of the plot start is left-aligned and moved 1px right, so its
			// text runs rightward from the edge instead of centering on it.
			if (posX <= horstart) {
				mPaint.setTextAlign(Align.LEFT);
				posX = posX + 1;
			}
			else {
				mPaint.setTextAlign(Align.CENTER);
			}
			sum = posX;
			
			
			// Labels the boundary just reached with the first date of the next group, e.g. "Mar"
			// after a January and February step.
			Date d = components.get(i + datapointMultiplier).get(0);
			String s = sdf.format(d);

			canvas.drawText(s, posX, height - 4, mPaint);
		}
	}

	/**
	 * Draws the x-axis labels for FIVEDAY TimeFrame
	 */
	private void draw5Days(Canvas canvas, GraphViewData[] values,
			float graphwidth, float graphheight, float border, double minX,
			double minY, double diffX, double diffY, float horstart,
			ChartConstants.TimeFrame timeFrame, float height, int typeIdentifier) {

		// the horizontal distance between two consecutive day labels
		float separation = graphwidth
				/ (numDataPointsForTimeFrame(timeFrame, values.length, typeIdentifier) - 1)
				* dataPointsPerStep(timeFrame, typeIdentifier);

		// With 70 slots and 14 per step the separation is graphwidth / 69 * 14, one trading day's
		// worth; for mutual funds and options it is graphwidth / (values.length - 1), one day per
		// point.
		InvestmentGraphDataPoint[] dataPoints = (InvestmentGraphDataPoint[]) values;

		// One bucket per GMT day; each bucket's first date gives the label text and its index
		// gives the x position, so a day's actual point count does not affect spacing.
		List<List<Date>> sortedDays = sortedDays5Day(dataPoints);

		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Align.CENTER);
		Resources resources = ApplicationSession.getInstance().getResources();
		float verlabelmargin = resources.getDimensionPixelSize(R.dimen.leftlabelmargin);

		mPaint.setTextSize(12);
		for (int i = 0; i < sortedDays.size(); i++) {
			Date d = (sortedDays.get(i)).get(0);
			SimpleDateFormat sdf = new SimpleDateFormat("M/d");

			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			String s = sdf.format(d);

			// Example: separation 140 and horstart 40 give x = 41 (left-aligned), 180, 320, 460
			// and 600.
			float posX = i * separation + horstart;
			if (posX <= horstart) {
				mPaint.setTextAlign(Align.LEFT);
				posX = posX + 1;
			}
			else {
				mPaint.setTextAlign(Align.CENTER);
			}

			// Tested after the left or center choice so it overrides it; the comparison uses
			// graphwidth without adding horstart.
			if (posX >= graphwidth - 5) {
				mPaint.setTextAlign(Align.RIGHT);
			}

			canvas.drawText(s, posX, height - 4, mPaint);

		}
	}

	/**
	 * Draws the x-axis labels for DAY TimeFrame
	 */
	private void drawIntradayLabels(Canvas canvas, GraphViewData[] values,
			float graphwidth, float graphheight, float border, double minX,
			double minY, double diffX, double diffY, float horstart,
			ChartConstants.TimeFrame timeFrame, float height) {
		// the graph width is split into 77 equal intervals
		float separation = graphwidth / 77;
		
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Align.CENTER);
		Resources resources = ApplicationSession.getInstance().getResources();
		float verlabelmargin = resources.getDimensionPixelSize(R.dimen.leftlabelmargin);

		mPaint.setTextSize(12);

		String[] intraday_labels = getLabelsForIntradayXAxis();
		for (int i = 0; i < intraday_labels.length; i++) {
			// Labels land at intervals 6, 30, 54 and 78, 24 intervals for each two hours; the
			// last, at 78/77 of the width past horstart, is right-aligned so its text ends there.
			float posX = (6 + i * 2 * 12) * separation + horstart;
			
			// Earlier labels keep the CENTER alignment set once before the loop.
			if (i == intraday_labels.length - 1)
				mPaint.setTextAlign(Align.RIGHT);

			canvas.drawText(intraday_labels[i], posX, height - 4, mPaint);
		}
	}

	/**
	 * Draws the x-axis labels for YTD TimeFrame
	 */
	private void drawYTDLabelsUnderDataRect(Canvas canvas,
			GraphViewData[] values, float graphwidth, float graphheight,
			float border, double minX, double minY, double diffX, double diffY,
			float horstart, ChartConstants.TimeFrame timeFrame, float height) {

		// Six labels, every other month, spaced by graphwidth / 6 whatever span the data covers;
		// width 600 and horstart 40 put Jan at 41 (left-aligned), Mar at 140 and May at 240.
		String[] labels = getLabelsForYTDXAxis();

		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Align.CENTER);
		Resources resources = ApplicationSession.getInstance().getResources();
		float verlabelmargin = resources.getDimensionPixelSize(R.dimen.leftlabelmargin);

		mPaint.setTextSize(12);

		for (int i = 0; i < labels.length; i++) {

			// the labels are spaced evenly across the graph width
			float separation = graphwidth / (labels.length);

			float posX = i * separation + horstart;
			if (posX <= horstart) {
				mPaint.setTextAlign(Align.LEFT);
				posX = posX + 1;
			}
			else {
				mPaint.setTextAlign(Align.CENTER);
			}

			canvas.drawText(labels[i], posX, height - 4, mPaint);
		}
	}
}
