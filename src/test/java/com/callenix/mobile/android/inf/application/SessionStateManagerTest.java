/*
 * Robolectric tests check whether the member's logon survives the app going to the background,
 * coming back and staying idle. Before each test the hub is started as the launcher would, the
 * member logs on, and the session cookie's value is kept as firstSession. A new session shows up
 * as a different value of that cookie, and the server reports whether that session is logged on.
 * After each test the authentication manager's logon data is cleared and Quick Logon is turned off
 * before the server stops.
 */
package com.callenix.mobile.android.inf.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.settings.R;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.settings.SettingsStayLoggedOnFragment;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.CookieFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.LogOn;
import server.Server;
import server.StandIn;

// The logon kept or ended as the app is left, comes back and stays idle, with and without "Stay logged on".
@RunWith(RobolectricTestRunner.class)
public class SessionStateManagerTest {

	private Server server;
	/**
	 * The launcher hub, built before the logon so the background test can stop and resume it.
	 */
	private ActivityController<MyUSAAActivity> hub;
	/**
	 * The session cookie's value right after the logon, compared later to tell a kept session from
	 * a new one.
	 */
	private String firstSession;

	@Before
	public void logOnAtTheHub() {
		server = StandIn.start();
		hub = Robolectric.buildActivity(MyUSAAActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		LogOn.asJordan();
		firstSession = session();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
		server.stop();
	}

	@Test
	public void withStayLoggedOnTurnedOffLeavingTheAppLogsOffAndComingBackStartsANewSession() {
		// The fragment extra opens the settings straight at "Stay logged on".
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(ApplicationSession.getInstance(), SettingsActivity.class).putExtra("fragment",
						SettingsStayLoggedOnFragment.class.getName())).setup();
		// The preference fragment is found by its tag, contentFrame.
		PreferenceFragment stayLoggedOn = (PreferenceFragment) settings.get().getFragmentManager().findFragmentByTag("contentFrame");
		SwitchPreference toggle = (SwitchPreference) stayLoggedOn.findPreference(settings.get().getString(R.string.preference_key_stayLoggedOn));
		assertTrue(toggle.isChecked());
		// The switch starts on, so one click turns it off.
		toggle.performClick(stayLoggedOn.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		assertFalse(ApplicationSession.getInstance().shouldStayLoggedOn());

		settings.pause().stop();
		// After 11 seconds in the background with the switch off, the app no longer shows itself
		// as logged on.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertFalse(AuthenticationManager.getInstance().shouldShowLoggedOnUI());

		settings.start().resume();
		// Coming back starts a new session, which carries another cookie value and is not logged
		// on at the server.
		StandIn.waitFor(() -> ApplicationSession.getInstance().getSessionStateManager().isSessionInitialized());
		assertNotEquals(firstSession, session());
		assertFalse(server.sessionFor(session()).isLoggedOn());
	}

	@Test
	public void stayingLoggedOnKeepsTheLogonInTheBackgroundUntilTwentyIdleMinutesEndIt() {
		hub.pause().stop();
		// With "Stay logged on" left on, the same 11 seconds in the background keep both the logon
		// and the cookie.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		hub.start().resume();
		assertTrue(AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		assertEquals(firstSession, session());

		// Twenty idle minutes on the clock end the logon, and a new session then starts.
		ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
		assertFalse(AuthenticationManager.getInstance().shouldShowLoggedOnUI());
		StandIn.waitFor(() -> ApplicationSession.getInstance().getSessionStateManager().isSessionInitialized());
		assertNotEquals(firstSession, session());
	}

	private static String session() {
		// The session is named by the value of the MobileMemberGlobalSession cookie.
		return CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession");
	}
}
