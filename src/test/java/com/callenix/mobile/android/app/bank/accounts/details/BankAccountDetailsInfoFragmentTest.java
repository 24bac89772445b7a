package com.callenix.mobile.android.app.bank.accounts.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.DetailedAccountDetails;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.Hub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.StandIn;

import java.util.HashMap;
import java.util.Map;

// A card account's header: its information (the card's number and expiration date) and its card offer, from the server.
@RunWith(RobolectricTestRunner.class)
public class BankAccountDetailsInfoFragmentTest {

	/**
	 * A new server for each test; tests edit its card and account records before open.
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
	public void theCardsInformationShowsItsNumberAndExpiration() {
		// info returns the info screen's rows as a map from label to value.
		Map<String, String> shown = info(3);
		assertEquals("4111111111114321", shown.get("Card Number"));
		assertEquals("08/2027", shown.get("Expiration Date"));
		assertTrue(server.calls().contains("USAAWalletCardNumberAdapter#getWalletCardNumberKey"));
	}

	@Test
	public void aCreditCardWithoutAKnownCardTypeGetsTheErrorAndNoNumber() {
		// The card type is changed before open, so the header uses the unknown type.
		server.data().find("cards", "accountId", "a3").addProperty("cardType", "default");
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(3);
		StandIn.waitFor(() -> details.header != null);
		details.header.infoButton.performClick();
		// The error comes asynchronously as a toast, so the test polls for it.
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(details.getString(R.string.card_number_general_error), ShadowToast.getTextOfLatestToast());
		// The card-number request is never made for an unknown type.
		assertTrue(!server.calls().contains("USAAWalletCardNumberAdapter#getWalletCardNumberKey"));
	}

	@Test
	public void theCardsOfferInTheHeaderOpensItsDetailsPage() {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(3);
		// A one-element array lets the lambda store the found view, since captured locals must be
		// effectively final.
		View[] offer = new View[1];
		StandIn.waitFor(() -> details.header != null && (offer[0] = details.header.findViewWithTag("ccOffersLayout")) != null);
		assertEquals("0% intro APR on balance transfers for 12 months",
				((TextView) details.header.findViewWithTag("ccOffersText")).getText().toString());
		offer[0].performClick();
		ShadowLooper.idleMainLooper();
		WebFragment page = (WebFragment) details.getActivity().getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
		// The offer page's address carries the account key a3.
		assertTrue(page.getArguments().getString("Url").startsWith("/inet/bk_ccs/BKCCSOfferDetails?currentaccountkey=a3"));
	}

	/** The account row's details, its header's information button, and the rows the information shows once the card's are in. */
	private static Map<String, String> info(int row) {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(row);
		StandIn.waitFor(() -> details.header != null);
		details.header.infoButton.performClick();
		ShadowLooper.idleMainLooper();
		// Keeps the last info fragment listed, in case the manager lists more than one.
		BankAccountDetailsInfoFragment info = null;
		for (Fragment each : details.getActivity().getSupportFragmentManager().getFragments()) {
			info = each instanceof BankAccountDetailsInfoFragment ? (BankAccountDetailsInfoFragment) each : info;
		}
		ListView rows = (ListView) info.getView().findViewById(R.id.bank_account_details_info_listview);
		Map<String, String> shown = new HashMap<String, String>();
		// The map is cleared on each poll so rows from an earlier pass do not linger; polling
		// stops once the Card Number row has arrived.
		StandIn.waitFor(() -> {
			shown.clear();
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				if (rows.getAdapter().getItem(i) instanceof DetailedAccountDetails.DetailedAccountRow) {
					DetailedAccountDetails.DetailedAccountRow each = (DetailedAccountDetails.DetailedAccountRow) rows.getAdapter().getItem(i);
					shown.put(each.getLabelLine1(), each.getDescriptionLine1());
				}
			}
			return shown.containsKey("Card Number");
		});
		return shown;
	}
}
