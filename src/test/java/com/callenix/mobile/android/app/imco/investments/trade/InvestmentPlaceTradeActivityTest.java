/*
 * Drives the trade screen under Robolectric against a server that each test starts. The tests
 * cover stock, option, fund and CD purchases, the form's own limits, a refused order, a server
 * refusal, and canceling or changing an open order. The form is a ListView whose rows either open
 * a choice dialog (pick) or hold a text field (enter). A choice can rebuild the adapter with more
 * rows, so the tests wait for a row count before touching the next row. Placing goes: click, the
 * verify dialog found by dialog(), its positive button, and then the button reads New Order.
 */
package com.callenix.mobile.android.app.imco.investments.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.InvestmentAccountDetailsActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentActivityCancelEditPopupActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentGetQuoteActivity;
import com.callenix.mobile.android.app.imco.investments.Screens;
import com.callenix.mobile.android.app.imco.investments.hub.InvestmentHubActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.usaa.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

// Trading: a stock order from a quote (verify, confirm, receipt), an option from the chain, a new fund, a CD, the form's
// and the server's checks, and changing or canceling an open order.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentPlaceTradeActivityTest {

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
	public void aLimitBuyFromAQuoteIsVerifiedConfirmedAndPlaced() throws Exception {
		InvestmentPlaceTradeActivity trade = tradeFromQuote("ACME");
		// Logon is answered after the trade screen is built here; most other tests log on first.
		LogOn.answer("jordan", "Spring2024");
		ListView form = limitBuy(trade, "10", "50");

		trade.findViewById(R.id.place_a_trade_place_order_button).performClick();
		AlertDialog verified = dialog();
		// 10 shares at $50.00 make $500.00; adding the $8.95 commission gives $508.95.
		assertEquals("Buy 10 ACME @ Limit $50.00. Estimated commission $8.95, estimated cost $508.95. Do you want to place this trade?",
				shadowOf(verified).getMessage().toString());
		verified.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button reads New Order once the order is placed; only then is the server read.
		StandIn.waitFor(() -> "New Order".equals(((TextView) trade.findViewById(R.id.place_a_trade_place_order_button)).getText().toString()));

		// The server starts with two orders, so index 2 is the one just placed.
		JsonObject order = server.data().list("imcoOrders").get(2).getAsJsonObject();
		assertEquals("Open", order.get("status").getAsString());
		assertEquals("[ACME, Buy, 10, Limit, 50.00, Day]", java.util.Arrays.asList(order.get("symbol").getAsString(), order.get("action").getAsString(),
				order.get("quantity").getAsString(), order.get("orderType").getAsString(), order.get("limitPrice").getAsString(), order.get("duration").getAsString()).toString());
		// The id comes from the stored order, so the header must quote the id the server gave.
		assertEquals("Your order " + order.get("orderId").getAsString() + " (Buy 10 ACME @ Limit $50.00) was received.",
				((TextView) form.findViewById(R.id.place_a_trade_header_status_textview)).getText().toString());
	}

	@Test
	public void aCallFromTheOptionChainIsBoughtToOpenAtAStrikeOfItsExpiration() throws Exception {
		LogOn.asJordan();
		InvestmentGetQuoteActivity stock = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", "ACME")).setup().get();
		StandIn.waitFor(() -> stock.getQuote() != null);
		ListView chain = (ListView) Screens.tab(stock, 2).findViewById(R.id.optionListView);
		StandIn.waitFor(() -> chain.getAdapter() != null);
		// The left part of chain row 4 opens a quote for that option, whose symbol must match the
		// stored order.
		chain.getAdapter().getView(4, null, chain).findViewById(R.id.ImcoInvOptionRowLeftLayout).performClick();
		InvestmentGetQuoteActivity option = Robolectric.buildActivity(InvestmentGetQuoteActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> option.getQuote() != null);
		option.findViewById(R.id.place_a_trade_btn).performClick();
		InvestmentPlaceTradeActivity trade = Robolectric.buildActivity(InvestmentPlaceTradeActivity.class, shadowOf(option).getNextStartedActivity()).setup().get();

		ListView form = (ListView) trade.findViewById(R.id.place_a_trade_trade_list);
		// Two rows first; choice 0 of row 0 grows the form to four, and choice 0 of row 2 rebuilds
		// it from the option's details.
		StandIn.waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() == 2);
		pick(form, 0, 0);
		StandIn.waitFor(() -> form.getAdapter().getCount() == 4);
		pick(form, 2, 0);
		// Kept so the wait can tell when a new adapter replaces this one.
		ListAdapter chosen = form.getAdapter();
		// The option details rebuild the form; the quote's answer may close their progress dialog first.
		StandIn.waitFor(() -> server.calls().contains("BrokerageTradingOptionDetailsAdapter#getOptionDetails") && form.getAdapter() != chosen);
		// Next, row 6's incrementing field takes 2 by setText alone; it is stored as quantity 2.
		pick(form, 5, 4);
		((EditText) form.getAdapter().getView(6, null, form).findViewById(R.id.incrementingEditValue)).setText("2");
		pick(form, 7, 1);
		enter(form, 8, "0.60");
		pick(form, 9, 0);
		trade.findViewById(R.id.place_a_trade_place_order_button).performClick();
		AlertDialog verified = dialog();
		// Only the end is compared, since the message opens with the option's symbol. $128.95 less
		// the $8.95 commission leaves $120.00, which is 2 × $0.60 × 100.
		assertTrue(shadowOf(verified).getMessage().toString().endsWith("C 52.50 @ Limit $0.60. Estimated commission $8.95, estimated cost $128.95. Do you want to place this trade?"));
		verified.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> "New Order".equals(((TextView) trade.findViewById(R.id.place_a_trade_place_order_button)).getText().toString()));

		JsonObject order = server.data().list("imcoOrders").get(2).getAsJsonObject();
		assertEquals(option.getQuote().getSymbolName(), order.get("symbol").getAsString());
		assertEquals("[Buy to Open, 2, Limit, 0.60, Open]", java.util.Arrays.asList(order.get("action").getAsString(), order.get("quantity").getAsString(),
				order.get("orderType").getAsString(), order.get("limitPrice").getAsString(), order.get("status").getAsString()).toString());
	}

	@Test
	public void aNewFundFromItsQuoteIsBoughtForAnAmountAtTheDaysPrice() throws Exception {
		LogOn.asJordan();
		InvestmentPlaceTradeActivity trade = tradeFromQuote("GRWTX");
		ListView form = (ListView) trade.findViewById(R.id.place_a_trade_trade_list);
		StandIn.waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() == 2);
		pick(form, 0, 0);
		StandIn.waitFor(() -> form.getAdapter().getCount() == 5);
		// Row 3's choices come from a server call, so dialog() waits past the progress dialog;
		// pick would take the latest dialog at once.
		form.performItemClick(null, 3, 3);
		dialog().getListView().performItemClick(null, 0, 0);
		// Eight rows after that choice; row 6 takes the amount.
		StandIn.waitFor(() -> form.getAdapter().getCount() == 8);
		enter(form, 6, "5000");
		trade.findViewById(R.id.place_a_trade_place_order_button).performClick();
		AlertDialog verified = dialog();
		// A fund buy is an amount with $0.00 commission, so the cost equals the $5,000.00 entered.
		assertEquals("Buy $5,000.00 of GRWTX. Estimated commission $0.00, estimated cost $5,000.00. Do you want to place this trade?",
				shadowOf(verified).getMessage().toString());
		verified.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> "New Order".equals(((TextView) trade.findViewById(R.id.place_a_trade_place_order_button)).getText().toString()));

		JsonObject order = server.data().list("imcoOrders").get(2).getAsJsonObject();
		// The order is stored already Completed, with a fractional quantity of 232.991 for the
		// 5000.00 amount and dividends reinvested.
		assertEquals("[GRWTX, 5000.00, 232.991, Completed, Y]", java.util.Arrays.asList(order.get("symbol").getAsString(), order.get("amount").getAsString(),
				order.get("quantity").getAsString(), order.get("status").getAsString(), order.get("reinvestDividends").getAsString()).toString());
		// Each test starts its own server, and the CD test below expects the same 10000.00 after
		// its own $5,000 buy.
		assertEquals("10000.00", server.data().find("imcoAccounts", "regid", "R1001").get("cash").getAsString());
	}

	@Test
	public void aCdFromTheHubsPlaceTradeIsBoughtAtTheChosenBankAndTerm() throws Exception {
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		// Started from the hub, the trade screen has no symbol; the security is chosen on the
		// form.
		hub.findViewById(R.id.investment_hubs_place_trade_button).performClick();
		InvestmentPlaceTradeActivity trade = Robolectric.buildActivity(InvestmentPlaceTradeActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		LogOn.answer("jordan", "Spring2024");
		ListView form = (ListView) trade.findViewById(R.id.place_a_trade_trade_list);
		StandIn.waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() == 2);
		pick(form, 0, 0);
		StandIn.waitFor(() -> form.getAdapter().getCount() == 3);
		pick(form, 1, 3);
		// The bank choices come from a call, hence dialog() rather than pick.
		form.performItemClick(null, 2, 2);
		dialog().getListView().performItemClick(null, 0, 0);
		pick(form, 3, 1);
		enter(form, 4, "5000");
		trade.findViewById(R.id.place_a_trade_place_order_button).performClick();
		AlertDialog verified = dialog();
		assertEquals("Buy $5,000.00 of CD Harbor Trust Bank 12 Months 4.85%. Estimated commission $0.00, estimated cost $5,000.00. Do you want to place this trade?",
				shadowOf(verified).getMessage().toString());
		verified.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> "New Order".equals(((TextView) trade.findViewById(R.id.place_a_trade_place_order_button)).getText().toString()));
		// The new CD position holds a quantity of 5 for the $5,000 bought.
		assertEquals("5", server.data().find("imcoPositions", "symbol", "CD Harbor Trust Bank 12 Months 4.85%").get("quantity").getAsString());
		assertEquals("10000.00", server.data().find("imcoAccounts", "regid", "R1001").get("cash").getAsString());
	}

	@Test
	public void placeOrderStaysOffUntilTheSharesAndTheLimitPriceAreAboveZero() throws Exception {
		LogOn.asJordan();
		InvestmentPlaceTradeActivity trade = tradeFromQuote("ACME");
		// A price of "0" makes limitBuy skip its row 7 choice, leaving the form incomplete.
		ListView form = limitBuy(trade, "0", "0");
		assertFalse(trade.findViewById(R.id.place_a_trade_place_order_button).isEnabled());

		((EditText) form.getAdapter().getView(4, null, form).findViewById(R.id.incrementingEditValue)).setText("5");
		// Five shares with a zero price still leave the button off.
		assertFalse(trade.findViewById(R.id.place_a_trade_place_order_button).isEnabled());
		enter(form, 6, "20");
		pick(form, 7, 0);
		// Only with a price of 20 and the row 7 choice does the button turn on.
		assertTrue(trade.findViewById(R.id.place_a_trade_place_order_button).isEnabled());
	}

	@Test
	public void aBuyTheCashCannotCoverIsRefusedWithTheReasonAndPlacesNothing() throws Exception {
		LogOn.asJordan();
		InvestmentPlaceTradeActivity trade = tradeFromQuote("ACME");
		// 1000 shares at $50.00 make $50,000.00; with the $8.95 commission that is $50,008.95,
		// more than the $14,865.00 available.
		limitBuy(trade, "1000", "50");
		trade.findViewById(R.id.place_a_trade_place_order_button).performClick();

		AlertDialog refused = dialog();
		assertEquals("This order needs $50,008.95 but the cash available to trade is $14,865.00.", shadowOf(refused).getMessage().toString());
		// Still only the two orders the server starts with.
		assertEquals(2, server.data().list("imcoOrders").size());
		// Dismissing the refusal through its neutral button turns the place-order button back on.
		refused.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		StandIn.waitFor(() -> trade.findViewById(R.id.place_a_trade_place_order_button).isEnabled());
	}

	@Test
	public void sellingEtfsFromAnAccountHoldingNoneShowsTheServersReason() throws Exception {
		LogOn.asJordan();
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		hub.findViewById(R.id.investment_hubs_place_trade_button).performClick();
		InvestmentPlaceTradeActivity trade = Robolectric.buildActivity(InvestmentPlaceTradeActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		ListView form = (ListView) trade.findViewById(R.id.place_a_trade_trade_list);
		StandIn.waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() == 2);
		// Choice 1 of row 0 takes a different account than the choice 0 that limitBuy uses.
		pick(form, 0, 1);
		StandIn.waitFor(() -> form.getAdapter().getCount() == 3);
		pick(form, 1, 1);
		pick(form, 2, 1);
		// Tapping row 3 asks the server, and the dialog shows its refusal text.
		form.performItemClick(null, 3, 3);
		assertEquals("You have no ETFs to sell in this account.", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void anOpenOrderIsCanceledFromTheAccountsActivity() throws Exception {
		InvestmentActivityCancelEditPopupActivity choices = openOrdersChoices();
		ListView options = (ListView) choices.findViewById(R.id.investment_activity_edit_cancel_popup_listview);
		// Item 1 is the cancel choice; the change test takes item 0.
		assertEquals("Cancel Order", options.getAdapter().getItem(1));
		options.performItemClick(null, 1, 1);

		InvestmentPlaceTradeActivity cancel = Robolectric.buildActivity(InvestmentPlaceTradeActivity.class,
				shadowOf(choices).getNextStartedActivityForResult().intent).setup().get();
		// The button turns on only once the order has loaded.
		StandIn.waitFor(() -> cancel.findViewById(R.id.place_a_trade_place_order_button).isEnabled());
		cancel.findViewById(R.id.place_a_trade_place_order_button).performClick();
		// The confirmation is taken with no wait; idling the main looper then runs the pending
		// work before dialog() waits past the progress dialog for the answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog requested = dialog();
		// O5001 is the open order the server starts with.
		assertEquals("Your request to cancel order O5001 (Buy 10 CNDR @ Limit $13.50) was received.", shadowOf(requested).getMessage().toString());
		assertEquals("Canceled", server.data().find("imcoOrders", "orderId", "O5001").get("status").getAsString());
		// The screen was started for a result, so its caller learns of the cancel through
		// RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
	}

	@Test
	public void anOpenOrdersLimitPriceIsChanged() throws Exception {
		InvestmentActivityCancelEditPopupActivity choices = openOrdersChoices();
		((ListView) choices.findViewById(R.id.investment_activity_edit_cancel_popup_listview)).performItemClick(null, 0, 0);
		InvestmentPlaceTradeActivity modify = Robolectric.buildActivity(InvestmentPlaceTradeActivity.class,
				shadowOf(choices).getNextStartedActivityForResult().intent).setup().get();
		ListView form = (ListView) modify.findViewById(R.id.place_a_trade_trade_list);
		// Nine rows and an enabled button mean the open order's values are in the form.
		StandIn.waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() == 9 && modify.findViewById(R.id.place_a_trade_place_order_button).isEnabled());
		// Row 6 holds the limit price, as in limitBuy.
		enter(form, 6, "14");
		modify.findViewById(R.id.place_a_trade_place_order_button).performClick();
		AlertDialog verified = dialog();
		// 10 shares at $14.00 make $140.00; with the $8.95 commission that is $148.95.
		assertEquals("Buy 10 CNDR @ Limit $14.00. Estimated commission $8.95, estimated cost $148.95. Do you want to place this trade?",
				shadowOf(verified).getMessage().toString());
		verified.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> "New Order".equals(((TextView) modify.findViewById(R.id.place_a_trade_place_order_button)).getText().toString()));
		assertEquals("14.00", server.data().find("imcoOrders", "orderId", "O5001").get("limitPrice").getAsString());
		assertEquals("Open", server.data().find("imcoOrders", "orderId", "O5001").get("status").getAsString());
		// O5001 was changed in place: its price is 14.00, it is still Open, and no third order was
		// added.
		assertEquals(2, server.data().list("imcoOrders").size());
	}

	/** The quote of the symbol, and its Place a Trade button tapped: the trade screen it starts. */
	private static InvestmentPlaceTradeActivity tradeFromQuote(String symbol) {
		InvestmentGetQuoteActivity quote = Robolectric.buildActivity(InvestmentGetQuoteActivity.class, new Intent().putExtra("symbol", symbol)).setup().get();
		// The button is tapped only after the quote has loaded.
		StandIn.waitFor(() -> quote.getQuote() != null);
		quote.findViewById(R.id.place_a_trade_btn).performClick();
		return Robolectric.buildActivity(InvestmentPlaceTradeActivity.class, shadowOf(quote).getNextStartedActivity()).setup().get();
	}

	/** The open order's row in the Activity tab of the brokerage account's details, tapped: the choices it offers. */
	private static InvestmentActivityCancelEditPopupActivity openOrdersChoices() throws Exception {
		LogOn.asJordan();
		// The extras name the brokerage account R1001, whose details open.
		InvestmentAccountDetailsActivity details = Robolectric.buildActivity(InvestmentAccountDetailsActivity.class, new Intent()
				.putExtra("actyp", "1").putExtra("isRet", "N").putExtra("regid", "R1001").putExtra("isMng", "N").putExtra("rgTyp", "IND")
				.putExtra("InvestmentAccountName", "Brokerage Account").putExtra("InvestmentAccountNumber", "87651234")).setup().get();
		ExpandableListView orders = (ExpandableListView) Screens.tab(details, 1).findViewById(R.id.investment_account_activity_listview);
		StandIn.waitFor(() -> orders.getExpandableListAdapter() != null);
		// Flattened position 1 is the open order's row; the tap starts the choices screen for a
		// result.
		orders.performItemClick(null, 1, 0);
		return Robolectric.buildActivity(InvestmentActivityCancelEditPopupActivity.class,
				shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Fills the form for a limit buy of ACME in the brokerage account: shares and price as typed, a day order. */
	private static ListView limitBuy(InvestmentPlaceTradeActivity trade, String shares, String price) throws Exception {
		ListView form = (ListView) trade.findViewById(R.id.place_a_trade_trade_list);
		StandIn.waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() == 2);
		pick(form, 0, 0);
		StandIn.waitFor(() -> form.getAdapter().getCount() == 4);
		pick(form, 2, 0);
		((EditText) form.getAdapter().getView(4, null, form).findViewById(R.id.incrementingEditValue)).setText(shares);
		pick(form, 5, 1);
		enter(form, 6, price);
		// With a price of "0", the row 7 choice is left to the caller.
		if (!"0".equals(price)) {
			pick(form, 7, 0);
		}
		return form;
	}

	private static void pick(ListView form, int row, int choice) {
		// The row number doubles as the item id.
		form.performItemClick(null, row, row);
		// The dialog is taken at once, so pick suits only rows whose choices appear without a
		// server call; the others go through dialog().
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
	}

	private static void enter(ListView form, int row, String value) {
		EditText field = (EditText) form.getAdapter().getView(row, null, form).findViewById(R.id.editValue);
		field.setText(value);
		// Sends Done after the text, as a user finishing the field would.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** The dialog the app shows once its call is answered (not the progress dialog of the call). */
	private static AlertDialog dialog() {
		// Requiring isShowing keeps a dismissed earlier dialog from being returned.
		StandIn.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
