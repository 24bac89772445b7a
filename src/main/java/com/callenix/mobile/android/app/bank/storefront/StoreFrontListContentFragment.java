package com.callenix.mobile.android.app.bank.storefront;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.callenix.mobile.android.app.bank.storefront.utils.StorefrontLocationPoint;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This {@link Fragment} class is to create and handle the initial setup for Regular locator.
 */
public class StoreFrontListContentFragment extends Fragment
{
    /** The {@link Switch} widget to act as the toggle between Preferred and All(Preferred & Non-Preferred) locator. */
    private Switch allLocationsSwitch;

    /** The {@link ImageButton} widget to act as the info button. */
    private ImageButton infoIcon;

    /** The {@link StoreFrontListAdapter} adapter to hold the list of locations. */
    private StoreFrontListAdapter storefrontAdapter = null;

    /** The {@link LinearLayout} widget to hold the switch and its label. */
    private LinearLayout preferredLocatorLayout;

    /** The {@link ListView} widget to hold the list of locations. */
    private ListView storefrontLocationListView;

    /** The state of the toggle between Preferred and All locator. */
    private boolean toogleValue;

    /** The {@link HashMap} to hold the services offered(support options) from the selected location. */
    private HashMap<String, String> servicesOffered = null;

    /** The {@link ArrayList} to hold the list of preferred and non-preferred locations. */
    private ArrayList<LocationPoint> listOfPreferredAndNonPreferredLocations = null;

    /** The {@link String} variable to hold the search type. */
    private String searchType;

    /** The {@link LocationDO} variable to hold the location details. */
    private LocationDO location;

    /** The {@link String} variable to hold the service provider(here it represents the communication model). */
    private String serviceProvider;

    /** The {@link int} variable to hold the approved locations latitude. */
    private int locationLat;

    /** The {@link int} variable to hold the approved locations longitude. */
    private int locationLng;

    /** The {@link ArrayList} to hold the currently displayed locations. */
    private ArrayList<LocationPoint> currentLocations;

    /** The {@link ArrayList} to hold the Preferred and Non-Preferred locations. */
    private ArrayList<LocationPoint> prefAndNonPrefLocations;

    /**
     * This variable will be used to call the method(that is to be invoked) in Parent fragment or activity
     * when touches fragment.
     */
    private StoreFrontListContentFragmentCallback listener;

    /**
     * This method is to create new fragment instance and initialize variables with the values passed to
     * the fragment.
     * 
     * @param switchState - Holds the state of the switch.
     * @param servicesOffered - Holds the services offered(support option) from the selected location.
     * @param serviceProvider - Holds the service provider.
     * @param searchType - Holds the search type.
     * @param locationLat The location lat.
     * @param locationLng The location lng.
     * @param source the source
     * @param locations - holds list of preferred and non preferred locations
     * @return the fragment.
     */
    public static Fragment newInstance(boolean switchState, HashMap<String, String> servicesOffered,
        String serviceProvider, String searchType, int locationLat, int locationLng, LocationDO source,
        ArrayList<LocationPoint> locations)
    {
        // Values travel in the arguments Bundle so the framework can rebuild the fragment with the
        // same values. The keys must match the ones read back in onCreateView.
        StoreFrontListContentFragment f = new StoreFrontListContentFragment();
        Bundle args = new Bundle();
        // Arguments hold the initial switch state under "toggleValue". Saved state uses
        // "toggleState", so the two values are kept apart.
        args.putBoolean("toggleValue", switchState);
        args.putSerializable("Services offered", servicesOffered);
        args.putString("SERVICE_PROVIDER", serviceProvider);
        args.putString("LOCATION_SERVICE_SEARCH_TYPE", searchType);
        args.putInt("LOCATION_SERVICE_LOCATION_LAT", locationLat);
        args.putInt("LOCATION_SERVICE_LOCATION_LONG", locationLng);
        args.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", source);
        // The list and its elements are written with the Bundle whenever it is parcelled.
        args.putSerializable("APPROVED_LOCATIONS_VECTOR", locations);
        f.setArguments(args);
        return f;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The hosting activity must implement the callback. Any other host fails here at attach
        // time instead of at the first item tap.
        if (!(activity instanceof StoreFrontListContentFragmentCallback))
        {
            throw new ClassCastException(activity.toString()
                + " must implemenet StoreFrontListContentFragment."
                + "StoreFrontListContentFragmentCallback");
        }
        // Held only between onAttach and onDetach. The item click listener checks it for null.
        listener = (StoreFrontListContentFragmentCallback) activity;
    }

