/*
 * Tests the advanced transaction search reached from an account's details screen, run against a
 * local server's data. Each test opens the details screen, picks the advanced search menu item,
 * fills the form, presses search, and then waits for the results fragment's message text, which
 * arrives asynchronously. A server is started and prepared before each test and stopped after it.
 */
package com.callenix.mobile.android.app.bank.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsFragmentTest;
import com.callenix.mobile.android.app.corp.Hub;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// Searching an account's transactions from its details: the search box and the advanced search form.
@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		// Started before each test, so each test opens the account against its own server.
		server = StandIn.start();
		BankAccountDetailsFragmentTest.inMoneyManager(server);
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void anAmountRangeFindsThePostedAndTheManualTransactionsInIt() {
		JsonObject manual = new JsonObject();
		manual.addProperty("transactionId", "mt-rent");
		manual.addProperty("memberId", "m1");
		manual.addProperty("accountId", "a1");
		manual.addProperty("date", "2024-05-20");
		manual.addProperty("description", "Lawn service");
		manual.addProperty("amount", "-60.00");
		manual.addProperty("manual", "true");
		// Added before the details screen opens, so the account's data includes it.
		server.data().add("manualTransactions", manual);
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);

		details.onOptionsItemSelected(menuItem(details.getActivity(), R.id.advanced_search));
		ShadowLooper.idleMainLooper();
		AdvanceSearchFragment form = shown(details.getActivity(), AdvanceSearchFragment.class);
		((TextView) form.getView().findViewById(R.id.val_min)).setText("50");
		((TextView) form.getView().findViewById(R.id.val_max)).setText("$100");
		form.getView().findViewById(R.id.search).performClick();
		ShadowLooper.idleMainLooper();

		SearchResultsFragment results = shown(details.getActivity(), SearchResultsFragment.class);
		TextView count = (TextView) results.getView().findViewById(R.id.search_transaction_msg);
		// The count arrives after a server round trip, so the wait ends once the message starts
		// with Returned.
		StandIn.waitFor(() -> count.getText().toString().startsWith("Returned"));
		assertEquals("Returned 2 results", count.getText().toString());
		ListView found = (ListView) results.getView().findViewById(R.id.search_transaction_list_view);
		// Order matters: the manual entry is expected first, ahead of the posted one.
		assertEquals("Lawn service", ((AccountDetailTransactions) found.getAdapter().getItem(0)).getDescription());
		assertEquals("Grocery store", ((AccountDetailTransactions) found.getAdapter().getItem(1)).getDescription());
	}

	@Test
	public void aWordThatNoTransactionHasGetsTheServersNote() {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);
		details.onOptionsItemSelected(menuItem(details.getActivity(), R.id.advanced_search));
		ShadowLooper.idleMainLooper();
		AdvanceSearchFragment form = shown(details.getActivity(), AdvanceSearchFragment.class);
		((TextView) form.getView().findViewById(R.id.search_trans_description_input)).setText("Airline");
		form.getView().findViewById(R.id.search).performClick();
		ShadowLooper.idleMainLooper();

		SearchResultsFragment results = shown(details.getActivity(), SearchResultsFragment.class);
		TextView note = (TextView) results.getView().findViewById(R.id.search_transaction_msg);
		// Waits until the message is both visible and filled, since it also comes after the
		// request.
		StandIn.waitFor(() -> note.getVisibility() == View.VISIBLE && note.getText().length() > 0);
		assertEquals("No transactions match your search.", note.getText().toString());
	}

	/** The item of the account screen's menu (offered once the manual transactions are in). */
	private static MenuItem menuItem(FragmentActivity account, int id) {
		// Forces the menu to be built again, then idles so the rebuild completes before the
		// shadow's menu is read.
		account.invalidateOptionsMenu();
		ShadowLooper.idleMainLooper();
		Menu menu = shadowOf(account).getOptionsMenu();
		// Gives null when the item is not in the menu.
		return menu.findItem(id);
	}

	/** The fragment of that class the account screen shows. */
	private static <T extends Fragment> T shown(FragmentActivity account, Class<T> type) {
		// Returns the first match among the fragments the support fragment manager currently
		// lists.
		for (Fragment each : account.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(each)) {
				return type.cast(each);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
