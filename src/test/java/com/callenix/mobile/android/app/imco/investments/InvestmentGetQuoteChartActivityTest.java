package com.callenix.mobile.android.app.imco.investments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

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

import java.util.Arrays;

// The Chart tab of a quote: the day's chart against the previous close, then another range from the range slider.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentGetQuoteChartActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theChartShowsTheDayAgainstThePreviousCloseAndThenThreeMonths() throws Exception {
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", "ACME")).setup().get();
		StandIn.waitFor(() -> quote.getQuote() != null);
		InvestmentGetQuoteChartActivity chart = (InvestmentGetQuoteChartActivity) Screens.tab(quote);
		StandIn.waitFor(() -> Screens.texts(quote).contains("1 Day"));
		assertTrue(Screens.texts(quote).containsAll(Arrays.asList("Previous close: ", "51.10", "Volume")));

		SeekBar range = (SeekBar) chart.findViewById(R.id.seek_bar);
		range.setProgress(300);
		shadowOf(range).getOnSeekBarChangeListener().onStopTrackingTouch(range);
		StandIn.waitFor(() -> Screens.texts(quote).contains("3 Month"));
		assertEquals(290, range.getProgress());
		assertEquals(2, server.calls().stream().filter("HistoricalQuoteAdapter#getbollingerbands"::equals).count());
	}
}
