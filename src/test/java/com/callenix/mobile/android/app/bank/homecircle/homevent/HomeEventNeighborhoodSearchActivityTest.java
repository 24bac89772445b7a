package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.HomeCircleNavigationFragmentTest;
import com.callenix.mobile.android.app.common.MyUSAAActivity;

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

import server.LogOn;
import server.Server;
import server.StandIn;

// Neighborhoods, as Home Circle's row opens them: the neighborhood page's "for sale" link shows that neighborhood's homes
// on the map, and its list names them.
@RunWith(RobolectricTestRunner.class)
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
	public void aNeighborhoodsHomesForSaleOpenOnTheMapAndItsList() {
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Screen.tap(HomeCircleNavigationFragmentTest.homeCircleMenu(hub), 2);
		HomeEventNeighborhoodSearchActivity search = Screen.next(HomeEventNeighborhoodSearchActivity.class);
		WebView page = (WebView) ((FrameLayout) search.findViewById(R.id.neighborhoods_webview_placeholder)).getChildAt(0);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.homecircle.com/webview/native/neighborhood/for-sale/n1");

		HomeEventNeighborhoodMapActivity map = Screen.next(HomeEventNeighborhoodMapActivity.class);
		map.findViewById(R.id.listButton).performClick();
		ShadowLooper.idleMainLooper();
		LinearLayout rows = (LinearLayout) map.findViewById(R.id.neighborhood_list_content);
		List<String> addresses = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView address = (TextView) rows.getChildAt(i).findViewById(R.id.house_address);
			if (address != null) {
				addresses.add(address.getText().toString());
			}
		}
		assertEquals(Arrays.asList("123 Oak St", "45 Elm Ct Unit 4"), addresses);
	}
}
