package com.callenix.mobile.android.app.corp.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsMainFragment;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsSpendingPlanOptinFragment;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OptinProgressActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void theBudgetPagesMoreDetailsOptTheMemberInToMoneyManager() {
		MyUSAAActivity hub = Hub.start();
		MyAccountsMainFragment main = (MyAccountsMainFragment) Hub.open(hub, "My Accounts");
		StandIn.waitFor(() -> ApplicationSession.getInstance().getPfmState() == 2);
		Fragment[] budget = new Fragment[1];
		StandIn.waitFor(() -> (budget[0] = findOptin(main)) != null && budget[0].getView() != null);
		budget[0].getView().findViewById(R.id.optin_more_detail_btn).performClick();
		OptinMoreDetailsActivity details = Robolectric.buildActivity(OptinMoreDetailsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.yesbutton).performClick();

		Intent started = shadowOf(details).getNextStartedActivity();
		assertEquals(OptinProgressActivity.class.getName(), started.getComponent().getClassName());
		OptinProgressActivity progress = Robolectric.buildActivity(OptinProgressActivity.class, started).setup().get();
		StandIn.waitFor(progress::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
		assertTrue(server.data().find("corpSettings", "memberId", "m1").get("pfmOptedIn").getAsBoolean());
	}

	private static Fragment findOptin(MyAccountsMainFragment main) {
		for (Fragment page : main.getChildFragmentManager().getFragments()) {
			if (page instanceof MyAccountsSpendingPlanOptinFragment) {
				return page;
			}
		}
		return null;
	}
}
