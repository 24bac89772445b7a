/*
 * Opens Personal Profile from the hub's Settings and checks its list. The Contact Information
 * entry at position 0 carries the badge string "true" and the entry at 1 carries "false". Tapping
 * the first entry loads the server's contact info page in the profile's WebView.
 */
package com.callenix.mobile.android.app.corp.personalprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.personalprofile.dataobjects.PPLaunchesDO;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PersonalProfileTest {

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
	public void personalProfileInTheSettingsListsTheEntriesWithAnAlertWhereTheProfileLacksDataAndOpensOne() {
		LogOn.as("casey", "Harbor77");
		MyUSAAActivity hub = Hub.start();
		Hub.open(hub, "Settings");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("contentFrame");
		// Calls the fragment's click handler directly, as a tap on the Personal Profile preference
		// would, which starts a second SettingsActivity.
		list.onPreferenceTreeClick(list.getPreferenceScreen(), list.findPreference("key_settings_personal_profile"));
		SettingsActivity profile = Robolectric.buildActivity(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView entries = (ListView) profile.findViewById(R.id.pp_mainlist);
		// The items are read only once the list has an adapter.
		StandIn.waitFor(() -> entries.getAdapter() != null);

		PPLaunchesDO contact = (PPLaunchesDO) entries.getAdapter().getItem(0);
		assertEquals("Contact Information", contact.getLabel());
		// Badges are held as the strings "true" and "false", not as booleans.
		assertEquals("true", contact.getBadge());
		assertEquals("false", ((PPLaunchesDO) entries.getAdapter().getItem(1)).getBadge());
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		// Runs the main looper's queued work so the WebView's page load has happened before its
		// last URL is read.
		ShadowLooper.idleMainLooper();
		String page = shadowOf((WebView) profile.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The URL is passed as the assertion message, so a failure shows what was loaded.
		assertTrue(page, page.startsWith(server.url() + "/inet/ent_memberprofile/ContactInfo"));
	}
}
