/*
 * Checks the settings screen reached from the hub's Settings row. The Before method logs on,
 * starts the hub, taps the row and opens the SettingsActivity it starts. Preferences are found by
 * key in the PreferenceFragment tagged contentFrame and clicked through onPreferenceTreeClick, as
 * a tap would. Tests cover the member number, the pages settings links to, the developer build's
 * extra rows, the chosen home screen on the next start, and a number request answered after the
 * screen is gone.
 */
package com.callenix.mobile.android.app.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.submenus.InboxHubListFragment;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Reply;
import server.Server;
import server.StandIn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private Server server;
	/**
	 * Kept so that tests can tap Settings again or restart the hub.
	 */
	private MyUSAAActivity hub;
	private SettingsActivity settings;

	@Before
	public void openSettingsFromTheHub() {
		server = StandIn.start();
		LogOn.asJordan();
		hub = Hub.start();
		Hub.tap(hub, "Settings");
		settings = Hub.next(hub, SettingsActivity.class);
	}

	@After
	public void stop() {
		Hub.stop(server);
	}

	private Preference preference(int key) {
		// Looked up on every call, because a test can open settings again and replace the settings
		// field.
		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		// Preference keys are string resources, so the resource id is first resolved to its text.
		return shown.findPreference(settings.getString(key));
	}

	@Test
	public void settingsShowTheMemberNumberAndOpenItsAlertsAndPrivacyPromise() {
		Preference number = preference(R.string.settings_key_usaa_number);
		// The summary fills in after the screen is built, so the test waits for it rather than
		// asserting at once.
		StandIn.waitFor(() -> "00123456".equals(String.valueOf(number.getSummary())));

		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		// Passes the fragment's own screen along with the preference, as a tap would, to run that
		// preference's click handling.
		shown.onPreferenceTreeClick(shown.getPreferenceScreen(), preference(R.string.settings_key_notifications));
		ShadowLooper.idleMainLooper();
		String alerts = shadowOf((WebView) settings.findViewById(R.id.webView1)).getLastLoadedUrl();
		// Only the prefix is checked, since the uuid value after it is not fixed by the test.
		assertTrue(alerts, alerts.startsWith(server.url() + "/inet/ent_messagecenter/EntAlerts?action=INIT&uuid="));

		shown.onPreferenceTreeClick(shown.getPreferenceScreen(), preference(R.string.settings_key_privacy_promise));
		// The PDF is not loaded in a web view; settings starts another activity with the URL in
		// its UrlToDownload extra.
		assertEquals(server.url() + "/mcontent/static_assets/Media/privacy_promise.pdf",
				shadowOf(settings).getNextStartedActivity().getStringExtra("UrlToDownload"));
	}

	@Test
	public void aDeveloperBuildShowsTheTestUserAndTheServerItTalksTo() {
		// Set after the Before method built settings, so the row is tapped again and a new
		// settings screen is opened under the flag.
		ApplicationSession.getInstance().setMarketBuild(false);
		Hub.tap(hub, "Settings");
		settings = Hub.next(hub, SettingsActivity.class);
		assertEquals("jordan", preference(R.string.settings_key_test_user).getSummary());

		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		shown.onPreferenceTreeClick(shown.getPreferenceScreen(), preference(R.string.settings_key_environment));
		// The environment row starts another SettingsActivity, whose class Hub.next checks by
		// name.
		SettingsActivity environment = Hub.next(settings, SettingsActivity.class);
		EditText other = (EditText) environment.findViewById(R.id.other_edittext);
		assertEquals(View.VISIBLE, other.getVisibility());
		// The other field is shown and holds the server's URL.
		assertEquals(server.url(), other.getText().toString());
	}

	@Test
	public void theChosenHomeScreenOpensWhenTheAppStarts() {
		Preference home = preference(R.string.settings_key_home_screen);
		// Calls the change listener directly with the chosen value, as the preference would on a
		// pick.
		home.getOnPreferenceChangeListener().onPreferenceChange(home, "Inbox");
		assertEquals("Inbox", home.getSummary());

		// A new hub from Hub.start must open the inbox fragment in its content frame.
		MyUSAAActivity restarted = Hub.start();
		assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof InboxHubListFragment);
	}

	@Test
	public void leavingSettingsBeforeTheMemberNumberArrivesKeepsTheNumber() throws Exception {
		// Holds the member number reply until the screen is destroyed; the await gives up after 15
		// seconds.
		CountDownLatch leave = new CountDownLatch(1);
		// Replaces the server's answer for this service method with one that first blocks on the
		// latch.
		server.member("QuestionAndAnswerService", "findSecuredAnswer", call -> {
			leave.await(15, TimeUnit.SECONDS);
			JsonObject answer = new JsonObject();
			answer.addProperty("ans", "Your member number is 00123456.");
			return Reply.ok(answer);
		});
		// Emptied so the number can only come from the reply below.
		ApplicationSession.getInstance().setUsaaNumber("");
		Hub.tap(hub, "Settings");
		// Built from the intent the hub started, rather than through Hub.next, so it can be torn
		// down right after setup.
		ActivityController<SettingsActivity> again = Robolectric.buildActivity(SettingsActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
		// Torn down while the server call is still blocked on the latch.
		again.pause().stop().destroy();
		leave.countDown();

		boolean[] answered = new boolean[1];
		// A marker task on the serial executor runs only after the tasks queued before it, so once
		// it has run the number request has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> answered[0] = true);
		StandIn.waitFor(() -> answered[0]);
		// Idled so that anything the finished request posted to the main thread has run before the
		// check.
		ShadowLooper.idleMainLooper();
		assertEquals("00123456", ApplicationSession.getInstance().getUsaaNumber());
	}
}
