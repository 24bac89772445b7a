/*
 * Drives the My Accounts details screen for the member's real-estate row and checks that the home
 * value monitoring fragment fills its value, change, area sales, tax, rebuild cost and insurance
 * fields, plus the activity's subtitle. The @Before hook starts the server and logs on, and the
 * @After hook stops the server through Hub. The test waits for the fragment's scroll view to
 * become visible before reading any text, and takes that as the sign that the valuation reply has
 * been shown.
 */
package com.callenix.mobile.android.app.bank.realestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LogOn;
import server.Server;
import server.StandIn;

// Home value monitoring from the member's real-estate row of My Accounts, valued by the stand-in server.
@RunWith(RobolectricTestRunner.class)
public class HomeValueMonitoringFragmentTest {

	/**
	 * Assigned in logOn and stopped in logOff, so each test reads the call list of the server it
	 * started.
	 */
	private Server server;

	@Before
	public void logOn() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void logOff() {
		Hub.stop(server);
	}

	@Test
	public void theHomeRowShowsItsValueItsChangeTheSalesInItsZipCodeItsTaxesAndItsInsurance() {
		MyAccountsDetailsActivity accounts = Hub.myAccountsRow("Home Value");
		// The fragment is found by the tag its activity hosts content under; if no fragment has
		// that tag, the cast passes on null and getView throws.
		HomeValueMonitoringFragment home = (HomeValueMonitoringFragment) accounts.getSupportFragmentManager().findFragmentByTag("content_fragment");
		View screen = home.getView();
		StandIn.waitFor(() -> screen.findViewById(R.id.rebt_hvm_scrollview).getVisibility() == View.VISIBLE);
		// Confirms that the valuation adapter was called, so the figures below come from the
		// server's reply and not from text left in the layout.
		assertTrue(server.calls().contains("HomeValuationAdapter#retrieveHomeValuationData"));

		assertEquals("$338,500", text(screen, R.id.rebt_hvm_value_amount));
		assertEquals("$7,500", text(screen, R.id.rebt_hvm_value_change_amount));
		assertEquals("05/01/2024", text(screen, R.id.rebt_hvm_value_as_of_date_amount));
		assertEquals("Sales in 78201 in April 2024", text(screen, R.id.rebt_hvm_sales_price_month_tv));
		assertEquals("$312,000", text(screen, R.id.rebt_hvm_sales_price_info_tv));
		assertEquals("27 days", text(screen, R.id.rebt_hvm_days_to_sell_info_tv));
		assertEquals("3", text(screen, R.id.rebt_hvm_homes_sold_info_tv));
		assertEquals("Tax Breakdown - 2023", text(screen, R.id.rebt_hvm_tax_breakdown_year_tv));
		assertEquals("$313,500", text(screen, R.id.rebt_hvm_tax_total_value_tv));
		assertEquals("$316,800", text(screen, R.id.rebt_hvm_est_rebuild_cost_value_tv));
		assertEquals("Homeowners Insurance", text(screen, R.id.rebt_hvm_usaa_insurance_account_tv));
		assertEquals("$320,000", text(screen, R.id.rebt_hvm_insurance_coverage_amount));
		// The subtitle belongs to the hosting activity's action bar, not to the fragment's view,
		// so it is read from accounts.
		assertEquals("418 Mesquite Ln", accounts.getActionBar().getSubtitle().toString());
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if the id is not in the given view tree.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
