/*
 * Shows roadside help as pager tabs: an information page and, only on devices with Google APIs, a
 * map page. On the first view creation it hides the tabs, requests the freshest location fix while
 * a progress bar shows, and builds the adapter. Without Google APIs, tabsToDisplay drops to 1, so
 * the map page is never created. locationFound keeps the fix, passes it to the map page if that
 * page exists, and shows the tabs; locationNotAvailable shows an error dialog and finishes the
 * host activity. Page selections are reported to the tag manager by comparing the selected
 * fragment with the two cached pages.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.app.ActionBar;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.location.internal.LocationFixStrategy;
import com.callenix.mobile.android.inf.location.internal.USAALocationRequest;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

/**
 * A class responsible for displaying the Roadside Assistance claims information.
 */
public class RoadsideAssistanceFragment extends BaseFragmentInfrastructure
implements ViewPager.OnPageChangeListener, IDeviceLocationDelegate, ITaggablePage
{
	private Location deviceLocation;
	/**
	 * Tab titles for positions 0 and 1.
	 */
	private final String INFORMATION = "Information";
	private final String MAP = "Map";

	private boolean isAlreadyLoaded = false;

	/// Pager adapter for the Fragment viewpagers
	private ClaimsPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private USAAPagerTabStrip tabs;

	/**
	 * Cached page instances. getItem creates each one once, and onPageSelected compares against
	 * them by identity.
	 */
	private ClaimsRoadAssistInfoFragment mRoadAssistInfoFragment;

	private Fragment mRoadAssistMapFragment;

	/**
	 * Page count returned by getCount: 2 shows Information and Map, while 1 shows only
	 * Information.
	 */
	private int tabsToDisplay = 2;

	private ProgressBar progressBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle("Roadside Assistance");
		actionBar.setDisplayHomeAsUpEnabled(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.roadside_assistance_main,null);

		progressBar = (ProgressBar)v.findViewById(R.id.waitProgress);
		tabs = (USAAPagerTabStrip)v.findViewById(R.id.tabs);
		mViewPager  = (ViewPager)v.findViewById(R.id.pager);
		// This fragment is registered as the tab strip's page-change listener.
		tabs.setOnPageChangeListener(this);

		setHasOptionsMenu(true);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);



		// Setup runs once per fragment instance and not after recreation from saved state, so the
		// location request is not made twice; a new view only gets the adapter attached.
		if((savedInstanceState != null) || (isAlreadyLoaded)) {
			// After recreation from saved state the adapter field is null, so the tab count is
			// worked out again before the adapter is rebuilt. A view recreated on the same
			// instance reuses the existing adapter.
			if (mPagerAdapter == null) {
				if (!DeviceProperties.hasGoogleApis())
					tabsToDisplay = 1;
				mPagerAdapter = new ClaimsPagerAdapter(getChildFragmentManager());
			}
			mViewPager.setAdapter(mPagerAdapter);
			tabs.setViewPager(mViewPager);
			return;
		}
		isAlreadyLoaded = true;

		// Tabs are hidden while the location request is pending; locationFound and
		// locationNotAvailable show them again.
		tabs.setVisibility(View.GONE);

		if (DeviceProperties.hasGoogleApis()) {
			progressBar.setVisibility(View.VISIBLE);
			USAALocationRequest request = USAALocationRequest.getDefaultLocationRequest();
			// Asks for the freshest fix, with this fragment as the delegate for the result.
			request.setLocationFixStrategy(LocationFixStrategy.FRESHEST_FIX);
			LocationFacade.getInstance().getDeviceLocation(this, request);

		}else
			tabsToDisplay = 1;
		
		// getCount reads tabsToDisplay, so it must already be settled when the adapter is
		// attached.
		mPagerAdapter  = new ClaimsPagerAdapter(getChildFragmentManager());

		mViewPager.setAdapter(mPagerAdapter);
		tabs.setViewPager(mViewPager);

	}

	public static Fragment newInstance() {
		RoadsideAssistanceFragment f = new RoadsideAssistanceFragment();

		return f;
	}

	/**
	 * An inner class, so it can read the fragment's tabsToDisplay, titles, cached pages and
	 * deviceLocation. Positions beyond 1 give an empty title and a null fragment.
	 */
	public class ClaimsPagerAdapter extends FragmentStatePagerAdapter {

		public ClaimsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position)
			{
			case 0:
				title = INFORMATION;
				break;
			case 1:
				title = MAP;
				break;
			default:
				break;
			}
			return title;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position)
			{
			case 0:
				if (mRoadAssistInfoFragment == null) {
					mRoadAssistInfoFragment = new ClaimsRoadAssistInfoFragment();
				}
				fragment = mRoadAssistInfoFragment;
				break;
			case 1:
				if (mRoadAssistMapFragment == null) {
					// The map page gets the location known when it is first requested. If that
					// happens before locationFound, it is created with null and locationFound
					// hands the fix on.
					mRoadAssistMapFragment = ClaimsRoadAssistMapFragment.create(deviceLocation);
				}
				fragment = mRoadAssistMapFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabsToDisplay;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// getItem returns the cached instance once it exists, so the identity checks below match.
		// Selecting a page that was never created makes getItem create it here.
		Fragment fragment = ((ClaimsPagerAdapter)mViewPager.getAdapter()).getItem(position);

		PageTypeDO pageDO;
		if(fragment == mRoadAssistInfoFragment){ 
			pageDO = new PageTypeDO("svc","pnc","aut","aut","n_a","n_a","claims_center_information");
			USAATagManager.getInstance().trackCustomView(pageDO);
		}else if(fragment == mRoadAssistMapFragment){
			pageDO = new PageTypeDO("svc","pnc","aut","aut","n_a","n_a","claims_center_map");
			USAATagManager.getInstance().trackCustomView(pageDO);
		}
	}

	@Override
	public void locationFound(Location location) {
		deviceLocation = location;
		if (mRoadAssistMapFragment != null)
			((ClaimsRoadAssistMapFragment)mRoadAssistMapFragment).showLocation(location);
		// Hides the progress bar and shows the tabs that were hidden during setup.
		progressBar.setVisibility(View.GONE);
		tabs.setVisibility(View.VISIBLE);

	}

	@Override
	public void locationNotAvailable(LocationError error) {
		tabs.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		LocationErrorDialogHelper.showDialog(error);
		// Without a location the screen closes: the host activity is finished right after the
		// error dialog is requested.
		getActivity().finish();
	}

	@Override
	public PageTypeDO getPageInfo() {
		// Uses the same tag as the information page, which is the page shown first.
		PageTypeDO pt = new PageTypeDO("svc","pnc","aut","aut","n_a","n_a","claims_center_information");
		return pt;
	}
}
