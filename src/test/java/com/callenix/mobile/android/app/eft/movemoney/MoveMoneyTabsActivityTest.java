/*
 * Drives the Transfer Funds screen against a Server that Eft.logOn returns before each test and
 * Eft.logOff receives after it. open waits for the accounts, pick selects an account by nickname,
 * and transfer fills both accounts and the amount before tapping Transfer. The resulting Verify,
 * Alert, Service Alert or receipt dialog is then checked. The checks compare what the screen shows
 * with the balances and transfers stored in server.data() and the calls listed in server.calls().
 * Tests that create or cancel transfers use the tabs pager, where page 1 holds the activity list.
 */
package com.callenix.mobile.android.app.eft.movemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.eft.Eft;
import com.callenix.mobile.android.app.eft.R;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsDO;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

// Transfer Funds from the hub: money between the member's own accounts, through the verify step, with a receipt.
@RunWith(RobolectricTestRunner.class)
public class MoveMoneyTabsActivityTest {

	/**
	 * Set per test by logOn; account() and the assertions read the stored accounts and transfers
	 * through it.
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

	/** Opens Transfer Funds from the hub and waits for the member's accounts. */
	private MoveMoneyTabsActivity open() {
		Hub.tap("Transfer Funds");
		MoveMoneyTabsActivity screen = Screens.next(MoveMoneyTabsActivity.class).get();
		// The form counts as ready once the from spinner holds more than one row, which is the
		// same check pick relies on.
		Screens.settle(() -> ((Spinner) screen.findViewById(R.id.fromAccountSpinner)).getCount() > 1);
		return screen;
	}

	/** Picks the account of that name in the picker. */
	private static void pick(MoveMoneyTabsActivity screen, int picker, String name) {
		Spinner spinner = (Spinner) screen.findViewById(picker);
		// Position 0 is never matched, so only rows from index 1 on are compared by nickname.
		for (int i = 1; i < spinner.getCount(); i++) {
			if (name.equals(((MoveMoneyAccountsDO) spinner.getItemAtPosition(i)).getFTacctNickNm())) {
				spinner.setSelection(i);
				Screens.settle(() -> true);
				return;
			}
		}
		// Fails the test with the missing name instead of leaving the spinner on its previous
		// choice.
		throw new AssertionError("no account " + name);
	}

	/** Fills the form and taps Transfer. */
	private static void transfer(MoveMoneyTabsActivity screen, String from, String to, String amount) {
		// The from account is picked before the to account, which is the order a user filling the
		// form would follow.
		pick(screen, R.id.fromAccountSpinner, from);
		pick(screen, R.id.toAccountSpinner, to);
		((TextView) screen.findViewById(R.id.amountText)).setText(amount);
		screen.findViewById(R.id.transferButton).performClick();
	}

	private static AlertDialog dialog(String title) {
		Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private JsonObject account(String id) {
		// Looks up an account record on the server by its accountId, so balances can be checked
		// after each step.
		return server.data().find("accounts", "accountId", id);
	}

	@Test
	public void aTransferFromTheHubMovesTheMoneyAndShowsAReceipt() {
		MoveMoneyTabsActivity screen = open();
		transfer(screen, "Classic Checking", "Performance Savings", "125.5");
		AlertDialog verify = dialog("Verify");
		assertEquals("Transfer $125.50 from Classic Checking to Performance Savings Today?",
				shadowOf(verify).getMessage().toString());
		verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("transactiondetailsdialog") != null);

		DialogFragment receipt = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("transactiondetailsdialog");
		assertEquals("$125.50", ((TextView) receipt.getView().findViewById(R.id.xfer_receipt_amount)).getText().toString());
		// Classic Checking drops from 2543.18 (the balance the other tests expect untouched) by
		// 125.50 to 2417.68. Performance Savings rises by the same amount, from 10250.00 to
		// 10375.50.
		assertEquals("2417.68", account("a1").get("balance").getAsString());
		assertEquals("10375.50", account("a2").get("balance").getAsString());
		assertTrue(server.calls().contains("MbAdapterFundsTransferService#addFundsTransfer"));

		receipt.getView().findViewById(R.id.share_external).performClick();
		// The share button's started intent carries the real send intent as its EXTRA_INTENT, so
		// the send intent is unwrapped from it.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", image.getScheme());
		// The image sent must be a non-empty file in the cache directory, named by the last path
		// segment of the content URI; the URI is shown if this fails.
		assertTrue(image.toString(), new File(screen.getCacheDir(), image.getLastPathSegment()).length() > 0);
	}

