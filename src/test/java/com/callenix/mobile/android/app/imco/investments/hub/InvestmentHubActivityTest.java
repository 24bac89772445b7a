package com.callenix.mobile.android.app.imco.investments.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentMarketsMoversActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentOpenAccountActivity;
import com.callenix.mobile.android.app.imco.investments.Screens;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentMarketUpDowngradesPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentMarketsMoversPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentIndex;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsItem;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

// Investments from the app's hub: the markets (indices, news, movers, ratings) and opening an account.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Screens.Host.class, Screens.Spec.class, Screens.Manager.class })
public class InvestmentHubActivityTest {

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
	public void theHubsInvestmentsEntryOpensTheMarketsWithTheIndicesTheNewsTheMoversAndTheRatingsOfTheData() throws Exception {
		// The intent carries the launcher action and category, as when the app is opened from the
		// home screen.
		MyUSAAActivity main = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.hub_drawer_list);
		// The loop clicks every matching item, not only the first; afterwards a single started
		// intent is read.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof USAAMenuItem && "Investments".equals(((USAAMenuItem) item).getTitle())) {
				drawer.performItemClick(null, i, i);
			}
		}
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(InvestmentHubActivity.class.getName(), started.getComponent().getClassName());
		// The hub is not started by the click itself, so it is built from the intent the drawer
		// started.
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class, started).setup().get();

		Activity markets = Screens.tab(hub);
		// The Markets tab is itself a tab host, so Screens.tab is applied twice: first the hub's
		// current tab, then the Markets tab's own current tab, which holds the indices.
		ListView indices = (ListView) Screens.tab(markets).findViewById(R.id.IndicesList);
		StandIn.waitFor(() -> indices.getAdapter() != null && indices.getAdapter().getCount() == 5);
		// Item 1 is expected to be the Dow; five indices were loaded above.
		InvestmentIndex dow = (InvestmentIndex) indices.getAdapter().getItem(1);
		assertEquals("Dow Jones Industrial Average", dow.getSecurityName());
		assertEquals("38,912.40", dow.getValue());
		assertEquals("+109.30", dow.getChange());

		// Selects the Markets tab's inner tab 1, the news list.
		ListView news = (ListView) Screens.tab(markets, 1).findViewById(R.id.inv_newsList);
		StandIn.waitFor(() -> news.getAdapter() != null);
		assertEquals("Flint Semiconductor jumps on data center orders", ((InvestmentNewsItem) news.getAdapter().getItem(0)).getHeadline());

		InvestmentMarketsMoversPagerAdapter movers = (InvestmentMarketsMoversPagerAdapter) ((ViewPager) Screens.tab(markets, 2)
				.findViewById(R.id.investment_markets_movers_viewpager)).getAdapter();
		// The adapter keeps one entry per page in its public movers array, and both pages must be
		// filled before the assertions read them.
		StandIn.waitFor(() -> movers.movers[0] != null && movers.movers[1] != null);
		assertEquals("NYSE", movers.movers[0].getSelectedExchange());
		// On the NYSE page CNDR is listed before ACME.
		assertEquals("CNDR", movers.movers[0].getMovers()[0].getSymbol());
		assertEquals("ACME", movers.movers[0].getMovers()[1].getSymbol());
		assertEquals("DLTG", movers.movers[1].getMovers()[0].getSymbol());

		InvestmentMarketUpDowngradesPagerAdapter ratings = (InvestmentMarketUpDowngradesPagerAdapter) ((ViewPager) Screens.tab(markets, 3)
				.findViewById(R.id.activity_investment_markets_updown_viewpager)).getAdapter();
		StandIn.waitFor(() -> ratings.upDowngrades[2] != null);
		assertEquals("FLNT", ratings.upDowngrades[0].getRating()[1].getSymbol());
		assertEquals("BRKT", ratings.upDowngrades[1].getRating()[0].getSymbol());
		assertEquals("Hold", ratings.upDowngrades[1].getRating()[0].getNew_rating());
	}

	@Test
	public void theMoversStayOnTheLosersWhenTheScreenTurns() throws Exception {
		// setup runs the activity through create, start and resume. recreate() then rebuilds it as
		// a configuration change would.
		ActivityController<InvestmentMarketsMoversActivity> controller = Robolectric.buildActivity(InvestmentMarketsMoversActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.investment_markets_movers_viewpager);
		StandIn.waitFor(() -> ((InvestmentMarketsMoversPagerAdapter) pager.getAdapter()).movers[1] != null);
		pager.setCurrentItem(1);
		controller.recreate();
		// The pager is looked up again because the earlier view belongs to the destroyed instance.
		ViewPager turned = (ViewPager) controller.get().findViewById(R.id.investment_markets_movers_viewpager);
		StandIn.waitFor(() -> ((InvestmentMarketsMoversPagerAdapter) turned.getAdapter()).movers[1] != null);
		assertEquals(1, turned.getCurrentItem());
	}

	@Test
	public void openAnAccountFromTheHubsTasksOffersTheCallTheProductsAndTheBrokerageApplication() throws Exception {
		InvestmentHubActivity hub = Robolectric.buildActivity(InvestmentHubActivity.class).setup().get();
		ViewGroup dropDown = (ViewGroup) hub.findViewById(R.id.drop_down_layout);
		// The drop-down holds a single ListView of tasks, whose items are the task titles as
		// strings.
		assertEquals(1, dropDown.getChildCount());
		ListView tasks = (ListView) dropDown.getChildAt(0);
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			if ("Open An Account".equals(tasks.getAdapter().getItem(i))) {
				tasks.performItemClick(null, i, i);
			}
		}
		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals(InvestmentOpenAccountActivity.class.getName(), started.getComponent().getClassName());
		InvestmentOpenAccountActivity open = Robolectric.buildActivity(InvestmentOpenAccountActivity.class, started).setup().get();
		open.findViewById(R.id.activity_investments_open_account_call_button).performClick();
		// The call button first asks for confirmation in an alert dialog.
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call 1-800-555-0142?", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work that was posted after the click, before the test
		// checks which activity was started.
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(open).getNextStartedActivity();
		// The button opens the dialer with the number, rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:1-800-555-0142", dial.getDataString());

		open.findViewById(R.id.activity_open_account_clickable_text).performClick();
		Intent products = shadowOf(open).getNextStartedActivity();
		assertEquals(WebPopupActivity.class.getName(), products.getComponent().getClassName());
		// The store page's path is passed to WebPopupActivity in the "Url" extra.
		assertEquals("/inet/ent_mobile_storefront/StoreFrontApp/ListSubProductsPage?key=investments-mobile-main", products.getStringExtra("Url"));

		// The hub's own open-account button leads instead to a full WebActivity on the brokerage
		// application path.
		hub.findViewById(R.id.investment_hubs_open_account_button).performClick();
		Intent web = shadowOf(hub).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("/inet/InvestmentsAcq/brkApplication?flowState=reset", web.getStringExtra("Url"));
	}
}