    /**
     * This call back method so that activity implements this and make the method to believe the Parent fragment
     * that child fragment has been touched.
     */
    public interface StoreFrontListContentFragmentCallback
    {
        /**
         * This method will be invoked when list view is clicked.
         * 
         * @param approvedLocationsVector Holds the list of approved locations.
         * @param selectedLocation Holds the selected location.
         * @param serviceProvider Holds the service provider.
         * @param searchType Holds the search type.
         * @param imageId Holds the position of the selected item.
         * @param prevLocation Holds the selected location.
         * @param storefront Holds the selected location.
         * @param sourceLocation Holds the details of source location.
         * @param locationLat Holds the approved location latitude.
         * @param locationLng Holds the approved location longitude.
         * @param position the position
         */
        abstract void showDetailFragment(ArrayList<LocationPoint> approvedLocationsVector, LocationPoint selectedLocation,
            String serviceProvider, String searchType, int imageId, LocationPoint prevLocation,
            LocationPoint storefront, LocationDO sourceLocation, int locationLat, int locationLng, int position);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDetach()
     */
    public void onDetach()
    {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the activity. Clicks that arrive
        // afterwards are ignored.
        listener = null;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // The parent pager fragment holds the shared toggle state. Reading it on resume picks up a
        // change made while this page was off screen.
        if (getParentFragment() != null && getParentFragment() instanceof StoreFrontListFragment)
        {
            toogleValue = ((StoreFrontListFragment) getParentFragment()).getToggleState();
        }
        // The switch exists only after onCreateView, which the lifecycle runs before onResume.
        allLocationsSwitch.setChecked(toogleValue);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // This runs after onCreateView. Without saved state the field goes back to the argument
        // value; a restored value is kept. onResume then overwrites both from the parent when
        // there is one.
        if (savedInstanceState == null)
        {
            toogleValue = getArguments().getBoolean("toggleValue", false);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The switch is null if the view was never created, so nothing is saved in that case.
        if (outState != null && allLocationsSwitch != null)
        {
            // Read back in onCreateView only when the service provider is the storefront search
            // model.
            outState.putBoolean("toggleState", allLocationsSwitch.isChecked());
        }
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No parent is passed, so the root's layout params are not resolved against the container.
        View fragmentView = inflater.inflate(R.layout.storefront_list_fragment, null);

        preferredLocatorLayout = (LinearLayout) fragmentView.findViewById(R.id.preferredLocatorLayout);
        allLocationsSwitch = (Switch) fragmentView.findViewById(R.id.allLocationsSwitch);
        storefrontLocationListView = (ListView) fragmentView.findViewById(R.id.locationListView);
        infoIcon = (ImageButton) fragmentView.findViewById(R.id.infoButton);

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
            prefAndNonPrefLocations = (ArrayList<LocationPoint>) args
                .getSerializable("APPROVED_LOCATIONS_VECTOR");

        }

        // Reads the same key again. The arguments must be non-null here or this throws.
        servicesOffered = (HashMap<String, String>) getArguments().getSerializable("Services offered");

        allLocationsSwitch.setOnClickListener(allLocationsListener);
        infoIcon.setOnClickListener(infoListener);
        storefrontLocationListView.setOnItemClickListener(storefrontListener);
        storefrontLocationListView.setVisibility(View.VISIBLE);

        // Both fields refer to the same list. The filters below read from it and never modify it.
        listOfPreferredAndNonPreferredLocations = prefAndNonPrefLocations;

        // serviceProvider comes from the arguments and must be non-null. Only the storefront
        // search model shows the Preferred/All switch. Other providers leave the layout at its
        // default visibility and get the unfiltered list.
        if (serviceProvider.equalsIgnoreCase(getResources().getString(R.string.commModel_StoreFrontSearch)))
        {
            preferredLocatorLayout.setVisibility(View.VISIBLE);
            // Saved state takes precedence over the arguments, so a recreated fragment keeps the
            // last choice.
            if (savedInstanceState != null)
            {
                toogleValue = savedInstanceState.getBoolean("toggleState");
                allLocationsSwitch.setChecked(toogleValue);
            }
            else
            {
                if ((getArguments() != null))
                {
                    toogleValue = getArguments().getBoolean("toggleValue", false);
                    allLocationsSwitch.setChecked(toogleValue);
                }
            }
        }
        // Applied outside the branch as well, so every provider starts from the argument or
        // restored state.
        allLocationsSwitch.setChecked(toogleValue);
        currentLocations = getListOfLocations(allLocationsSwitch.isChecked());

        // Item clicks index into currentLocations, so the adapter must always be built from that
        // same list.
        storefrontAdapter = new StoreFrontListAdapter(currentLocations, serviceProvider);

        storefrontLocationListView.setAdapter(storefrontAdapter);
        return fragmentView;
    }

