/*
 * Each test starts the server, opens the hub from a launcher intent and logs on, keeping the
 * session cookie's value so the server's view of that session can be checked afterwards. The Log
 * Off menu item sends POST /inet/ent_logoff/Logoff. The device then broadcasts the logoff action,
 * shows a toast and restarts at home with StartOverRequested set. Back on the last hub fragment
 * opens a confirmation dialog instead, and confirming logs off on the device and finishes the hub
 * without calling the server.
 */
package com.callenix.mobile.android.inf.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.LogOn;
import server.Reply;
import server.Server;
import server.StandIn;

// Logging off from the hub: the Log Off menu item ends the server's session, Back asks and logs off on the device.
@RunWith(RobolectricTestRunner.class)
public class LogOffThreadTest {

	/**
	 * Action of the broadcast sent on logoff; sentLogoffBroadcast matches intents against it.
	 */
	private static final String LOGOFF = "com.callenix.mobile.android.inf.authentication.logoff";

	private Server server;
	private MyUSAAActivity hub;
	private String session;

	@Before
	public void logOnAtTheHub() {
		server = StandIn.start();
		hub = Robolectric.buildActivity(MyUSAAActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.setup().get();
		LogOn.asJordan();
		// This cookie value is the key the server's session is looked up by, before and after the
		// logoff.
		session = CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession");
		assertTrue(server.sessionFor(session).isLoggedOn());
		// Drops broadcasts sent during logon, so any logoff broadcast found later comes from the
		// step under test.
		shadowOf(ApplicationSession.getInstance()).clearBroadcastIntents();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		// Turns Quick Logon off so that no test starts with it left enabled by another.
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
		server.stop();
	}

	@Test
	public void theLogOffMenuItemEndsTheSessionOnTheServerAndOnTheDevice() {
		assertTrue(shadowOf(hub).clickMenuItem(R.id.menu_logoff));

		// The logoff finishes asynchronously, so the test polls until the device shows logged off
		// before checking the server.
		StandIn.waitFor(() -> !AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		assertFalse(server.sessionFor(session).isLoggedOn());
		assertTrue(server.calls().contains("POST /inet/ent_logoff/Logoff"));
		assertTrue(sentLogoffBroadcast());
		assertEquals("Log off successful.", ShadowToast.getTextOfLatestToast());
		Intent home = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		assertTrue(home.getBooleanExtra("StartOverRequested", false));
	}

	@Test
	public void aLogOffTheServerAnswersWithOkAlsoEndsTheLogonOnTheDevice() {
		// The server answers the logoff call with an HTML page; the device must still end its
		// logon.
		server.path("/inet/ent_logoff/Logoff", call -> Reply.html("Logged off", "You are logged off."));
		assertTrue(shadowOf(hub).clickMenuItem(R.id.menu_logoff));

		StandIn.waitFor(() -> !AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		assertTrue(sentLogoffBroadcast());
	}

	@Test
	public void backOnTheHubAsksBeforeLoggingOffAndThenLogsOffOnTheDeviceOnly() {
		// Back pops the hub's fragments first; the last one asks about logging off
		for (int i = 0; i < 3 && hub.getSupportFragmentManager().getBackStackEntryCount() > 1; i++) {
			hub.onBackPressed();
			hub.getSupportFragmentManager().executePendingTransactions();
		}
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Log Off Application", shadowOf(ask).getTitle().toString());
		assertTrue(AuthenticationManager.getInstance().shouldShowLoggedOnUI());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work so the dialog's positive action has finished before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertFalse(AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		assertTrue(sentLogoffBroadcast());
		assertTrue(hub.isFinishing());
		assertFalse(server.calls().contains("POST /inet/ent_logoff/Logoff"));
	}

	/**
	 * Scans every broadcast since setup cleared them; returns true on the first one with the
	 * logoff action, and false if none matches.
	 */
	private static boolean sentLogoffBroadcast() {
		for (Intent sent : shadowOf(ApplicationSession.getInstance()).getBroadcastIntents()) {
			if (LOGOFF.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
