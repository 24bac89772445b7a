package com.callenix.mobile.android.inf.protocol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.R;
import com.callenix.mobile.android.app.common.utils.LaunchCrossChannelExternalBrowserActivity;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.AppSteps;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.CookieFacade;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.google.gson.JsonObject;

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
import server.Server;
import server.StandIn;

// Cross-channel logon: the app opens the web site logged on in the browser, and a link back into the app logs the app on.
@RunWith(RobolectricTestRunner.class)
public class XChannelMechanismTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		AuthenticationManager.getInstance().clearLogonSessionData();
		server.stop();
	}

	@Test
	public void contactUsOpensTheSiteInTheBrowserWithAOneTimeTokenForThisScreen() {
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.setup().get();
		LogOn.asJordan();
		// The menu click raises a confirmation dialog; its positive button goes ahead, and idling
		// the main looper lets the browser activity start.
		assertTrue(shadowOf(hub).clickMenuItem(R.id.menu_contactus));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		Uri site = AppSteps.started(LaunchExternalBrowserActivity.class).getData();
		// The address is passed as the failure message, so a mismatch shows it; the prefix fixes
		// both the server's base URL and the single-sign-on path.
		assertTrue(site.toString(), site.toString().startsWith(server.url() + "/inet/ent_crosschannel_sso/web?xcti="));
		JsonObject token = server.data().find("crossChannelTokens", "token", site.getQueryParameter("xcti"));
		assertNotNull(token);
		assertEquals("m1", token.get("memberId").getAsString());
		// the page behind is the first live activity other than a web page (the hub, or the logon screen before it)
		assertFalse("Web".equals(token.get("targetLocation").getAsString()));
		// The browser side has not yet presented the token, so it must still read as unused.
		assertFalse(token.get("used").getAsBoolean());
	}

	@Test
	public void aCrossChannelLinkOnAnAppPageAsksThenOpensThatPlaceOfTheSiteLoggedOn() {
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		// The Insurance tile shows a page in the hub's web view; the link is handed straight to
		// that view's WebViewClient.
		Hub.tap(hub, "Insurance");
		WebView page = (WebView) hub.findViewById(R.id.webView1);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "usaaapp://crosschannel/open?location=BillPay");
		LaunchCrossChannelExternalBrowserActivity ask = Hub.next(hub, LaunchCrossChannelExternalBrowserActivity.class);
		// The confirmation activity shows its own dialog; answering yes starts the browser
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Uri site = AppSteps.started(LaunchExternalBrowserActivity.class).getData();
		JsonObject token = server.data().find("crossChannelTokens", "token", site.getQueryParameter("xcti"));
		// Member and location are joined so one assertion checks both; BillPay comes from the
		// link's location parameter.
		assertEquals("m1 BillPay", token.get("memberId").getAsString() + " " + token.get("targetLocation").getAsString());
		// The confirmation activity must finish once it has handed off to the browser.
		assertTrue(ask.isFinishing());
	}

	@Test
	public void contactUsOnAWebPageOpensTheSiteInTheBrowserWithATokenForThePageBehindIt() {
		LogOn.asJordan();
		MyUSAAActivity hub = Hub.start();
		// The web page is opened over the hub, so the hub is the activity behind it.
		WebActivity web = Hub.open(WebActivity.class, new Intent(hub, WebActivity.class).putExtra("Url", "/inet/ent_contactus/CpContactUs?channel=mobileMember&ContactUsPageId=MobileContactUs"));
		assertTrue(shadowOf(web).clickMenuItem(R.id.menu_contactus));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		Uri site = AppSteps.started(LaunchExternalBrowserActivity.class).getData();
		JsonObject token = server.data().find("crossChannelTokens", "token", site.getQueryParameter("xcti"));
		// the page behind is the first live activity other than a web page (the hub, or the logon screen before it)
		assertFalse("Web".equals(token.get("targetLocation").getAsString()));
	}

	@Test
	public void contactUsOnAWebPageAloneSaysThePortalCannotOpenWhenTheServerCannotBeReached() {
		// The web page is opened with no logon and nothing behind it. The server is stopped after
		// the menu click but before the confirmation, so the request the confirmation leads to
		// cannot reach it, and the app must show the toast instead.
		WebActivity web = Hub.open(WebActivity.class, new Intent(Intent.ACTION_VIEW).putExtra("Url", "/inet/ent_contactus/CpContactUs?channel=mobileMember&ContactUsPageId=MobileContactUs"));
		assertTrue(shadowOf(web).clickMenuItem(R.id.menu_contactus));
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		StandIn.waitFor(() -> "Unable to Launch portal.example".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLinkIntoTheAppLogsItsSessionOnOnlyWithATokenTheServerIssued() {
		// This token was never issued by the server: the test waits for the validation call to
		// arrive, then for the app to drop the token it held, and the session must still be logged
		// off.
		openLink("usaaapp://launch/MyAccounts?from=web&xcti=0000000000");
		StandIn.waitFor(() -> server.calls().contains("native#validateCrossChannelToken"));
		StandIn.waitFor(() -> AuthenticationManager.getInstance().getCrossChannelToken() == null);
		assertFalse(server.sessionFor(session()).isLoggedOn());

		openLink("usaaapp://launch/MyAccounts?from=web&xcti=9c1e4f7a2b");
		// sessionFor may return null until the server knows the session, hence the null check
		// before isLoggedOn.
		StandIn.waitFor(() -> server.sessionFor(session()) != null && server.sessionFor(session()).isLoggedOn());
		assertEquals("m1", server.sessionFor(session()).memberId());
		assertEquals("crossChannel", server.sessionFor(session()).authLevel());
		// The server must mark the token used once it has logged the session on.
		assertTrue(server.data().find("crossChannelTokens", "token", "9c1e4f7a2b").get("used").getAsBoolean());
	}

	@Test
	public void aLinkWhoseOnlyParameterIsTheTokenLogsTheSessionOnToo() {
		// Without from=web, the xcti parameter alone must still be taken up.
		openLink("usaaapp://launch/MyAccounts?xcti=9c1e4f7a2b");
		StandIn.waitFor(() -> server.sessionFor(session()) != null && server.sessionFor(session()).isLoggedOn());
		assertEquals("m1", server.sessionFor(session()).memberId());
	}

	private static void openLink(String link) {
		// Only create is run on the activity, and that is enough here for the link to be handled.
		Robolectric.buildActivity(DeepDiveLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
	}

	private static String session() {
		// This cookie value is the key the server uses to find the app's session.
		return CookieFacade.getInstance().getUsaaMobileDomainCookieValue("MobileMemberGlobalSession");
	}
}