    /**
     * This method is called when All and Preferred locator switch has been toggled to update toggle state.
     * 
     * @param toggleState Holds the status of the toggle option.
     */
    public void updateToggleState(boolean toggleState)
    {
        // Requires the view, because allLocationsSwitch is set in onCreateView. The parent calls
        // this on page scroll and page selection.
        toogleValue = toggleState;
        allLocationsSwitch.setChecked(toggleState);
        refreshSearchResults();
    }

    /**
     * This method is called when the toggle option has been toggled to get list of locations.
     */
    private void refreshSearchResults()
    {
        currentLocations = getListOfLocations(allLocationsSwitch.isChecked());
        // A new adapter is built each time, so the rows and click positions always match the new
        // currentLocations.
        storefrontAdapter = new StoreFrontListAdapter(currentLocations, serviceProvider);
        storefrontLocationListView.setAdapter(storefrontAdapter);
    }

    /**
     * This method is called to get the locations to display for the given toggle state.
     * 
     * @param toggleState true to show all locations, false to show preferred locations only
     * @return ArrayList - Returns the list of locations.
     */
    private ArrayList<LocationPoint> getListOfLocations(boolean toggleState)
    {
        // A false toggle means preferred only, with fallbacks. Example with 5 locations: 2
        // preferred shows 2 with the switch visible. 0 preferred shows all 5 with the switch
        // hidden. 5 preferred shows 5 with the switch hidden, since toggling would change nothing.
        // Nothing here makes the layout visible again.
        ArrayList<LocationPoint> listOfLocations = new ArrayList<LocationPoint>();
        if (serviceProvider.equalsIgnoreCase(getResources().getString(R.string.commModel_StoreFrontSearch)))
        {
            if (!toggleState)
            {
                listOfLocations = getPreferredLocations(listOfLocations);
                if (listOfLocations.size() == 0)
                {
                    preferredLocatorLayout.setVisibility(View.GONE);
                    // With no preferred entries, this falls back to the full list so the screen is
                    // never empty when locations exist.
                    listOfLocations = listOfPreferredAndNonPreferredLocations;
                }
                if (listOfLocations.size() == listOfPreferredAndNonPreferredLocations.size())
                {
                    preferredLocatorLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                // A true toggle yields the full combined list.
                listOfLocations = getNonPreferredLocations(listOfLocations);
            }
        }
        else
        {
            // Non-storefront providers ignore the toggle entirely.
            listOfLocations = prefAndNonPrefLocations;
        }
        return listOfLocations;
    }

    /**
     * This method will be used to get the Non-Preferred(All locations) locator list.
     * 
     * @param listOfLocations List - The list of locations.
     * @return List - Returns the Non-Preferred locations list.
     */
    private ArrayList<LocationPoint> getNonPreferredLocations(ArrayList<LocationPoint> listOfLocations)
    {
        // Every element is cast to StorefrontLocationPoint. Any other LocationPoint type throws
        // ClassCastException. The returned value is the full combined list itself.
        for (LocationPoint locationPoint : listOfPreferredAndNonPreferredLocations)
        {
            listOfLocations.add((StorefrontLocationPoint) locationPoint);
        }
        return listOfPreferredAndNonPreferredLocations;
    }

    /**
     * This method will be used to get the Prefered locator list.
     * 
     * @param listOfLocations List - The list of locations.
     * @return List - Returns the Prefered locations list.
     */
    private ArrayList<LocationPoint> getPreferredLocations(ArrayList<LocationPoint> listOfLocations)
    {
        // A location counts as preferred when its member service function names contain any of the
        // four names below. getMemberServiceFunctionNames must be non-null for each element, and
        // every element must be a StorefrontLocationPoint.
        for (LocationPoint locationPoint : listOfPreferredAndNonPreferredLocations)
        {
            if (((StorefrontLocationPoint) locationPoint).getMemberServiceFunctionNames().contains("Preferred ATM")
                || ((StorefrontLocationPoint) locationPoint).getMemberServiceFunctionNames()
                    .contains("Financial Centers")
                || ((StorefrontLocationPoint) locationPoint).getMemberServiceFunctionNames().contains("USAA ATM")
                || ((StorefrontLocationPoint) locationPoint).getMemberServiceFunctionNames()
                    .contains("Wealth Management Centers"))
            {
                // Matches are appended in source order, so the filtered list keeps the original
                // ordering.
                listOfLocations.add((StorefrontLocationPoint) locationPoint);
            }
        }
        return listOfLocations;
    }

    /** The on click listener for all locations switch - updates search results **/
    View.OnClickListener allLocationsListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // The field and the parent are updated before refreshing, so the parent's saved state
            // and the map page see the new choice.
            toogleValue = allLocationsSwitch.isChecked();
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof StoreFrontListFragment)
            {
                ((StoreFrontListFragment) parentFragment).updateToggleState(allLocationsSwitch.isChecked());
            }
            refreshSearchResults();
        }
    };

    /** The on click listener for info icon - shows ATM info as a popup dialog **/
    View.OnClickListener infoListener = new View.OnClickListener()
    {
        public void onClick(View arg0)
        {
            // Clicks arrive only while attached, so getActivity() has a context for the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("ATMs with Fee");
            dialog.setNegativeButton("Done", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            // Two resource strings joined by a blank line.
            String message = (getResources().getString(R.string.msg_USAA_ATMsinfo) + "\n\n" + getResources()
                .getString(R.string.msg_surcharge_ATM_free));
            dialog.setMessage(message);
            AlertDialog alert = dialog.create();
            alert.show();
        }
    };

    /** The on click listener for list item - for displaying the details of selected location **/
    AdapterView.OnItemClickListener storefrontListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            // Null after onDetach, so a tap during teardown does nothing.
            if (listener != null)
            {
                ArrayList<LocationPoint> approvedLocationsVector = prefAndNonPrefLocations;
                // The position indexes currentLocations, the filtered list the adapter shows, and
                // not the full list passed first. The same element is passed as selectedLocation, prevLocation
                // and storefront, and the position is passed as both imageId and position.
                LocationPoint selectedLocation = currentLocations.get(position);
                listener.showDetailFragment(approvedLocationsVector, selectedLocation, serviceProvider, searchType, position,
                    currentLocations.get(position), currentLocations.get(position), location, locationLat,
                    locationLng, position);
            }
        }
    };
}
