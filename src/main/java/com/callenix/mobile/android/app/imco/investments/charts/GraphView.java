package com.callenix.mobile.android.app.imco.investments.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart view. The plot takes the left 8/9 of the width and the value labels the right 1/9, the
 * same split the chart screen gives its touch overlay, so the overlay's scrub line meets the
 * points. Each series is scaled from its x and y range to the plot area and drawn by the
 * subclass in drawSeries; time labels go in the bottom border.
 */
public abstract class GraphView extends LinearLayout {

	/**
	 * A series of points and the colour it is drawn in. The array is kept as given, so its runtime
	 * type (e.g. InvestmentGraphDataPoint[]) reaches drawSeries unchanged.
	 */
	public static class GraphViewSeries {
		public final GraphViewData[] values;
		private int color = Color.WHITE;

		public GraphViewSeries(GraphViewData[] values) {
			this.values = values;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}

	/** Space above and below the plot (and right of it, inside the plot view), in pixels. */
	private static final float BORDER = 20;

	/** Left start of the plot; the chart overlay maps x the same way (+1). */
	private static final float HORSTART = 1;

	/** Shared paint handed to the subclasses for the series and the time labels. */
	protected final Paint paint = new Paint();

	protected final List<GraphViewSeries> graphSeries = new ArrayList<GraphViewSeries>();

	/** When set, the plot has a border only at the top and reaches the bottom of the view. */
	protected boolean oneBorder;

	protected boolean manualYAxis;
	protected double manualMaxYValue;
	protected double manualMinYValue;

	private boolean manualXAxis;
	private double manualMaxXValue;
	private double manualMinXValue;

	private final String title;
	private final boolean showHorLabels;
	private final ChartConstants.TimeFrame timeFrame;
	private final int typeIdentifier;

	private String[] horLabels;
	private String[] verLabels;
	private float mVerticalLabelBorder = 2;

	private final Paint labelPaint = new Paint();
	private final Paint gridPaint = new Paint();

	private final View contentView;
	private final View verLabelsView;

	public GraphView(Context context, String title, boolean showHorLabels, ChartConstants.TimeFrame timeFrame, int typeIdentifier) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		this.title = title;
		this.showHorLabels = showHorLabels;
		this.timeFrame = timeFrame;
		this.typeIdentifier = typeIdentifier;

