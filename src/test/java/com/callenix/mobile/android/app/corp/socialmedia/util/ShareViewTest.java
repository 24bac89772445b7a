/*
 * Checks the share bar inflated from the bill payment receipt's footer. Asking whether
 * PayBillsConfirmation may be shared shows the bar, and tapping its Facebook icon starts the
 * social media web screen with a share URL for that page. Asking for MyAccountsPage hides the bar.
 * shareBar builds a bare host activity for each test.
 */
package com.callenix.mobile.android.app.corp.socialmedia.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.socialmedia.SocialMediaWebActivity;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import server.StandIn;

// The share bar sits on other areas' receipts (transfers, bill pay, car buying, roadside help); the test takes the bill pay one.
@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {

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
	public void aShareablePageShowsTheShareBarAndSharesToFacebookThroughTheSharePage() {
		ShareView share = shareBar();
		share.invokeIsShareableRequest("PayBillsConfirmation");
		// The visibility is read only after the server has seen the isShareable call and
		// Hub.answered has run.
		StandIn.waitFor(() -> server.calls().contains("SocialAppsService#isShareable"));
		Hub.answered();
		assertEquals(View.VISIBLE, share.getVisibility());

		share.findViewById(R.id.facebookIcon).performClick();
		Intent page = shadowOf(ApplicationSession.getInstance()).getNextStartedActivity();
		assertEquals(SocialMediaWebActivity.class.getName(), page.getComponent().getClassName());
		// The share URL is the share page path with shareID set to the page name and shareTo set
		// to facebook.
		assertEquals("/social_apps/ShareableURLServlet?shareID=PayBillsConfirmation&shareTo=facebook", page.getStringExtra("Url"));
		// Builds the started screen so that its setup runs with that URL extra.
		Robolectric.buildActivity(SocialMediaWebActivity.class, page).setup();
	}

	@Test
	public void aPageThatMayNotBeSharedHidesTheShareBar() {
		ShareView share = shareBar();
		share.invokeIsShareableRequest("MyAccountsPage");
		StandIn.waitFor(() -> server.calls().contains("SocialAppsService#isShareable"));
		Hub.answered();
		assertEquals(View.GONE, share.getVisibility());
	}

	/** The share bar of the bill payment receipt's footer. */
	private static ShareView shareBar() {
		// A plain Activity only supplies a context for the inflater.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The footer is inflated with no parent, so it is never attached to the screen's window.
		View footer = LayoutInflater.from(screen).inflate(R.layout.billpaydetailfragmentfooterview, null);
		return (ShareView) footer.findViewById(R.id.paybillDetailShareView);
	}
}
