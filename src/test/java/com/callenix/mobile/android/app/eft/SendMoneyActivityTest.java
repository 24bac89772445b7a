/*
 * Exercises the Send Money flow end to end under Robolectric: Eft.logOn starts the server before
 * each test and Eft.logOff stops it and clears the session afterwards. Tests reach the screen
 * through the hub and drive the form with the helpers open, recipient, pickTheFirstRecentRecipient
 * and transferActivity. They wait on Screens.settle for asynchronous loads and dialogs, then check
 * results both on screen and in server.data(), whose records they also edit beforehand.
 * server.member swaps a service reply, server.calls() logs which service methods were hit, and the
 * nested Contacts provider answers device contact lookups.
 */
package com.callenix.mobile.android.app.eft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsDO;
import com.callenix.mobile.android.app.eft.p2p.activities.sendmoney.PrePayDisclosureFragment;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Reply;
import server.Server;

import java.util.ArrayList;
import java.util.Collections;

// Send Money from the hub: money to another member, found by the email address typed for the recipient.
@RunWith(RobolectricTestRunner.class)
public class SendMoneyActivityTest {

	/**
	 * Set per test by logOn; tests edit its records before opening screens, read its records and
	 * call log afterwards, and logOff stops it.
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

	/** Opens Send Money from the hub and gives its form once the member's accounts are there. */
	private View open(SendMoneyActivity[] screen) {
		Hub.tap("Send Money");
		// The array slot hands the activity back to the caller alongside the returned form view.
		screen[0] = Screens.next(SendMoneyActivity.class).get();
		View form = screen[0].getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane).getView();
		// More than one item means the member's accounts have loaded after the row at position 0;
		// recipient and the tests pick accounts right after this returns.
		Screens.settle(() -> ((Spinner) form.findViewById(R.id.fromSpinner)).getCount() > 1);
		return form;
	}

	/** Picks the from-account of that name, then "Pay someone" in the to-picker and types the recipient. */
	private static void recipient(SendMoneyActivity screen, View form, String from, String first, String last, String emailOrPhone) {
		Spinner fromSpinner = (Spinner) form.findViewById(R.id.fromSpinner);
		// Starts at 1 because position 0 holds no account; the loop does not break, so if two
		// accounts shared the name the last one would end up selected.
		for (int i = 1; i < fromSpinner.getCount(); i++) {
			if (from.equals(((MoveMoneyAccountsDO) fromSpinner.getItemAtPosition(i)).getFTacctNickNm())) {
				fromSpinner.setSelection(i);
			}
		}
		// An always-true condition only lets work posted by the selection run before the To
		// spinner is touched.
		Screens.settle(() -> true);
		Spinner to = (Spinner) form.findViewById(R.id.toSpinner);
		// Clicking the drop-down view of row 1 chooses that row; it opens the add-recipient dialog
		// fragment tagged dialog, which is waited for before its fields are filled.
		to.getAdapter().getDropDownView(1, null, to).performClick();
		Screens.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		View add = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		((TextView) add.findViewById(R.id.addFrom_firstNameTextField)).setText(first);
		((TextView) add.findViewById(R.id.addFrom_lastNameTextField)).setText(last);
		((TextView) add.findViewById(R.id.addFrom_phoneOrEmailTextField)).setText(emailOrPhone);
		// Done submits the typed details; the lookup that follows is asynchronous, so each caller
		// settles on its own expected outcome.
		add.findViewById(R.id.addFromPhoneContactsDoneButton).performClick();
	}

	private static AlertDialog dialog(String title) {
		// Waits until the latest alert dialog is showing with exactly this title, then returns it;
		// a second call for the same title returns that same dialog while it stays showing.
		Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private JsonObject account(String id) {
		// The record returned is the one the server works with: addProperty on it changes the
		// balance the server uses, and later reads show the server's own changes.
		return server.data().find("accounts", "accountId", id);
	}

	@Test
	public void moneySentToAMemberByEmailLandsInTheirAccount() {
		// the whole balance may be sent
		account("a1").addProperty("balance", "25.00");
		SendMoneyActivity[] screen = new SendMoneyActivity[1];
		View form = open(screen);
		recipient(screen[0], form, "Classic Checking", "Casey", "Nguyen", "casey.nguyen@example.com");
		// Waiting for the recipient at To position 1 and for the sendMoneyLimits call means the
		// amount limits are known before the amount is checked.
		Screens.settle(() -> ((Spinner) form.findViewById(R.id.toSpinner)).getSelectedItemPosition() == 1
				&& server.calls().contains("MbAdapterFundsTransferService#sendMoneyLimits"));
		((TextView) form.findViewById(R.id.amountEditText)).setText("25");
		form.findViewById(R.id.transferButton).performClick();
		AlertDialog verify = dialog("Verify");
		// The verify message shows 25 formatted as $25.00 and names the chosen account and the
		// recipient's first and last name as typed.
		assertEquals("Are you sure you want to send $25.00 from Classic Checking to Casey Nguyen?", shadowOf(verify).getMessage().toString());
		verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The transaction details dialog appearing is taken as the send having finished on the
		// server.
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("transactiondetailsdialog") != null);

		// 25.00 minus the 25 sent leaves 0.00, so sending the whole balance is allowed; a4 is then
		// checked for the credited balance.
		assertEquals("0.00", account("a1").get("balance").getAsString());
		assertEquals("837.40", account("a4").get("balance").getAsString());
		JsonObject sent = server.data().find("transfers", "recipientEmail", "casey.nguyen@example.com");
		// The transfer is found by the email typed in the form and is already Completed, unlike
		// the PayPal transfer in the next test, which stays Pending.
		assertEquals("Completed", sent.get("status").getAsString());
		// the from list is loaded again and shows the balance left
		Spinner from = (Spinner) form.findViewById(R.id.fromSpinner);
		// Position 1 is the first account row; its balance text reads $0.00 only once the list has
		// been fetched again after the send.
		Screens.settle(() -> "$0.00".equals(((MoveMoneyAccountsDO) from.getItemAtPosition(1)).getFTacctBal()));
	}

	@Test
	public void moneySentAbroadThroughPayPalWaitsForTheRecipientAfterTheDisclosure() {
		// the client configuration names the disclosure page
		JsonObject eft = new JsonObject();
		// A client configuration entry in namespace EFT maps the footer asset path to the
		// disclosure page; checkForUpdates fetches it, and the settle waits until the property can
		// be read, so the disclosure later loads this page.
		eft.addProperty("namespace", "EFT");
		JsonObject parameters = new JsonObject();
		parameters.addProperty("file:///android_asset/disclosure_footer_text.html", "file:///android_asset/p2p_disclosure.html");
		eft.add("parameterMap", parameters);
		server.data().add("clientConfiguration", eft);
		ClientConfigurationManager.getInstance().checkForUpdates();
		Screens.settle(() -> ClientConfigurationManager.getInstance().getProperty("EFT", "file:///android_asset/disclosure_footer_text.html", null) != null);
		// Quick logon is turned on for this flow; Eft.logOff turns it off again so later tests
		// start without it.
		AuthenticationManager.getInstance().setQuickLogonEnabled(true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.4241);
		here.setLongitude(-98.4936);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		SendMoneyActivity[] screen = new SendMoneyActivity[1];
		View form = open(screen);
		recipient(screen[0], form, "Classic Checking", "Robin", "Tremblay", "robin.tremblay@example.ca");
		// This address finds no member, so the not-found dialog appears and offers PayPal.
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("p2pAccountNotFoundFragment") != null);
		((DialogFragment) screen[0].getSupportFragmentManager().findFragmentByTag("p2pAccountNotFoundFragment")).getView()
				.findViewById(R.id.usePayPalTextView).performClick();
		// The first PayPal use shows terms that must be accepted; the repeat send further down
		// goes from the not-found dialog straight to the PayPal form with no terms step.
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("P2PTerms") != null);
		screen[0].getSupportFragmentManager().findFragmentByTag("P2PTerms").getView().findViewById(R.id.mobile_wallet_terms_accept_button).performClick();
		// More than one country item means the country list has loaded beyond its first row; row 1
		// is then chosen, and the transfer records it as CA.
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("p2pSendMoneyFragment") != null
				&& ((Spinner) screen[0].getSupportFragmentManager().findFragmentByTag("p2pSendMoneyFragment").getView()
						.findViewById(R.id.p2pSendMoneyCountry)).getCount() > 1);
		View paypal = screen[0].getSupportFragmentManager().findFragmentByTag("p2pSendMoneyFragment").getView();
		((Spinner) paypal.findViewById(R.id.p2pSendMoneyCountry)).setSelection(1);
		// Lets the work posted by the country selection run before Continue is pressed.
		Screens.settle(() -> true);
		paypal.findViewById(R.id.p2pSendMoneyContinueButton).performClick();
		// Continue returns to the form with the PayPal recipient at To position 1.
		Screens.settle(() -> ((Spinner) form.findViewById(R.id.toSpinner)).getSelectedItemPosition() == 1);

		((TextView) form.findViewById(R.id.amountEditText)).setText("100");
		form.findViewById(R.id.transferButton).performClick();
		dialog("Verify").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After Verify the form pane holds the pre-pay disclosure, and the send is made from that
		// page's button.
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane) instanceof PrePayDisclosureFragment);
		View disclosure = screen[0].getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane).getView();
		// The web view loads the page the configuration entry mapped, which shows the EFT entry
		// was read.
		assertEquals("file:///android_asset/p2p_disclosure.html", shadowOf((WebView) disclosure.findViewById(R.id.disclosure_text)).getLastLoadedUrl());
		disclosure.findViewById(R.id.btn_activity_p2p_disclaimer_send_money).performClick();
		Screens.settle(() -> server.data().find("transfers", "recipientEmail", "robin.tremblay@example.ca") != null);

		// The balance check below works out as 2543.18, the balance the minimum-amount test sees
		// after a refused send, minus 100 and the 2.99 fee: 2543.18 - 102.99 = 2440.19.
		JsonObject sent = server.data().find("transfers", "recipientEmail", "robin.tremblay@example.ca");
		// A PayPal transfer stays Pending while it waits for the recipient.
		assertEquals("Pending", sent.get("status").getAsString());
		assertEquals("CA", sent.get("recipientCountry").getAsString());
		// the amount and the fee the disclosure showed (2.99, the sender pays)
		assertEquals("2440.19", account("a1").get("balance").getAsString());

		// the amount alone fits the balance, the amount and the fee do not: refused, nothing taken
		account("a1").addProperty("balance", "25.00");
		// The form view is fetched again from the pane, since the disclosure took the pane's place
		// during the first send.
		View again = screen[0].getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane).getView();
		recipient(screen[0], again, "Classic Checking", "Robin", "Tremblay", "robin.tremblay@example.ca");
		// The second round repeats the PayPal path without the terms step seen the first time.
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("p2pAccountNotFoundFragment") != null);
		((DialogFragment) screen[0].getSupportFragmentManager().findFragmentByTag("p2pAccountNotFoundFragment")).getView()
				.findViewById(R.id.usePayPalTextView).performClick();
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("p2pSendMoneyFragment") != null
				&& ((Spinner) screen[0].getSupportFragmentManager().findFragmentByTag("p2pSendMoneyFragment").getView()
						.findViewById(R.id.p2pSendMoneyCountry)).getCount() > 1);
		paypal = screen[0].getSupportFragmentManager().findFragmentByTag("p2pSendMoneyFragment").getView();
		((Spinner) paypal.findViewById(R.id.p2pSendMoneyCountry)).setSelection(1);
		Screens.settle(() -> true);
		paypal.findViewById(R.id.p2pSendMoneyContinueButton).performClick();
		Screens.settle(() -> ((Spinner) again.findViewById(R.id.toSpinner)).getSelectedItemPosition() == 1);
		((TextView) again.findViewById(R.id.amountEditText)).setText("23.40");
		// 23.40 fits the 25.00 balance on its own, but 23.40 + 2.99 = 26.39 does not, so the
		// refusal comes only after the disclosure's send button is pressed.
		again.findViewById(R.id.transferButton).performClick();
		dialog("Verify").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane) instanceof PrePayDisclosureFragment);
		screen[0].getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane).getView()
				.findViewById(R.id.btn_activity_p2p_disclaimer_send_money).performClick();
		assertEquals("The amount is more than the available balance of Classic Checking.", shadowOf(dialog("Alert")).getMessage().toString());
		// The balance stays 25.00: the refused send took nothing.
		assertEquals("25.00", account("a1").get("balance").getAsString());
	}

	@Test
	public void aPaymentNotYetClaimedIsCanceledFromTheTransferActivityAndComesBack() {
		P2PTransactionsHistoryActivity history = transferActivity();
		ListView list = (ListView) history.findViewById(R.id.mobile_wallet_transaction_history_list);
		// Row 0 is the only listed payment; tapping it loads its details into a dialog tagged
		// dialog.
		shadowOf(list).performItemClick(0);
		Screens.settle(() -> history.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		View details = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("pat.cruz@example.com", ((TextView) details.findViewById(R.id.email)).getText().toString());

		// Pressing close_btn brings up a Confirmation alert; its positive button cancels the
		// payment, and a Transfer Canceled alert follows.
		details.findViewById(R.id.close_btn).performClick();
		dialog("Confirmation").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("Transfer Canceled");
		// 2583.18 is 40.00 above the 2543.18 the account holds when nothing is sent, so the
		// canceled payment's amount has come back.
		assertEquals("Canceled", server.data().find("transfers", "confirmationNumber", "000100003").get("status").getAsString());
		assertEquals("2583.18", account("a1").get("balance").getAsString());
		// the activity is loaded again and shows the payment canceled
		Screens.settle(() -> list.getVisibility() == View.VISIBLE
				&& "Canceled".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.eft_status)).getText().toString()));
	}

	@Test
	public void aPaymentWhoseDetailsFailToLoadCanBeTappedAgain() {
		P2PTransactionsHistoryActivity history = transferActivity();
		ListView list = (ListView) history.findViewById(R.id.mobile_wallet_transaction_history_list);
		// the server no longer finds the payment when its details are asked for
		server.data().remove("transfers", "confirmationNumber", "000100003");
		// The details request fails because the record is gone; the test waits until the error
		// text is actually on screen.
		shadowOf(list).performItemClick(0);
		// findViewsWithText searches the whole window, so the error is found wherever it is
		// placed, and isShown also requires every parent to be visible.
		Screens.settle(() -> {
			ArrayList<View> error = new ArrayList<View>();
			history.getWindow().getDecorView().findViewsWithText(error, "We can't find this transfer.", View.FIND_VIEWS_WITH_TEXT);
			return !error.isEmpty() && error.get(0).isShown();
		});
		// The second tap must send a second getTransferDetails request; exactly 2 logged calls
		// show that the first failure left the row tappable.
		shadowOf(list).performItemClick(0);
		Screens.settle(() -> Collections.frequency(server.calls(), "MbAdapterFundsTransferService#getTransferDetails") == 2);
	}

	/** Opens Send Money's transfer activity and waits for its one payment to a person. */
	private P2PTransactionsHistoryActivity transferActivity() {
		SendMoneyActivity[] screen = new SendMoneyActivity[1];
		open(screen);
		// The transfer activity is opened from the Send Money options menu.
		shadowOf(screen[0]).clickMenuItem(R.id.menu_view_transfer_activity);
		P2PTransactionsHistoryActivity history = Screens.next(P2PTransactionsHistoryActivity.class).get();
		ListView list = (ListView) history.findViewById(R.id.mobile_wallet_transaction_history_list);
		// only payments to people are listed, not the transfers between the member's own accounts
		Screens.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return history;
	}

	@Test
	public void aRecentRecipientWhoIsNoMemberIsSearchedForAgainWithTheirDetails() {
		SendMoneyActivity[] screen = new SendMoneyActivity[1];
		View form = open(screen);
		pickTheFirstRecentRecipient(screen[0], form);

		// The recent recipient is no member, so the not-found dialog appears; Search Again reopens
		// the add-recipient dialog filled with the saved first name, last name and email.
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("p2pAccountNotFoundFragment") != null);
		((DialogFragment) screen[0].getSupportFragmentManager().findFragmentByTag("p2pAccountNotFoundFragment")).getView()
				.findViewById(R.id.searchAgainTextView).performClick();
		Screens.settle(() -> screen[0].getSupportFragmentManager().findFragmentByTag("dialog") != null);
		View add = ((DialogFragment) screen[0].getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("Sam", ((TextView) add.findViewById(R.id.addFrom_firstNameTextField)).getText().toString());
		assertEquals("Lee", ((TextView) add.findViewById(R.id.addFrom_lastNameTextField)).getText().toString());
		assertEquals("sam.lee@example.com", ((TextView) add.findViewById(R.id.addFrom_phoneOrEmailTextField)).getText().toString());
	}

	@Test
	public void aRecentRecipientPickedAfterTheScreenIsRecreatedIsStillSearchedFor() {
		Hub.tap("Send Money");
		// recreate destroys and rebuilds the activity before the recent recipient is picked, so
		// the pick's result reaches a rebuilt screen that must still run the search.
		SendMoneyActivity screen = Screens.next(SendMoneyActivity.class).recreate().get();
		View form = screen.getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane).getView();
		Screens.settle(() -> ((Spinner) form.findViewById(R.id.fromSpinner)).getCount() > 1);
		pickTheFirstRecentRecipient(screen, form);

		Screens.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("p2pAccountNotFoundFragment") != null);
	}

	/** Picks the recent recipients row of the To list and the first recipient that screen lists (Sam Lee, no member). */
	private static void pickTheFirstRecentRecipient(SendMoneyActivity screen, View form) {
		Spinner to = (Spinner) form.findViewById(R.id.toSpinner);
		// Drop-down row 3 is the recent recipients entry; it starts P2PRecentRecipientsActivity,
		// which lists two recipients here.
		to.getAdapter().getDropDownView(3, null, to).performClick();
		P2PRecentRecipientsActivity recents = Screens.next(P2PRecentRecipientsActivity.class).get();
		ListView list = (ListView) recents.findViewById(R.id.list_item);
		Screens.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(0);
		// Robolectric does not pass a finished activity's result back on its own, so the recents
		// screen's result code and intent are handed to the sending screen explicitly.
		shadowOf(screen).receiveResult(recents.getIntent(), shadowOf(recents).getResultCode(), shadowOf(recents).getResultIntent());
	}

	@Test
	public void aMemberWhoseEmailEndsInALongTopLevelDomainIsFound() {
		// The stored member's email is changed to one with a six-letter top-level domain before
		// the search, so the lookup must accept it and put the member at To position 1.
		server.data().find("members", "memberId", "m2").addProperty("email", "casey@nguyen.family");
		SendMoneyActivity[] screen = new SendMoneyActivity[1];
		View form = open(screen);
		recipient(screen[0], form, "Classic Checking", "Casey", "Nguyen", "casey@nguyen.family");
		Spinner to = (Spinner) form.findViewById(R.id.toSpinner);
		Screens.settle(() -> to.getSelectedItemPosition() == 1 && server.calls().contains("MbAdapterFundsTransferService#sendMoneyLimits"));
		assertEquals("Casey Nguyen", ((MoveMoneyAccountsDO) to.getItemAtPosition(1)).getFTacctNickNm());
	}

	@Test
	public void theMemberThemselvesOrAnAmountUnderTheMinimumCannotBePaid() {
		SendMoneyActivity[] screen = new SendMoneyActivity[1];
		View form = open(screen);
		// Entering the logged-on member's own email is refused with an alert before any amount is
		// asked for.
		recipient(screen[0], form, "Classic Checking", "Jordan", "Rivera", "jordan.rivera@example.com");
		assertEquals("You cannot send money to yourself. To move money between your accounts, use Transfer Funds.",
				shadowOf(dialog("Alert")).getMessage().toString());
		// dialog returns the same showing alert, so this dismisses the one just checked before the
		// next lookup.
		dialog("Alert").dismiss();

		// The second lookup finds the recipient by phone number instead of email.
		recipient(screen[0], form, "Classic Checking", "Casey", "Nguyen", "2105550201");
		// The limit text must show $1,000.00, the maximum from sendMoneyLimits, before the amount
		// is checked.
		Screens.settle(() -> ((Spinner) form.findViewById(R.id.toSpinner)).getSelectedItemPosition() == 1
				&& ((TextView) form.findViewById(R.id.amountLimit)).getText().toString().contains("$1,000.00"));
		((TextView) form.findViewById(R.id.amountEditText)).setText("4.99");
		// 4.99 is one cent under the $5.00 minimum, so the alert names the allowed range.
		form.findViewById(R.id.transferButton).performClick();
		assertEquals("Please enter an amount between $5.00 and $1,000.00", shadowOf(dialog("Alert")).getMessage().toString());
		// The refused amount moved no money.
		assertEquals("2543.18", account("a1").get("balance").getAsString());
	}

	@Test
	public void accountsThatFailToLoadShowTheServersMessageAndCloseTheScreen() {
		// server.member replaces the getTransferAccounts reply with a failure carrying this
		// message; the screen shows it in an alert and then finishes, which the settle on
		// isFinishing waits for.
		server.member("MbAdapterFundsTransferService", "getTransferAccounts", call -> Reply.fail("Transfers are not available right now."));
		Hub.tap("Send Money");
		SendMoneyActivity screen = Screens.next(SendMoneyActivity.class).get();
		assertEquals("Transfers are not available right now.", shadowOf(dialog("Alert")).getMessage().toString());
		Screens.settle(screen::isFinishing);
	}

	@Test
	public void onlyTheAccountsThatCanPayAMemberAreOfferedOnceAMemberIsTheRecipient() {
		// the first and the last account cannot pay a member
		JsonArray accounts = new JsonArray();
		accounts.add(fromAccount("1000000001", "Youth Savings", false));
		accounts.add(fromAccount("1000000002", "Classic Checking", true));
		accounts.add(fromAccount("1000000003", "Holiday Savings", false));
		JsonObject answer = new JsonObject();
		answer.add("TransferAccounts", accounts);
		// Replies with these three accounts instead of the server's own; once a member is the
		// recipient, the from list keeps only the eligible ones.
		server.member("MbAdapterFundsTransferService", "getTransferAccounts", call -> Reply.ok(answer));
		SendMoneyActivity[] screen = new SendMoneyActivity[1];
		View form = open(screen);
		recipient(screen[0], form, "Classic Checking", "Casey", "Nguyen", "casey.nguyen@example.com");
		Screens.settle(() -> ((Spinner) form.findViewById(R.id.toSpinner)).getSelectedItemPosition() == 1
				&& server.calls().contains("MbAdapterFundsTransferService#sendMoneyLimits"));

		Spinner from = (Spinner) form.findViewById(R.id.fromSpinner);
		// 2 is the one eligible account plus the row at position 0 that recipient's loop skips;
		// the account chosen before stays selected.
		assertEquals(2, from.getCount());
		assertEquals("Classic Checking", ((MoveMoneyAccountsDO) from.getSelectedItem()).getFTacctNickNm());
	}

	/**
	 * Builds one account in the shape the getTransferAccounts reply uses; only number, name and
	 * eligibility vary, the balance is fixed at $100.00, and eligibility is sent as the text true
	 * or false.
	 */
	private static JsonObject fromAccount(String number, String name, boolean m2m) {
		JsonObject account = new JsonObject();
		account.addProperty("FTacctnNbr", number);
		account.addProperty("FTacctNickNm", name);
		account.addProperty("FTdefaultAcctNickNm", name);
		account.addProperty("FTacctBal", "$100.00");
		account.addProperty("FTfndMvmntFlg", "B");
		account.addProperty("isM2MEligible", String.valueOf(m2m));
		return account;
	}

	@Test
	public void aContactReachedByEmailAndPhoneIsChosenFromTheDeviceContacts() {
		// Registers the nested Contacts provider under the contacts authority, so the app's
		// contact queries are answered from it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Hub.tap("Send Money");
		ActivityController<SendMoneyActivity> controller = Screens.next(SendMoneyActivity.class);
		SendMoneyActivity screen = controller.get();
		View form = screen.getSupportFragmentManager().findFragmentById(R.id.send_money_fragment_pane).getView();
		Spinner to = (Spinner) form.findViewById(R.id.toSpinner);
		Screens.settle(() -> ((Spinner) form.findViewById(R.id.fromSpinner)).getCount() > 1);
		// Drop-down row 2 starts a contact picker for a result instead of the add dialog.
		to.getAdapter().getDropDownView(2, null, to).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// Pausing, delivering the result and then resuming follows the order a device uses when a
		// picked contact comes back, so the screen handles it as it would after the picker closes.
		controller.pause();
		// The returned URI names contact 7, which the provider answers under its /contacts/ path.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		controller.resume().postResume();

		View add = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals("Casey", ((TextView) add.findViewById(R.id.addFrom_firstNameTextField)).getText().toString());
		assertEquals(View.VISIBLE, add.findViewById(R.id.createMoneyTokenMessageTextView).getVisibility());
		// Done looks up the contact's details, and the recipient is found as a member at To
		// position 1.
		add.findViewById(R.id.addFromPhoneContactsDoneButton).performClick();
		Screens.settle(() -> to.getSelectedItemPosition() == 1 && server.calls().contains("MbAdapterFundsTransferService#sendMoneyLimits"));
		assertEquals("Casey Nguyen", ((MoveMoneyAccountsDO) to.getItemAtPosition(1)).getFTacctNickNm());
	}

	/** The device's contacts: Casey Nguyen (contact 7), reached by email and by phone. */
	public static class Contacts extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Routes on the URI path alone, ignoring projection, selection and sort order:
			// /contacts/ paths get the id, name and has-phone flag, the email and phone paths get
			// one value each, and any other path gets the given and family name.
			String path = uri.getPath();
			if (path.startsWith("/contacts/")) {
				return row(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER },
						"7", "Casey Nguyen", "1");
			}
			if (path.equals("/data/emails")) {
				return row(new String[] { ContactsContract.CommonDataKinds.Email.DATA }, "casey.nguyen@example.com");
			}
			if (path.equals("/data/phones")) {
				return row(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, "2105550201");
			}
			return row(new String[] { ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
					ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME }, "Casey", "Nguyen");
		}

		/**
		 * Each cursor holds exactly one row, and the values must match the columns in number and
		 * order.
		 */
		private static Cursor row(String[] columns, Object... values) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(values);
			return cursor;
		}

		/**
		 * Returning true reports the provider as loaded; the write methods below change nothing.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
