package com.callenix.mobile.android.app.bank.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// A manual transaction the member adds to an account from its details (Money Manager's Scheduled group).
@RunWith(RobolectricTestRunner.class)
public class BankAccountManualTransactionFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		BankAccountDetailsFragmentTest.inMoneyManager(server);
		// the form lists the member's bank accounts by their nicknames
		String[][] nicknames = { { "a1", "Bills" }, { "a2", "Rainy day" }, { "a3", "Travel card" } };
		for (String[] each : nicknames) {
			server.data().find("accounts", "accountId", each[0]).addProperty("nickname", each[1]);
		}
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void anAddedWithdrawalIsSavedAndScheduledOnTheAccount() {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);
		BankAccountManualTransactionFragment add = addRow(details);
		((EditText) add.getView().findViewById(R.id.txtDescription)).setText("Lawn service");
		((EditText) add.getView().findViewById(R.id.txtAmount)).setText("60.00");
		((Spinner) add.getView().findViewById(R.id.txtSelectTransactionType)).setSelection(1);
		ShadowLooper.idleMainLooper();
		add.getView().findViewById(R.id.saveButton).performClick();

		StandIn.waitFor(() -> server.data().list("manualTransactions").size() == 1);
		JsonObject saved = server.data().list("manualTransactions").get(0).getAsJsonObject();
		assertEquals("a1", saved.get("accountId").getAsString());
		assertEquals("-60.00", saved.get("amount").getAsString());
		assertEquals("One_time", saved.get("frequency").getAsString());
		// the form closes and the account's Scheduled group is loaded again, with the new transaction
		StandIn.waitFor(() -> rows(details).contains("Lawn service"));
	}

	@Test
	public void withoutAnAmountNothingIsSent() {
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(1);
		BankAccountManualTransactionFragment add = addRow(details);
		((EditText) add.getView().findViewById(R.id.txtDescription)).setText("Lawn service");
		add.getView().findViewById(R.id.saveButton).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("You must enter data in the required fields to add a transaction.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(!server.calls().contains("ManualTransactionAdapter#createManualTransaction"));
	}

	/** Taps the Scheduled group's add row and gives the form it opens. */
	private static BankAccountManualTransactionFragment addRow(BankAccountDetailsFragment details) {
		ListView list = (ListView) details.getView().findViewById(R.id.bankListView);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof AccountDetailTransactions && "ADD_MANUAL_TRANSACTION_BUTTON".equals(((AccountDetailTransactions) item).getManualTransactionId())) {
				shadowOf(list).performItemClick(i);
				ShadowLooper.idleMainLooper();
				for (Fragment each : details.getActivity().getSupportFragmentManager().getFragments()) {
					if (each instanceof BankAccountManualTransactionFragment) {
						return (BankAccountManualTransactionFragment) each;
					}
				}
			}
		}
		throw new AssertionError("no add row");
	}

	/** The descriptions of the account's rows. */
	private static java.util.List<String> rows(BankAccountDetailsFragment details) {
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
