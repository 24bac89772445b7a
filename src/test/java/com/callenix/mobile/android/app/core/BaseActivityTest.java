package com.callenix.mobile.android.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private Server server;

	@After
	public void stop() {
		Hub.stop(server);
	}

	@Test
	public void theMenuOfAProdQaBuildReportsAProblemOnTheServersPage() {
		server = StandIn.start();
		// The prod QA flag is set on the session singleton before the hub starts, because that
		// build type is the case under test for the report page.
		ApplicationSession.getInstance().setProdQA(true);
		MyUSAAActivity hub = Hub.start();
		Hub.tap(hub, "Settings");
		SettingsActivity settings = Hub.next(hub, SettingsActivity.class);
		choose(settings, "Report a problem");

		WebActivity report = Hub.next(settings, WebActivity.class);
		// Robolectric's WebView loads nothing, so its shadow is asked for the last URL it was
		// given; the assert message is that URL, so a failure shows what was loaded.
		String loaded = shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(server.url() + "/inet/ent_utils/CpReportDefect?action=INIT"));
	}

	@Test
	public void leaveFeedbackOpensTheSurveyWithTheAppVersionAndDevice() {
		server = StandIn.start();
		MyUSAAActivity hub = Hub.start();
		Hub.tap(hub, "Settings");
		SettingsActivity settings = Hub.next(hub, SettingsActivity.class);
		choose(settings, "Leave Feedback");

		// The survey is started from the application context rather than from the settings
		// activity, so its intent is read from the application's shadow.
		Intent survey = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), survey.getComponent().getClassName());
		String url = survey.getStringExtra("RawUrl");
		// The URL's custom_var value is pipe-separated: it starts with the app version, and its
		// tail must be the OS release, the device identifier and a final false, in that order.
		assertTrue(url, url.contains("&custom_var=" + AppProperties.getAppVersion() + "|") && url.endsWith("|" + Build.VERSION.RELEASE + "|"
				+ DeviceProperties.getDeviceIdentifier() + "|false"));
		// Robolectric only records started activities, so the web screen is built by hand from the
		// very intent captured above.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, survey).setup().get();
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(server.url() + "/inet/ent_utils/Feedback?resize=false&"));
	}

	/**
	 * Selects the options-menu entry whose title matches exactly; contentEquals compares against
	 * the CharSequence title directly, and the first match wins. When no entry matches, the
	 * AssertionError names the missing title, so a renamed entry shows up as a clear failure.
	 */
	private static void choose(Activity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				activity.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no " + title + " in the menu");
	}
}
