/*
 * Drives the Transfers & Deposits hub entry under Robolectric. Each test runs against a server
 * started and logged on in logOn, then stopped with the session cleared in logOff. The test opens
 * the hub item and checks that the funds-transfer fragment fills the content frame, then taps menu
 * rows by title. One row must start SendMoneyActivity flagged as coming from this menu. Another
 * must start FundsTransferSubmenuActivity, hosting a web fragment under the row's title.
 */
package com.callenix.mobile.android.app.eft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.webview.WebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Server;

// Transfers & Deposits from the hub: its rows open the transfer screens, a web row opens in the submenu screen.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FundsTransferFragmentTest {

	private Server server;

	@Before
	public void logOn() {
		server = Eft.logOn();
	}

	@After
	public void logOff() {
		Eft.logOff(server);
	}

	/**
	 * Scans the adapter in order and clicks the first row whose title matches exactly; a title
	 * that no row has fails the test with that title named, rather than silently clicking nothing.
	 */
	private static void tapRow(ListView menu, String title) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(((USAAMenuItem) menu.getAdapter().getItem(i)).getTitle())) {
				shadowOf(menu).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void theTransfersMenuOfTheHubOpensSendMoneyAndTheWebTransfers() {
		MyUSAAActivity hub = Hub.tap("Transfers & Deposits");
		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof FundsTransferFragment);
		ListView menu = (ListView) hub.findViewById(R.id.generic_listView);

		tapRow(menu, "Send Money");
		SendMoneyActivity send = Screens.next(SendMoneyActivity.class).get();
		assertTrue(send.getIntent().getBooleanExtra("isFromTransferDepositMenu", false));

		tapRow(menu, "Transfer to Another Bank");
		FundsTransferSubmenuActivity web = Screens.next(FundsTransferSubmenuActivity.class).get();
		// The web fragment is attached asynchronously, so the action bar title is read only after
		// settle has seen it among the activity's fragments.
		Screens.settle(() -> web.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebFragment));
		assertEquals("Transfer to Another Bank", web.getActionBar().getTitle().toString());
	}
}
