/*
 * Opens the card account's first transaction, runs the recorded CategoryService by hand so the
 * category spinner fills, and checks that its progress bar is hidden. Once the server's answer
 * shows the dispute button, clicking it should open WebActivity on the dispute application's
 * address for that transaction.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.bank.accounts.services.CategoryService;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.Hub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// A credit card transaction's details: its categories load (and their spinner goes), and the server offers to dispute a charge, on the dispute application's page.
@RunWith(RobolectricTestRunner.class)
public class BankAccountDetailsTransactionFragmentTest {

	/**
	 * A new server for each test; its address prefixes the page address checked at the end.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void aCardChargeIsDisputedOnItsApplicationPage() {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(3);
		// Position 1 is the card's first transaction, with position 0 being the spacer header.
		shadowOf((ListView) details.getView().findViewById(R.id.bankListView)).performItemClick(1);
		ShadowLooper.idleMainLooper();
		BankAccountDetailsTransactionFragment transaction = (BankAccountDetailsTransactionFragment) details.getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.mainContentFrame);
		// Robolectric records started services instead of running them, so the test runs
		// CategoryService itself with the recorded intent.
		Intent fill = shadowOf(ApplicationSession.getInstance()).getNextStartedService();
		Robolectric.buildService(CategoryService.class, fill).create().startCommand(0, 1);
		Spinner category = (Spinner) transaction.getView().findViewById(R.id.category_spinner);
		StandIn.waitFor(() -> category.getCount() == 12);
		// The categories' progress bar is gone once the 12 categories are loaded.
		assertEquals(View.GONE, transaction.getView().findViewById(R.id.categories_progressBar).getVisibility());
		View dispute = transaction.getView().findViewById(R.id.disputeTransactionButton);
		// The dispute button shows only after the server's offer arrives, so the test polls for
		// it.
		StandIn.waitFor(() -> dispute.getVisibility() == View.VISIBLE);
		dispute.performClick();
		// Screens.next gives the WebActivity the click started.
		WebActivity page = Screens.next(WebActivity.class).get();
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The address begins with the server's address and the dispute path for transaction t4;
		// the failure message shows the address that was loaded.
		assertTrue(loaded, loaded.startsWith(server.url() + "/inet/bk_ccs/DisputeTransactionApplication?transactionId=t4&"));
	}
}
