/*
 * Drives the Pay Bills screens against a Server that Eft.logOn returns before each test and that
 * is handed to Eft.logOff after it. Tests reach a bill, a scheduled payment or a Manage page
 * through open, scheduledPayment or manage. They then act on tiles, pagers, spinners and dialogs,
 * calling Screens.settle with a condition before each step that depends on loaded data. Outcomes
 * are read from server.data() by collection and field, and server.calls() names the service
 * methods that were reached. The Config qualifiers give every test the same screen size.
 */
package com.callenix.mobile.android.app.eft.billpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.eft.Eft;
import com.callenix.mobile.android.app.eft.R;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

// Pay Bills from the hub: the member's bills, paying one, the payments' activity and the payees.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class PayBillsTabActivityTest {

	/**
	 * Set by logOn for each test and shared by the test and its helpers to seed records, read them
	 * back and check calls.
	 */
	private Server server;

	@Before
	public void logOn() {
		server = Eft.logOn();
	}

	@After
	public void logOff() {
		Eft.logOff(server);
	}

	/** Opens Pay Bills from the hub and waits for the bills. */
	private static PayBillsTabActivity open() {
		Hub.tap("Pay Bills");
		PayBillsTabActivity bills = Screens.next(PayBillsTabActivity.class).get();
		// A non-null adapter on the grid is taken as the sign that the bills have arrived.
		Screens.settle(() -> ((GridView) bills.findViewById(R.id.billPayGridView)).getAdapter() != null);
		return bills;
	}

	private static AlertDialog dialog(String title) {
		// The latest alert dialog must be showing and carry exactly this title. String.valueOf
		// turns a null title into "null", so dialog("") matches only a dialog whose title text is
		// empty.
		Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aBillIsPaidFromItsTileWithTheMinimumDueOnTheFirstDayPossible() {
		PayBillsTabActivity bills = open();
		GridView grid = (GridView) bills.findViewById(R.id.billPayGridView);
		shadowOf(grid).performItemClick(0);
		PayBillsDetailsPayActivity pay = Screens.next(PayBillsDetailsPayActivity.class).get();
		Spinner accounts = (Spinner) pay.findViewById(R.id.details_deep_dive_from_account_spinner);
		// The pay page's selections are only made once the account spinner holds more than one
		// row.
		Screens.settle(() -> accounts.getAdapter() != null && accounts.getCount() > 1);
		((Spinner) pay.findViewById(R.id.details_deep_dive_amount_spinner)).setSelection(2);
		((Spinner) pay.findViewById(R.id.details_deep_dive_arrival_date_spinner)).setSelection(2);
		// The condition always holds, so this call only gives settle a turn after the two
		// selections, before Pay is tapped.
		Screens.settle(() -> true);
		pay.findViewById(R.id.details_deep_dive_pay_btn).performClick();
		AlertDialog confirm = dialog(pay.getString(R.string.dialogHelperDefTitle));
		// Only the start of the confirmation is compared, because the arrival date at its end
		// depends on the day the test runs.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Pay $134.20 to Electric company from Classic Checking *7890 to arrive on "));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(pay::isFinishing);

		// The stored payment is found by its amount, which ties the amount chosen on screen to the
		// expected payee p1 and account a1.
		JsonObject payment = server.data().find("billPayments", "amount", "134.20");
		assertEquals("p1", payment.get("payeeId").getAsString());
		assertEquals("a1", payment.get("accountId").getAsString());
	}

	/** Opens the details of the scheduled payment from the Activity tab of Pay Bills. */
	private static PayBillsTransactionDetailsActivity scheduledPayment() {
		PayBillsTabActivity bills = open();
		((ViewPager) bills.findViewById(R.id.pager)).setCurrentItem(1);
		ExpandableListView activity = (ExpandableListView) bills.findViewById(R.id.eBoxMainListView);
		// Waits for more than one group before it reads the first child of the first group.
		Screens.settle(() -> activity.getExpandableListAdapter() != null && activity.getExpandableListAdapter().getGroupCount() > 1);
		// performItemClick takes a flat list position, so the packed position of child 0 in group
		// 0 is converted through getFlatListPosition first.
		int flat = activity.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		activity.performItemClick(null, flat, 0);
		PayBillsTransactionDetailsActivity details = Screens.next(PayBillsTransactionDetailsActivity.class).get();
		// The details page counts as ready only once its cancel button exists and is shown.
		Screens.settle(() -> details.findViewById(R.id.billPayTransactionDetailsCancelButton) != null
				&& details.findViewById(R.id.billPayTransactionDetailsCancelButton).isShown());
		return details;
	}

	@Test
	public void aScheduledPaymentIsCanceledFromTheActivity() {
		PayBillsTransactionDetailsActivity details = scheduledPayment();
		details.findViewById(R.id.billPayTransactionDetailsCancelButton).performClick();
		// The cancel question is matched by an empty title, and its positive button confirms the
		// cancel; the payment bp-s2 must then be stored as Canceled.
		dialog("").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(details::isFinishing);
		assertEquals("Canceled", server.data().find("billPayments", "paymentKey", "bp-s2").get("status").getAsString());
	}

	@Test
	public void aScheduledPaymentCanStillBeChangedWhenTheCancelQuestionIsDismissed() {
		PayBillsTransactionDetailsActivity details = scheduledPayment();
		details.findViewById(R.id.billPayTransactionDetailsCancelButton).performClick();
		// cancel() dismisses the question without pressing either button, after which the modify
		// button must be enabled again.
		dialog("").cancel();
		Screens.settle(() -> details.findViewById(R.id.billPayTransactionDetailsModifyButton).isEnabled());
	}

	@Test
	public void aScheduledPaymentIsChangedToAnotherAmount() {
		PayBillsTransactionDetailsActivity details = scheduledPayment();
		details.findViewById(R.id.billPayTransactionDetailsModifyButton).performClick();
		PayBillsDetailsModifyPayActivity modify = Screens.next(PayBillsDetailsModifyPayActivity.class).get();
		Screens.settle(() -> modify.findViewById(R.id.paybills_details_linearlayout).isShown());
		((Spinner) modify.findViewById(R.id.mm_amount_spinner)).setSelection(2);
		// A weekday that avoids the listed days of the month, so the picked date is one the form
		// is expected to accept.
		Calendar later = dayAfterToday(false);
		pickArrival((Spinner) modify.findViewById(R.id.paybills_arrivalDate_spinner), later);
		modify.findViewById(R.id.paybills_btn_pay).performClick();
		Screens.settle(modify::isFinishing);
		assertEquals("48.75", server.data().find("billPayments", "paymentKey", "bp-s2").get("amount").getAsString());
		// The stored date has the form month/day/year, with month and day as two digits each and a
		// four-digit year, formatted in US locale from the same Calendar that was picked.
		assertEquals(String.format(Locale.US, "%1$tm/%1$td/%1$tY", later), server.data().find("billPayments", "paymentKey", "bp-s2").get("date").getAsString());
	}

	/** The first day after today that is a weekend day or a weekday, on no day of the month that a bank holiday falls on. */
	private static Calendar dayAfterToday(boolean weekend) {
		// "Today" is taken in the America/Chicago zone, so the chosen day does not shift with the
		// zone of the machine running the tests.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
		// The do-while always moves at least one day ahead. For example, with weekend false and
		// today a Friday the 3rd: Saturday the 4th and Sunday the 5th are skipped as weekend days,
		// and Monday the 6th is returned. For weekend true, the loop also skips any weekend day
		// that falls on the 1st, 4th, 11th or 25th.
		do {
			day.add(Calendar.DAY_OF_MONTH, 1);
		} while ((day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != weekend
				|| Arrays.asList(1, 4, 11, 25).contains(day.get(Calendar.DAY_OF_MONTH)));
		return day;
	}

	/** Picks "Enter an Arrival Date", the last row of the arrival date's picker, and sets that day in the calendar it opens. */
	private static void pickArrival(Spinner arrival, Calendar day) {
		// Selecting the last row is what makes the screen open its date picker.
		arrival.setSelection(arrival.getCount() - 1);
		Screens.settle(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based like Calendar.MONTH, so the fields pass straight
		// across.
		picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picker has to close before the caller goes on to check what the screen did with the
		// date.
		Screens.settle(() -> !picker.isShowing());
	}

	@Test
	public void aBillCannotBePaidOnAWeekendDayPickedInTheCalendar() {
		PayBillsTabActivity bills = open();
		shadowOf((GridView) bills.findViewById(R.id.billPayGridView)).performItemClick(0);
		PayBillsDetailsPayActivity pay = Screens.next(PayBillsDetailsPayActivity.class).get();
		Spinner accounts = (Spinner) pay.findViewById(R.id.details_deep_dive_from_account_spinner);
		Screens.settle(() -> accounts.getAdapter() != null && accounts.getCount() > 1);
		// A weekend day is picked here, so the form must answer with an Invalid Date dialog
		// instead of accepting it.
		pickArrival((Spinner) pay.findViewById(R.id.details_deep_dive_arrival_date_spinner), dayAfterToday(true));
		assertEquals("You cannot pay this bill on weekends. Please choose an alternative date.", shadowOf(dialog("Invalid Date")).getMessage().toString());
	}

	@Test
	public void theHiddenBillsAreShownAgainFromTheMenu() {
		PayBillsTabActivity bills = open();
		// At the start the footer reports exactly one hidden bill.
		assertEquals("Show 1 Bills Hidden", ((TextView) bills.findViewById(R.id.hiddenBillsTextView)).getText().toString());
		Menu menu = shadowOf(bills).getOptionsMenu();
		bills.onOptionsItemSelected(menu.findItem(R.id.pay_bills_show_hide_bills_menu_action));
		PayBillsDisplayBillsActivity showHide = Screens.next(PayBillsDisplayBillsActivity.class).get();
		// The show-all button is pressed only after it is enabled and the hidden-bill preferences
		// have been fetched from the server.
		Screens.settle(() -> showHide.findViewById(R.id.btn_show_all_bills).isEnabled() && server.calls().contains("BillPayService#getHiddenBillPreferences"));
		showHide.findViewById(R.id.btn_show_all_bills).performClick();
		Screens.settle(() -> server.calls().contains("BillPayService#updateHiddenBillPreferences"));
		// The stored payee p3 must end up no longer hidden.
		Screens.settle(() -> !server.data().find("payees", "payeeId", "p3").get("hidden").getAsBoolean());
		Screens.settle(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast lists all three bill names, Power, Water and Gym.
		assertEquals("Your display preferences for Power, Water, Gym have been saved.", ShadowToast.getTextOfLatestToast());

		// back on Pay Bills, the bills are loaded again: every bill has its tile and none is hidden
		showHide.onBackPressed();
		// Hands showHide's result code and intent to bills through receiveResult, with showHide's
		// own intent as the request, so that bills reacts to the preference change.
		shadowOf(bills).receiveResult(showHide.getIntent(), shadowOf(showHide).getResultCode(), shadowOf(showHide).getResultIntent());
		GridView grid = (GridView) bills.findViewById(R.id.billPayGridView);
		// Three tiles and a hidden footer confirm that the reloaded list now includes the bill
		// that was hidden.
		Screens.settle(() -> grid.getAdapter().getCount() == 3 && bills.findViewById(R.id.billPaySummaryFooter).getVisibility() == View.GONE);
	}

	/** Opens the bill of that tile and its Manage page. */
	private static PayBillsDetailsPayActivity manage(int tile) {
		PayBillsTabActivity bills = open();
		shadowOf((GridView) bills.findViewById(R.id.billPayGridView)).performItemClick(tile);
		PayBillsDetailsPayActivity bill = Screens.next(PayBillsDetailsPayActivity.class).get();
		((ViewPager) bill.findViewById(R.id.pay_bills_pager)).setCurrentItem(2);
		// Manage is ready once its bottom section exists and the manage progress bar is no longer
		// visible.
		Screens.settle(() -> bill.findViewById(R.id.manageBillBottom) != null && bill.findViewById(R.id.progressbar_billpay_manageBillFrag).getVisibility() != View.VISIBLE);
		return bill;
	}

	@Test
	public void aBillIsDeletedFromItsManagePage() {
		PayBillsDetailsPayActivity bill = manage(0);
		bill.findViewById(R.id.deleteButton).performClick();
		dialog(bill.getString(R.string.billpay_delete_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The payee p1 of the first tile must be gone from the server's payees.
		Screens.settle(() -> server.data().find("payees", "payeeId", "p1") == null);
	}

	@Test
	public void aBillCanBeDeletedAgainAfterItsDeletionIsRefused() {
		// The Manage page has already loaded before the payment to p1 is added, so it still offers
		// the delete button.
		PayBillsDetailsPayActivity bill = manage(0);
		// meanwhile a payment to that bill is scheduled elsewhere
		server.data().add("billPayments", JsonParser.parseString("{\"paymentKey\":\"bp-s3\",\"memberId\":\"m1\",\"payeeId\":\"p1\",\"accountId\":\"a1\","
				+ "\"amount\":\"10.00\",\"inDays\":7,\"status\":\"Scheduled\"}").getAsJsonObject());
		bill.findViewById(R.id.deleteButton).performClick();
		dialog(bill.getString(R.string.billpay_delete_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete request must reach the server, and the delete button must then be enabled
		// again on the same page.
		Screens.settle(() -> server.calls().contains("BillPayService#deletePayee"));
		Screens.settle(() -> bill.findViewById(R.id.deleteButton).isEnabled());
	}

	@Test
	public void aBillWithAScheduledPaymentCannotBeDeleted() {
		PayBillsDetailsPayActivity bill = manage(1);
		// The second tile's bill has a scheduled payment in the seeded data, so its Manage page
		// must hide the whole bottom section.
		assertEquals(View.GONE, bill.findViewById(R.id.manageBillBottom).getVisibility());
	}

	@Test
	public void theBillsAreSortedByTheirMinimumDue() {
		PayBillsTabActivity bills = open();
		GridView grid = (GridView) bills.findViewById(R.id.billPayGridView);
		// Before sorting, Power is the first tile.
		assertEquals("Power", ((BillPayDO) grid.getAdapter().getItem(0)).getBillName());
		bills.onOptionsItemSelected(shadowOf(bills).getOptionsMenu().findItem(R.id.pay_bills_sort_bills_menu_action));
		PayBillsSortBillsActivity sort = Screens.next(PayBillsSortBillsActivity.class).get();
		ListView by = (ListView) sort.findViewById(R.id.pay_bills_sort_bills_list);
		// Row 2 of the sort list is the order that must bring Water ahead of Power; picking it
		// finishes the sort page at once.
		shadowOf(by).performItemClick(2);
		assertTrue(sort.isFinishing());
		shadowOf(bills).receiveResult(sort.getIntent(), shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
		// The condition already holds, so this only gives settle a turn to apply the new order to
		// the grid.
		Screens.settle(() -> true);
		assertEquals("Water", ((BillPayDO) grid.getAdapter().getItem(0)).getBillName());
		assertEquals("Power", ((BillPayDO) grid.getAdapter().getItem(1)).getBillName());
	}

	@Test
	public void aMemberWithNoBillsCanOpenTheSortPage() {
		// Removing every payee of member m1 leaves the member without bills, so the no-bills text
		// is shown instead of tiles.
		server.data().remove("payees", "memberId", "m1");
		Hub.tap("Pay Bills");
		PayBillsTabActivity bills = Screens.next(PayBillsTabActivity.class).get();
		Screens.settle(() -> bills.findViewById(R.id.noBillsTextView).getVisibility() == View.VISIBLE);
		bills.onOptionsItemSelected(shadowOf(bills).getOptionsMenu().findItem(R.id.pay_bills_sort_bills_menu_action));
		PayBillsSortBillsActivity sort = Screens.next(PayBillsSortBillsActivity.class).get();
		shadowOf((ListView) sort.findViewById(R.id.pay_bills_sort_bills_list)).performItemClick(2);
		shadowOf(bills).receiveResult(sort.getIntent(), shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
		Screens.settle(() -> true);
		// Sorting with no bills must keep the no-bills text visible.
		assertEquals(View.VISIBLE, bills.findViewById(R.id.noBillsTextView).getVisibility());
	}
}
