package com.callenix.mobile.android.app.bank.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

import java.util.Calendar;

// A manual transaction the member adds to an account from its details (Money Manager's Scheduled group).
@RunWith(RobolectricTestRunner.class)
public class BankAccountManualTransactionFragmentTest {

	/**
	 * A new server is started before each test and stopped after it; manual writes seed records
	 * into its data, so seeding must happen before open loads the screen.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		// Must run before open, because open waits for the add row only when the session's PFM
		// state is 1.
		BankAccountDetailsFragmentTest.inMoneyManager(server);
		// the form lists the member's bank accounts by their nicknames, an account without one by its name
		server.data().find("accounts", "accountId", "a2").addProperty("nickname", "Rainy day");
	}

	@After
	public void stopServer() {
		// JUnit runs this after every test, including failing ones, so no server outlives its
		// test.
		Hub.stop(server);
	}

	@Test
	public void anAddedWithdrawalIsSavedAndScheduledOnTheAccount() {
		// opened from the savings account, the form preselects that account
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(2);
		// addRow clicks the row marked with the add sentinel and returns the first
		// manual-transaction form the fragment manager holds.
		BankAccountManualTransactionFragment add = addRow(details);
		Spinner accounts = (Spinner) add.getView().findViewById(R.id.txtSelectAccount);
		// Position 0 falls back to the account's name because only a2 got a nickname in setup.
		assertEquals("Classic Checking", accounts.getItemAtPosition(0));
		assertEquals("Rainy day", accounts.getItemAtPosition(1));
		assertEquals("Rainy day", accounts.getSelectedItem());
		((EditText) add.getView().findViewById(R.id.txtDescription)).setText("Lawn service");
		((EditText) add.getView().findViewById(R.id.txtAmount)).setText("60.00");
		((Spinner) add.getView().findViewById(R.id.txtSelectTransactionType)).setSelection(1);
		// Lets the type spinner's selection callback run before save reads the form.
		ShadowLooper.idleMainLooper();
		add.getView().findViewById(R.id.saveButton).performClick();

		// The save reaches the server asynchronously, so the test polls until exactly one record
		// exists instead of asserting at once.
		StandIn.waitFor(() -> server.data().list("manualTransactions").size() == 1);
		JsonObject saved = server.data().list("manualTransactions").get(0).getAsJsonObject();
		// Type position 1 stores the entered 60.00 as -60.00; the frequency is one-time because
		// the recurrence spinner was never touched.
		assertEquals("a2", saved.get("accountId").getAsString());
		assertEquals("-60.00", saved.get("amount").getAsString());
		assertEquals("One_time", saved.get("frequency").getAsString());
		// the form closes and the account's Scheduled group is loaded again, with the new transaction
		StandIn.waitFor(() -> rows(details).contains("Lawn service"));
	}

	@Test
	public void withoutAnAmountNothingIsSent() {
		// Row 1 is the account with id a1, the same account the seeded manual transactions use in
		// the last test.
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);
		BankAccountManualTransactionFragment add = addRow(details);
		((EditText) add.getView().findViewById(R.id.txtDescription)).setText("Lawn service");
		// Only the description is filled, so the empty amount trips the required-fields check.
		add.getView().findViewById(R.id.saveButton).performClick();
		// Idles so the validation dialog is showing before getLatestDialog reads it.
		ShadowLooper.idleMainLooper();

		assertEquals("You must enter data in the required fields to add a transaction.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(!server.calls().contains("ManualTransactionAdapter#createManualTransaction"));
	}

	@Test
	public void aRecurringEndMoreThanThirtyYearsAheadIsNotSent() {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);
		BankAccountManualTransactionFragment add = addRow(details);
		((EditText) add.getView().findViewById(R.id.txtDescription)).setText("Lawn service");
		((EditText) add.getView().findViewById(R.id.txtAmount)).setText("60.00");
		((Spinner) add.getView().findViewById(R.id.selectRecurrence)).setSelection(1);
		// Idles the recurrence choice in before the end-date field is tapped.
		ShadowLooper.idleMainLooper();
		// a series that ends 40 years from now
		add.getView().findViewById(R.id.txtSelectEndDate).performClick();
		// The end-date field opens a DatePickerDialog, which is the most recent dialog.
		DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0 is January; the current year plus 40 puts
		// the end past the 30-year limit the message names.
		end.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 40, 0, 1);
		// The positive button commits the picked date to the form.
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The button is kept so its enabled state can be checked after the rejected save.
		View save = add.getView().findViewById(R.id.saveButton);
		save.performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("The To Date should be within the next 30 years.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The button stays enabled after a rejected save, so the member can change the date and
		// save again.
		assertTrue(save.isEnabled());
		assertTrue(!server.calls().contains("ManualTransactionAdapter#createManualTransaction"));
	}

	@Test
	public void aSaveThatCannotReachTheServerGivesTheFormBack() {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);
		BankAccountManualTransactionFragment add = addRow(details);
		((EditText) add.getView().findViewById(R.id.txtDescription)).setText("Lawn service");
		((EditText) add.getView().findViewById(R.id.txtAmount)).setText("60.00");
		// the server can no longer be reached: the save fails and the form is the member's again
		server.stop();
		// Kept because the test polls this same view until the failed request releases the form.
		View save = add.getView().findViewById(R.id.saveButton);
		save.performClick();

		// The wait succeeds only once the button is enabled again after the request fails.
		StandIn.waitFor(() -> save.isEnabled());
		assertTrue(add.getView().findViewById(R.id.cancelButton).isEnabled());
		assertEquals("Unable to save the transaction. Please try again.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void aSavedTransactionIsEditedMatchedToAPostedOneAndDeleted() {
		// Seeded on a1 before open, so both records load with the account's Scheduled group.
		manual("mt-lawn", "2024-05-20", "Lawn service", "-60.00");
		manual("mt-power", "2024-05-04", "Electric bill", "-120.00");
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);
		// Waits for the second seeded row, so both manual rows are in the list before they are
		// tapped.
		StandIn.waitFor(() -> rows(details).contains("Electric bill"));
		// Kept because the details fragment is replaced later while this activity stays.
		FragmentActivity account = details.getActivity();

		BankAccountManualTransactionFragment edit = tap(details, "Lawn service");
		((EditText) edit.getView().findViewById(R.id.txtAmount)).setText("75.00");
		// The record object is fetched once and polled, so the wait holds only when the server
		// updates it in place; 75.00 is stored as -75.00 and the date is unchanged.
		edit.getView().findViewById(R.id.saveButton).performClick();
		JsonObject lawn = server.data().find("manualTransactions", "transactionId", "mt-lawn");
		StandIn.waitFor(() -> "-75.00".equals(lawn.get("amount").getAsString()));
		assertEquals("2024-05-20", lawn.get("date").getAsString());
		// Waits until the form is removed and the reloaded list shows the edited row.
		StandIn.waitFor(() -> !edit.isAdded() && rows(details).contains("Lawn service"));

		// the bill is the posted electric payment (t3, $120.15 a day later): matched, it leaves the scheduled ones
		tap(details, "Electric bill").onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_and_match));
		// shown idles first, then returns the last added match fragment.
		BankAccountManualTransactionMatchFragment match = shown(account, BankAccountManualTransactionMatchFragment.class);
		ViewGroup suggested = (ViewGroup) match.getView().findViewById(R.id.match_transactions_listview);
		// Waits for more than one child, which means the suggested posted transactions have
		// loaded.
		StandIn.waitFor(() -> suggested.getChildCount() > 1);
		((ViewGroup) suggested.getChildAt(0)).getChildAt(0).performClick();
		// After the match, the manual record is gone and t3 carries its id.
		StandIn.waitFor(() -> server.data().find("manualTransactions", "transactionId", "mt-power") == null);
		assertEquals("mt-power", server.data().find("transactions", "transactionId", "t3").get("matchedManualTransaction").getAsString());

		// the account's screen is built again, without the bill
		StandIn.waitFor(() -> account.getSupportFragmentManager().findFragmentByTag("content_fragment") != details);
		BankAccountDetailsFragment again = (BankAccountDetailsFragment) account.getSupportFragmentManager().findFragmentByTag("content_fragment");
		// The new fragment may not have a view yet, so getView is checked before rows reads it.
		StandIn.waitFor(() -> again.getView() != null && !rows(again).contains("Electric bill") && rows(again).contains("Lawn service"));
		// The single-delete action asks for confirmation, which the positive button below gives.
		tap(again, "Lawn service").onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_single));
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> server.data().list("manualTransactions").size() == 0);
		assertTrue(server.calls().contains("ManualTransactionAdapter#deleteManualTransaction"));
	}

	/** A manual transaction the member saved on the first account. */
	private void manual(String id, String date, String description, String amount) {
		// Builds a one-time manual record for member m1 on account a1; the manual flag is the
		// string "true". Each call appends, so ids should differ per test.
		JsonObject manual = new JsonObject();
		manual.addProperty("transactionId", id);
		manual.addProperty("memberId", "m1");
		manual.addProperty("accountId", "a1");
		manual.addProperty("date", date);
		manual.addProperty("description", description);
		manual.addProperty("amount", amount);
		manual.addProperty("frequency", "One_time");
		manual.addProperty("manual", "true");
		server.data().add("manualTransactions", manual);
	}

