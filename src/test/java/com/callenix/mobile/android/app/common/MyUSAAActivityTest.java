/*
 * Drives the hub activity under Robolectric against the server that StandIn.start returns. Each
 * test starts the hub through Hub.start, and the After method passes the same server to Hub.stop.
 * The tests cover the drawer's feature rows and the offer shown at its top, the first-launch offer
 * to join, the introduction, the prompt to choose a home screen, the offline warning, and back on
 * the hub.
 */
package com.callenix.mobile.android.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.common.introduction.AppIntroductionActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyUSAAActivityTest {

	/**
	 * Assigned at the start of each test rather than in a Before method, then passed to Hub.stop
	 * after it.
	 */
	private Server server;

	@After
	public void stop() {
		// Hub.stop logs off and waits for a marker task on the serial AsyncTask executor before it
		// stops the server, so calls the test left queued are answered first.
		Hub.stop(server);
	}

	@Test
	public void launcherStartShowsTheHubWithItsFeaturesAndTheMembersOfferOnTop() {
		server = StandIn.start();
		// Logs on before the hub is created, so the hub starts with a member session.
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();

		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof MyUSAAMainFragment);
		DrawerLayout drawerLayout = (DrawerLayout) hub.findViewById(R.id.hub_drawer_layout);
		ListView drawer = (ListView) hub.findViewById(R.id.hub_drawer_list);
		// The drawer is open as the hub first shows; it is closed below before row 0 is read.
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		List<String> features = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (drawer.getAdapter().getItem(i) instanceof USAAMenuItem) {
				features.add(((USAAMenuItem) drawer.getAdapter().getItem(i)).getTitle());
			}
		}
		assertTrue(features.toString(), features.containsAll(Arrays.asList("My Accounts", "Transfer Funds", "Pay Bills",
				"Deposit@Mobile", "Investments", "Claims", "Help", "Settings")));

		// Waits until the session holds the offers before building row 0, where the offer's text
		// is expected.
		StandIn.waitFor(() -> ApplicationSession.getInstance().getJellyBeanOffers() != null);
		// Passing false closes the drawer without animation, so the close takes effect at once.
		drawerLayout.closeDrawer(drawer, false);
		View offer = drawer.getAdapter().getView(0, null, drawer);
		assertTrue(Hub.text(offer, "Auto loans from 4.99% APR") != null);
		// Clicks row 0 with id 0 the way a tap would; Hub.next then opens the started WebActivity
		// so its loaded URL can be checked.
		drawer.performItemClick(offer, 0, 0);
		WebActivity page = Hub.next(hub, WebActivity.class);
		assertEquals(server.url() + "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?product=autoloan",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		// Waits until the server records MobileOffersService#postDispose, which opening the offer
		// is expected to send.
		StandIn.waitFor(() -> server.calls().contains("MobileOffersService#postDispose"));
	}

	@Test
	public void theFirstLaunchOffersToJoinOnceAndTheIntroOpensWhenAsked() {
		// Without a logon, the first launch shows a dialog fragment tagged "dialog" whose join
		// button starts a WebActivity.
		server = StandIn.start();
		MyUSAAActivity hub = Hub.start();
		DialogFragment first = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("dialog");
		first.getDialog().findViewById(R.id.first_launch_become_member_button).performClick();
		Intent join = shadowOf(hub).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), join.getComponent().getClassName());
		// The Url extra holds only the storefront path, without the server address.
		assertEquals("/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=why-join-usaa-mobile-main", join.getStringExtra("Url"));

		// A second start that asks for the introduction by extra must show no join dialog and must
		// start AppIntroductionActivity.
		MyUSAAActivity again = Hub.open(MyUSAAActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("launchApplicationIntroduction", true));
		assertNull(again.getSupportFragmentManager().findFragmentByTag("dialog"));
		Hub.next(again, AppIntroductionActivity.class);
	}

	@Test
	public void afterFiveLaunchesWithoutAChosenHomeScreenTheHubSuggestsChoosingOne() {
		server = StandIn.start();
		for (int launch = 1; launch <= 5; launch++) {
			// Reset before every start, including the sixth below, which is the one expected to
			// prompt.
			ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession = false;
			Hub.start();
		}
		// ShadowAlertDialog keeps the latest dialog shown, so null means none of the five starts
		// showed one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ApplicationSession.getInstance().hasRunMyUSAAActivityOnCreateThisAppSession = false;
		MyUSAAActivity hub = Hub.start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Change Home Screen", shadowOf(prompt).getTitle().toString());
		// The positive button of the Change Home Screen prompt is expected to start
		// SettingsActivity.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Hub.next(hub, SettingsActivity.class);
	}

	@Test
	public void anOfflineStartWarnsThatTheConnectionIsUnavailable() {
		server = StandIn.start();
		// A null active network makes the device look offline to ConnectivityManager callers.
		shadowOf((ConnectivityManager) ApplicationSession.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Hub.start();
		assertEquals("Connection Unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void backOnTheHubAsksToLogOffAndKeepsTheHubBehindTheQuestion() throws Exception {
		server = StandIn.start();
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		((DrawerLayout) hub.findViewById(R.id.hub_drawer_layout)).closeDrawer(hub.findViewById(R.id.hub_drawer_list), false);
		// A file of this name in the cache directory must be gone once back has been pressed.
		File receipt = new File(hub.getCacheDir(), "USAA_RECEIPT_SHARE.PNG");
		receipt.createNewFile();
		// the first back closes the first launch's offer to join, the second asks
		for (int press = 0; press < 2; press++) {
			// A down event followed by an up event makes one full press; idling the looper lets
			// each press take effect before the next.
			hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			ShadowLooper.idleMainLooper();
		}

		assertEquals("Log Off Application", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The main fragment is still in the content frame behind the question, so back has not
		// replaced the hub's content.
		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof MyUSAAMainFragment);
		assertFalse("a shared receipt is deleted when back leaves the app", receipt.exists());
	}
}
