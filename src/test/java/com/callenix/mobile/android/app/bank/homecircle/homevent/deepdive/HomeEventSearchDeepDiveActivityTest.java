/*
 * Opens a saved-search alert link whose query carries the search criteria, and checks the results
 * screen that the search deep-dive screen opens. The criteria are ZIP 78201, at least 3 bedrooms
 * and at least 2,000 sq ft. Server start, log-on and their undoing follow the same order as in the
 * other screens' tests.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.deepdive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventSearchResultsActivity;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// A saved-search alert (a link with the search's criteria) shows the search's results.
@RunWith(RobolectricTestRunner.class)
public class HomeEventSearchDeepDiveActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void aSearchAlertShowsTheSearchsResults() {
		// Each query parameter is one criterion; range=zip makes tlocation a ZIP code, and the
		// from-values are lower bounds.
		Robolectric.buildActivity(DeepDiveLaunchActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("usaaapp://launch/HomeSearchAlert?tlocation=78201&range=zip&bedrooms_from=3&sq_ft_from=2000"))).setup();
		// The deep-dive screen comes first and opens the results itself, so both are taken in that
		// order.
		Screen.next(HomeEventSearchDeepDiveActivity.class);

		HomeEventSearchResultsActivity results = Screen.next(HomeEventSearchResultsActivity.class);
		// of the two 3-bedroom homes of the ZIP, the one of 2,900 sq ft (the other has 1,850)
		assertEquals("1-1\nof 1", ((TextView) results.findViewById(R.id.home_event_search_results_numbers)).getText().toString());
	}
}
