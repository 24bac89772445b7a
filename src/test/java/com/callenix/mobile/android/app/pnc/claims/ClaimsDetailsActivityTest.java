/*
 * Checks the claims hub's screen, which puts into content_frame the fragment for the row that
 * ClaimsPages.open is given. Each test reads that fragment through content and drives it. The
 * tests cover the class each row shows, and the property answers that lead to the web form, a
 * redirect or a call. They also check that the form is not started a second time after recreation,
 * roadside assistance with a simulated location and its pages across recreation, and the tow
 * reimbursement link. Starts are read from shadows rather than launched.
 */
package com.callenix.mobile.android.app.pnc.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.AccidentWebRedirectActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.ClaimsRoadAssistMapFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.RequestReimbursementFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.RoadsideAssistanceFragment;
import com.callenix.mobile.android.app.pnc.claims.property.PropertyAssistanceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// The Claims hub's screens: each row opens its screen; property claims, roadside assistance and reimbursement lead on as their rules say.
@RunWith(RobolectricTestRunner.class)
public class ClaimsDetailsActivityTest {

	/**
	 * The index is the row given to ClaimsPages.open; rows 0 and 4 both show a WebFragment.
	 */
	private static final String[] SCREENS = { "WebFragment", "ReportAutoClaimListFragment", "RoadsideAssistanceFragment",
			"RequestReimbursementFragment", "WebFragment", "PropertyAssistanceFragment" };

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
	public void everyClaimsRowOpensItsScreen() {
		for (int row = 0; row < SCREENS.length; row++) {
			// Each row opens in a new screen.
			assertEquals(SCREENS[row], content(ClaimsPages.open(row)).getClass().getSimpleName());
		}
		WebView claims = (WebView) content(ClaimsPages.open(0)).getView().findViewById(R.id.webView1);
		// Row 0's web view loads the claims home page from this server.
		assertTrue(shadowOf(claims).getLastLoadedUrl().startsWith(server.url() + "/inet/pc_claims_ext/PcClaimsHomeMobile?"));
	}

	@Test
	public void aPropertyClaimGoesToTheWebFormOrTheRedirectOrACallByTheAnswers() {
		ClaimsDetailsActivity details = ClaimsPages.open(5);
		View form = content(details).getView();
		form.findViewById(R.id.radioQuestion1Yes).performClick();
		// Two Yes answers start the web form, whose Url begins with the path alone, without the
		// server base that the tow link carries.
		form.findViewById(R.id.radioQuestion2Yes).performClick();
		Intent web = shadowOf(details).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("Url").startsWith("/inet/pc_claims_ext/PcMELRProperty?action=INIT&claimType=PROPERTY&deviceDate="));

		// Changing the second answer to No shows the group of a third question.
		form.findViewById(R.id.radioQuestion2No).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.inhibitedLivingRepairGroup).getVisibility());
		// Answering No there starts the redirect screen instead.
		form.findViewById(R.id.radioQuestion3No).performClick();
		assertEquals(AccidentWebRedirectActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		form.findViewById(R.id.radioQuestion1No).performClick();
		// A No to the first question hides the evacuation group; the call button then asks for
		// confirmation.
		assertEquals(View.GONE, form.findViewById(R.id.officialEvacGroup).getVisibility());
		form.findViewById(R.id.llpccAccidentInfoCallButton).performClick();
		assertEquals("Call (800) 555-0100?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theClaimFormOpensOnceThoughThePropertyScreenIsMadeAgain() {
		ClaimsDetailsActivity details = ClaimsPages.open(5);
		View form = content(details).getView();
		form.findViewById(R.id.radioQuestion1Yes).performClick();
		form.findViewById(R.id.radioQuestion2Yes).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		// the device turns: the screen is made again with the answers given
		details.recreate();
		ShadowLooper.idleMainLooper();
		// A null next start means recreating the screen with its answers did not start the form
		// again.
		assertEquals(null, shadowOf(ApplicationSession.getInstance()).getNextStartedActivity());
	}

	@Test
	public void roadsideAssistanceShowsTheMemberOnTheMapTab() {
		LocationManager locations = (LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before the screen opens.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ClaimsDetailsActivity details = ClaimsPages.open(2);
		RoadsideAssistanceFragment roadside = (RoadsideAssistanceFragment) content(details);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.4241);
		here.setLongitude(-98.4936);
		here.setTime(System.currentTimeMillis());
		// The location is delivered after the roadside screen exists; idling lets it arrive.
		shadowOf(locations).simulateLocation(here);
		ShadowLooper.idleMainLooper();
		// The tabs show once a location is known.
		assertEquals(View.VISIBLE, roadside.getView().findViewById(R.id.tabs).getVisibility());

		((ViewPager) roadside.getView().findViewById(R.id.pager)).setCurrentItem(1);
		// Page 1 of the pager is the map.
		ShadowLooper.idleMainLooper();
		ClaimsRoadAssistMapFragment map = null;
		// Keeps the last map fragment among the child fragments; if there is none, map stays null
		// and getMap() fails the test.
		for (Fragment page : roadside.getChildFragmentManager().getFragments()) {
			map = page instanceof ClaimsRoadAssistMapFragment ? (ClaimsRoadAssistMapFragment) page : map;
		}
		Location shown = map.getMap().getMyLocation();
		// Compared within 1e-6 degrees.
		assertEquals(29.4241, shown.getLatitude(), 1e-6);
		assertEquals(-98.4936, shown.getLongitude(), 1e-6);
		// the fix came after the map page was built: the map is centred on it
		assertEquals(29.4241, map.getMap().getCameraPosition().target.latitude, 1e-6);
		assertEquals(-98.4936, map.getMap().getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void roadsideAssistanceKeepsItsPagesWhenTheScreenTurns() {
		// A new controller from the same intent is set up and then recreated, as when the device
		// turns.
		ClaimsDetailsActivity turned = Robolectric.buildActivity(ClaimsDetailsActivity.class, ClaimsPages.open(2).getIntent())
				.setup().recreate().get();
		// Both pages survive recreation.
		assertEquals(2, ((ViewPager) content(turned).getView().findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void towReimbursementOpensItsWebForm() {
		ClaimsDetailsActivity details = ClaimsPages.open(3);
		ListView list = (ListView) content(details).getView().findViewById(R.id.list);
		// Item 0 of the reimbursement list is the tow form.
		shadowOf(list).performItemClick(0);
		Intent web = shadowOf(details).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("Url").startsWith(server.url() + "/inet/pc_claims_ext/PcClaimsReimbursement?type=TOW&"));
	}

	private static Fragment content(ClaimsDetailsActivity details) {
		// Whichever fragment content_frame holds when this is called.
		return details.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
