package com.callenix.mobile.android.app.imco.investments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.imco.investments.hub.InvestmentHubActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LogOn;
import server.Server;
import server.StandIn;

import java.util.Arrays;
import java.util.List;

// An account chosen on the hub's Accounts tab: its positions, its orders (activity) and its balances.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentAccountDetailsActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		// AuthenticationManager is a singleton, so its session data would otherwise carry over
		// into the next test, which expects to log on afresh.
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void anAccountShowsItsPositionsItsOrdersAndItsBuyingPower() throws Exception {
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		Activity accounts = Screens.tab(hub, 1);
		LogOn.answer("jordan", "Spring2024");
		StandIn.waitFor(() -> accounts.findViewById(R.id.investmens_hub_base_expandable_list) != null);
		((ExpandableListView) accounts.findViewById(R.id.investmens_hub_base_expandable_list)).performItemClick(null, 1, 0);
		// A one-element array lets the lambda below store the intent, since a lambda can only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda keeps the first
		// non-null one instead of asking for it again after the wait.
		StandIn.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		InvestmentAccountDetailsActivity details = Robolectric.buildActivity(InvestmentAccountDetailsActivity.class, started[0]).setup().get();

		Activity positions = Screens.tab(details);
		// The count text is compared exactly, with its leading space, as " 3".
		StandIn.waitFor(() -> " 3".equals(((TextView) positions.findViewById(R.id.IMCOAccountDetailsPositionsCountTextView)).getText().toString()));
		// The two positions checked below add up to 5,240.00 + 5,787.50 = 11,027.50, so the third
		// position supplies the remaining 2,949.00 of this 13,976.50.
		assertEquals("$13,976.50", ((TextView) positions.findViewById(R.id.IMCOAccountDetailsPositionsMktValueTextView)).getText().toString());
		List<String> texts = Screens.texts(details);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Acme Robotics Inc", "$5,240.00", "Bracket Foods Corp", "$5,787.50")));
		positions.findViewById(R.id.IMCOAccountDetailsPositionsHeaderUserSelect).performClick();
		assertEquals(View.VISIBLE, positions.findViewById(R.id.IMCOAccountDetailsPositionsMarketValueSelect).getVisibility());

		// leaving the tab closes its open column menu
		Screens.tab(details, 1);
		// The `positions` reference is still valid here because Screens.Manager creates each tab's
		// activity once per id and keeps it. The view read after switching tabs is therefore the
		// Positions tab's own view.
		assertEquals(View.GONE, positions.findViewById(R.id.IMCOAccountDetailsPositionsMarketValueSelect).getVisibility());
		StandIn.waitFor(() -> Screens.texts(details).contains("Buy 10 CNDR @ Limit $13.50"));
		assertTrue(Screens.texts(details).containsAll(Arrays.asList("05/13/2024", "Open", "Buy 100 ACME @ Market", "Completed")));

		Screens.tab(details, 2);
		StandIn.waitFor(() -> Screens.texts(details).contains("Cash Available to Trade"));
		texts = Screens.texts(details);
		// Screens.texts lists the shown texts depth-first in child order, so this value sits two
		// entries after its label, and Total Account Value's value sits one entry after its label.
		// A layout change breaks these offsets.
		assertEquals("$14,865.00", texts.get(texts.indexOf("Cash Available to Trade") + 2));
		// This total is the same 28,976.50 that the hub's Accounts tab shows for this brokerage
		// account.
		assertEquals("$28,976.50", texts.get(texts.indexOf("Total Account Value") + 1));
	}

	@Test
	public void anOutsideAccountsPositionsAreRefreshedFromTheOutsideAccountsService() throws Exception {
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		Activity accounts = Screens.tab(hub, 1);
		LogOn.answer("jordan", "Spring2024");
		StandIn.waitFor(() -> accounts.findViewById(R.id.investmens_hub_base_expandable_list) != null);
		((ExpandableListView) accounts.findViewById(R.id.investmens_hub_base_expandable_list)).performItemClick(null, 10, 0);
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		InvestmentAccountDetailsActivity details = Robolectric.buildActivity(InvestmentAccountDetailsActivity.class, started[0]).setup().get();
		Activity positions = Screens.tab(details);
		StandIn.waitFor(() -> " 1".equals(((TextView) positions.findViewById(R.id.IMCOAccountDetailsPositionsCountTextView)).getText().toString()));

		// The call count is taken before refresh, so get(calls) is the first server call the
		// refresh makes.
		int calls = server.calls().size();
		details.refresh();
		StandIn.waitFor(() -> server.calls().size() > calls);
		assertEquals("ImcoExternalService#getExternalImcoPositions", server.calls().get(calls));
	}
}
