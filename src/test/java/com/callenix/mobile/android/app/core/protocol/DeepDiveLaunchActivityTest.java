/*
 * Hands view links to the link-handling activity and checks the intent it starts, which follow()
 * reads from the application's shadow. target() strips the app's package prefix, so expectations
 * read as short class names. Some tests then open the hub with that intent and check the screen or
 * details activity that results. A server is started before each test and stopped after it.
 */
package com.callenix.mobile.android.app.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.callenix.mobile.android.app.common.Hub;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.submenus.InboxHubListFragment;
import com.callenix.mobile.android.app.common.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DeepDiveLaunchActivityTest {

	private Server server;

	@Before
	public void start() {
		server = StandIn.start();
	}

	@After
	public void stop() {
		Hub.stop(server);
	}

	/** What the app starts for a link that another app opens. */
	private static Intent follow(String link) {
		// setup() takes the activity through create, start and resume, so whatever it starts on
		// reading the link has been recorded by the next line; getNextStartedActivity answers null
		// when nothing was started.
		Robolectric.buildActivity(DeepDiveLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		return shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		// For example, com.callenix.mobile.android.app.common.MyUSAAActivity becomes
		// common.MyUSAAActivity.
		return intent.getComponent().getClassName().replace("com.callenix.mobile.android.app.", "");
	}

	@Test
	public void aLinkOpensItsScreenInTheHub() {
		Intent inbox = follow("usaaapp://launch/Inbox");
		assertEquals("common.MyUSAAActivity", target(inbox));
		// Links to screens go through the hub, marked by the isDeepDive extra.
		assertTrue(inbox.getBooleanExtra("isDeepDive", false));

		MyUSAAActivity hub = Hub.open(MyUSAAActivity.class, inbox);
		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame) instanceof InboxHubListFragment);
	}

	@Test
	public void aLinkToAnAccountOpensItsDetailsThroughTheHubsMyAccounts() {
		// The account link needs a logged-on member whose accounts include the reference a2.
		LogOn.asJordan();
		Intent link = follow("usaaapp://launch/MyAccounts?accountReference=a2");
		assertEquals("a2", link.getStringExtra("accountReference"));
		MyUSAAActivity hub = Hub.open(MyUSAAActivity.class, link);
		MyAccountsDetailsActivity details = Hub.next(hub, MyAccountsDetailsActivity.class);
		// In the server's data, reference a2 is expected to be the account labelled Performance
		// Savings.
		assertEquals("Performance Savings", ((AccountRow) details.getIntent().getParcelableExtra("selectedAccount")).label);
	}

	@Test
	public void linksPassTheirParametersAndUnknownOrUntrustedOnesOpenNoOtherScreen() {
		Intent help = follow("usaaapp://launch/Help?pageId=ClaimsContactUs");
		assertEquals("common.help.HelpActivity", target(help));
		assertEquals("ClaimsContactUs", help.getStringExtra("pageId"));

		// An unknown screen name still lands on the hub rather than starting nothing.
		assertEquals("common.MyUSAAActivity", target(follow("usaaapp://launch/NoSuchScreen")));

		// A web link to a host other than the financial one starts no activity at all. Here the
		// url parameter is percent-encoded, and the next case expects it decoded in the Url extra.
		assertNull(follow("usaaapp://webview/nav?url=https%3A%2F%2Fpages.elsewhere.example%2Fform"));
		Intent page = follow("usaaapp://webview/nav?url=https%3A%2F%2Fwww.financial.example%2Fpage%3Fa%3D1");
		assertEquals("core.webview.WebActivity", target(page));
		assertEquals("https://www.financial.example/page?a=1", page.getStringExtra("Url"));
	}

	@Test
	public void aLinkWhoseParameterValueHoldsAnUnencodedEqualsSignKeepsItWhole() {
		// Here the inner URL is not encoded, so its own "?" and "a=1" sit inside the outer query;
		// the value must still come out whole rather than cut at its second equals sign.
		Intent page = follow("usaaapp://webview/nav?url=https://www.financial.example/page?a=1");
		assertEquals("core.webview.WebActivity", target(page));
		assertEquals("https://www.financial.example/page?a=1", page.getStringExtra("Url"));
	}
}
