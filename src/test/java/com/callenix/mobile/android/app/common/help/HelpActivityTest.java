/*
 * Exercises the help assistant opened from the hub's Help row. The Before method logs on, taps the
 * row, steps through the intro with Next, Next and Get Started, then waits for the representative
 * text that marks the assistant as ready. Each test types a question through ask and checks what
 * comes back. That is either text from the server's reply, or the screen a chosen solution starts,
 * with its Parms extra and the server's recorded calls.
 */
package com.callenix.mobile.android.app.common.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.app.eft.billpay.PayBillsDetailsPayActivity;
import com.callenix.mobile.android.app.eft.movemoney.MoveMoneyTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private Server server;
	/**
	 * The assistant screen as the Before method leaves it, past its introduction pages.
	 */
	private HelpActivity help;

	@Before
	public void openHelpFromTheHub() {
		server = StandIn.start();
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		Hub.tap(hub, "Help");
		help = Hub.next(hub, HelpActivity.class);
		Hub.click(help, "Next");
		Hub.click(help, "Next");
		Hub.click(help, "Get Started");
		// Tests begin only once this text shows, which is after the last intro page has been left.
		StandIn.waitFor(() -> Hub.text(help.getWindow().getDecorView(), "Talk to a representative") != null);
	}

	@After
	public void stop() {
		Hub.stop(server);
	}

	/**
	 * Sets the question and clicks search without waiting, so each caller waits for the reply text
	 * or the started intent itself.
	 */
	private void ask(String question) {
		((TextView) help.findViewById(R.id.editText)).setText(question);
		help.findViewById(R.id.search).performClick();
	}

	@Test
	public void aTypedQuestionGoesThroughTheAssistantToItsSolutionAndOpensIt() {
		ask("how do I deposit a check");
		Hub.click(help, "Deposit a check");

		// The solution's intent is read from the application's shadow, because it is not started
		// through help's shadow.
		Intent deposit = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		assertEquals("com.callenix.mobile.android.app.bank.depositmobile.DepositMainHubActivity", deposit.getComponent().getClassName());
		assertTrue(deposit.getBooleanExtra("isDeepDive", false));
		// The server's call log becomes the failure message if the solutions call is missing.
		assertTrue(server.calls().toString(), server.calls().contains("ContextEnrichmentService#getSolutions"));
	}

	@Test
	public void answersAndQuestionsWithNoSolutionShowTheServersText() {
		ask("what is the routing number");
		Hub.click(help, "What is the routing number?");
		StandIn.waitFor(() -> Hub.text(help.getWindow().getDecorView(), "Our routing number is 123456780.") != null);

		ask("xyzzy");
		// A question with no match shows the server's apology, which quotes the question.
		StandIn.waitFor(() -> Hub.text(help.getWindow().getDecorView(), "Sorry, I could not find anything for \"xyzzy\"") != null);
	}

	@Test
	public void aQuestionAboutABalanceOffersTheMembersAccountsAndOpensTheChosenOne() {
		ask("what is my checking balance");
		Hub.click(help, "See an account");
		// The account row is clicked only after the balance shows, which means the accounts have
		// arrived.
		StandIn.waitFor(() -> Hub.text(help.getWindow().getDecorView(), "$10,250.00") != null);
		Hub.click(help, "Classic Checking");

		Intent chosen = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		assertEquals(MyAccountsDetailsActivity.class.getName(), chosen.getComponent().getClassName());
		Parms account = chosen.getParcelableExtra("contextParameters");
		assertEquals("a1", account.getAdditionalData().getEncryptedKey());
		// the details screen asks for the accounts as it is created and shows them only if its window has focus by then
		// (else on its next resume): its calls are held until it has focus, then run on this thread, not raced against it
		List<Runnable> calls = new ArrayList<>();
		// Each AsyncTask started while the activity is built is added to the list instead of being
		// run.
		ShadowPausedAsyncTask.overrideExecutor(calls::add);
		MyAccountsDetailsActivity details = Robolectric.buildActivity(MyAccountsDetailsActivity.class, chosen).setup().windowFocusChanged(true).get();
		// Direct running is restored before the held calls run, so any task they start runs at
		// once on this thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		calls.forEach(Runnable::run);
		// Idled so that results posted to the main looper reach the transaction list before it is
		// read.
		ShadowLooper.idleMainLooper();
		ListView transactions = (ListView) details.findViewById(R.id.bankListView);
		assertEquals("Electric company", ((AccountDetailTransactions) transactions.getItemAtPosition(1)).getDescription());
	}

	@Test
	public void aTypedBillPaymentFillsTheAssistantsPayBillSlotsAndOpensThatBillsPayment() {
		ask("pay my water bill");
		// peek leaves the intent in place, so the next line still receives it.
		StandIn.waitFor(() -> shadowOf(ApplicationSession.getInstance()).peekNextStartedActivity() != null);

		Intent pay = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		assertEquals(PayBillsDetailsPayActivity.class.getName(), pay.getComponent().getClassName());
		Parms bill = pay.getParcelableExtra("contextParameters");
		assertEquals("p2", bill.getPayeeKey());
		assertEquals("48.75", bill.getAmount());
		assertTrue(server.calls().toString(), server.calls().contains("ContextEnrichmentService#enrichContext"));
		// The payment screen is built without window focus, and only its title is checked.
		PayBillsDetailsPayActivity dialog = Robolectric.buildActivity(PayBillsDetailsPayActivity.class, pay).setup().get();
		assertEquals("City water", dialog.getTitle().toString());
	}

	@Test
	public void aTypedTransferFillsTheAssistantsTransferSlotsAndOpensTheTransferBetweenThoseAccounts() {
		ask("transfer from classic checking to performance savings");
		// Hub.next takes the transfer intent from help's shadow or from the application's,
		// whichever holds it.
		MoveMoneyTabsActivity transfer = Hub.next(help, MoveMoneyTabsActivity.class);
		assertTrue(server.calls().toString(), server.calls().contains("ContextEnrichmentService#enrichContext"));
		// Waits for more than one entry in the spinner, so the accounts have loaded before the
		// amount is entered.
		StandIn.waitFor(() -> ((Spinner) transfer.findViewById(R.id.fromAccountSpinner)).getCount() > 1);
		((TextView) transfer.findViewById(R.id.amountText)).setText("12");
		transfer.findViewById(R.id.transferButton).performClick();

		// Waits for an alert that is showing; its message gives the amount in dollars and cents
		// and both account names.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Transfer $12.00 from Classic Checking to Performance Savings Today?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
