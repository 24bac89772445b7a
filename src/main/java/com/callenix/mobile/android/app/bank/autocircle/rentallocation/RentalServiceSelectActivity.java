/*
 * Hosts a rental-car locator in a two-column layout, with a locators hub list on the left when the
 * layout provides a list frame and a content pane in service_container on the right. onCreate
 * reads the selected menu item, list position and scroll offset from the launching intent and
 * fills both frames in one transaction. Each locator callback from the hosted fragments builds the
 * next fragment from its arguments and swaps it into service_container through
 * replaceContentFragment, so the activity routes between the search, wait, locator and list
 * screens.
 */
package com.callenix.mobile.android.app.bank.autocircle.rentallocation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.bank.storefront.StoreFrontListFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontSelectFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontServiceLocatorByAddressFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontServiceLocatorByDeviceLocationActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.common.submenus.LocatorsHubFragment;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.location.ServiceLocatorFragment;
import com.callenix.mobile.android.app.corp.location.internal.LocationSearchFragment;
import com.callenix.mobile.android.app.corp.location.internal.LocationWaitFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.Dummy;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RentalServiceSelectActivity extends BaseActivity implements StoreFrontListFragment.StoreFrontListFragmentCallback, StoreFrontSelectFragment.StoreFrontSelectFragmentCallback,
		StoreFrontServiceLocatorByDeviceLocationActivity.StoreFrontServiceLocatorByDeviceLocationCallback, ServiceLocatorFragment.ServiceLocatorFragmentCallback,
		LocationSearchFragment.LocationSearchFragmentCallback, LocationWaitFragment.LocationWaitFragmentCallback {

	/**
	 * Hub fragment for the left pane; stays null when the layout has no list_frame.
	 */
	private LocatorsHubFragment listFragment;
	private View listFrame;
	/**
	 * Row position and scroll offset from the intent, both defaulting to 0, passed on to
	 * LocatorsHubFragment.newInstance.
	 */
	private int listPosition;
	private int scrollY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_column);
		Bundle extras = getIntent().getExtras();
		// Requires intent extras holding a "selectedMenu" parcelable: without extras this line
		// throws, and without the item the title lookup below throws.
		USAAMenuItem selectedMenuItem = (USAAMenuItem) extras.getParcelable("selectedMenu");
		listPosition = getIntent().getIntExtra("listPosition", 0);
		scrollY = getIntent().getIntExtra("scrollY", 0);
		listFrame = findViewById(R.id.list_frame);
		getActionBar().setTitle(selectedMenuItem.getTitle());
		FragmentManager fm = getSupportFragmentManager();
		Fragment leftFrame = null;

		// Add/Replace the list fragment
		FragmentTransaction ft = fm.beginTransaction();

		// Only a layout that contains list_frame gets the hub fragment.
		if (listFrame != null) {
			listFragment = LocatorsHubFragment.newInstance(selectedMenuItem, scrollY, listPosition);
			ft.replace(R.id.list_frame, listFragment);
		}

		// Add/Replace the Right Frame
		try {
			leftFrame = getContentFragmentForSelectedMenu(selectedMenuItem);
			// The content fragment is placed only on a fresh start; after recreation the fragment
			// manager restores whatever service_container last held, and replacing it would send
			// the user back to the first screen.
			if (leftFrame != null && savedInstanceState == null) {
				ft.replace(R.id.service_container, leftFrame);

			}
		} catch (Exception e) {
			// Any failure while choosing or placing the content fragment closes the activity.
			this.finish();
		}
		ft.commit();

	}

	/**
	 * Picks the right-pane fragment by a case-insensitive title match: a title of "rental car
	 * locator" gives RentalServiceSelectFragment, and any other title gives Dummy.newInstance().
	 */
	private Fragment getContentFragmentForSelectedMenu(USAAMenuItem selectedMenuItem) {
		Fragment f;
		if (selectedMenuItem.getTitle().equalsIgnoreCase("Rental Car Locator")) {
			f = RentalServiceSelectFragment.newInstance(null);
		} else {
			f = Dummy.newInstance();
		}
		return f;
	}

	/**
	 * Every callback below ends here; the replaced fragment is not added to the back stack, and a
	 * null fragment still commits an empty transaction.
	 */
	private void replaceContentFragment(Fragment f) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		if (f != null) {
			try {
				fragmentTransaction.replace(R.id.service_container, f);
			} catch (Exception e) {
				this.finish();
			}
		}
		fragmentTransaction.commit();
	}

	@Override
	public void showLocationSearchFragment(String listFragmentClassName, USAAMenuItem selectedMenu, int locationPointer, String currentTag, String serviceProvider) {
		// Gives the same result as launchLocationSearchActivity: both show LocationSearchFragment
		// inside this activity's right pane.
		Fragment f = LocationSearchFragment.newInstance(selectedMenu, locationPointer, currentTag, serviceProvider, listFragmentClassName);
		replaceContentFragment(f);
	}

	@Override
	public void showLocationWaitFragment(String serviceProvider, String fragmentTag, USAAMenuItem selectedMenu, int locationPointer, LocationDO defaultLocation, String url) {
		Fragment f = LocationWaitFragment.newInstance(defaultLocation, serviceProvider, fragmentTag);
		replaceContentFragment(f);
	}

	@Override
	public void showStoreFrontServiceLocatorByAddressFragment(String serviceProvider, String fragmentTag, USAAMenuItem selectedMenu, int locationPointer, LocationDO defaultLocation, String url) {
		Fragment f = StoreFrontServiceLocatorByAddressFragment.newInstance(defaultLocation, serviceProvider);
		replaceContentFragment(f);
	}

	@Override
	public void showMissingLocationFeatureDialog() {
	}

	@Override
	public void showMissingGoogleApisDialog() {
	}

	@Override
	public void startLocationListActivity(boolean toggleValue, HashMap<String, String> servicesOffered, String serviceProvider, String searchLocation, int searchRadius, int searchRadiusIndex,
			LocationDO searchLocationDO, ArrayList<LocationPoint> resultingLocations, String fragmentTag) {
		// The search results are shown as StoreFrontListFragment, with every search parameter
		// passed through unchanged.
		Fragment f = StoreFrontListFragment.newInstance(toggleValue, servicesOffered, serviceProvider, searchLocation, searchRadius, searchRadiusIndex, searchLocationDO, resultingLocations, fragmentTag);
		replaceContentFragment(f);
	}

	@Override
	public void showLocationsListFragment(boolean toggleValue, HashMap<String, String> servicesOffered, String serviceProvider, String searchLocation, int searchRadius, int searchRadiusIndex,
			LocationDO searchLocationDO, ArrayList<LocationPoint> resultingLocations, String fragmentTag) {
		// Delegates to startLocationListActivity with the toggle forced to false and the services
		// map and search location object set to null; provider, search text, radius, radius index,
		// results and tag pass through.
		startLocationListActivity(false, null, serviceProvider, searchLocation, searchRadius, searchRadiusIndex, null, resultingLocations, fragmentTag);
	}

	@Override
	public void launchLocationSearchActivity(String listFragmentClassName, USAAMenuItem selectedMenu, int locationPointer, String currentTag, String serviceProvider) {
		Fragment f = LocationSearchFragment.newInstance(selectedMenu, locationPointer, currentTag, serviceProvider, listFragmentClassName);
		replaceContentFragment(f);
	}

	@Override
	public void showStoreFrontServiceLocatorByDeviceFragment(String serviceProvider,String fragmentTag, USAAMenuItem selectedMenu, int locationPointer, LocationDO defaultLocation, String url) {
		// This newInstance returns a Fragment, so the device-location locator also runs in the
		// right pane, built from the default location and provider.
		Fragment f = StoreFrontServiceLocatorByDeviceLocationActivity.newInstance(defaultLocation, serviceProvider);
		replaceContentFragment(f);
	}

}
