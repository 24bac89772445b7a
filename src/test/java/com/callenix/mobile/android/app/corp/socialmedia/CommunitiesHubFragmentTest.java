/*
 * Drives the Social Media area for a logged-on member. The tests cover connecting Facebook from
 * the settings through the login screen, and opening the company page for a member who is already
 * connected or when the server's opt-in flag is off. They also cover disconnecting from the
 * settings toggle, a service message sent by the login page's script, and a popup that closes on
 * request. Screens started by an intent are built by hand from the intent Robolectric recorded.
 * connectedToFacebook puts a connected Facebook record into the server data before a test opens
 * any screen.
 */
package com.callenix.mobile.android.app.corp.socialmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.webview.SocialWebActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.socialmedia.v2.settings.SocialMediaSettingsActivity;
import com.callenix.mobile.android.app.corp.socialmedia.v2.utils.SocialMediaLoginActivity;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.usaa.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CommunitiesHubFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	/** Opens Social Media on the hub, waits until it is shown, and taps the row at that position. */
	private static void tapRow(MyUSAAActivity hub, int position) {
		CommunitiesHubFragment social = (CommunitiesHubFragment) Hub.open(hub, "Social Media");
		// Both conditions must hold together: waiting on the privacy text alone could tap while
		// the latest dialog is still up.
		StandIn.waitFor(() -> social.getView().findViewById(R.id.textViewPrivacyText).getVisibility() == View.VISIBLE
				&& !ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) social.getView().findViewById(R.id.communities_hub_list_view);
		// The position doubles as the row id, and the row view is taken straight from the adapter
		// rather than from the list's children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void socialMediaFromTheHubConnectsFacebookInItsSettings() {
		MyUSAAActivity hub = Hub.start();
		// Row 1 leads to the settings screen; row 0, tapped in later tests, leads to Facebook.
		tapRow(hub, 1);
		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals(SocialMediaSettingsActivity.class.getName(), started.getComponent().getClassName());

		SocialMediaSettingsActivity settings = Robolectric.buildActivity(SocialMediaSettingsActivity.class, started).setup().get();
		CompoundButton facebook = (CompoundButton) settings.findViewById(R.id.facebookToggleButton);
		// The toggle's checked state is read only after it becomes enabled.
		StandIn.waitFor(facebook::isEnabled);
		assertFalse(facebook.isChecked());
		facebook.performClick();
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(SocialMediaLoginActivity.class.getName(), login.getComponent().getClassName());
		Robolectric.buildActivity(SocialMediaLoginActivity.class, login).setup();
		// Building the login screen is followed by the processFacebookData call; the test then
		// waits for the server to mark the connection registered before reading its display name.
		StandIn.waitFor(() -> server.calls().contains("SocialMediaService#processFacebookData"));
		StandIn.waitFor(() -> server.data().find("socialConnections", "network", "facebook").get("isRegistered").getAsBoolean());
		assertTrue(server.data().find("socialConnections", "network", "facebook").get("displayName").getAsString().equals("Jordan Rivera"));
	}

	@Test
	public void facebookOnTheHubShowsTheCompanysFacebookPageToAConnectedMember() {
		connectedToFacebook();
		MyUSAAActivity hub = Hub.start();
		tapRow(hub, 0);
		Intent[] login = new Intent[1];
		// Here the started intent is polled for rather than read once, since it may be recorded
		// only after the tap has returned.
		StandIn.waitFor(() -> (login[0] = shadowOf(hub).getNextStartedActivity()) != null);
		assertEquals(SocialMediaLoginActivity.class.getName(), login[0].getComponent().getClassName());

		SocialMediaLoginActivity loggingIn = Robolectric.buildActivity(SocialMediaLoginActivity.class, login[0]).setup().get();
		// For a member who is already connected, the login screen goes straight on to the web
		// screen that shows the company's Facebook page.
		Intent feed = shadowOf(loggingIn).getNextStartedActivity();
		assertEquals(SocialWebActivity.class.getName(), feed.getComponent().getClassName());
		SocialWebActivity page = Robolectric.buildActivity(SocialWebActivity.class, feed).setup().get();
		assertEquals("https://m.facebook.com/examplesocialtestpage", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void withOptInTurnedOffFacebookOpensTheCompanysPageOnTheHubsSecondVisitToo() {
		// The flag is a string property on the root of the server data, set before any screen
		// opens.
		server.data().root().addProperty("socialOptinDisabled", "true");
		// The first hub's visit only has to finish showing the fragment; the second, fresh hub is
		// the visit whose Facebook tap is checked.
		CommunitiesHubFragment first = (CommunitiesHubFragment) Hub.open(Hub.start(), "Social Media");
		StandIn.waitFor(() -> first.getView().findViewById(R.id.textViewPrivacyText).getVisibility() == View.VISIBLE);
		MyUSAAActivity hub = Hub.start();
		tapRow(hub, 0);
		Hub.answered();

		// With the flag set, the tap starts the web screen directly, with no login screen in
		// between.
		assertEquals(SocialWebActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void turningFacebookOffInTheSettingsDisconnectsIt() {
		// The returned object is the one watched below for isRegistered to turn false.
		JsonObject connected = connectedToFacebook();
		SocialMediaSettingsActivity settings = Robolectric.buildActivity(SocialMediaSettingsActivity.class).setup().get();
		CompoundButton facebook = (CompoundButton) settings.findViewById(R.id.facebookToggleButton);
		StandIn.waitFor(facebook::isEnabled);
		assertTrue(facebook.isChecked());
		// A connected toggle starts checked and shows the display name after a fixed prefix.
		assertEquals("identified as Jordan Rivera", ((TextView) settings.findViewById(R.id.facebookHandle)).getText().toString());

		facebook.performClick();
		StandIn.waitFor(() -> !connected.get("isRegistered").getAsBoolean());
		StandIn.waitFor(() -> settings.findViewById(R.id.facebookHandle).getVisibility() == View.GONE);
	}

	@Test
	public void theFacebookLoginPageClosingWithAServiceMessageShowsItAndClosesOnOk() throws Exception {
		SocialMediaSettingsActivity settings = Robolectric.buildActivity(SocialMediaSettingsActivity.class).setup().get();
		CompoundButton facebook = (CompoundButton) settings.findViewById(R.id.facebookToggleButton);
		StandIn.waitFor(facebook::isEnabled);
		facebook.performClick();
		SocialMediaLoginActivity loggingIn = Robolectric.buildActivity(SocialMediaLoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		Intent[] started = new Intent[1];
		StandIn.waitFor(() -> (started[0] = shadowOf(loggingIn).getNextStartedActivity()) != null);
		SocialWebActivity page = Robolectric.buildActivity(SocialWebActivity.class, started[0]).setup().get();
		// The bridge object is fetched under the name the page's script uses, JSInterface.
		SocialWebActivity.myjavaInterface script = (SocialWebActivity.myjavaInterface) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("JSInterface");

		// The page's script calls in on a thread of its own, as the WebView's bridge does.
		Throwable[] crashed = new Throwable[1];
		Thread bridge = new Thread(() -> script.closeSocialWeb("Facebook is not available right now."));
		// Any exception on the bridge thread is stored rather than lost, and join makes sure it
		// has been stored before the null check.
		bridge.setUncaughtExceptionHandler((thread, e) -> crashed[0] = e);
		bridge.start();
		bridge.join();
		assertNull(crashed[0]);
		// Work posted from the bridge thread runs only when the main looper is idled, so this
		// comes before the dialog is read.
		ShadowLooper.idleMainLooper();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Facebook is not available right now.", shadowOf(shown).getMessage().toString());
		// Pressing OK and running the looper again leaves the web screen finishing.
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theAuthenticationPopupClosesWhenItsPageAsksToClose() {
		Intent intent = new Intent(Hub.start(), SocialMediaAuthenticationPopupActivity.class);
		// The popup reads its page URL from the GlossaryPopupURL extra.
		intent.putExtra("GlossaryPopupURL", URLConstructor.buildMobileURL("/inet/ent_social/SocialAuthentication"));
		SocialMediaAuthenticationPopupActivity popup = Robolectric.buildActivity(SocialMediaAuthenticationPopupActivity.class, intent).setup().get();
		WebView page = (WebView) popup.findViewById(R.id.glossary_web_view);

		// Calls the WebView client directly, as a page load would, with the loaded URL plus an
		// action=close query.
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl() + "?action=close", null);
		ShadowLooper.idleMainLooper();
		assertTrue(popup.isFinishing());
	}

	/** jordan's Facebook account, connected earlier. */
	private JsonObject connectedToFacebook() {
		// The record carries memberId m1, network facebook, isRegistered true and a display name;
		// server.data().add returns the object that callers keep.
		JsonObject connected = new JsonObject();
		connected.addProperty("memberId", "m1");
		connected.addProperty("network", "facebook");
		connected.addProperty("isRegistered", true);
		connected.addProperty("displayName", "Jordan Rivera");
		return server.data().add("socialConnections", connected);
	}
}
