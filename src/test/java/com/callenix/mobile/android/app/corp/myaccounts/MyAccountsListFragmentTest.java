/*
 * Covers the My Accounts list. The tests load it after an on-screen logon and show each group's
 * rows, open account details, and check that a hidden account moves into a Hidden Accounts row
 * whose screen can unhide it. They also check that an account opened by a deep link is not opened
 * again when the list reloads, and that the pager's fragments survive a recreate during logon.
 * Tests read the list fragment's accounts and listview fields directly, and some change the
 * server's account data before the hub starts to shape what the list receives.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAccountsListFragmentTest {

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
	public void myAccountsFromTheHubAsksForTheLogonAndListsTheMembersAccountsByGroup() {
		MyUSAAActivity hub = Hub.start();
		MyAccountsMainFragment main = (MyAccountsMainFragment) Hub.open(hub, "My Accounts");
		// The logon is answered after My Accounts has opened, so the list loads once the
		// credentials are in.
		LogOn.answer("jordan", "Spring2024");
		StandIn.waitFor(() -> main.listFragment.accounts != null);

		List<String> shown = new ArrayList<String>();
		for (AccountRow row : main.listFragment.accounts) {
			shown.add(row.hdr + ": " + row.label + " " + row.value);
		}
		// Each row prints as header, label and value. Insurance rows show a number ending such as
		// ...7101 instead of an amount, and the card's negative balance keeps its minus sign.
		assertEquals("[Banking: Classic Checking $2,543.18, Banking: Performance Savings $10,250.00, Credit Cards: Rewards Visa -$412.67, "
				+ "Insurance: Auto Insurance ...7101, Insurance: Homeowners Insurance ...9902, Real Estate: Home Value $338,500]", shown.toString());

		ListView list = main.listFragment.listview;
		list.measure(0, 0);
		// Laying the list out at 1000 by 4000 gives its rows room before the item click.
		list.layout(0, 0, 1000, 4000);
		// Adapter position 1 opens account a1, Classic Checking, the first account above.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		Intent details = shadowOf(hub).getNextStartedActivity();
		assertEquals(MyAccountsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("a1", ((AccountRow) details.getParcelableExtra("selectedAccount")).row.getAccountId());
		// The details screen must still be running after setup with the parcelled row it was
		// given.
		assertFalse(Robolectric.buildActivity(MyAccountsDetailsActivity.class, details).setup().get().isFinishing());
	}

	@Test
	public void aHiddenAccountLeavesTheListForTheHiddenRowWhereItCanBeShownAgain() {
		// Flagging a2 as hidden before the logon turns Performance Savings into a Hidden Accounts
		// (1) row in the same place.
		server.data().find("accounts", "accountId", "a2").addProperty("acctHide", true);
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		MyAccountsMainFragment main = (MyAccountsMainFragment) Hub.open(hub, "My Accounts");
		StandIn.waitFor(() -> main.listFragment.accounts != null);
		List<String> shown = new ArrayList<String>();
		for (AccountRow row : main.listFragment.accounts) {
			shown.add(row.label);
		}
		assertEquals("[Classic Checking, Hidden Accounts (1), Rewards Visa, Auto Insurance, Homeowners Insurance, Home Value]", shown.toString());

		ListView list = main.listFragment.listview;
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		// Adapter position 2 is the Hidden Accounts row. It starts the hidden screen with
		// GroupPosition g1.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals("g1", started.getStringExtra("GroupPosition"));
		MyAccountsHiddenActivity hidden = Robolectric.buildActivity(MyAccountsHiddenActivity.class, started).setup().get();
		ListView rows = (ListView) hidden.findViewById(R.id.myaccounts_hiddenlist);
		StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		((CompoundButton) rows.getAdapter().getView(0, null, rows).findViewById(R.id.hiddenActToggle)).setChecked(true);
		StandIn.waitFor(() -> shadowOf(hidden).getResultCode() == Activity.RESULT_OK);
		assertFalse(server.data().find("accounts", "accountId", "a2").get("acctHide").getAsBoolean());
	}

	@Test
	public void anAccountOpenedByALinkIsNotOpenedAgainWhenTheListComesBack() {
		LogOn.asJordan();
		// The deep link names account a2. The launch activity passes control on to the hub, which
		// is the application's next started activity.
		Robolectric.buildActivity(DeepDiveLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("usaaapp://launch/MyAccounts?accountReference=a2"))).setup();
		ActivityController<MyUSAAActivity> controller = Robolectric.buildActivity(MyUSAAActivity.class,
				shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()).setup();
		MyUSAAActivity hub = controller.get();
		// The hub opens the linked account by starting an activity. Taking that intent here leaves
		// only later starts for the final check.
		StandIn.waitFor(() -> shadowOf(hub).getNextStartedActivity() != null);
		MyAccountsListFragment list = ((MyAccountsMainFragment) hub.getSupportFragmentManager().findFragmentByTag("0")).listFragment;
		// Keeps the current adapter so the wait can tell when the resume has reloaded the list
		// with a new one.
		Object shown = list.listview.getAdapter();

		controller.pause().resume();
		StandIn.waitFor(() -> list.listview.getAdapter() != shown);
		// Null means the reload did not open the linked account again.
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void myAccountsKeepsItsPagesWhenTheDeviceIsTurnedOnTheLogon() {
		ActivityController<MyUSAAActivity> controller = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Hub.open(controller.get(), "My Accounts");
		// The activity is recreated while the logon is still unanswered, as happens when the
		// device is turned at that point.
		controller.recreate();
		LogOn.answer("jordan", "Spring2024");
		StandIn.waitFor(() -> ApplicationSession.getInstance().getPfmState() == 2);

		MyAccountsMainFragment main = (MyAccountsMainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
		// The list fragment must be added again in the rebuilt activity. Moving the pager to page
		// 1 must then give the spending plan opt-in fragment a view.
		assertTrue(main.listFragment.isAdded());
		((ViewPager) main.getView().findViewById(R.id.pager)).setCurrentItem(1);
		StandIn.waitFor(() -> main.spendingPlanFragmentOptIn != null && main.spendingPlanFragmentOptIn.getView() != null);
	}
}
