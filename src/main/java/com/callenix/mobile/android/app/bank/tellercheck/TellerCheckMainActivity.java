/*
 * Hosts the four Official Check tabs, but builds them only once a device location is known.
 * onCreate asks LocationFacade for the location and shows a progress dialog unless locationFound
 * has already run. locationFound keeps the first location and builds the pager, whose adapter
 * hands the coordinates to the tabs. locationNotAvailable shows an error dialog and closes the
 * activity. setViewPagerPage works only after the pager exists.
 */
package com.callenix.mobile.android.app.bank.tellercheck;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.tellercheck.adapter.TellerCheckTabsPagerAdapter;
import com.callenix.mobile.android.app.bank.tellercheck.complete.TellerCheckCompleteFragment;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

/**
 * Teller Check activity hosting the tabs; the tabs are set up once the device location is known.
 */
public class TellerCheckMainActivity extends BaseServicesActivity implements
		IDeviceLocationDelegate {

	private ViewPager tabViewPager;
	private TellerCheckTabsPagerAdapter tabPagerAdapter;
	private USAAPagerTabStrip tabs;
	/**
	 * Holds only a provider name until locationFound replaces it with the first reported location;
	 * the pager adapter reads it once, when it is created.
	 */
	private Location location = new Location("gps and wifi");
	/**
	 * Set on the first locationFound call; later calls keep the stored location, so the tabs keep
	 * the coordinates they were built with.
	 */
	private boolean locationAlreadyFound = false;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teller_check_main);
		getActionBar().setTitle("Official Check");
		tabs = (USAAPagerTabStrip) findViewById(R.id.teller_check_main_tabs);
		LocationFacade.getInstance().getDeviceLocation(this);
		// The dialog is opened after the request, so if locationFound has already run during that
		// request the flag is true and no dialog appears.
		if (!locationAlreadyFound) {
			progressDialog = ProgressDialog.show(this, "Retrieving Location",
					"In progess...");
		}
	}

	private void initializeTabViewPager() {
		// Initialization for ViewPager
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The pager is built once; a repeat locationFound only rebinds the tab strip to the
		// existing pager instead of making a second adapter.
		if (tabViewPager == null) {
			tabViewPager = (ViewPager) findViewById(R.id.teller_check_main_pager);
			tabPagerAdapter = new TellerCheckTabsPagerAdapter(
					getSupportFragmentManager(), location);
			tabViewPager.setAdapter(tabPagerAdapter);
		}

		tabs.setViewPager(tabViewPager);
	}

	/**
	 * tabViewPager stays null until locationFound has run, so a call before then throws
	 * NullPointerException.
	 */
	public void setViewPagerPage(int position) {
		Logger.d("TellerCheck: TellerCheckMainActivity setViewPagerPage()");
		tabViewPager.setCurrentItem(position);

		// Once the user navigates to the Complete tab
		// manually trigger a refresh in the fragment.
		if (position == 3) {
			// Index 3 is the COMPLETE tab; the tabs adapter returns the same Complete instance for
			// this index on every call, so the one it gave the pager receives request code 12 with
			// RESULT_OK and no data.
			TellerCheckCompleteFragment fragment = (TellerCheckCompleteFragment) tabPagerAdapter
					.getItem(position);
			Intent data = null;
			int requestCode = 12;
			int resultCode = RESULT_OK;
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Nulled after dismissing so no later code finds a closed dialog still referenced.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void locationFound(Location location) {
		if (!locationAlreadyFound) {
			this.location = location;
			locationAlreadyFound = true;
		}
		initializeTabViewPager();
	}

	@Override
	public void locationNotAvailable(LocationError error) {
		Logger.eml("Teller Check location not found");

		// The progress dialog is closed first so it is not left open when finish() ends the
		// activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		LocationErrorDialogHelper.showDialog(error);
		finish();
	}
}
