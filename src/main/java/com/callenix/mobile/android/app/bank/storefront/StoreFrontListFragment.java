package com.callenix.mobile.android.app.bank.storefront;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.corp.location.internal.LocationsListFragment;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This {@link Fragment} class is to create and handle the initial setup for Regular locator.
 */
public class StoreFrontListFragment extends LocationsListFragment implements ViewPager.OnPageChangeListener
{

    /** The pager tabs. */
    private USAAPagerTabStrip tabs;

    /** The m view pager. */
    private ViewPager mViewPager;

    /** The m pager adapter. */
    private StoreFrontPagerAdapter mPagerAdapter;

    /** The storefront list fragment. */
    private Fragment storeFrontListFragment;

    /** The storefront map fragment. */
    private Fragment storeFrontMapFragment;

    /** The LIST. */
    private final String LIST = "List";

    /** The MAP. */
    private final String MAP = "Map";

    /** The Services offered. */
    private HashMap<String, String> servicesOffered = null;

    /** The service provider. */
    private String serviceProvider;

    /** The search type. */
    private String searchType;

    /** The locations lat. */
    private int locationLat;

    /** The locations lng. */
    private int locationLng;

    /** The location. */
    private LocationDO location;

    /** The toogle value. */
    private boolean toogleValue;

    /** The locations. */
    private ArrayList<LocationPoint> locations;

    /** The callback implemented by the hosting activity. */
    private StoreFrontListFragmentCallback listener;

    /**
     * This method is to create new fragment instance and initialize variables with the values passed to the
     * fragment.
     * 
     * @param switchState the switch state
     * @param servicesOffered the services offered
     * @param serviceProvider the service provider
     * @param searchType the search type
     * @param locationLat the location lat
     * @param locationLng the location lng
     * @param source the source
     * @param locations the locations
     * @param headerTitle the header title
     * @return the StoreFrontListFragment
     */
    public static StoreFrontListFragment newInstance(boolean switchState,
        HashMap<String, String> servicesOffered, String serviceProvider, String searchType, int locationLat,
        int locationLng, LocationDO source, ArrayList<LocationPoint> locations, String headerTitle)
    {
        // Same keys as the content fragment, plus "TITLE" for the action bar.
        StoreFrontListFragment f = new StoreFrontListFragment();

        Bundle args = new Bundle();
        args.putBoolean("toggleValue", switchState);
        args.putSerializable("Services offered", servicesOffered);
        args.putString("SERVICE_PROVIDER", serviceProvider);
        args.putString("LOCATION_SERVICE_SEARCH_TYPE", searchType);
        args.putInt("LOCATION_SERVICE_LOCATION_LAT", locationLat);
        args.putInt("LOCATION_SERVICE_LOCATION_LONG", locationLng);
        args.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", source);
        args.putSerializable("APPROVED_LOCATIONS_VECTOR", locations);
        args.putString("TITLE", headerTitle);
        f.setArguments(args);
        return f;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.callenix.mobile.android.app.corp.location.internal.LocationsListFragment#onSaveInstanceState(android
     * .os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the field, which the list switch keeps current through updateToggleState. The
        // content fragment stores its own switch under the same key in its own Bundle.
        outState.putBoolean("toggleState", toogleValue);
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The interface has no methods, so implementing it is the only requirement on the host.
        if (!(activity instanceof StoreFrontListFragmentCallback))
        {
            throw new ClassCastException(activity.toString()
                + " must implemenet StoreFrontListFragment.StoreFrontListFragmentCallback");
        }
        listener = (StoreFrontListFragmentCallback) activity;
    }

    /**
     * This call back method so that activity implements this and make the method to believe the Parent
     * fragment that child fragment has been touched.
     */
    public interface StoreFrontListFragmentCallback
    {
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDetach()
     */
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    /**
     * Sets up the action bar and attaches the list/map pager adapter to the view pager and tabs.
     * 
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        // title is the inherited field filled from the "TITLE" argument in onCreateView, which
        // runs first. It is applied only when non-null.
        ActionBar actionBar = getActivity().getActionBar();
        if (title != null)
        {
            actionBar.setTitle(title);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The child fragment manager nests the pages in this fragment. That makes
        // getParentFragment() in each page return this instance, which the content fragment uses
        // to read and write the toggle.
        mPagerAdapter = new StoreFrontPagerAdapter(getChildFragmentManager());
        // mViewPager and tabs come from onCreateView, which runs before onActivityCreated.
        mViewPager.setAdapter(mPagerAdapter);

        // The tabs are bound after the pager has its adapter.
        tabs.setViewPager(mViewPager);

        super.onActivityCreated(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        if (args != null)
        {
            toogleValue = args.getBoolean("toggleValue");
            servicesOffered = (HashMap<String, String>) args.getSerializable("Services offered");
            serviceProvider = args.getString("SERVICE_PROVIDER");
            searchType = args.getString("LOCATION_SERVICE_SEARCH_TYPE");
            locationLat = args.getInt("LOCATION_SERVICE_LOCATION_LAT");
            locationLng = args.getInt("LOCATION_SERVICE_LOCATION_LONG");
            location = (LocationDO) args.getSerializable("LOCATION_SERVICE_SEARCH_LOCATION");
            locations = (ArrayList<LocationPoint>) args
                .getSerializable("APPROVED_LOCATIONS_VECTOR");
            title = args.getString("TITLE");
        }

        View fragmentView = inflater.inflate(R.layout.storefront_list_and_map_fragment, null);

        tabs = (USAAPagerTabStrip) fragmentView.findViewById(R.id.storefront_pagertabs);
        tabs.setOnPageChangeListener(this);
        mViewPager = (ViewPager) fragmentView.findViewById(R.id.admin_pager);
        // A saved toggle overrides the argument value.
        if (savedInstanceState != null)
        {
            toogleValue = savedInstanceState.getBoolean("toggleState");
        }
        setHasOptionsMenu(true);
        return fragmentView;
    }

    /**
     * Two fixed pages: position 0 is the list and position 1 is the map.
     */
    public class StoreFrontPagerAdapter extends FragmentStatePagerAdapter
    {

