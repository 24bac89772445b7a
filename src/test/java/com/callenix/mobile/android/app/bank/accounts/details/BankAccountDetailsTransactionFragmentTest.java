package com.callenix.mobile.android.app.bank.accounts.details;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.Hub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// A credit card transaction's details: the server offers to dispute a charge, on the dispute application's page.
@RunWith(RobolectricTestRunner.class)
public class BankAccountDetailsTransactionFragmentTest {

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
		shadowOf((ListView) details.getView().findViewById(R.id.bankListView)).performItemClick(1);
		ShadowLooper.idleMainLooper();
		BankAccountDetailsTransactionFragment transaction = (BankAccountDetailsTransactionFragment) details.getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.mainContentFrame);
		View dispute = transaction.getView().findViewById(R.id.disputeTransactionButton);
		StandIn.waitFor(() -> dispute.getVisibility() == View.VISIBLE);
		dispute.performClick();
		WebActivity page = Screens.next(WebActivity.class).get();
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(server.url() + "/inet/bk_ccs/DisputeTransactionApplication?transactionId=t4&"));
	}
}
