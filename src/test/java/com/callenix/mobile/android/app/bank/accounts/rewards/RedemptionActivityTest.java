package com.callenix.mobile.android.app.bank.accounts.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.Screens;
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

// Credit card rewards from the card's details: the member redeems points into checking.
@RunWith(RobolectricTestRunner.class)
public class RedemptionActivityTest {

	/**
	 * Set fresh in startServer for each test; the test looks up the reward and checking records
	 * through its data() store.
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
	public void pointsRedeemedFromTheCardGoIntoChecking() {
		RedemptionActivity redemption = redemption();
		((EditText) redemption.findViewById(R.id.redemptionPageEditText)).setText("50.00");
		Spinner into = (Spinner) redemption.findViewById(R.id.redemptionAccountSelectSpinner);
		// Position 0 is the first account the spinner's adapter lists; the redemption() helper
		// waits for that adapter, so the list is filled by now.
		into.setSelection(0);
		// Runs the queued main-thread work so the selection is applied before the submit click
		// reads it.
		ShadowLooper.idleMainLooper();
		redemption.findViewById(R.id.redemptionSubmitButton).performClick();
		// Lets the submit click's confirmation dialog be created, so getLatestDialog returns it
		// rather than an earlier dialog.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		JsonObject reward = server.data().find("rewardAccounts", "rewardAccountNumber", "RW55001");
		// The redemption is sent off the main thread, so this polls until the points fall below
		// 32500; the drop to 27500 is 5000 points for the 50.00 entered.
		StandIn.waitFor(() -> reward.get("points").getAsLong() < 32500);
		assertEquals(27500, reward.get("points").getAsLong());
		// Compared as a string, so the balance's exact decimal text matters, not just its numeric
		// value.
		assertEquals("2593.18", server.data().find("accounts", "accountId", "a1").get("balance").getAsString());
		// A dialog titled Confirmation appears only after the server's answer is handled, so this
		// waits for it rather than checking once.
		StandIn.waitFor(() -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString().equals("Confirmation"));
	}

	/** The card's details (My Accounts' Rewards Visa row), its Redeem Points menu, and the reward account's redemption page. */
	private RedemptionActivity redemption() {
		// Opens the account details at row 3 of My Accounts through the details test's helper.
		BankAccountDetailsFragment card = BankAccountDetailsFragmentTest.open(3);
		// the menu offers redemption once the card's points have come
		MenuItem[] redeem = new MenuItem[1];
		// Each pass rebuilds the options menu and runs the looper, because the menu is built from
		// data that arrives in the background; the loop ends once a Redeem Points item exists.
		StandIn.waitFor(() -> {
			card.getActivity().invalidateOptionsMenu();
			ShadowLooper.idleMainLooper();
			Menu menu = shadowOf(card.getActivity()).getOptionsMenu();
			for (int i = 0; i < menu.size(); i++) {
				// The ternary keeps an earlier match when this item's title differs; the array
				// lets the lambda assign the result.
				redeem[0] = "Redeem Points".equals(String.valueOf(menu.getItem(i).getTitle())) ? menu.getItem(i) : redeem[0];
			}
			return redeem[0] != null;
		});
		card.onOptionsItemSelected(redeem[0]);
		// Screens.next builds the activity that the menu selection asked the app to start.
		ViewRedemptionAccountsActivity accounts = Screens.next(ViewRedemptionAccountsActivity.class).get();
		StandIn.waitFor(() -> ((ListView) accounts.findViewById(R.id.view_redemption_accounts_listview)).getAdapter() != null);
		ListView list = (ListView) accounts.findViewById(R.id.view_redemption_accounts_listview);
		// Clicks row 0, the first reward account listed.
		shadowOf(list).performItemClick(0);
		RedemptionActivity redemption = Screens.next(RedemptionActivity.class).get();
		// Returns only once the target account spinner has an adapter, so callers can select from
		// it straight away.
		StandIn.waitFor(() -> ((Spinner) redemption.findViewById(R.id.redemptionAccountSelectSpinner)).getAdapter() != null);
		return redemption;
	}
}
