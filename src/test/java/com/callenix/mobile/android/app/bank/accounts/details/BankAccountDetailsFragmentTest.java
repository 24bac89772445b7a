package com.callenix.mobile.android.app.bank.accounts.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.services.CategoryService;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.google.gson.JsonObject;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

// A bank account's details from My Accounts: its transactions, and a transaction's description and category.
@RunWith(RobolectricTestRunner.class)
public class BankAccountDetailsFragmentTest {

	/**
	 * A new server for each test; open and inMoneyManager act on whatever data it holds when they
	 * are called.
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
	public void aCheckingAccountShowsItsBalancesAndTransactions() {
		BankAccountDetailsFragment details = open(1);
		ListView transactions = (ListView) details.getView().findViewById(R.id.bankListView);
		// acctTransactions holds the three posted transactions; list position 0 is the spacer
		// header, so list position 1 is the first transaction.
		assertEquals(3, details.acctTransactions.size());
		assertEquals("Electric company", details.acctTransactions.get(0).getDescription());
		assertEquals("($120.15)", details.acctTransactions.get(0).getAmount());
		// Each balance is the next row's balance after the row's own amount: 2,663.33 - 120.15 =
		// 2,543.18.
		assertEquals("$2,543.18", details.acctTransactions.get(0).getBalance());
		assertEquals("$2,663.33", details.acctTransactions.get(1).getBalance());
		assertEquals("Electric company", ((AccountDetailTransactions) transactions.getItemAtPosition(1)).getDescription());
		// The progress bar is hidden once the transactions are shown.
		assertEquals(View.GONE, details.getActivity().findViewById(R.id.my_account_detail_progress_bar).getVisibility());
		// the header leaves the list room: the rows (after the spacer header) are laid out with a height and show
		ShadowLooper.idleMainLooper();
		// Idling lets the list lay out; child 0 is the spacer, so child 1 must have a height and
		// be shown.
		assertTrue(transactions.getChildCount() > 1 && transactions.getChildAt(1).getHeight() > 0 && transactions.getChildAt(1).isShown());
	}

	@Test
	public void aTurnedAccountStillShowsItsHeaderAndTransactions() {
		BankAccountDetailsFragment details = open(1);
		// recreate destroys and rebuilds the activity, and the test keeps using the same fragment
		// instance afterwards.
		details.getActivity().recreate();
		ShadowLooper.idleMainLooper();

		// the retained screen builds its header and list again in the new window
		ViewGroup header = (ViewGroup) details.getView().findViewById(R.id.header_container_bank);
		ListView transactions = (ListView) details.getView().findViewById(R.id.bankListView);
		// The header and list are rebuilt asynchronously, so the test waits for both before
		// reading rows.
		StandIn.waitFor(() -> header.getChildCount() > 0 && transactions.getAdapter() != null);
		assertEquals("Electric company", ((AccountDetailTransactions) transactions.getItemAtPosition(1)).getDescription());
	}

	/**
	 * The h800dp qualifier sets the screen height that the row-visibility checks at the end
	 * measure against.
	 */
	@Test
	@Config(qualifiers = "h800dp")
	public void aCreditCardsHeaderShowsItsAvailableCreditAndItsFirstTransactionBelowIt() {
		// The limit is added before open, so the card's header is built with it.
		server.data().find("accounts", "accountId", "a3").addProperty("creditLimit", "5000.00");
		BankAccountDetailsFragment card = open(3);
		// The offer line comes after the header, so the wait covers both.
		StandIn.waitFor(() -> card.header != null && card.header.findViewWithTag("ccOffersText") != null);
		ShadowLooper.idleMainLooper();
		assertEquals("Available Credit", ((TextView) card.header.findViewById(R.id.account_header_line2_label)).getText().toString());
		assertEquals("$4,587.33", ((TextView) card.header.findViewById(R.id.account_header_line2_value)).getText().toString());
		// the spacer row grows with the header once the offer line has come, and the short list's last row shows whole
		ListView transactions = (ListView) card.getView().findViewById(R.id.bankListView);
		// The spacer row at child 0 matches the header's final height, including the offer line.
		assertEquals(card.headerView.getHeight(), transactions.getChildAt(0).getHeight());
		// The last row's bottom, less the list's scroll, stays inside the list's height.
		assertTrue(transactions.getChildAt(transactions.getChildCount() - 1).getBottom() - transactions.getScrollY() <= transactions.getHeight());
	}