	/** Taps the account's row of that description and gives the form it opens. */
	private static BankAccountManualTransactionFragment tap(BankAccountDetailsFragment details, String description) {
		// Scans adapter items, not laid-out views, so rows off screen still match; items that are
		// not AccountDetailTransactions are skipped.
		ListView list = (ListView) details.getView().findViewById(R.id.bankListView);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof AccountDetailTransactions && description.equals(((AccountDetailTransactions) item).getDescriptionLine1())) {
				// Clicks the first row whose first description line equals the text; duplicates
				// after it are never reached.
				shadowOf(list).performItemClick(i);
				ShadowLooper.idleMainLooper();
				// Idling above commits the form's fragment transaction before shown looks for it.
				return shown(details.getActivity(), BankAccountManualTransactionFragment.class);
			}
		}
		// Fails the test with the description it could not find.
		throw new AssertionError("no row " + description);
	}

	/** The last fragment of that class the account's screen shows. */
	private static <T> T shown(FragmentActivity account, Class<T> type) {
		// Idles so pending fragment transactions are committed before the manager is read.
		ShadowLooper.idleMainLooper();
		T found = null;
		for (Fragment each : account.getSupportFragmentManager().getFragments()) {
			// Fragments that are no longer added are skipped, and a later match overwrites an
			// earlier one, so the most recently listed live fragment wins.
			if (type.isInstance(each) && each.isAdded()) {
				found = type.cast(each);
			}
		}
		if (found == null) {
			// Names the missing type so a failing wait points at the screen that never opened.
			throw new AssertionError("no " + type.getSimpleName());
		}
		return found;
	}

	/** Taps the Scheduled group's add row and gives the form it opens. */
	private static BankAccountManualTransactionFragment addRow(BankAccountDetailsFragment details) {
		ListView list = (ListView) details.getView().findViewById(R.id.bankListView);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// The add row is recognised by its manual-transaction id sentinel, not by its text.
			if (item instanceof AccountDetailTransactions && "ADD_MANUAL_TRANSACTION_BUTTON".equals(((AccountDetailTransactions) item).getManualTransactionId())) {
				shadowOf(list).performItemClick(i);
				ShadowLooper.idleMainLooper();
				// Returns the first form found, unlike shown, which keeps the last; it does not
				// check isAdded.
				for (Fragment each : details.getActivity().getSupportFragmentManager().getFragments()) {
					if (each instanceof BankAccountManualTransactionFragment) {
						return (BankAccountManualTransactionFragment) each;
					}
				}
			}
		}
		// Reached when the list has no add row or the click opened no form.
		throw new AssertionError("no add row");
	}

	/** The descriptions of the account's rows. */
	private static java.util.List<String> rows(BankAccountDetailsFragment details) {
		// Reads fresh on each call, so waitFor lambdas see reloaded lists; non-transaction items
		// such as headers are left out.
		ListView list = (ListView) details.getView().findViewById(R.id.bankListView);
		java.util.List<String> descriptions = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof AccountDetailTransactions) {
				descriptions.add(((AccountDetailTransactions) list.getItemAtPosition(i)).getDescriptionLine1());
			}
		}
		return descriptions;
	}
}