	@Test
	public void aScheduledTransferIsCanceledFromItsDetailsInTheActivity() {
		MoveMoneyTabsActivity screen = open();
		((ViewPager) screen.findViewById(R.id.tabs_pager)).setCurrentItem(1);
		ListView activity = (ListView) screen.findViewById(R.id.move_money_transaction_history_list_view);
		Screens.settle(() -> activity.getAdapter() != null && activity.getAdapter().getCount() == 3);
		// The scheduled row is found by its status text instead of a fixed position, and its index
		// is reused afterwards to check the same row again.
		int scheduled = row(activity, "Scheduled");
		shadowOf(activity).performItemClick(scheduled);
		Screens.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment details = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("Performance Savings", ((TextView) details.getView().findViewById(R.id.from_account_nickname)).getText().toString());

		details.getView().findViewById(R.id.close_btn).performClick();
		// Closing the details asks for confirmation, and its positive button cancels the transfer;
		// the "Transfer Canceled" dialog must then appear.
		dialog("Confirmation").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("Transfer Canceled");
		assertEquals("Canceled", server.data().find("transfers", "confirmationNumber", "000100002").get("status").getAsString());
		// Performance Savings is back at 10250.00, the balance it has before any transfer in the
		// first test.
		assertEquals("10250.00", account("a2").get("balance").getAsString());
		// the activity is loaded again and shows the transfer canceled
		Screens.settle(() -> activity.getVisibility() == View.VISIBLE && "Canceled".equals(
				((TextView) activity.getAdapter().getView(scheduled, null, activity).findViewById(R.id.eft_status)).getText().toString()));
	}

