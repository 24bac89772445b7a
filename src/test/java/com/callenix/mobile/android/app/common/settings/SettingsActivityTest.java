package com.callenix.mobile.android.app.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.submenus.InboxHubListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private Server server;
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
		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		return shown.findPreference(settings.getString(key));
	}

	@Test
	public void settingsShowTheMemberNumberAndNameTheDevice() {
		Preference number = preference(R.string.settings_key_usaa_number);
		StandIn.waitFor(() -> "00123456".equals(String.valueOf(number.getSummary())));

		EditTextPreference nickname = (EditTextPreference) preference(R.string.settings_key_device_nickname);
		if (nickname.getOnPreferenceChangeListener().onPreferenceChange(nickname, "Jordan's phone")) {
			nickname.setText("Jordan's phone");
		}
		StandIn.waitFor(() -> !server.data().all("deviceNicknames", "memberId", "m1").isEmpty());
		assertEquals("Jordan's phone", server.data().find("deviceNicknames", "memberId", "m1").get("nickname").getAsString());
	}
	@Test
	public void theChosenHomeScreenOpensWhenTheAppStarts() {
		Preference home = preference(R.string.settings_key_home_screen);
		home.getOnPreferenceChangeListener().onPreferenceChange(home, "Inbox");
		assertEquals("Inbox", home.getSummary());

		MyUSAAActivity restarted = Hub.start();
		assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof InboxHubListFragment);
	}
}
