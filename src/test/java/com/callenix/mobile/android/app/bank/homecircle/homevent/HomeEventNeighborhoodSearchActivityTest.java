package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LogOn;
import server.Server;
import server.StandIn;

// Neighborhoods, as Home Circle's row opens them: the neighborhood page's "for sale" link shows that neighborhood's homes
// on the map, and its list names them; a place searched on that map lists its homes, or says that the search failed.
@RunWith(RobolectricTestRunner.class)
public class HomeEventNeighborhoodSearchActivityTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	/** A new process's map has no list yet: the activity keeps its list static, and no earlier test's map is ever destroyed. */
	@Before
	public void noListYet() throws Exception {
		Field list = HomeEventNeighborhoodMapActivity.class.getDeclaredField("listFragment");
		list.setAccessible(true);
		list.set(null, null);
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void aNeighborhoodsHomesForSaleOpenOnTheMapAndItsList() {
		HomeEventNeighborhoodMapActivity map = neighborhoodMap();
		map.findViewById(R.id.listButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("123 Oak St", "45 Elm Ct Unit 4"), addresses(map));
	}

	@Test
	public void aPlaceSearchedOnTheNeighborhoodMapListsItsHomes() {
		HomeEventNeighborhoodMapActivity map = neighborhoodMap();
		((SearchView) shadowOf(map).getOptionsMenu().findItem(R.id.search_text).getActionView()).setQuery("78201", true);
		TextView count = (TextView) map.findViewById(R.id.resultscount);
		StandIn.waitFor(() -> "1-3 of 3".equals(count.getText().toString()));
		map.findViewById(R.id.listButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("123 Oak St", "45 Elm Ct Unit 4", "9 Cedar Ln"), addresses(map));
	}

	@Test
	public void aSearchThatCannotBeSentEndsItsLoadingAndSaysSo() {
		HomeEventNeighborhoodMapActivity map = neighborhoodMap();
		server.stop();
		((SearchView) shadowOf(map).getOptionsMenu().findItem(R.id.search_text).getActionView()).setQuery("78201", true);
		ShadowLooper.idleMainLooper();
		StandIn.waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("loading") == null);
		assertEquals("Search failed, please try again later.", ShadowToast.getTextOfLatestToast());
	}

	/** The map of neighborhood n1's homes for sale, as its page's "for sale" link opens it from Home Circle's row. */
	private static HomeEventNeighborhoodMapActivity neighborhoodMap() {
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Screen.tap(HomeCircleNavigationFragmentTest.homeCircleMenu(hub), 2);
		HomeEventNeighborhoodSearchActivity search = Screen.next(HomeEventNeighborhoodSearchActivity.class);
		WebView page = (WebView) ((FrameLayout) search.findViewById(R.id.neighborhoods_webview_placeholder)).getChildAt(0);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.homecircle.com/webview/native/neighborhood/for-sale/n1");
		return Screen.next(HomeEventNeighborhoodMapActivity.class);
	}

	/** The street addresses of the list's cards, in order. */
	private static List<String> addresses(HomeEventNeighborhoodMapActivity map) {
		LinearLayout rows = (LinearLayout) map.findViewById(R.id.neighborhood_list_content);
		List<String> addresses = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView address = (TextView) rows.getChildAt(i).findViewById(R.id.house_address);
			if (address != null) {
				addresses.add(address.getText().toString());
			}
		}
		return addresses;
	}
}