	/** The position of the first activity row whose status shows that text. */
	private static int row(ListView activity, String status) {
		for (int i = 0; i < activity.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter with no view to reuse, so the status
			// reflects the adapter's current data.
			View view = activity.getAdapter().getView(i, null, activity);
			if (status.equals(((TextView) view.findViewById(R.id.eft_status)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no " + status + " transfer");
	}

	@Test
	public void theSameTransferTwiceIsRefusedWithAWayToTheActivity() {
		MoveMoneyTabsActivity screen = open();
		transfer(screen, "Classic Checking", "Performance Savings", "60");
		dialog("Verify").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("transactiondetailsdialog") != null);
		((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("transactiondetailsdialog")).dismiss();
		Screens.settle(() -> ((Spinner) screen.findViewById(R.id.fromAccountSpinner)).getCount() > 1);

		transfer(screen, "Classic Checking", "Performance Savings", "60");
		AlertDialog refused = dialog("Service Alert");
		// The second identical request is refused by a Service Alert that describes the existing
		// $60.00 transfer.
		assertTrue(shadowOf(refused).getMessage().toString().startsWith("A transfer of $60.00 from Classic Checking to Performance Savings"));
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The alert's positive button switches to the activity tab, page 1.
		Screens.settle(() -> ((ViewPager) screen.findViewById(R.id.tabs_pager)).getCurrentItem() == 1);
		// Exactly one 60.00 transfer is stored, so the refused repeat created nothing.
		assertEquals(1, server.data().all("transfers", "amount", "60.00").size());
	}

	@Test
	public void anAmountOverTheBalanceOrTheDailyLimitIsRefused() {
		MoveMoneyTabsActivity screen = open();
		transfer(screen, "Classic Checking", "Performance Savings", "2600");
		// 2600 is more than Classic Checking's 2543.18, so the balance check refuses it.
		assertEquals("The amount is more than the available balance of Classic Checking ($2,543.18).", shadowOf(dialog("Alert")).getMessage().toString());
		dialog("Alert").dismiss();
		// The balance alert is dismissed before the next transfer, and the small transfer only
		// reaches Verify, which is then dismissed without confirming.
		transfer(screen, "Performance Savings", "Classic Checking", "20");
		assertTrue(shadowOf(dialog("Verify")).getMessage().toString().startsWith("Transfer $20.00 from Performance Savings to Classic Checking Today?"));
		dialog("Verify").dismiss();

		transfer(screen, "Classic Checking", "Rewards Visa", "2520");
		// 2520 fits the balance of 2543.18 but is over the 2500.00 daily limit. The full 2500.00
		// is still offered, so the dismissed 20.00 counted for nothing.
		assertEquals("Transfers are limited to $2,500.00 a day. You may transfer up to $2,500.00 more today.",
				shadowOf(dialog("Alert")).getMessage().toString());
		// No refused or dismissed transfer changed Classic Checking's balance.
		assertEquals("2543.18", account("a1").get("balance").getAsString());
	}

	@Test
	public void theToAccountPickedFirstStaysShownWhenTheFromAccountIsPicked() {
		MoveMoneyTabsActivity screen = open();
		// The to account is picked first on purpose, so the test shows that picking the from
		// account afterwards keeps it.
		pick(screen, R.id.toAccountSpinner, "Performance Savings");
		pick(screen, R.id.fromAccountSpinner, "Classic Checking");
		Spinner to = (Spinner) screen.findViewById(R.id.toAccountSpinner);
		assertEquals("Performance Savings", ((MoveMoneyAccountsDO) to.getSelectedItem()).getFTacctNickNm());
	}

	@Test
	public void noTransferIsAskedForWithoutAnAmount() {
		MoveMoneyTabsActivity screen = open();
		transfer(screen, "Classic Checking", "Performance Savings", "");
		// The missing-amount alert is read at once from the latest dialog, without settle or a
		// title check.
		assertEquals("Please provide accounts, date, and amount to proceed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No validation call may reach the server when the amount is empty.
		assertFalse(server.calls().contains("MbAdapterFundsTransferService#validateFundsTransferAdd"));
	}

	@Test
	public void aTransferDatedLaterIsScheduledAndMovesNoMoneyYet() {
		MoveMoneyTabsActivity screen = open();
		// Tapping the date field opens the date picker; the test sets it three days ahead in the
		// America/Chicago zone.
		screen.findViewById(R.id.dateText).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar later = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
		later.add(Calendar.DAY_OF_MONTH, 3);
		picker.getDatePicker().updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The expected date uses the same month/day/year pattern, in US locale, as the Verify
		// message and the stored transfer.
		String day = String.format(Locale.US, "%1$tm/%1$td/%1$tY", later);

		transfer(screen, "Classic Checking", "Performance Savings", "300");
		AlertDialog verify = dialog("Verify");
		assertEquals("Transfer $300.00 from Classic Checking to Performance Savings on " + day + "?", shadowOf(verify).getMessage().toString());
		verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the server stores the 300.00 transfer before reading its status and date.
		Screens.settle(() -> server.data().find("transfers", "amount", "300.00") != null);
		assertEquals("Scheduled", server.data().find("transfers", "amount", "300.00").get("status").getAsString());
		assertEquals(day, server.data().find("transfers", "amount", "300.00").get("date").getAsString());
		// Classic Checking still holds its starting 2543.18, since a scheduled transfer moves
		// nothing yet.
		assertEquals("2543.18", account("a1").get("balance").getAsString());
	}
}
