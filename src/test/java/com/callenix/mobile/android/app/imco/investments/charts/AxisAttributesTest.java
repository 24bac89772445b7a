/*
 * Checks how AxisAttributes rounds a value range out to tick bounds and derives the spacing, tick
 * count and decimal places. The cases are a stock's day, an index level, a flat price and a
 * comparison with no change.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The chart's value axis: its bounds are rounded out to whole ticks of a 1, 2 or 5 step around the data.
@RunWith(RobolectricTestRunner.class)
public class AxisAttributesTest {

	@Test
	public void theAxisIsRoundedOutToNiceTicksAroundThePrices() {
		// The range 50.95 to 52.9 gets a spacing of 0.5, so 50.95 rounds down to 50.5 and 52.9
		// rounds up to 53.0. That gives (53.0 − 50.5) / 0.5 = 5 ticks and one decimal place.
		AxisAttributes day = new AxisAttributes(52.9, 50.95, 5);
		assertEquals(50.5, day.getNiceMin(), 1e-9);
		assertEquals(53.0, day.getNiceMax(), 1e-9);
		assertEquals(0.5, day.getSpacing(), 1e-9);
		assertEquals(5, day.getActualTicks());
		assertEquals(1, day.getNumDecimals());

		// Here the lower value is passed first, while the case above passed the higher value
		// first.
		AxisAttributes index = new AxisAttributes(38760.2, 38990.75, 5);
		assertEquals(38700, index.getNiceMin(), 1e-9);
		assertEquals(39000, index.getNiceMax(), 1e-9);
		assertEquals(0, index.getNumDecimals());

		// Equal bounds are still widened, here to the span 10 to 35.
		AxisAttributes flat = new AxisAttributes(21.46, 21.46, 5);
		assertEquals(10, flat.getNiceMin(), 1e-9);
		assertEquals(35, flat.getNiceMax(), 1e-9);
	}

	@Test
	public void aComparisonWithNoChangeGetsAnAxisAroundZero() {
		AxisAttributes noChange = new AxisAttributes(0, 0, 5);
		assertEquals(-1, noChange.getNiceMin(), 1e-9);
		assertEquals(1, noChange.getNiceMax(), 1e-9);
		assertEquals(4, noChange.getActualTicks());
	}
}