	@Test
	public void aTransactionGetsTheMembersDescriptionAndCategory() {
		BankAccountDetailsFragment details = open(1);
		ListView transactions = (ListView) details.getView().findViewById(R.id.bankListView);
		// Position 1 is the first transaction, t3, with position 0 being the spacer.
		shadowOf(transactions).performItemClick(1);
		ShadowLooper.idleMainLooper();
		MyAccountsDetailsActivity account = (MyAccountsDetailsActivity) details.getActivity();
		// The transaction screen replaces the content in mainContentFrame.
		BankAccountDetailsTransactionFragment transaction = (BankAccountDetailsTransactionFragment) account.getSupportFragmentManager()
				.findFragmentById(R.id.mainContentFrame);
		// the category list comes from the server once, through CategoryService, into CategoryProvider
		Intent fill = shadowOf(ApplicationSession.getInstance()).getNextStartedService();
		Robolectric.buildService(CategoryService.class, fill).create().startCommand(0, 1);
		Spinner category = (Spinner) transaction.getView().findViewById(R.id.category_spinner);
		// Polls until all 12 categories are in the spinner; each item is a Cursor row with a label
		// column.
		StandIn.waitFor(() -> category.getCount() == 12);
		Cursor selected = (Cursor) category.getSelectedItem();
		assertEquals("Utilities", selected.getString(selected.getColumnIndex("label")));

		((EditText) transaction.getView().findViewById(R.id.description)).setText("Power bill");
		// The stored category name confirms which category position 8 holds.
		category.setSelection(8);
		// Leaving the screen with back is what sends the description and category.
		account.onBackPressed();

		JsonObject changed = server.data().find("transactions", "transactionId", "t3");
		// Polls the live record until both fields are written.
		StandIn.waitFor(() -> changed.has("userDescription") && changed.has("categoryId"));
		assertEquals("Power bill", changed.get("userDescription").getAsString());
		assertEquals("Telephone Services", changed.get("category").getAsString());
	}

	@Test
	public void aDescriptionTheServerRefusesIsTakenBackOnTheRow() {
		BankAccountDetailsFragment details = open(1);
		shadowOf((ListView) details.getView().findViewById(R.id.bankListView)).performItemClick(1);
		ShadowLooper.idleMainLooper();
		MyAccountsDetailsActivity account = (MyAccountsDetailsActivity) details.getActivity();
		BankAccountDetailsTransactionFragment transaction = (BankAccountDetailsTransactionFragment) account.getSupportFragmentManager()
				.findFragmentById(R.id.mainContentFrame);
		// longer than the 60 characters a description may have
		((EditText) transaction.getView().findViewById(R.id.description)).setText("Power bill for the house on the hill and the cabin by the lake");
		// Back sends the over-long description, which the server refuses.
		account.onBackPressed();

		// The row returns to its original description once the refusal comes back.
		StandIn.waitFor(() -> "Electric company".equals(details.acctTransactions.get(0).getDescriptionLine1()));
		assertTrue(server.calls().contains("PFMUpdateTransactionDescriptionAdapter#updateTransactionDescription"));
		// The stored transaction never got a member description.
		assertTrue(!server.data().find("transactions", "transactionId", "t3").has("userDescription"));
	}

	/** The member has joined Money Manager (the accounts then offer manual transactions and search). */
	public static void inMoneyManager(Server server) {
		// Sets the opt-in on the member's settings record; it must run before open loads the
		// account.
		server.data().find("corpSettings", "memberId", "m1").addProperty("pfmOptedIn", true);
	}

	/** My Accounts from the hub (the member logs on when it asks), and the details of the account row of that position, once its transactions are in. */
	public static BankAccountDetailsFragment open(int row) {
		// Starts the hub fresh for each caller, so open can be called once per test.
		MyUSAAActivity hub = Hub.start();
		MyAccountsMainFragment main = (MyAccountsMainFragment) Hub.open(hub, "My Accounts");
		// Answers the logon prompt that opening My Accounts raises.
		LogOn.answer("jordan", "Spring2024");
		StandIn.waitFor(() -> main.listFragment.accounts != null);
		ListView list = main.listFragment.listview;
		// Measures and lays out the list at a fixed large size so it has dimensions before the
		// click.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		// row is an adapter position; the click passes a freshly built row view and the adapter's
		// id for that position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
		// Screens.next gives the activity that the row click started.
		MyAccountsDetailsActivity account = Screens.next(MyAccountsDetailsActivity.class).get();
		BankAccountDetailsFragment details = (BankAccountDetailsFragment) account.getSupportFragmentManager().findFragmentByTag("content_fragment");
		// the posted transactions, then, for a member in Money Manager, the account's manual ones (the Scheduled group and its add row)
		StandIn.waitFor(() -> details.acctTransactions != null && (ApplicationSession.getInstance().getPfmState() != 1 || details.acctTransactions
				.stream().anyMatch(t -> "ADD_MANUAL_TRANSACTION_BUTTON".equals(t.getManualTransactionId()))));
		// Returned only once the wait above holds, so callers can read the list at once.
		return details;
	}
}
