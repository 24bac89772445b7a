/*
 * Opens the hub from a launcher intent and reaches the Home Circle menu through homeCircleMenu,
 * which other tests also call. One test checks the first row's title, then follows its tap to the
 * sale screen and on to the map with RentalFlag false. The other taps the mortgage and insurance
 * rows on the same menu and reads the phone number on each call screen. A server from StandIn runs
 * for each test, and the session is logged off before that server stops.
 */
package com.callenix.mobile.android.app.bank.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventGetInsuranceActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventGetMortgageActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMapActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMapSaleActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.common.layouts.GenericCallButtonActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// The hub's Home Circle entry opens the Home Circle menu, whose first row starts the search for homes for sale and whose
// mortgage and insurance rows offer calls.
@RunWith(RobolectricTestRunner.class)
public class HomeCircleNavigationFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Screen.logOff();
		server.stop();
	}

	@Test
	public void theHubOpensHomeCircleAndItsSaleSearch() {
		// Declared before the hub is built, so the map started later in this test runs on a device
		// that reports location support.
		shadowOf(ApplicationSession.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		// setup() takes the hub through create, start and resume so its drawer and views exist.
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ListView menu = homeCircleMenu(hub);
		// Builds row 0's view from the adapter with no view to reuse and reads its text, so the
		// title is checked without scrolling the list.
		assertEquals("Find Homes for Sale", ((TextView) menu.getAdapter().getView(0, null, menu)
				.findViewById(com.callenix.mobile.android.usaa.R.id.text)).getText().toString());
		Screen.tap(menu, 0);

		Screen.next(HomeEventMapSaleActivity.class);
		Intent map = Screen.started(HomeEventMapActivity.class);
		// Defaults to true, so a missing extra fails the check just as a rental flag would.
		assertFalse(map.getBooleanExtra("RentalFlag", true));
		// Building the map from the very intent the sale screen sent checks that the map sets up
		// from those extras.
		Robolectric.buildActivity(HomeEventMapActivity.class, map).setup();
	}

	@Test
	public void theMortgageAndInsuranceRowsOfferCallsToTheirTeams() {
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ListView menu = homeCircleMenu(hub);
		// Rows 6 and 7 are mortgage and insurance; these positions follow the menu's order.
		Screen.tap(menu, 6);
		Screen.next(HomeEventGetMortgageActivity.class);
		GenericCallButtonActivity call = Screen.next(GenericCallButtonActivity.class);
		assertEquals(hub.getString(com.callenix.mobile.android.usaa.R.string.HomeEvent_MortgageSalesPhone),
				((TextView) call.findViewById(com.callenix.mobile.android.usaa.R.id.genericButton)).getText().toString());

		// Taps the menu from the first lookup again, so the hub must still be showing Home Circle
		// after the mortgage screens opened.
		Screen.tap(menu, 7);
		Screen.next(HomeEventGetInsuranceActivity.class);
		call = Screen.next(GenericCallButtonActivity.class);
		assertEquals(hub.getString(com.callenix.mobile.android.usaa.R.string.HomeEvent_InsuranceSalesPhone),
				((TextView) call.findViewById(com.callenix.mobile.android.usaa.R.id.genericButton)).getText().toString());
	}

	/** The hub's drawer entry Home Circle, and the menu it shows. */
	public static ListView homeCircleMenu(MyUSAAActivity hub) {
		// Lets the hub's startup work finish so the drawer's adapter is filled.
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) hub.findViewById(com.callenix.mobile.android.usaa.R.id.hub_drawer_list);
		// Clicks every drawer item titled "Home Circle". If none matches, the fragment read below
		// is not Home Circle and the cast fails.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof USAAMenuItem && "Home Circle".equals(((USAAMenuItem) item).getTitle())) {
				// Builds a fresh view for the click and passes the position as the row id too.
				drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
			}
		}
		// Runs the fragment change the click posted before the content frame is read.
		ShadowLooper.idleMainLooper();
		HomeCircleNavigationFragment homeCircle = (HomeCircleNavigationFragment) hub.getSupportFragmentManager()
				.findFragmentById(com.callenix.mobile.android.usaa.R.id.content_fragment_frame);
		return (ListView) homeCircle.getView().findViewById(com.callenix.mobile.android.usaa.R.id.homecircle_list);
	}
}
