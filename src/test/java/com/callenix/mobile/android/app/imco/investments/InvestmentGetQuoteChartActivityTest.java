package com.callenix.mobile.android.app.imco.investments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.callenix.mobile.android.app.imco.investments.charts.CompareGraphView;
import com.callenix.mobile.android.app.imco.investments.charts.GraphView;
import com.callenix.mobile.android.app.imco.investments.charts.LineGraphView;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Server;
import server.StandIn;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The Chart tab of a quote: the day's chart against the previous close, then another range from the range slider.
// The price line is drawn over the plot scaled to the chart's bounds: the day from the previous close (51.10) to the
// last price (52.40) on a 9:30-to-4:00 axis of 78 five-minute slots, three months across the whole width, and with
// Bollinger bands the upper and lower band from the 20th day on.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentGetQuoteChartActivityTest {

	private Server server;

	@Before
	public void startServer() {
		// the market's clock at noon of a weekday, so that the day has its bars whenever the test runs
		System.setProperty("standin.marketClock", String.valueOf(
				ZonedDateTime.of(2025, 6, 11, 12, 0, 0, 0, ZoneId.of("America/New_York")).toInstant().toEpochMilli()));
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("standin.marketClock");
	}

	@Test
	public void theChartDrawsTheDayFromThePreviousCloseThenThreeMonthsAndTheirBandsScaledToThePlot() throws Exception {
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", "ACME")).setup().get();
		StandIn.waitFor(() -> quote.getQuote() != null);
		InvestmentGetQuoteChartActivity chart = (InvestmentGetQuoteChartActivity) Screens.tab(quote);
		StandIn.waitFor(() -> Screens.texts(quote).contains("1 Day"));
		assertTrue(Screens.texts(quote).containsAll(Arrays.asList("Previous close: ", "51.10", "Volume")));

		GraphView day = graph(chart);
		List<float[]> line = priceLine(day);
		float[] first = line.get(0);
		float[] last = line.get(line.size() - 1);
		assertEquals(1, first[0], 0.01);
		assertEquals(y(day, 51.10), first[1], 0.01);
		assertEquals(1 + width(day) * line.size() / 77, last[2], 0.01);
		assertEquals(y(day, 52.40), last[3], 0.01);
		assertTrue(day.getMinY() <= 51.10 && day.getMaxY() >= 52.40 && day.getMaxY() - day.getMinY() < 5);

		SeekBar range = (SeekBar) chart.findViewById(R.id.seek_bar);
		range.setProgress(300);
		shadowOf(range).getOnSeekBarChangeListener().onStopTrackingTouch(range);
		StandIn.waitFor(() -> Screens.texts(quote).contains("3 Month"));
		assertEquals(290, range.getProgress());
		assertEquals(2, server.calls().stream().filter("HistoricalQuoteAdapter#getbollingerbands"::equals).count());

		GraphView months = graph(chart);
		line = priceLine(months);
		assertTrue(line.size() > 55);
		assertEquals(1, line.get(0)[0], 0.01);
		assertEquals(1 + width(months), line.get(line.size() - 1)[2], 0.01);
		assertEquals(y(months, 52.40), line.get(line.size() - 1)[3], 0.01);
		for (float[] segment : line) {
			assertTrue(segment[1] >= 20 && segment[1] <= 20 + height(months));
		}

		chart.findViewById(R.id.bollingerbands_relativelayout).performClick();
		StandIn.waitFor(() -> graph(chart) instanceof CompareGraphView);
		Screens.texts(quote);
		GraphView bands = graph(chart);
		List<float[]> price = lines(bands, Color.WHITE);
		List<float[]> upper = lines(bands, Color.BLUE);
		List<float[]> lower = lines(bands, Color.MAGENTA);
		assertEquals(line.size(), price.size());
		assertEquals(price.size() - 19, upper.size());
		assertEquals(upper.size(), lower.size());
		assertEquals(1 + width(bands) * 19 / price.size(), upper.get(0)[0], 0.01);
		for (int i = 0; i < upper.size(); i++) {
			assertTrue(upper.get(i)[3] <= lower.get(i)[3]);
		}
	}

	private static GraphView graph(InvestmentGetQuoteChartActivity chart) {
		return (GraphView) ((LinearLayout) chart.findViewById(R.id.startup_charts_layout_id)).getChildAt(0);
	}

	/** Draws the chart's plot and answers the segments of its price line (white), as {x0, y0, x1, y1}. */
	private static List<float[]> priceLine(GraphView graph) {
		assertTrue(graph instanceof LineGraphView);
		return lines(graph, Color.WHITE);
	}

	/** Draws the chart's plot and answers the segments it draws in the colour, as {x0, y0, x1, y1}. */
	private static List<float[]> lines(GraphView graph, int color) {
		View plot = graph.getChildAt(0);
		List<float[]> segments = new ArrayList<float[]>();
		plot.draw(new Canvas(Bitmap.createBitmap(plot.getWidth(), plot.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				if (paint.getColor() == color) {
					segments.add(new float[] { startX, startY, stopX, stopY });
				}
			}
		});
		assertTrue(!segments.isEmpty());
		return segments;
	}

	/** The plot area: 20 px borders above, below and right of it. */
	private static float width(GraphView graph) {
		return graph.getChildAt(0).getWidth() - 20;
	}

	private static float height(GraphView graph) {
		return graph.getChildAt(0).getHeight() - 40;
	}

	private static float y(GraphView graph, double price) {
		return (float) (20 + height(graph) - height(graph) * (price - graph.getMinY()) / (graph.getMaxY() - graph.getMinY()));
	}
}
