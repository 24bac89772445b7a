package com.callenix.mobile.android.app.common.submenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.LifeEventsActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.R;
import com.callenix.mobile.android.app.common.utils.WCMObjectActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SubmenuWebFragmentsTest {

	private Server server;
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
		return shadowOf((WebView) hub.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private void assertServerPage(String path, String loaded) {
		assertTrue(loaded, loaded.startsWith(server.url() + path));
	}

	@Test
	public void productsShowTheStorefront() {
		assertServerPage("/inet/ent_mobile_storefront/StoreFrontApp/StoreFrontLandingPage?key=mobile-products-menu-main", open("Products"));
	}

	@Test
	public void myGoalsShowTheGoalSummaryAndAskBeforeAGoalStopsBeingTracked() {
		assertServerPage("/inet/ent_accumulation_goal/GoalSummary", open("My Goals"));

		WebView page = (WebView) hub.findViewById(R.id.webView1);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "usaaapp://alert/untrack"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
		assertEquals("/inet/pages/life_events_buying_a_home", shadowOf(lifeEvents).getNextStartedActivity().getStringExtra("Url"));

		WCMObjectActivity unavailable = Hub.open(WCMObjectActivity.class,
				new Intent(hub, WCMObjectActivity.class).putExtra("key", "product_or_service_unavailable"));
		WebView content = (WebView) unavailable.findViewById(R.id.web_view);
		StandIn.waitFor(() -> shadowOf(content).getLastLoadData() != null);
		assertTrue(shadowOf(content).getLastLoadData().data.contains("not available for your membership"));
	}
}
