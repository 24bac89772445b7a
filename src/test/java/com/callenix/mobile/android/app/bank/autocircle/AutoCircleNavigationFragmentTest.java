package com.callenix.mobile.android.app.bank.autocircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Reply;
import server.Server;
import server.StandIn;

// The hub's Auto Circle entry opens the Auto Circle menu; Find a Vehicle checks the member's eligibility first.
@RunWith(RobolectricTestRunner.class)
public class AutoCircleNavigationFragmentTest {

	/**
	 * Started before each test; the helper and the tests read its calls, data and url.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		// Must come before server.stop: logOff waits for queued background calls, which need the
		// server to answer.
		Screen.logOff();
		server.stop();
	}

	@Test
	public void theHubOpensAutoCircleAndAnEligibleMemberFindsAVehicle() {
		LogOn.asJordan();
		ListView menu = autoCircleMenu(server);
		// Row 2's subtext is filled from the MobileACMainPageInfoService answer that
		// autoCircleMenu waits for.
		assertEquals("Rates as low as 2.49% APR",
				((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.subtext)).getText().toString());
		Screen.tap(menu, 0);

		Screen.next(AutoCircleFindActivity.class);
		// The server records each adapter#procedure call, which shows the eligibility check ran
		// before the vehicle search opened.
		assertTrue(server.calls().contains("BkProductEligibilityAdapter#checkBankProductEligibility"));
	}

	@Test
	public void aMemberWithoutTheBankProductIsShownWhyInsteadOfTheVehicleSearch() {
		LogOn.asJordan();
		// The stored member record is changed before the menu is opened, so the eligibility answer
		// carries false and this code.
		JsonObject jordan = server.data().find("autoCircleMembers", "memberId", "m1");
		jordan.addProperty("bankProductEligible", false);
		jordan.addProperty("eligibilityCode", "NO_DEPOSIT_ACCOUNT");
		Screen.tap(autoCircleMenu(server), 0);

		Intent explained = Screen.started(WebActivity.class);
		// The ineligibility code from the server is appended to the page path, here
		// NO_DEPOSIT_ACCOUNT.
		assertEquals(server.url() + "/inet/pages/auto_circle_ineligible_NO_DEPOSIT_ACCOUNT?lookAndFeel=Android",
				explained.getStringExtra("Url"));
	}

	@Test
	public void theMenuShowsWhenItsLoanRowCannotBeFilledIn() {
		LogOn.asJordan();
		// Every call to that procedure gets a 503; the helper still returns once the call is
		// recorded, and row 2 keeps its default subtext.
		server.open("ACMobileAdapter", "MobileACMainPageInfoService", call -> Reply.raw(503, "text/plain", "Service Unavailable"));
		ListView menu = autoCircleMenu(server);
		assertEquals("Rates and a quick application",
				((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.subtext)).getText().toString());
	}

	@Test
	public void maintainOpensTheAutoIdCardsAsTheirInsuranceVersion() {
		LogOn.asJordan();
		// Row 3 opens the Maintain screen, and its row 0 opens the ID cards page.
		Screen.tap(autoCircleMenu(server), 3);
		Screen.tap((ListView) Screen.next(AutoCircleMaintainActivity.class).findViewById(R.id.display_list_list_view), 0);

		String idCards = Screen.started(WebActivity.class).getStringExtra("Url");
		// The URL is the failure message; only its start and its intVer=1 ending are checked, so
		// the parameters between them may vary.
		assertTrue(idCards, idCards.startsWith(server.url() + "/inet/gas_pc_pas/MbAutoIdCardsServlet?action=INIT&") && idCards.endsWith("&intVer=1"));
	}

	/** The hub as the launcher starts it, its drawer's Auto Circle entry, and the Auto Circle menu once its loan row is filled in. */
	public static ListView autoCircleMenu(Server server) {
		// Built with a launcher intent, as the home screen starts it, and set up through resume.
		MyUSAAActivity hub = Robolectric.buildActivity(MyUSAAActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) hub.findViewById(R.id.hub_drawer_list);
		// Clicks every drawer item titled Auto Circle; the loop does not stop at the first match.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof USAAMenuItem && "Auto Circle".equals(((USAAMenuItem) item).getTitle())) {
				drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
			}
		}
		ShadowLooper.idleMainLooper();
		AutoCircleNavigationFragment autoCircle = (AutoCircleNavigationFragment) hub.getSupportFragmentManager()
				.findFragmentById(R.id.content_fragment_frame);
		ListView menu = (ListView) autoCircle.getView().findViewById(R.id.auto_circle_home_list);
		// Waits for both the loan row's call and the menu being shown, so row text is final when
		// callers read it.
		StandIn.waitFor(() -> server.calls().contains("ACMobileAdapter#MobileACMainPageInfoService") && menu.isShown());
		return menu;
	}
}