		labelPaint.setAntiAlias(true);
		labelPaint.setColor(getResources().getColor(R.color.chart_axis_text_color));
		labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_axis_text_size));
		gridPaint.setColor(Color.DKGRAY);
		gridPaint.setStrokeWidth(0);

		contentView = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				drawContent(canvas, getWidth(), getHeight());
			}
		};
		verLabelsView = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				drawVerticalLabels(canvas, getHeight());
			}
		};
		// Both children fill the width and share what is left by weight: 8/9 plot, 1/9 labels.
		addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		addView(verLabelsView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 8));
	}

	/**
	 * Draws one series. x maps to horstart + graphwidth * (valueX - minX) / diffX and y to
	 * border + graphheight - graphheight * (valueY - minY) / diffY.
	 */
	public abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart);

	/**
	 * Draws the horizontal labels evenly across the plot with a grid line at each, baseline 4 px
	 * above the bottom of the view. Subclasses draw time labels instead.
	 */
	public void drawHorizontalLabels(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, ChartConstants.TimeFrame timeFrame, float height, int typeIdentifier) {
		String[] labels = horLabels;
		if (labels == null || labels.length == 0) {
			return;
		}
		paint.setColor(labelPaint.getColor());
		paint.setTextSize(labelPaint.getTextSize());
		int last = labels.length - 1;
		for (int i = 0; i < labels.length; i++) {
			float x = last == 0 ? horstart + graphwidth / 2 : horstart + graphwidth * i / last;
			canvas.drawLine(x, border, x, border + graphheight, gridPaint);
			if (i == 0 && last > 0) {
				paint.setTextAlign(Align.LEFT);
			} else if (i == last && last > 0) {
				paint.setTextAlign(Align.RIGHT);
			} else {
				paint.setTextAlign(Align.CENTER);
			}
			canvas.drawText(labels[i], x, height - 4, paint);
		}
	}

	public void addSeries(GraphViewSeries series) {
		graphSeries.add(series);
		redraw();
	}

	/** Labels along the time axis, drawn evenly from left to right. */
	public void setHorizontalLabels(String[] horLabels) {
		this.horLabels = horLabels;
		redraw();
	}

	/** Labels of the value axis, from the top of the plot to the bottom. */
	public void setVerticalLabels(String[] verLabels) {
		this.verLabels = verLabels;
		redraw();
	}

	/** Left margin of the value labels in their strip, in pixels. */
	public void setmVerticalLabelBorder(float verticalLabelBorder) {
		mVerticalLabelBorder = verticalLabelBorder;
		redraw();
	}

	/** Fixes the value axis to max at the top and min at the bottom. */
	public void setManualYAxisBounds(double max, double min) {
		manualMaxYValue = max;
		manualMinYValue = min;
		manualYAxis = true;
		redraw();
	}

	/** Fixes the time axis to min at the left and max at the right. */
	public void setManualXAxisBounds(double max, double min) {
		manualMaxXValue = max;
		manualMinXValue = min;
		manualXAxis = true;
		redraw();
	}

	/** The points of series idxSeries, or null if the series has none. */
	protected GraphViewData[] _values(int idxSeries) {
		GraphViewSeries series = graphSeries.get(idxSeries);
		return series == null ? null : series.values;
	}

	public double getMaxY() {
		if (manualYAxis) {
			return manualMaxYValue;
		}
		double largest = -Double.MAX_VALUE;
		for (int i = 0; i < graphSeries.size(); i++) {
			GraphViewData[] values = _values(i);
			if (values != null) {
				for (GraphViewData value : values) {
					largest = Math.max(largest, value.valueY);
				}
			}
		}
		return largest;
	}

	public double getMinY() {
		if (manualYAxis) {
			return manualMinYValue;
		}
		double smallest = Double.MAX_VALUE;
		for (int i = 0; i < graphSeries.size(); i++) {
			GraphViewData[] values = _values(i);
			if (values != null) {
				for (GraphViewData value : values) {
					smallest = Math.min(smallest, value.valueY);
				}
			}
		}
		return smallest;
	}

	protected double getMaxX() {
		if (manualXAxis) {
			return manualMaxXValue;
		}
		double largest = -Double.MAX_VALUE;
		for (int i = 0; i < graphSeries.size(); i++) {
			GraphViewData[] values = _values(i);
			if (values != null) {
				for (GraphViewData value : values) {
					largest = Math.max(largest, value.valueX);
				}
			}
		}
		return largest;
	}

	protected double getMinX() {
		if (manualXAxis) {
			return manualMinXValue;
		}
		double smallest = Double.MAX_VALUE;
		for (int i = 0; i < graphSeries.size(); i++) {
			GraphViewData[] values = _values(i);
			if (values != null) {
				for (GraphViewData value : values) {
					smallest = Math.min(smallest, value.valueX);
				}
			}
		}
		return smallest;
	}

	private float graphHeight(float height) {
		return oneBorder ? height - BORDER : height - 2 * BORDER;
	}

	private boolean hasData() {
		for (int i = 0; i < graphSeries.size(); i++) {
			GraphViewData[] values = _values(i);
			if (values != null && values.length > 0) {
				return true;
			}
		}
		return false;
	}

	private void redraw() {
		contentView.invalidate();
		verLabelsView.invalidate();
	}

	private void drawContent(Canvas canvas, float width, float height) {
		float border = BORDER;
		float horstart = HORSTART;
		float graphheight = graphHeight(height);
		float graphwidth = width - border;

		// grid line at every value label
		if (verLabels != null && verLabels.length > 1) {
			int last = verLabels.length - 1;
			for (int i = 0; i <= last; i++) {
				float y = border + graphheight * i / last;
				canvas.drawLine(horstart, y, width, y, gridPaint);
			}
		}

		if (title != null && title.length() > 0) {
			labelPaint.setTextAlign(Align.CENTER);
			canvas.drawText(title, horstart + graphwidth / 2, border - 4, labelPaint);
		}

		if (!hasData()) {
			return;
		}

		double minX = getMinX();
		double maxX = getMaxX();
		double minY = getMinY();
		double maxY = getMaxY();
		double diffX = maxX - minX;
		double diffY = maxY - minY;

		if (showHorLabels) {
			paint.reset();
			drawHorizontalLabels(canvas, _values(0), graphwidth, graphheight, border, minX, minY, diffX, diffY, horstart, timeFrame, height, typeIdentifier);
		}

		for (int i = 0; i < graphSeries.size(); i++) {
			GraphViewData[] values = _values(i);
			if (values == null || values.length == 0) {
				continue;
			}
			paint.reset();
			paint.setColor(graphSeries.get(i).getColor());
			drawSeries(canvas, values, graphwidth, graphheight, border, minX, minY, diffX, diffY, horstart);
		}
	}

	private void drawVerticalLabels(Canvas canvas, float height) {
		String[] labels = verLabels;
		if (labels == null && hasData()) {
			// no labels given: five evenly spaced values from the top of the range to the bottom
			double max = getMaxY();
			double min = getMinY();
			labels = new String[5];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = String.format("%.2f", max - (max - min) * i / (labels.length - 1));
			}
		}
		if (labels == null || labels.length == 0) {
			return;
		}
		float graphheight = graphHeight(height);
		int last = labels.length - 1;
		labelPaint.setTextAlign(Align.LEFT);
		// the text is centred on its grid line
		float offset = labelPaint.getTextSize() / 3;
		for (int i = 0; i < labels.length; i++) {
			float y = last == 0 ? BORDER + graphheight / 2 : BORDER + graphheight * i / last;
			canvas.drawText(labels[i], mVerticalLabelBorder, y + offset, labelPaint);
		}
	}
}
