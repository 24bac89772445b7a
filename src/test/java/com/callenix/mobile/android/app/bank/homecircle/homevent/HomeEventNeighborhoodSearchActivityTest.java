package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.ZoomControllerShadow;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.Data;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LogOn;
import server.Server;
import server.StandIn;

// Neighborhoods: the neighborhood page's "for sale" link lists that neighborhood's homes on the map.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZoomControllerShadow.class)
public class HomeEventNeighborhoodSearchActivityTest {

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
	public void aNeighborhoodsHomesForSaleOpenOnTheMap() {
		HomeEventNeighborhoodSearchActivity search = Robolectric.buildActivity(HomeEventNeighborhoodSearchActivity.class,
				new Intent(ApplicationSession.getInstance(), HomeEventNeighborhoodSearchActivity.class)).setup().get();
		WebView page = (WebView) ((FrameLayout) search.findViewById(R.id.neighborhoods_webview_placeholder)).getChildAt(0);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.homecircle.com/webview/native/neighborhood/for-sale/n1");

		Intent map = Screen.started(HomeEventNeighborhoodMapActivity.class);
		Data homes = (Data) map.getSerializableExtra("neighborhoodSearch");
		assertEquals(2, homes.getListings_count().intValue());
		Robolectric.buildActivity(HomeEventNeighborhoodMapActivity.class, map).setup();
	}
}
