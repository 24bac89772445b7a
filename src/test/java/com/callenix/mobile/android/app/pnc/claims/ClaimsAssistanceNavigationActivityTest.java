/*
 * Follows a claim from the property questions through the web claim form back into the native
 * Claims Center, then taps each menu item and checks which screen opens. click lays out an
 * expandable list, taps a flat position and returns the started intent. build reads the intent's
 * component and builds that class. openEach repeats both for every child row and skips group
 * headers.
 */
package com.callenix.mobile.android.app.pnc.claims;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.callenix.mobile.android.app.core.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;
import server.StandIn;

// The native Claims Center that a claims web page returns to (its ClaimsAssistance link), and every screen its menus open.
@RunWith(RobolectricTestRunner.class)
public class ClaimsAssistanceNavigationActivityTest {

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
	public void theClaimsCenterOpensEachOfItsScreens() {
		// Row 5 of the claims hub is the property screen; two Yes answers start the web claim
		// form.
		ClaimsDetailsActivity details = ClaimsPages.open(5);
		View property = details.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		property.findViewById(R.id.radioQuestion1Yes).performClick();
		property.findViewById(R.id.radioQuestion2Yes).performClick();
		WebActivity claimForm = build(WebActivity.class, shadowOf(details).getNextStartedActivity());
		WebView page = (WebView) claimForm.findViewById(R.id.web_view);
		// The page's client is called directly with the ClaimsAssistance link, as if the page had
		// gone there; idling then lets the center's start be recorded.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				server.url() + "/inet/pc_claims_ext/PcClaimsHomeMobile?action=executeTask&target=ClaimsAssistance");
		ShadowLooper.idleMainLooper();
		ClaimsAssistanceNavigationActivity center = build(ClaimsAssistanceNavigationActivity.class, shadowOf(claimForm).getNextStartedActivity());

		// Six child items, in flattened order.
		assertEquals(Arrays.asList("AccidentIncidentAssistanceActivity", "RoadsideAssistanceActivity", "RequestReimbursementActivity",
				"WebActivity", "WebActivity", "WebActivity"), openEach(center, (ExpandableListView) center.findViewById(R.id.expandable_list_view)));
		// Flat position 1 is the first child, the report screen; position 3 is the reimbursement
		// screen.
		Activity report = build(Activity.class, click(center, (ExpandableListView) center.findViewById(R.id.expandable_list_view), 1));
		assertEquals(Arrays.asList("AccidentAssistanceActivity", "AutoGlassRepairsActivity", "TheftFireHailFloodActivity"),
				openEach(report, (ExpandableListView) report.findViewById(R.id.acc_incident_assistance_exp_list_view)));
		Activity reimbursement = build(Activity.class, click(center, (ExpandableListView) center.findViewById(R.id.expandable_list_view), 3));
		ListView forms = (ListView) reimbursement.findViewById(R.id.claimsReimbursementList);
		// Item 1 of the reimbursement forms is the glass form.
		shadowOf(forms).performItemClick(1);
		Intent glass = shadowOf(reimbursement).getNextStartedActivity();
		// Only the part of the link before the first & is compared.
		assertEquals(server.url() + "/inet/pc_claims_ext/PcClaimsReimbursement?type=GLASS", glass.getStringExtra("Url").split("&")[0]);
	}

	/** Taps every item of the grouped menu, builds the screen each opens and gives their class names. */
	private static List<String> openEach(Activity menu, ExpandableListView list) {
		List<String> opened = new ArrayList<String>();
		// getCount counts the flattened rows, headers and visible children together.
		for (int position = 0; position < list.getCount(); position++) {
			if (ExpandableListView.getPackedPositionType(list.getExpandableListPosition(position)) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				Activity screen = build(Activity.class, click(menu, list, position));
				opened.add(screen.getClass().getSimpleName());
			}
		}
		return opened;
	}

	private static Intent click(Activity menu, ExpandableListView list, int position) {
		// Gives the list a 1000 by 4000 frame before each tap, so its rows can be laid out.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
		return shadowOf(menu).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		try {
			// The class comes from the intent, so callers asking for Activity still get the real
			// screen.
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return (T) Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}
}