        /** The constructor. */
        public StoreFrontPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Positions outside 0..1 get an empty title. getCount keeps them from being requested.
            CharSequence title = "";
            switch (position)
            {
                case 0:
                    title = LIST;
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
        public android.support.v4.app.Fragment getItem(int position)
        {
            // Page fragments are cached in fields, so getItem returns the same instance for a
            // position after the first call. Each page receives the toggle value current at its
            // creation.
            android.support.v4.app.Fragment fragment = null;
            switch (position)
            {
                case 0:
                    if (storeFrontListFragment == null)
                    {
                        USAAMenuItem lm = new USAAMenuItem();
                        lm.setTitle(LIST);
                        storeFrontListFragment = StoreFrontListContentFragment.newInstance(
                            StoreFrontListFragment.this.toogleValue, servicesOffered, serviceProvider, searchType,
                            locationLat, locationLng, location, locations);
                    }
                    fragment = storeFrontListFragment;
                    break;
                case 1:
                    if (storeFrontMapFragment == null)
                    {
                        storeFrontMapFragment = StoreFrontMapFragment.create(locations,
                            StoreFrontListFragment.this.toogleValue, serviceProvider, searchType, locationLat,
                            locationLng, location, servicesOffered);
                    }
                    fragment = storeFrontMapFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Must stay in step with the cases in getItem and getPageTitle.
            return 2;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    // refresh the fragment on scroll

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float arg1, int arg2)
    {
        // position is the leftmost visible page while scrolling. Whichever page comes into view gets
        // the shared toggle pushed into it.
        if (position == 0)
        {
            if (storeFrontListFragment != null)
            {
                ((StoreFrontListContentFragment) storeFrontListFragment).updateToggleState(toogleValue);
            }
            else
            {
                // Without a cached instance, this asks the adapter for the fragment of the current
                // page, but only when that page is the one being scrolled.
                if (mViewPager.getCurrentItem() == 0)
                {
                    StoreFrontListContentFragment fragmentWrapper = (StoreFrontListContentFragment) mViewPager
                        .getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    if (fragmentWrapper != null)
                        fragmentWrapper.updateToggleState(toogleValue);
                }
            }
        }
        else if (position == 1)
        {
            // Same handling for the map page at position 1.
            if (storeFrontMapFragment != null)
            {
                ((StoreFrontMapFragment) storeFrontMapFragment).updateToggleState(toogleValue);
            }
            else
            {
                if (mViewPager.getCurrentItem() == 1)
                {
                    StoreFrontMapFragment fragmentWrapper = (StoreFrontMapFragment) mViewPager.getAdapter()
                        .instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    if (fragmentWrapper != null)
                        fragmentWrapper.updateToggleState(toogleValue);
                }
            }
        }
    }

    /**
     * This method is called when All and Preferred locator switch has been toggled to update toggle state.
     * 
     * @param toggleState Holds the status of the toggle option.
     */
    public void updateToggleState(boolean toggleState)
    {
        // Only stores the value. Pages pick it up on the next scroll, page selection or resume.
        this.toogleValue = toggleState;
    }

    /**
     * This method is called when All and Preferred locator switch has been toggled to get toggle state.
     * 
     * @return toogleValue Holds the status of the toggle option.
     */
    public boolean getToggleState()
    {
        return toogleValue;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position)
    {
        // Pushes the shared toggle into the newly selected page, but only if that page was already
        // created.
        if (position == 0)
        {
            if (storeFrontListFragment != null)
            {
                ((StoreFrontListContentFragment) storeFrontListFragment).updateToggleState(toogleValue);
            }
        }
        else if (position == 1)
        {
            if (storeFrontMapFragment != null)
            {
                ((StoreFrontMapFragment) storeFrontMapFragment).updateToggleState(toogleValue);
            }
        }
    }
}
