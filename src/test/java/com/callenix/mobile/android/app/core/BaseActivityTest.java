package com.callenix.mobile.android.app.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		ApplicationSession.getInstance().setProdQA(true);
		MyUSAAActivity hub = Hub.start();
		Hub.tap(hub, "Settings");
		SettingsActivity settings = Hub.next(hub, SettingsActivity.class);
		Menu menu = shadowOf(settings).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if ("Report a problem".contentEquals(menu.getItem(i).getTitle())) {
				settings.onOptionsItemSelected(menu.getItem(i));
			}
		}

		WebActivity report = Hub.next(settings, WebActivity.class);
		String loaded = shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(server.url() + "/inet/ent_utils/CpReportDefect?action=INIT"));
	}
}
