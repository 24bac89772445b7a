/*
 * Drives the investment watchlist screens under Robolectric against a server that each test starts
 * and stops, then checks what the screens show and what the server stored. Each screen is built
 * from the intent its predecessor recorded, and results go back by hand through receiveResult.
 * Asynchronous work is awaited with StandIn.waitFor on a visible outcome, such as a text, a
 * finished activity, a stopped service or a dialog.
 */
package com.callenix.mobile.android.app.imco.investments.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.InvestmentAddToWatchlistActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentsConfigureWatchlistActivity;
import com.callenix.mobile.android.app.imco.investments.Screens;
import com.callenix.mobile.android.app.imco.investments.services.InvestmentAddToWatchlistService;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LogOn;
import server.Server;
import server.StandIn;

// Watchlists: the hub's tab lists them; a list is edited (name, symbols) or gets a symbol from a quote.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentHubWatchlistActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		// Clears the test's logon so the next test does not start signed in.
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void anEditedWatchlistIsSavedWithItsNewNameAndSymbolsAndShownSo() throws Exception {
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		// The edit button lives in the activity of hub tab 2, but the start it makes is read from
		// the hub's shadow.
		Activity watchlists = Screens.tab(hub, 2);
		LogOn.answer("jordan", "Spring2024");
		// Tech shows only once the lists are loaded, so the edit is tapped on a filled tab.
		StandIn.waitFor(() -> Screens.texts(hub).contains("Tech"));
		watchlists.findViewById(R.id.watchlist_edit_button).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(hub).getNextStartedActivityForResult();
		InvestmentsConfigureWatchlistActivity configure = Robolectric.buildActivity(InvestmentsConfigureWatchlistActivity.class, edit.intent).setup().get();

		LinearLayout symbols = (LinearLayout) configure.findViewById(R.id.investments_configure_watchlist_list_LinearLayout);
		// Deletes the symbol in child 1 of the symbols layout; afterwards list 1 must hold only
		// ACME, and FLNT must be gone from the hub.
		symbols.getChildAt(1).findViewById(R.id.investments_configure_watchlist_delete_image).performClick();
		((TextView) configure.findViewById(R.id.investments_add_watchlist_nameEditText)).setText("Robots");
		configure.findViewById(R.id.investments_configure_watchlist_save_button).performClick();
		// The screen finishes only after the server answers the save, so the stored record is read
		// after that.
		StandIn.waitFor(configure::isFinishing);
		assertEquals("Robots", server.data().find("imcoWatchlists", "listNumber", "1").get("nickName").getAsString());
		// Compared as JSON text, so the order of the symbols counts too.
		assertEquals("[\"ACME\"]", server.data().find("imcoWatchlists", "listNumber", "1").get("symbols").toString());

		// Built separately, the hub never gets this result by itself; handing it over makes the
		// hub reload the tab.
		shadowOf(hub).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(configure).getResultIntent());
		StandIn.waitFor(() -> Screens.texts(hub).contains("Robots"));
		assertFalse(Screens.texts(hub).contains("FLNT"));
	}

	@Test
	public void aSymbolAddedFromAQuoteJoinsTheChosenWatchlist() throws Exception {
		LogOn.asJordan();
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", "CNDR")).setup().get();
		StandIn.waitFor(() -> quote.getQuote() != null);
		quote.findViewById(R.id.add_to_watchlist_btn).performClick();
		InvestmentAddToWatchlistActivity add = Robolectric.buildActivity(InvestmentAddToWatchlistActivity.class, shadowOf(quote).getNextStartedActivity()).setup().get();
		ListView lists = (ListView) add.findViewById(R.id.watchlistListView);
		// The adapter can exist before its rows do, so the wait also needs the three rows the
		// server's data gives.
		StandIn.waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getCount() == 3);
		// Position and id 1 pick the second row, which the server stores as listNumber "2".
		lists.performItemClick(lists.getAdapter().getView(1, null, lists), 1, 1);

		// Skips every started service until one names InvestmentAddToWatchlistService; if the
		// queue runs out first, getNextStartedService gives null and the test fails on
		// getComponent().
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started.getComponent() == null || !InvestmentAddToWatchlistService.class.getName().equals(started.getComponent().getClassName()));
		// Robolectric only records the start, so the service is built here and given one command
		// with flags 0 and start id 1.
		InvestmentAddToWatchlistService service = Robolectric.buildService(InvestmentAddToWatchlistService.class, started).create().startCommand(0, 1).get();
		StandIn.waitFor(() -> shadowOf(service).isStoppedBySelf());
		// CNDR is appended after EMBR and DLTG.
		assertEquals("[\"EMBR\",\"DLTG\",\"CNDR\"]", server.data().find("imcoWatchlists", "listNumber", "2").get("symbols").toString());
	}

	@Test
	public void aNewWatchlistNamedLikeAnotherIsRefusedAndStaysOpen() throws Exception {
		LogOn.asJordan();
		// Only a count of two lists is passed, so the screen opens for a new list.
		InvestmentsConfigureWatchlistActivity configure = Robolectric.buildActivity(InvestmentsConfigureWatchlistActivity.class,
				new Intent().putExtra("InvestmentWatchlistCount", 2)).setup().get();
		configure.findViewById(R.id.investments_configure_watchlist_addToWatchlist_LinearLayout).performClick();
		// The symbol search is never built; its result is handed back directly with the symbol and
		// its security name.
		ShadowActivity.IntentForResult search = shadowOf(configure).getNextStartedActivityForResult();
		shadowOf(configure).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("symbol", "DLTG").putExtra("securityName", "DELTA GRID UTILITIES"));
		((TextView) configure.findViewById(R.id.investments_add_watchlist_nameEditText)).setText("energy");
		configure.findViewById(R.id.investments_configure_watchlist_save_button).performClick();

		// The save shows a ProgressDialog while its call runs; the refusal is the first other
		// dialog.
		StandIn.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("You already have a watchlist named energy.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(configure.isFinishing());
		// The server still holds two lists, so nothing was created.
		assertEquals(2, server.data().list("imcoWatchlists").size());
	}
}
