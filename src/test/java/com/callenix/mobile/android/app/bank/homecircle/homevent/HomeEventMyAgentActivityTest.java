/*
 * Opens the hub, taps Home Circle's row 4 through HomeCircleNavigationFragmentTest.homeCircleMenu,
 * and waits for the agent list to fill. It then checks the first agent's name, opens that agent's
 * details, and reads the company and phone shown there.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.HomeCircleNavigationFragmentTest;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// Movers Advantage: the member's real estate agent, as Home Circle's "Sell Your Home" row opens it, and the agent's contact details.
@RunWith(RobolectricTestRunner.class)
public class HomeEventMyAgentActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void theEnrolledMemberReachesTheAgent() {
		// Location support is declared before the hub is built, as in the other Home Circle tests.
		shadowOf(ApplicationSession.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Screen.tap(HomeCircleNavigationFragmentTest.homeCircleMenu(hub), 4);
		HomeEventMyAgentActivity agents = Screen.next(HomeEventMyAgentActivity.class);
		// The layout can be missing while the screen is loading, so the wait checks that it exists
		// before reading its child count.
		StandIn.waitFor(() -> agents.findViewById(R.id.he_my_agent_call_center_layout) != null
				&& ((LinearLayout) agents.findViewById(R.id.he_my_agent_call_center_layout)).getChildCount() > 0);
		LinearLayout rows = (LinearLayout) agents.findViewById(R.id.he_my_agent_call_center_layout);
		assertEquals("Dana Whitfield", ((TextView) rows.getChildAt(0).findViewById(R.id.he_my_agent_realtor_name)).getText().toString());
		// Tapping the agent's row opens the detail screen read below.
		rows.getChildAt(0).performClick();

		HomeEventMyAgentDetailActivity agent = Screen.next(HomeEventMyAgentDetailActivity.class);
		assertEquals("Lone Star Realty Partners", ((TextView) agent.findViewById(R.id.my_agent_company_name)).getText().toString());
		// The phone number is shown as bare digits, with no formatting.
		assertEquals("2105550600", ((TextView) agent.findViewById(R.id.my_agent_phone)).getText().toString());
	}
}
