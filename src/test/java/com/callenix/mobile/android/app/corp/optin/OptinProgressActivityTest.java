/*
 * Drives the My Accounts budget page of a logged-on member. The first test taps More Details on
 * the opt-in page and agrees. It lets the progress screen finish with RESULT_OK, checks that the
 * server now marks the member opted in, and expects the budget page to replace the opt-in page
 * after going back. The second test leaves My Accounts for News Center and comes back, then
 * expects the opt-in's buttons rather than its progress spinner. The page helper finds a pager
 * page by type among My Accounts' child fragments.
 */
package com.callenix.mobile.android.app.corp.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsMainFragment;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsSpendingPlanFragment;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsSpendingPlanOptinFragment;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
		// The controller is kept so Screens.back can drive this same activity later; the MAIN and
		// LAUNCHER intent starts it as a launcher tap would.
		ActivityController<MyUSAAActivity> launched = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		MyUSAAActivity hub = launched.get();
		MyAccountsMainFragment main = (MyAccountsMainFragment) Hub.open(hub, "My Accounts");
		// The pager is only switched once the session's PFM state reads 2.
		StandIn.waitFor(() -> ApplicationSession.getInstance().getPfmState() == 2);
		((ViewPager) main.getView().findViewById(R.id.pager)).setCurrentItem(1);
		Fragment[] budget = new Fragment[1];
		// A fragment can be attached before its view exists, so both the fragment and its view are
		// waited for before the button is looked up.
		StandIn.waitFor(() -> (budget[0] = page(main, MyAccountsSpendingPlanOptinFragment.class)) != null && budget[0].getView() != null);
		budget[0].getView().findViewById(R.id.optin_more_detail_btn).performClick();
		// Robolectric records the started intent but does not start it, so the details screen is
		// built from the recorded intent by hand, as are the later screens.
		OptinMoreDetailsActivity details = Robolectric.buildActivity(OptinMoreDetailsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.yesbutton).performClick();

		Intent started = shadowOf(details).getNextStartedActivity();
		assertEquals(OptinProgressActivity.class.getName(), started.getComponent().getClassName());
		OptinProgressActivity progress = Robolectric.buildActivity(OptinProgressActivity.class, started).setup().get();
		// The result code is read only after the progress screen is finishing.
		StandIn.waitFor(progress::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
		assertTrue(server.data().find("corpSettings", "memberId", "m1").get("pfmOptedIn").getAsBoolean());

		// back on My Budget, the budget page takes the opt-in's place and loads
		Screens.back(launched);
		Fragment[] plan = new Fragment[1];
		StandIn.waitFor(() -> (plan[0] = page(main, MyAccountsSpendingPlanFragment.class)) != null && plan[0].getView() != null);
		String loaded = shadowOf((WebView) plan[0].getView().findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(loaded, loaded != null && loaded.contains("/inet/ent_pfm_moneymanager/EntMoneyManager/Budget?"));
	}

	@Test
	public void theBudgetPagesOptInShowsItsButtonsAgainWhenTheMemberComesBackToMyAccounts() {
		MyUSAAActivity hub = Hub.start();
		MyAccountsMainFragment main = (MyAccountsMainFragment) Hub.open(hub, "My Accounts");
		StandIn.waitFor(() -> ApplicationSession.getInstance().getPfmState() == 2);
		Fragment[] budget = new Fragment[1];
		StandIn.waitFor(() -> (budget[0] = page(main, MyAccountsSpendingPlanOptinFragment.class)) != null && budget[0].getView() != null);

		Hub.open(hub, "News Center");
		hub.onBackPressed();
		StandIn.waitFor(() -> (budget[0] = page(main, MyAccountsSpendingPlanOptinFragment.class)) != null && budget[0].getView() != null);
		// Coming back re-shows the opt-in page; its spinner must be gone and its buttons visible.
		assertEquals(View.GONE, budget[0].getView().findViewById(R.id.webView_progress).getVisibility());
		assertEquals(View.VISIBLE, budget[0].getView().findViewById(R.id.buttonLayout).getVisibility());
	}

	/**
	 * Returns the first child fragment of My Accounts that is an instance of the type, or null
	 * when none is, so callers keep polling until the page exists.
	 */
	private static Fragment page(MyAccountsMainFragment main, Class<? extends Fragment> type) {
		for (Fragment page : main.getChildFragmentManager().getFragments()) {
			if (type.isInstance(page)) {
				return page;
			}
		}
		return null;
	}
}
