/*
 * Opens the loan calculators from the hub's Loan Calculators entry and works them through
 * Robolectric. Row 0 opens a select screen whose pane shows the native calculator. Tests type into
 * its fields and leave them, then read the payment, the loan amount, the extra-payment savings,
 * the schedule screen and the e-mail intent. Row 1, and the Get a Loan button, put a web page
 * fragment in the same pane, which is checked by its Url argument.
 */
package com.callenix.mobile.android.app.bank.loancalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Locale;

import server.StandIn;

// Loan calculators from the hub: the native calculator (payment, locks, schedule, results by e-mail) and the web calculators.
// The calculator pane hosts LoanCalculatorActivity through a LocalActivityManager (the investments' tab shadow).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.callenix.mobile.android.app.imco.investments.Screens.Manager.class)
public class LoanCalculatorsHubFragmentTest {

	@Test
	public void theLoanCalculatorGivesThePaymentAndItsSchedule() {
		View calculator = pane(open(0));
		type(calculator, R.id.loanAmount, "25000");
		type(calculator, R.id.interestRate, "4.5");
		// 25000 over the default 5 years at 4.5%, a monthly rate of 0.00375, comes to 466.08 a
		// month.
		assertEquals("466.08", text(calculator, R.id.monthlyPayment));

		calculator.findViewById(R.id.buttonLoanSchedule).performClick();
		LoanScheduleActivity schedule = Screens.next(LoanScheduleActivity.class).get();
		TableLayout rows = (TableLayout) schedule.findViewById(R.id.tblSchedule);
		// 5 year rows, and a row and a divider for each of the 60 months
		assertEquals(5 + 60 * 2, rows.getChildCount());
		// The second-to-last child is the last month's row, because each month's row is followed
		// by its divider; that row's balance reaches zero.
		assertEquals("$0.00", ((TextView) rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.loanpayBalanceField)).getText().toString());
		// Close to 60 × 466.08 − 25000 = 2,964.80; the cents differ because the payments are
		// rounded.
		assertEquals("Interest paid: $2,964.53", ((TextView) schedule.findViewById(R.id.interestPaidText)).getText().toString());
	}

	@Test
	public void withThePaymentLockedANewRateGivesTheAmountThatPaymentAffords() {
		View calculator = pane(open(0));
		// With the payment locked, a new rate changes the loan amount and leaves the payment as it
		// is.
		calculator.findViewById(R.id.lockMonthlyPayment).performClick();
		type(calculator, R.id.interestRate, "0");
		// the default loan: 20000.00 over 5 years at 6%, 386.66 a month; at 0% that payment pays 23199.60
		assertEquals("386.66", text(calculator, R.id.monthlyPayment));
		assertEquals("23199.60", text(calculator, R.id.loanAmount));
	}

	@Test
	public void anExtraPaymentShortensTheLoan() {
		View calculator = pane(open(0));
		type(calculator, R.id.inputExtraPayment, "100");
		String saved = text(calculator, R.id.extraPayment);
		// Only the start of the message is checked: the time saved by an extra 100 a month on the
		// default loan. The message is passed as the failure text so that a mismatch shows it.
		assertTrue(saved, saved.startsWith("Paid off 1 years 1 months sooner"));
	}

	@Test
	public void theLoanCalculatorOpensWhereTheDecimalSeparatorIsAComma() {
		// In the German default locale decimals are written with a comma, yet the calculator must
		// open and still show the payment with a dot.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("386.66", text(pane(open(0)), R.id.monthlyPayment));
	}

	@Test
	public void emailedResultsAttachTheSummaryImageThatWasWritten() {
		pane(open(0)).findViewById(R.id.buttonEmailCopy).performClick();
		Intent[] chooser = new Intent[1];
		// Takes started activities until one is a chooser; the one-element array carries the last
		// intent out of the lambda.
		StandIn.waitFor(() -> Intent.ACTION_CHOOSER.equals((chooser[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()).getAction()));
		// The mail intent travels inside the chooser as its EXTRA_INTENT.
		Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", mail.getType());
		Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", image.getScheme());
		// The content URI comes with a read grant so the receiving mail app can open the image.
		assertTrue(image.toString(), (mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The URI's last path segment is the file name, and that file must exist in the cache
		// directory with some bytes in it.
		assertTrue(image.toString(), new File(ApplicationSession.getInstance().getCacheDir(), image.getLastPathSegment()).length() > 0);
	}

	@Test
	public void getALoanOpensTheLoanPageInThePane() {
		LoanCalculatorSelectActivity calculator = open(0);
		pane(calculator).findViewById(R.id.buttonGetLoan).performClick();
		// Idles the looper so the fragment change that puts the page in the pane is committed
		// before it is looked up.
		ShadowLooper.idleMainLooper();
		WebFragment page = (WebFragment) calculator.getSupportFragmentManager().findFragmentById(R.id.details_fragment_container);
		assertTrue(page.getArguments().getString("Url").contains(calculator.getString(R.string.loan_calculator_url_incomplete)));
	}

	@Test
	public void theAutoLoanCalculatorIsTheRatesPage() {
		LoanCalculatorSelectActivity calculator = open(1);
		WebFragment page = (WebFragment) calculator.getSupportFragmentManager().findFragmentById(R.id.details_fragment_container);
		String url = page.getArguments().getString("Url");
		assertTrue(url, url.contains("/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=banking-mobile-auto-loans-calculator-and-rates"));
	}

	/** Loan Calculators from the hub, and the calculator of that row. */
	private static LoanCalculatorSelectActivity open(int row) {
		MyUSAAActivity hub = Hub.tap("Loan Calculators");
		LoanCalculatorsHubFragment calculators = (LoanCalculatorsHubFragment) hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
		ListView list = (ListView) calculators.getView().findViewById(R.id.loan_calculator_listview);
		// Clicks the row through the list's shadow, which calls the list's item click listener as
		// a member's tap would.
		shadowOf(list).performItemClick(row);
		return Screens.next(LoanCalculatorSelectActivity.class).get();
	}

	/** The calculator pane (the hosted calculator activity's window). */
	private static View pane(LoanCalculatorSelectActivity calculator) {
		// The pane is the view of whichever fragment details_fragment_container holds.
		return calculator.getSupportFragmentManager().findFragmentById(R.id.details_fragment_container).getView();
	}

	/** Types into a field and leaves it, as the member does. */
	private static void type(View calculator, int field, String value) {
		EditText edit = (EditText) calculator.findViewById(field);
		edit.requestFocus();
		edit.setText(value);
		// The other field is loanTermYears, or loanAmount when loanTermYears itself was typed
		// into, so focus always leaves the edited field.
		View other = calculator.findViewById(field == R.id.loanTermYears ? R.id.loanAmount : R.id.loanTermYears);
		other.requestFocus();
		// Runs what the focus change posted to the main looper before the caller reads any result.
		ShadowLooper.idleMainLooper();
	}

	private static String text(View calculator, int field) {
		return ((TextView) calculator.findViewById(field)).getText().toString();
	}
}
