/*
 * Checks the hub rows and menu items that show server pages, mostly in web views. Each test starts
 * from the logged-on hub that the Before method opens and taps rows through Hub.tap. Pages shown
 * inside the hub are read from its webView1 through open, and pages on started activities are
 * opened with Hub.next. assertServerPage compares only the start of each loaded URL with the
 * server's address plus a path, so query values after that path are not fixed.
 */
package com.callenix.mobile.android.app.common.submenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleNavigationFragmentTest;
import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.LifeEventsActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.R;
import com.callenix.mobile.android.app.common.mobileBulletins.MobileBulletinWebActivity;
import com.callenix.mobile.android.app.common.utils.WCMObjectActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SubmenuWebFragmentsTest {

	private Server server;
	/**
	 * Replaced by tests that restart the hub, so open and the row taps use the latest hub.
	 */
	private MyUSAAActivity hub;

	@Before
	public void logOn() {
		server = StandIn.start();
		LogOn.asJordan();
		hub = Hub.start();
	}

	@After
	public void stop() {
		Hub.stop(server);
	}

	/** Taps the hub row and gives the page its web view loaded. */
	private String open(String row) {
		Hub.tap(hub, row);
		// Read right after Hub.tap idles the looper, so only a page requested by then is seen.
		return shadowOf((WebView) hub.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private void assertServerPage(String path, String loaded) {
		// The loaded URL becomes the failure message.
		assertTrue(loaded, loaded.startsWith(server.url() + path));
	}

	@Test
	public void productsShowTheStorefrontAndWhatsNewItsHeadlines() {
		assertServerPage("/inet/ent_mobile_storefront/StoreFrontApp/StoreFrontLandingPage?key=mobile-products-menu-main", open("Products"));

		Menu menu = new RoboMenu(hub);
		// The hub's own menu creation fills the RoboMenu, so the What's New item can be found and
		// selected.
		hub.onCreateOptionsMenu(menu);
		assertTrue(hub.onOptionsItemSelected(menu.findItem(R.id.menu_whats_new)));
		WebActivity headlines = Hub.next(hub, WebActivity.class);
		assertServerPage("/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=mobileqaheadlines",
				shadowOf((WebView) headlines.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void contactUsShowsTheMembersPageOrThePublicOne() {
		assertServerPage("/inet/ent_contactus/CpContactUs?channel=mobileMember&ContactUsPageId=MobileContactUs", open("Contact Us"));

		// After logging off and starting the hub again, the same row must load the public contact
		// page.
		AuthenticationManager.getInstance().clearLogonSessionData();
		hub = Hub.start();
		assertServerPage("/inet/ent_contactus/CpLevelZeroContactUs?channel=mobileMember&ContactUsPageId=PublicMobileContactUs", open("Contact Us"));
	}

	@Test
	public void inboxAlertsShowTheDevicesNotifications() {
		Hub.tap(hub, "Inbox");
		ListView rows = (ListView) hub.findViewById(R.id.left_list);
		// Clicks row 0 of the inbox list, which must start InboxDetailsActivity.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		InboxDetailsActivity alerts = Hub.next(hub, InboxDetailsActivity.class);
		String loaded = shadowOf((WebView) alerts.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertServerPage("/inet/ent_push_msglistWEB/PushMsgListServlet?action=INIT&uuid=", loaded);
	}

	@Test
	public void aBulletinAtopMyAccountsOpensItsPage() {
		Hub.tap(hub, "My Accounts");
		ListView accounts = (ListView) hub.findViewById(R.id.listView);
		// With a header added, the list's adapter puts the header at position 0, so row 0 is
		// checked for the bulletin text.
		StandIn.waitFor(() -> accounts.getHeaderViewsCount() > 0 && Hub.text(accounts.getAdapter().getView(0, null, accounts), "Scheduled maintenance") != null);
		View bulletin = Hub.text(accounts.getAdapter().getView(0, null, accounts), "Scheduled maintenance");
		// Climbs from the text to its first clickable ancestor, as Hub.click does.
		while (!bulletin.isClickable()) {
			bulletin = (View) bulletin.getParent();
		}
		bulletin.performClick();
		MobileBulletinWebActivity page = Hub.next(hub, MobileBulletinWebActivity.class);
		assertServerPage("/inet/pages/maintenance_schedule", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void myGoalsShowTheGoalSummaryAndAskBeforeAGoalStopsBeingTracked() {
		assertServerPage("/inet/ent_accumulation_goal/GoalSummary", open("My Goals"));

		WebView page = (WebView) hub.findViewById(R.id.webView1);
		// Passed straight to the page's client; true means the app handles the link itself instead
		// of loading it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "usaaapp://alert/untrack"));
		// The negative button of the confirmation is the one labelled Stop Tracking.
		Button stop = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Stop Tracking", stop.getText().toString());
		stop.performClick();
		ShadowLooper.idleMainLooper();
		// Confirming loads a script into the page that clicks its hidden button.
		assertEquals("javascript:document.getElementById('hiddenButton').click()", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void infoPagesOpenFromTheHubAndTheirContentFromTheServer() {
		assertServerPage("/inet/pages/newsroom_factsheets_main", open("About"));
		assertServerPage("/inet/ent_retirement_center/RetirementCenter/", open("Retirement Center"));

		Hub.tap(hub, "Life Events");
		LifeEventsActivity lifeEvents = Hub.next(hub, LifeEventsActivity.class);
		ListView events = (ListView) lifeEvents.findViewById(R.id.lifeEventsList_ListView);
		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		// The life event's page is not loaded here; its URL is read from the started intent's Url
		// extra.
		assertServerPage("/inet/pages/life_events_buying_a_home", shadowOf(lifeEvents).getNextStartedActivity().getStringExtra("Url"));

		// Edits the server's stored record for member m1, so the next request sees that member as
		// ineligible.
		JsonObject jordan = server.data().find("autoCircleMembers", "memberId", "m1");
		jordan.addProperty("bankProductEligible", false);
		jordan.addProperty("eligibilityCode", "PRODUCT_OR_SERVICE_UNAVAILABLE");
		Screen.tap(AutoCircleNavigationFragmentTest.autoCircleMenu(server), 0);
		// Null is passed because this screen is not started from an activity held here, so
		// Hub.next reads the application's started intent.
		WCMObjectActivity unavailable = Hub.next(null, WCMObjectActivity.class);
		WebView content = (WebView) unavailable.findViewById(R.id.web_view);
		// The content arrives as loaded data rather than a URL, so the test waits for that data
		// and then searches it.
		StandIn.waitFor(() -> shadowOf(content).getLastLoadData() != null);
		assertTrue(shadowOf(content).getLastLoadData().data.contains("not available for your membership"));
	}

	@Test
	public void aMemberInTheFinancialStrengthPilotFindsItAmongTheTools() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		LogOn.as("avery", "Meadow55");
		// Waits until the pilot configuration reports the member in that pilot, and only then
		// starts the hub.
		StandIn.waitFor(() -> PilotConfigurationManager.getInstance().isInPilot("MFINACIALSECURITYINDICATORRULE"));
		hub = Hub.start();
		assertServerPage("/inet/ent_eap_fsi/fsi/", open("Financial Strength"));
	}
}
