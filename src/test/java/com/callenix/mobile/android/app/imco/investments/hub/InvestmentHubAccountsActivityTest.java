package com.callenix.mobile.android.app.imco.investments.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.Screens;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LogOn;
import server.Server;
import server.StandIn;

import java.util.List;

// The investment hub's Accounts tab: it needs the member, who logs on, and lists the accounts with their values.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentHubAccountsActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void theAccountsTabLogsOnAndValuesEachAccountAtItsCashAndLastPrices() throws Exception {
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		Activity accounts = Screens.tab(hub, 1);
		// The log-on is answered only after the tab has been selected. The tab's views exist only
		// once the accounts have loaded.
		LogOn.answer("jordan", "Spring2024");

		StandIn.waitFor(() -> accounts.findViewById(R.id.investments_total_balance) != null);
		assertEquals("4", ((TextView) accounts.findViewById(R.id.investments_number_accounts)).getText().toString());
		// The total is the sum of the four account values listed below: 28,976.50 + 5,124.00 +
		// 11,888.25 + 13,046.00 = 59,034.75.
		assertEquals("$59,034.75", ((TextView) accounts.findViewById(R.id.investments_total_balance)).getText().toString());
		List<String> texts = Screens.texts(hub);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Brokerage Account", "Account #87651234", "$28,976.50",
				"Roth IRA", "$5,124.00", "Mutual Funds", "$11,888.25", "Outside 401(k)", "Harbor Trust Account #4421", "$13,046.00")));
	}
}
