package com.callenix.mobile.android.app.pnc.claims;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

/** The claims pages as the Claims hub opens them: a link on the member's claims page is followed the way its WebView does. */
public final class ClaimsPages {

	private ClaimsPages() {
	}

	/** Opens Claims from the hub and taps its row of that position; gives the details screen it starts. */
	public static ClaimsDetailsActivity open(int row) {
		MyUSAAActivity hub = Hub.tap("Claims");
		ClaimsHubFragment claims = (ClaimsHubFragment) hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
		ListView list = (ListView) claims.getView().findViewById(R.id.listview_claims_hub);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		shadowOf(list).performItemClick(row);
		Intent next = shadowOf(hub).getNextStartedActivity();
		ClaimsDetailsActivity details = Robolectric.buildActivity(ClaimsDetailsActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		return details;
	}

	/** Follows a link of the View Claims page (the first row of Claims) as its WebView does when the member taps it. */
	public static void follow(String url) {
		ClaimsDetailsActivity details = open(0);
		Fragment page = details.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		WebView webView = (WebView) page.getView().findViewById(R.id.webView1);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		ShadowLooper.idleMainLooper();
	}

	/** Ends the test's session: the server stops and the member logs off. */
	public static void logOff(Server server) {
		server.stop();
		AuthenticationManager.getInstance().clearLogonSessionData();
	}

	/** Waits until the app starts an activity of that class (skipping other intents) and builds it with that intent. */
	public static <T extends Activity> T opened(Class<T> type) {
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
