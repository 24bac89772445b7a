/*
 * Draws a see-through overlay on a chart: a vertical scrubber line topped by a triangular marker,
 * plus a header panel that shows the values of the data point nearest the touch. setSeries and
 * addSeries store the series and fix the x range mMinX..mMaxX, taken either from the first and
 * last points of every series or from manual bounds set beforehand. Touches go through a
 * GestureDetector. A scroll moves the line, a double tap turns scrubbing off or on, and a single
 * tap slides the popup menu in or out. onDraw maps each x value to pixels as graphwidth * (valueX
 * - minX) / diffX, snaps the line to the nearest point of the first series that is not filled in,
 * and writes that point's fields into header views chosen by chartType. setHeaderInfo must be
 * called before any draw with data, and setPopupMenu before any tap, because those views are used
 * without null checks.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class InvestmentTransparentLinearLayout extends LinearLayout {

	private GestureDetector gestureDetector;

	/**
	 * The view width minus a 20-pixel border, recomputed in each onDraw; findNearestCoordinates
	 * reads it, so that method depends on onDraw having run first.
	 */
	private float graphwidth;

	private LinearLayout headerInfo;
	private RelativeLayout popupMenu;

	private boolean shouldDisplayInfo;
	/**
	 * Set by a double tap and cleared again by any scroll, so dragging always brings the scrubber
	 * back.
	 */
	private boolean userDisabledScrubbing;
	private boolean shouldHideVolume;

	private List<GraphView.GraphViewSeries> graphSeries;

	/**
	 * Touch position in view pixels; only the x is used to pick a point, and mLineY is passed
	 * along but never compared.
	 */
	private float mLineX;
	private float mLineY;

	/**
	 * While true, the next onDraw places the line on the last point; setSeries can set it again
	 * for a new data set.
	 */
	private boolean isFirstLoad = true;

	/**
	 * The x range that maps onto 0..graphwidth pixels.
	 */
	private double mMinX;
	private double mMaxX;

	private boolean manualXAxis;
	private double manualMaxXValue;
	private double manualMinXValue;
	private ChartConstants.ChartType chartType;
	/**
	 * Updated whenever onDraw finds a nearest point; after a configuration change it is used to
	 * re-place the line for the new width.
	 */
	private InvestmentGraphDataPoint lastSelectedDataPoint;

	private boolean flipOccurred;

	private Paint paint;
	private Context mContext;

	public InvestmentTransparentLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public InvestmentTransparentLinearLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		
		init(context);

	}

	public LinearLayout getHeaderInfo() {
		return headerInfo;
	}

	public ChartConstants.ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartConstants.ChartType chartType) {
		this.chartType = chartType;
	}

	public void setShouldHideVolume(boolean shouldHideVolume) {
		this.shouldHideVolume = shouldHideVolume;
	}

	public InvestmentGraphDataPoint getLastSelectedDataPoint() {
		return lastSelectedDataPoint;
	}

	public void setLastSelectedDataPoint(
			InvestmentGraphDataPoint lastSelectedDataPoint) {
		this.lastSelectedDataPoint = lastSelectedDataPoint;
	}

	public void setManualXAxis(boolean manualXAxis) {
		this.manualXAxis = manualXAxis;
	}

	/**
	 * Forwards every touch to gestureDetector and reports its result as consumed or not.
	 */
	View.OnTouchListener gestureListener;

	private void init(Context context) {
		graphSeries = new ArrayList<GraphView.GraphViewSeries>();
		paint = new Paint();

		mContext = context;

		// The detector calls back into ChartGestureListener, which updates the line state and
		// invalidates the view to redraw.
		gestureDetector = new GestureDetector(new ChartGestureListener());

		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		this.setOnTouchListener(gestureListener);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		float border = 20;
		float width = getWidth();

		paint.setStrokeWidth(0);

		double maxX = mMaxX;

		double minX = mMinX;
		double diffX = maxX - minX;

		graphwidth = width - border;

		Paint paint1 = new Paint();
		paint1.setStrokeWidth(2f);
		paint1.setColor(Color.YELLOW);

		// With no first series, or an empty one, nothing is drawn and the header keeps its
		// previous state.
		if (_values(0) == null) {
				return;
		} else {
			if (_values(0).length < 1) {
				return;
			} else {
				GraphViewData[] values;

				// After a rotation the width changes, so the old pixel mLineX would point at a
				// different point; it is recomputed from lastSelectedDataPoint instead. This
				// relies on a point having been selected before, e.g. valueX 50 with range 0..100
				// and graphwidth 1000 gives x 500 and mLineX 501.
				if (flipOccurred && !isFirstLoad) {
					
					double valX = lastSelectedDataPoint.valueX - minX;
					double ratX = valX / diffX;
					double x = graphwidth * ratX;

					// The +1 matches the -1 in findNearestCoordinates, so converting a point to a
					// line position and back lands on the same point.
					mLineX = (float) (x + 1);
					
					flipOccurred = false;

				} 
				
				values = _values(0);

				// The first draw puts the line on the last array entry, counting filled-in points,
				// e.g. valueX 200 in range 0..200 with width 520 gives graphwidth 500 and mLineX
				// 501. This also overrides any position set by the rotation branch.
				if (isFirstLoad == true) {

					if (values != null && (values.length > 0)) {
						GraphViewData mostRecentData = values[values.length - 1];

						double valX = mostRecentData.valueX - minX;
						double ratX = valX / diffX;
						double x = graphwidth * ratX;

						mLineX = (float) (x + 1);
					}

					isFirstLoad = false;

				}

				if (values != null && values.length > 0) {
					shouldDisplayInfo = true;
				} else {
					shouldDisplayInfo = false;
				}

				// Hiding the header takes precedence over disabled scrubbing; either one hides the
				// header and skips drawing the line and marker.
				if (shouldHideHeader) {
					headerInfo.setVisibility(View.INVISIBLE);
				} else if (userDisabledScrubbing) {

					headerInfo.setVisibility(View.INVISIBLE);

				} else {

					if (shouldDisplayInfo) {

						Paint backgroundPaint = new Paint(
								Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

						// Only points that are not filled in can be selected, so the scrubber
						// never rests on a filled-in point.
						InvestmentGraphDataPoint closestValue = (InvestmentGraphDataPoint) findNearestCoordinates(
								mLineX, mLineY, minX, diffX);

						if (closestValue != null) {

							lastSelectedDataPoint = closestValue;

							// The line is drawn at the snapped point's x, not at the raw touch, so
							// it jumps from point to point while dragging.
							double tempX = closestValue.valueX;

							double tempValX = tempX - minX;
							double tempRatX = tempValX / diffX;
							double tempNewX = graphwidth * tempRatX;

							float interceptX = (float) tempNewX + 1;

							if (closestValue != null) {

								headerInfo.setVisibility(View.VISIBLE);

								TextView timeValue = (TextView) headerInfo
										.findViewById(R.id.investments_spark_date);

								timeValue.setText(closestValue.getFormattedTime());

								// Each chart type fills its own set of header views, and the
								// layout given to setHeaderInfo must contain the views that type
								// looks up. Types not listed here update only the time.
								if (chartType == ChartConstants.ChartType.STANDARD) {

									TextView openValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_open);
									openValue.setText(closestValue
											.getFormattedOpen());

									TextView volValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume);
									volValue.setText(closestValue
											.getFormattedVolume());

									TextView highValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_high);
									highValue.setText(closestValue
											.getFormattedHigh());

									TextView lowValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_low);
									lowValue.setText(closestValue
											.getFormattedLow());

									TextView closeValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_close);
									closeValue.setText(closestValue
											.getFormattedClose());
									
									TextView volLabelView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume_label);

									// INVISIBLE rather than GONE keeps the space of the volume
									// views, so the header layout does not shift.
									if (shouldHideVolume) {
										closeValue.setText(closestValue
												.getFormattedClose());
										volValue.setVisibility(View.INVISIBLE);
										volLabelView.setVisibility(View.INVISIBLE);
									} else {
										volValue.setVisibility(View.VISIBLE);
										volLabelView.setVisibility(View.VISIBLE);
									}

								} else if (chartType == ChartConstants.ChartType.COMPARISON) {

									TextView mainSymbolNameView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_main_name);

									mainSymbolNameView
											.setText(ChartUtils
													.getFriendlyIndexNameForSymbol(closestValue
															.getMainSymbol()) + ": ");

									TextView mainPercView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_main_perc);

									mainPercView.setText(closestValue
											.getFormattedMainPercentage());

									// Colour follows the text: one starting with "-" is red, one
									// starting with "0.00%" is white, and anything else is green,
									// e.g. "-1.25%" red and "2.10%" green. A null text keeps the
									// previous colour.
									if (closestValue
											.getFormattedMainPercentage() != null) {
										if (closestValue
												.getFormattedMainPercentage()
												.startsWith("-")) {

											mainPercView
													.setTextColor(Color.RED);

										} else if (closestValue
												.getFormattedMainPercentage()
												.startsWith("0.00%")) {
											mainPercView
													.setTextColor(Color.WHITE);
										} else {

											mainPercView
													.setTextColor(Color.GREEN);

										}
									}

									TextView compareSymbolNameView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_compare_symbol_name);

									compareSymbolNameView
											.setText(ChartUtils
													.getFriendlyIndexNameForSymbol(closestValue
															.getCompareSymbol()) + ": ");

									TextView compPercView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_compare_perc);

									compPercView.setText(closestValue
											.getFormattedCompPercentage());

									// Same colouring rule as the main percentage, applied to the
									// comparison symbol.
									if (closestValue
											.getFormattedCompPercentage() != null) {

										if (closestValue
												.getFormattedCompPercentage()
												.startsWith("-")) {

											compPercView
													.setTextColor(Color.RED);

										} else if (closestValue
												.getFormattedCompPercentage()
												.startsWith("0.00%")) {
											compPercView
													.setTextColor(Color.WHITE);
										} else {

											compPercView
													.setTextColor(Color.GREEN);

										}
									}
								} else if (chartType == ChartConstants.ChartType.BOLLINGER_BANDS) {

									// The Bollinger header shows open, close, both bands and
									// volume, with the same volume hiding rule as the standard
									// chart.
									TextView openValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_open);
									openValue.setText(closestValue
											.getFormattedOpen());

									TextView closeValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_close);
									closeValue.setText(closestValue
											.getFormattedClose());

                                    TextView upperBandValue = (TextView) headerInfo
                                            .findViewById(R.id.investments_spark_upper_band);
                                    upperBandValue.setText(closestValue
                                            .getFormattedUpperBand());

                                    TextView lowerBandValue = (TextView) headerInfo
                                            .findViewById(R.id.investments_spark_lower_band);
                                    lowerBandValue.setText(closestValue
                                            .getFormattedLowerBand());
									
									TextView volValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume);
									volValue.setText(closestValue
											.getFormattedVolume());
									
									TextView volLabelView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume_label);

									if (shouldHideVolume) {
										volValue.setVisibility(View.INVISIBLE);
										volLabelView.setVisibility(View.INVISIBLE);
									} else {
										volValue.setVisibility(View.VISIBLE);
										volLabelView.setVisibility(View.VISIBLE);
									}

								} else if (chartType == ChartConstants.ChartType.SIMPLE_MOVING_AVERAGE) {

									// The simple moving average header shows open, close, SMA and
									// volume.
									TextView openValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_open);
									openValue.setText(closestValue
											.getFormattedOpen());

									TextView closeValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_close);
									closeValue.setText(closestValue
											.getFormattedClose());

									TextView smaValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_sma);
									smaValue.setText(closestValue
											.getFormattedSma());
									
									TextView volValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume);
									volValue.setText(closestValue
											.getFormattedVolume());
									
									TextView volLabelView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume_label);

									if (shouldHideVolume) {										
										volValue.setVisibility(View.INVISIBLE);
										volLabelView.setVisibility(View.INVISIBLE);
									} else {
										volValue.setVisibility(View.VISIBLE);
										volLabelView.setVisibility(View.VISIBLE);
									}

								} else if (chartType == ChartConstants.ChartType.EXPONENTIAL_MOVING_AVERAGE) {

									// The exponential moving average header shows open, close, EMA
									// and volume.
									TextView openValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_open);
									openValue.setText(closestValue
											.getFormattedOpen());

									TextView closeValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_close);
									closeValue.setText(closestValue
											.getFormattedClose());

									TextView emaValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_ema);
									emaValue.setText(closestValue
											.getFormattedEma());
									
									TextView volValue = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume);
									volValue.setText(closestValue
											.getFormattedVolume());
									
									TextView volLabelView = (TextView) headerInfo
											.findViewById(R.id.investments_spark_volume_label);

									if (shouldHideVolume) {										
										volValue.setVisibility(View.INVISIBLE);
										volLabelView.setVisibility(View.INVISIBLE);
									} else {
										volValue.setVisibility(View.VISIBLE);
										volLabelView.setVisibility(View.VISIBLE);
									}

								}

								// ---- Start Draw Arrow

								canvas.drawLine(
										interceptX,
										timeValue.getBottom() + timeValue.getBottom()+ 20,
										interceptX, getHeight(), paint1);

								// The triangle's tip is at twice the date view's bottom plus 20,
								// and its base is 40 pixels wide at twice that bottom, e.g. a
								// bottom of 30 puts the base at 60 and the tip at 80. The yellow
								// line runs from the tip down to the view's height, and the
								// triangle is filled with black at alpha 0x40.
								Path path = new Path();
								path.moveTo(interceptX, timeValue.getBottom()
										+ timeValue.getBottom() + 20);
								path.lineTo(interceptX - 20f,
										timeValue.getBottom()
												+ timeValue.getBottom());
								path.lineTo(interceptX + 20f,
										timeValue.getBottom()
												+ timeValue.getBottom());
								path.lineTo(interceptX, timeValue.getBottom()
										+ timeValue.getBottom() + 20f);
								backgroundPaint.setColor(0x40000000);
								canvas.drawPath(path, backgroundPaint);
								// ---- END Draw Arrow

							}
						}

					} else {
						headerInfo.setVisibility(View.INVISIBLE);
					}
				}

			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		// The next onDraw uses this flag to re-place the line and then clears it, unless that draw
		// is a first load.
		flipOccurred = true;

	}

	/**
	 * Turns gestures into line position, scrubbing and popup state; every handler returns true to
	 * consume the event.
	 */
	class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true from onDown lets GestureDetector go on to report scrolls and taps for the
		 * same gesture.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
		
			// Any state other than INVISIBLE, including GONE, counts as shown. Showing makes the
			// menu visible and then animates it in; hiding starts the slide-out and sets it
			// invisible at once.
			if(popupMenu.getVisibility() == View.INVISIBLE){				
				popupMenu.setVisibility(View.VISIBLE);
				
				popupMenu.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
				
			}else{
				popupMenu.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom));
				popupMenu.setVisibility(View.INVISIBLE);
			}
			
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent ev,
				float distanceX, float distanceY) {

			// Only MOVE events update the line; the finger position becomes the new scrubber
			// position and scrubbing is turned back on.
			final int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				final float x = ev.getX();
				final float y = ev.getY();

				mLineX = x;
				mLineY = y;

				userDisabledScrubbing = false;

				invalidate();
				break;
			}

			return true;

		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Toggles scrubbing; the redraw then hides the header and line, or brings them back.
			userDisabledScrubbing = !userDisabledScrubbing;								
			invalidate();

			return true;
		}

	}

	private boolean shouldHideHeader;

	/**
	 * Scans the original points in order until one lies right of the touch, then picks the closer
	 * of that point and the one before it; a tie goes to the later point. Points at pixels 100 and
	 * 200 with the touch at 161 give 160, distances 40 and 60, so the point at 200 wins. A touch
	 * left of every point gives the first one and a touch past the end gives the last. This
	 * expects valueX to rise through the array, and it returns null when there are no original
	 * points.
	 */
	private GraphViewData findNearestCoordinates(float lastTouchX,
			float lastTouchY, double minX, double diffX) {

		GraphViewData closestValue;

		GraphViewData[] originalAndFillInData = _values(0);

		GraphViewData[] data = getOriginalData(originalAndFillInData);

		if ((data == null) || (data.length == 0)) {
			return null;
		}
		
		// Removes the +1 that onDraw adds to line positions.
		float mLastTouchX = lastTouchX - 1;		
		
		int i;
		for (i = 0; i < data.length; i++) {
			double valX = data[i].valueX - minX;
			double ratX = valX / diffX;
			double x = graphwidth * ratX;

			if (mLastTouchX < x) {
				break;
			}
		}

		if (i == data.length) {
			closestValue = data[data.length - 1];
		} else {

			if (i == 0) {
				closestValue = data[0];
			} else {

				// pick whichever neighbouring point lies closer to the touch
				double valX = data[i].valueX - minX;
				double ratX = valX / diffX;
				double x1 = graphwidth * ratX;

				valX = data[i - 1].valueX - minX;
				ratX = valX / diffX;
				double x2 = graphwidth * ratX;

				double diff1 = Math.abs(x1 - mLastTouchX);

				double diff2 = Math.abs(x2 - mLastTouchX);

				if (diff1 <= diff2) {
					closestValue = data[i];
				} else {
					closestValue = data[i - 1];
				}

			}
		}

		if (closestValue == null) {
			return null;
		} else {
			return closestValue;
		}
	}




	/**
	 * Keeps, in order, only the non-null InvestmentGraphDataPoint entries that are not filled in.
	 * Other GraphViewData types are dropped, so an array without them yields an empty result.
	 */
	private GraphViewData[] getOriginalData(GraphViewData[] originalAndFillInData) {

		if (originalAndFillInData == null) {
			return null;
		}

		List<GraphViewData> originalDataList = new ArrayList<GraphViewData>();

		for (int i = 0; i < originalAndFillInData.length; i++) {

			if (originalAndFillInData[i] != null && originalAndFillInData[i] instanceof InvestmentGraphDataPoint) {
				InvestmentGraphDataPoint graphViewData = (InvestmentGraphDataPoint) originalAndFillInData[i];

				if (!graphViewData.isFilledIn()) {
					originalDataList.add(graphViewData);
				}
			}
		}

		return originalDataList
				.toArray(new GraphViewData[originalDataList.size()]);
	}

	/**
	 * Returns null when graphSeries holds no more than idxSeries entries.
	 */
	private GraphViewData[] _values(int idxSeries) {
		// Returns the series' own array, which is null when the series or its values are null.
		if (graphSeries == null || idxSeries >= graphSeries.size()) {
			return null;
		}
		GraphView.GraphViewSeries serie = graphSeries.get(idxSeries);
		GraphViewData[] values = null;
		if (serie != null) {
			values = serie.values;
		}
		return values;
	}

	/**
	 * Takes the largest last-point x over all series. This expects each series to be non-empty and
	 * sorted by x, and gives 0 when there are no series.
	 */
	protected double getMaxX(boolean ignoreViewport) {

		double largest = 0;
		GraphViewData[] values;

		if (graphSeries.size() > 0) {
			values = graphSeries.get(0).values;
			largest = values[values.length - 1].valueX;
			for (int i = 1; i < graphSeries.size(); i++) {
				values = graphSeries.get(i).values;
				largest = Math.max(largest, values[values.length - 1].valueX);
			}
		}
		return largest;
	}

	/**
	 * Takes the smallest first-point x over all series, under the same assumptions as getMaxX;
	 * with no series the result is 0.
	 */
	protected double getMinX(boolean ignoreViewport) {

		double smallest = 0;
		GraphViewData[] values;

		if (graphSeries.size() > 0) {

			values = graphSeries.get(0).values;
			smallest = values[0].valueX;
			for (int i = 1; i < graphSeries.size(); i++) {
				values = graphSeries.get(i).values;
				smallest = Math.min(smallest, values[0].valueX);
			}
		}
		return smallest;
	}

	/**
	 * clear previous series and add the new graph series
	 */
	public void setSeries(GraphView.GraphViewSeries series, boolean isFirstLoad) {
		
		// A null or empty series is ignored, which keeps the old series, range and isFirstLoad.
		if(series == null || series.values == null || series.values.length < 1){
			return;
		}else{
			
			// Clearing first makes the new series index 0, the only one that onDraw and
			// findNearestCoordinates read.
			graphSeries.clear();
			addSeries(series);		
			// Set after addSeries; true makes the next draw jump to the latest point.
			this.isFirstLoad = isFirstLoad;
		}
	}

	/**
	 * The bounds only take effect at the next addSeries or setSeries, which copies them into mMinX
	 * and mMaxX.
	 */
	public void setManualXAxisBounds(double max, double min) {

		manualMaxXValue = max;
		manualMinXValue = min;
		manualXAxis = true;

	}

	/**
	 * Appends the series and, if it has values, recomputes the x range over all stored series,
	 * unless manual bounds apply. Series after the first only change the range, not which points
	 * can be selected.
	 */
	public void addSeries(GraphView.GraphViewSeries series) {

		graphSeries.add(series);

		if ((series.values != null && series.values.length > 0)) {

			if (manualXAxis) {
				mMinX = manualMinXValue;
				mMaxX = manualMaxXValue;
			} else {
				mMinX = getMinX(true);
				mMaxX = getMaxX(true);
			}
		}

	}

	public void setHeaderInfo(LinearLayout headerInfo) {
		this.headerInfo = headerInfo;		
	}
	
	public void setPopupMenu(RelativeLayout popupMenu) {
		this.popupMenu = popupMenu;		
	}
	
	
	public void setShouldHideHeader(boolean shouldHideHeader) {
		this.shouldHideHeader = shouldHideHeader;
	}

}
