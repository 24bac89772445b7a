/*
 * Opens Tax Center and Military Life from the hub and checks that each loads its server page into
 * the hub's WebView. It then launches three deep links as a widget row would and checks which
 * fragment each puts in the content frame. Finally it checks that the tax partner's launch screen
 * is finishing after it comes back from the stopped state.
 */
package com.callenix.mobile.android.app.corp.taxcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.submenus.FinancialStrengthIndicatorFragment;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.militarylife.MilitaryLifeWebFragment;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TaxCenterWebFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void taxCenterAndMilitaryLifeOpenTheirPagesFromTheHubAndTheWidgetsAndTheTaxSdkScreenClosesWhenComingBack() {
		MyUSAAActivity hub = Hub.start();
		assertTrue(Hub.open(hub, "Tax Center") instanceof TaxCenterWebFragment);
		// Each page check reads the WebView's last URL right after opening, before the next entry
		// replaces it.
		assertPage(hub, "/inet/pages/tax_center_main");
		assertTrue(Hub.open(hub, "Military Life") instanceof MilitaryLifeWebFragment);
		assertPage(hub, "/inet/pages/military_life_main");

		// a Quick View or hero widget row opens the screen through its deep link
		assertTrue(deepLink("TaxCenter") instanceof TaxCenterWebFragment);
		assertTrue(deepLink("MilitaryLife") instanceof MilitaryLifeWebFragment);
		assertTrue(deepLink("FinancialStrength") instanceof FinancialStrengthIndicatorFragment);

		// Nothing in the app starts the tax partner's screen; it only notes the click (the partner SDK is absent).
		ActivityController<TaxCenterSDKLaunchActivity> sdk = Robolectric.buildActivity(TaxCenterSDKLaunchActivity.class).setup();
		// Pause, stop and restart is the path the screen takes when the member comes back to it.
		sdk.pause().stop().restart();
		assertTrue(sdk.get().isFinishing());
	}

	private void assertPage(MyUSAAActivity hub, String path) {
		String loaded = shadowOf((WebView) hub.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The URL is the assertion message; a null URL fails the assertion rather than throwing.
		assertTrue(loaded, loaded != null && loaded.startsWith(server.url() + path));
	}

	private static Fragment deepLink(String alias) {
		DeepDiveLaunchActivity tapped = Robolectric.buildActivity(DeepDiveLaunchActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("usaaapp://launch/" + alias)).putExtra("FromQuickViewWidget", true)).setup().get();
		// The link screen hands on to the hub through the intent it starts, and the hub built from
		// that intent decides the fragment.
		MyUSAAActivity opened = Robolectric.buildActivity(MyUSAAActivity.class, shadowOf(tapped).getNextStartedActivity()).setup().get();
		// Returns whatever fragment sits in the content frame, or null if none does, so the
		// caller's instanceof check also fails on null.
		return opened.getSupportFragmentManager().findFragmentById(R.id.content_fragment_frame);
	}
}
