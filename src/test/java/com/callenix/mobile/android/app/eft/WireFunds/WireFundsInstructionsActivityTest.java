/*
 * Opens the wire-funds instructions from the hub and checks that the text of the whole screen
 * mentions a routing number. Then it taps the close button and expects the screen to be finishing.
 */
package com.callenix.mobile.android.app.eft.WireFunds;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Wire Funds from the hub: the instructions for wiring money into an account, closed by its close button.
@RunWith(RobolectricTestRunner.class)
public class WireFundsInstructionsActivityTest {

	@Test
	public void theHubShowsHowToWireMoneyIn() {
		Hub.tap("Wire Funds");
		WireFundsInstructionsActivity wire = Screens.next(WireFundsInstructionsActivity.class).get();
		assertTrue(texts(wire.getWindow().getDecorView()).contains("routing number"));
		wire.findViewById(com.callenix.mobile.android.app.eft.R.id.closeButtonImage).performClick();
		assertTrue(wire.isFinishing());
	}

	/**
	 * Collects the text of a view tree depth first. A TextView adds its own text, and each child
	 * of a ViewGroup follows after a space. So a layout holding TextViews "A" and "B" gives " A
	 * B", with a leading space because the layout itself has no text.
	 */
	private static String texts(View view) {
		StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
