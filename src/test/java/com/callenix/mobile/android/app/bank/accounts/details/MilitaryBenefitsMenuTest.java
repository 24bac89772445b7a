package com.callenix.mobile.android.app.bank.accounts.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.Screens;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Server;
import server.StandIn;

import java.util.ArrayList;
import java.util.List;

// A credit card's information screen: its menu holds Money Manager and the military benefits request once each; the request opens the benefit application's page.
@RunWith(RobolectricTestRunner.class)
public class MilitaryBenefitsMenuTest {

	/**
	 * A new server for each test; the opt-in is written to it before the account opens.
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void theCardsInformationMenuHoldsEachItemOnceAndOpensTheMilitaryBenefitsRequest() {
		// Sets the same opt-in flag that inMoneyManager sets, before open loads the account.
		server.data().find("corpSettings", "memberId", "m1").addProperty("pfmOptedIn", true);
		BankAccountDetailsFragment details = BankAccountDetailsFragmentTest.open(3);
		StandIn.waitFor(() -> details.header != null);
		details.header.infoButton.performClick();
		ShadowLooper.idleMainLooper();
		MyAccountsDetailsActivity account = (MyAccountsDetailsActivity) details.getActivity();
		// The info screen must be in content_frame before the menu is read.
		assertTrue(account.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BankAccountDetailsInfoFragment);

		// Forces another menu build after the info screen is shown; a second build that added the
		// items again would break the once-only counts.
		account.invalidateOptionsMenu();
		ShadowLooper.idleMainLooper();
		Menu menu = shadowOf(account).getOptionsMenu();
		List<MenuItem> requests = new ArrayList<MenuItem>();
		int moneyManager = 0;
		// Collects the request items and counts the Money Manager items by title.
		for (int i = 0; i < menu.size(); i++) {
			if ("Request Military Benefits".equals(String.valueOf(menu.getItem(i).getTitle()))) {
				requests.add(menu.getItem(i));
			}
			moneyManager += "Money Manager".equals(String.valueOf(menu.getItem(i).getTitle())) ? 1 : 0;
		}
		assertEquals(1, requests.size());
		assertEquals(1, moneyManager);
		// Picks the item through the options panel path, as a tap on the menu would.
		account.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, requests.get(0));
		WebActivity page = Screens.next(WebActivity.class).get();
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The failure message shows the address that was loaded.
		assertTrue(loaded, loaded.startsWith(server.url() + "/inet/BkMilitaryBenefitApplication/BKMilitaryBenefitRequest"));
	}
}
