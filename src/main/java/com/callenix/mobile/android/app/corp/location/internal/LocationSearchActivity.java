/*
 * Shows a two-pane location search screen: an optional list pane picked by the "List_Frame" intent
 * extra, and a content pane that starts with LocationSearchFragment. onCreate reads the intent
 * extras into fields and uses them to build the first content fragment. After that, each
 * child-fragment callback builds the next content fragment and swaps it into R.id.content through
 * replaceContentFragment. Only the map detail step goes on the back stack. getUpNavigationExtras
 * builds the extras for up navigation to a fixed locator menu entry.
 */
package com.callenix.mobile.android.app.corp.location.internal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.rentallocation.RentalServiceSelectFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontListContentFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontListFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontSelectFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontServiceLocatorByAddressFragment;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontServiceLocatorByDeviceLocationActivity;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.BaseSupportMapFragment;
import com.callenix.mobile.android.app.corp.location.ServiceLocatorFragment;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class LocationSearchActivity.
 * 
 */
public class LocationSearchActivity
extends BaseActivity
implements StoreFrontListContentFragment.StoreFrontListContentFragmentCallback,
StoreFrontListFragment.StoreFrontListFragmentCallback,
StoreFrontSelectFragment.StoreFrontSelectFragmentCallback,
StoreFrontServiceLocatorByDeviceLocationActivity.StoreFrontServiceLocatorByDeviceLocationCallback,
ServiceLocatorFragment.ServiceLocatorFragmentCallback,
LocationSearchFragment.LocationSearchFragmentCallback,
LocationWaitFragment.LocationWaitFragmentCallback,
LocationsMapFragment.LocationsMapFragmentCallback, IUSAANavigationDelegate {

    /**
     * Fallback action bar title, used when no "selectedMenu" extra is present; also passed to the
     * initial search fragment.
     */
    private String title;
    private int listPosition;
    /**
     * Sent to the rental list fragment and to the search fragment as its SERVICE_PROVIDER
     * argument, which decides its routing.
     */
    private String serviceProviderSelected;
    /**
     * Simple class name of the list fragment to show; also passed to the search fragment as its
     * List_Frame argument.
     */
    private String listFrameValue;
        private Fragment listFragment;
    private boolean toggleState = false;
    /**
     * Null when the inflated layout has no R.id.using_listFrag, in which case the list pane setup
     * is skipped.
     */
    private View listFrame;
    private View listFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.left_right_medium_pane);
        // Get arguments
                USAAMenuItem selectedMenu = (USAAMenuItem) this.getIntent().getExtras().getParcelable("selectedMenu");
        // Defaults to 0 when the extra is missing.
        listPosition = this.getIntent().getIntExtra("listPosition", 0);
        title = getIntent().getStringExtra("TITLE");
        int scrollY = getIntent().getIntExtra("scrollY", 0);

        serviceProviderSelected = getIntent().getStringExtra("SERVICE_PROVIDER");;
        listFrameValue = this.getIntent().getExtras().getString("List_Frame");
        listFrame = this.findViewById(R.id.using_listFrag);
        listFrameLayout = this.findViewById(R.id.using_listFrag_layout);
                // A menu item's title takes priority over the plain TITLE extra.
                if (selectedMenu != null) {
                        getActionBar().setTitle(selectedMenu.getTitle());
                } else {
                        getActionBar().setTitle(title);
                }

        // One transaction carries both the list and content replacements, and they are committed
        // together at the end of onCreate.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (listFrame != null){
            listFragment = getListFragment(listFrameValue, selectedMenu, scrollY, listPosition);
            if (listFragment != null){
                ft.replace(R.id.using_listFrag, listFragment);
            }
            else{
                // An unknown or null list name collapses the list pane's wrapper, so only the
                // content pane is shown.
                listFrameLayout.setVisibility(View.GONE);
            }
        }

        // Create wrapper fragment based on the selected menu item
        try {
            Fragment contentFragment = getContentFragmentForSelectedMenu(selectedMenu);
            // Skipped on recreation, because the fragment manager restores the earlier content
            // fragment and replacing it would discard that screen.
            if (contentFragment != null && savedInstanceState == null) {
                ft.replace(R.id.content, contentFragment);
            }
        } catch (Exception e) {
            // Any failure while building the content fragment closes the activity; the commit
            // below still runs.
            finish();
        }

        ft.commit();
    }

    /**
     * Maps the list-frame string to a fragment. For example, "StoreFrontSelectFragment" gives
     * StoreFrontSelectFragment built from menu, scrollY and position,
     * "RentalServiceSelectFragment" gives the rental list for the provider, and anything else,
     * including null, gives null.
     */
    private Fragment getListFragment(String listFrameString, USAAMenuItem selectedMenu, int scrollY, int listPosition) {
      if (listFrameString != null && listFrameString.equals("RentalServiceSelectFragment")) {
            return RentalServiceSelectFragment.newInstance(serviceProviderSelected);
      }else if (listFrameString != null && listFrameString.equals("StoreFrontSelectFragment")) {
            return StoreFrontSelectFragment.newInstance(selectedMenu, scrollY, listPosition);
      }
      return null;
    }
        /**
         * Depends on listPosition, title, serviceProviderSelected and listFrameValue having been
         * read in onCreate. title fills the search fragment's TITLE slot and
         * serviceProviderSelected fills its SERVICE_PROVIDER slot.
         */
        private Fragment getContentFragmentForSelectedMenu(USAAMenuItem selectMenuItem) {
                return LocationSearchFragment.newInstance(selectMenuItem, listPosition, title, serviceProviderSelected, listFrameValue);
        }

    /**
     * Exchange the currently visible content fragment for the supplied one
     * @param contentFragment Fragment to be applied on top of the backstack
     * @param isBackNavigationAllowed True if this transaction should be recorded in the backstack
     */
    private void replaceContentFragment(Fragment contentFragment, boolean isBackNavigationAllowed) {
        // Replace the current content with a new child fragment, and store in backstack if requested
        FragmentTransaction ft = this.getSupportFragmentManager()
                .beginTransaction();

        // A null fragment leaves the current content in place and commits an empty transaction.
        if (contentFragment != null) {
            try {
                ft.replace(R.id.content, contentFragment);

                if (isBackNavigationAllowed)
                    ft.addToBackStack(null);

            }
            catch (Exception e) {
                // finish the activity if the replace fails
                finish();
            }
        }

        // Sits outside the try, so the commit runs even after finish() was requested.
        ft.commit();
    }

    @Override
    public void showLocationWaitFragment(String serviceProvider, String title, USAAMenuItem menuItem, int listPosition, LocationDO loc, String storeFrontLocatorTitle) {

        // Only the location, provider and title are forwarded; the menu item, position and locator
        // label are dropped.
        Fragment contentFragment = LocationWaitFragment.newInstance(loc, serviceProvider, title);
        replaceContentFragment(contentFragment, false);
    }

    @Override
    public void showStoreFrontServiceLocatorByAddressFragment(String serviceProvider, String title, USAAMenuItem menuItem, int listPosition, LocationDO loc, String storeFrontLocatorTitle) {

        Fragment contentFragment = StoreFrontServiceLocatorByAddressFragment.newInstance(loc, serviceProvider, title);
        replaceContentFragment(contentFragment, false);

    }

    /**
     * Arguments go to StoreFrontListFragment.newInstance by position, the same nine slots that
     * startLocationListActivity fills.
     */
    @Override
    public void showLocationsListFragment(boolean offeredServicesExisting, HashMap<String, String> offeredServiceIds, String serviceProvider, String searchType, int locationLat, int locationLng, LocationDO loc, ArrayList<LocationPoint> locations, String menulessTitle) {
        // Like startLocationListActivity, this passes the offered-service flags, ids and the
        // searched location through.
        Fragment contentFragment = StoreFrontListFragment.newInstance(offeredServicesExisting, offeredServiceIds, serviceProvider, searchType, locationLat, locationLng, loc, locations, menulessTitle);
        replaceContentFragment(contentFragment, false);
    }

    @Override
    public void showLocationSearchFragment(String locatorTitle, USAAMenuItem menuItem, int listPosition, String menulessTitle, String menuTitle) {
        // Launch the fragment like a regular store front locator
        Fragment contentFragment = LocationSearchFragment.newInstance(menuItem, listPosition, menulessTitle, menuTitle, locatorTitle);
        replaceContentFragment(contentFragment, false);

    }

    @Override
    public void launchLocationSearchActivity(String listFragmentClassName, USAAMenuItem selectedMenu, int listPosition, String title, String serviceProviderSelected) {
        // No activity is started; the search fragment is rebuilt in the content pane, with
        // listFragmentClassName stored as its List_Frame argument.
        Fragment contentFragment = LocationSearchFragment.newInstance(selectedMenu, listPosition, title, serviceProviderSelected, listFragmentClassName);
        replaceContentFragment(contentFragment, false);
    }

    @Override
    public void startLocationListActivity(boolean offeredServicesExisting, HashMap<String, String> offeredServiceIds, String googlePlacesTitle, String storeType, int listPosition, int lastVisiblePos, LocationDO loc, ArrayList<LocationPoint> locations, String menulessTitle) {
        Fragment contentFragment = StoreFrontListFragment.newInstance(offeredServicesExisting, offeredServiceIds, googlePlacesTitle, storeType, listPosition, lastVisiblePos, loc, locations, menulessTitle);
        replaceContentFragment(contentFragment, false);

    }

    @Override
    public void showStoreFrontServiceLocatorByDeviceFragment(String serviceProvider, String title, USAAMenuItem menuItem, int listPosition, LocationDO loc, String storeFrontLocatorTitle) {
        // The object returned here is used as a Fragment and placed in the content pane like the
        // other screens.
        Fragment contentFragment = StoreFrontServiceLocatorByDeviceLocationActivity.newInstance(loc, serviceProvider, title, menuItem, listPosition);
        replaceContentFragment(contentFragment, false);
    }

    @Override
    public void showDetailFragment(
            ArrayList<LocationPoint> location,
            LocationPoint location_Details,
            String params,
            String storeTypeNew,
            int latitude,
            LocationPoint lp,
            LocationPoint itemVisited,
            LocationDO anotherLocation,
            int longitude1,
            int latitude1,
            int listPosition
    ) {
        BaseSupportMapFragment contentFragment = BaseSupportMapFragment.newInstance( location, location_Details, params, storeTypeNew, latitude, lp, itemVisited, anotherLocation, longitude1, latitude1, listPosition);
        // The only swap recorded on the back stack, so Back from the map detail returns to the
        // list or search content it replaced.
        replaceContentFragment(contentFragment, true);
    }

        @Override
        public Bundle getUpNavigationExtras(Bundle upExtras){
                // Builds a new menu item for up navigation instead of reusing the one this screen
                // was opened with.
                USAAMenuItem menuItem = new USAAMenuItem();
                menuItem.setTitle(this.getResources().getString(R.string.locateBranchAtmtxt));
                String[] mClasses = getResources().getStringArray(R.array.bank_main_menu_items_appLinks_include);
                // Takes the first entry of the app-link array, so that array resource must not be
                // empty.
                menuItem.setAppLink(mClasses[0]);
                menuItem.setGroupName(this.getResources().getString(R.string.ml_cm_mnu_grp_type_3));
                upExtras.putParcelable("selectedMenu", menuItem);
                // Up navigation always returns with list position 0.
                upExtras.putInt("listPosition", 0);
                return upExtras;
        }
}
