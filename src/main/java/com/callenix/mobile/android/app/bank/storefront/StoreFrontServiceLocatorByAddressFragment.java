/*
 * Finds service locations near a typed address. It shows the search text, then starts two
 * asynchronous jobs at the same time: geocoding the address through GeocodingFacade, and asking
 * the server for nearby locations through ClientServicesInvoker. The geocoding callback stores the
 * geopoint and the service callback stores the location points and the services list, both in
 * inherited fields. Whichever callback finds the other's result already there calls the host's
 * startLocationListActivity. Each failure path logs, shows a location error dialog and finishes
 * the host activity.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.bank.storefront.data.MbrServiceLocationResponseVO;
import com.callenix.mobile.android.app.bank.storefront.data.MemberServiceAndLocationsData;
import com.callenix.mobile.android.app.bank.storefront.data.MemberServiceOfferredVO;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontLocatorHelper;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.app.corp.location.ServiceLocatorFragment;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.GeocodingFacade;
import com.callenix.mobile.android.inf.location.IGeocodingDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment handles getting coordinates, setting the geo point on super and displaying location selections by address.
 * 
 */
public class StoreFrontServiceLocatorByAddressFragment extends StoreFrontServiceLocatorFragment implements IGeocodingDelegate, IClientServicesDelegate {

    /**
     * Holds the most recent request built by requestLocationsAroundLocation; the delegate
     * callbacks are given their own request argument instead of reading this field.
     */
    private USAAServiceRequest request = null;

    /**
     * Creates a new instance of this Fragment.
     * 
     * @return New instance of this Fragment.
     */
    public static Fragment newInstance(LocationDO location, String serviceProvider, String title) {
        Fragment f = new StoreFrontServiceLocatorByAddressFragment();

        Bundle bundle = new Bundle();
        // The address goes in as a Serializable, and the title is read back from "TITLE" in
        // onCreateView.
        bundle.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", location);
        bundle.putString("SERVICE_PROVIDER", serviceProvider);
        bundle.putString("TITLE", title);

        f.setArguments(bundle);

        return f;
    }

    /**
     * This overridden method is used to ensure that if an activity implements the various call back methods.
     * 
     * @param activity A reference to the hosting activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing attach here for a host without the callback means later code only has to guard
        // against the null that onDetach sets.
        if (activity instanceof ServiceLocatorFragment.ServiceLocatorFragmentCallback) {
            listener = (ServiceLocatorFragment.ServiceLocatorFragmentCallback) activity;
        }
        else {
            throw new ClassCastException(activity.toString() + " must implemenet " + "ServiceLocatorFragmentCallback");
        }
    }

    /**
     * This overridden method is used to unlink the call back reference since our fragment is no longer attached to rest of the system.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Retains this fragment instance across configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps its fields, including any geopoint or location results
        // already stored, while the activity is recreated around it.
        setRetainInstance(true);
    }

    /**
     * Inflates the view, shows the searched address and starts the geocoding and location requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the view with any new changes
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // With no address nothing can be geocoded or requested, so the host is closed and the bare
        // view is returned before any job starts.
        if (searchLocation == null) {
            Logger.eml("Search location sent in storefront locator activity was null.");
            getActivity().finish();
            return v;
        }

        // Set the title if passed from calling activity/fragment
        title = getArguments().getString("TITLE");
        if (title != null) {
            getActivity().getActionBar().setTitle(title);
        }

        // replaceAll takes a regular expression; for "USAA Deposit Cash" the label becomes
        // "Finding Deposit Cash locations near", followed by the address line.
        String find = "Finding" + " " + serviceProvider.replaceAll("USAA ", "") + " " + "locations";
        displayLocatingTextView.setText(find + " near");
        displayNearTextView.setText(getAddress());

        searchByAddressButton.setText(getResources().getString(R.string.app_btn_update_address));
        searchByAddressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Switches the host to the device-location search for the same provider and
                    // title, labelled with the find-near-me text; the null and zero arguments
                    // carry no prior selection.
                    listener.showStoreFrontServiceLocatorByDeviceFragment(serviceProvider, title, null, 0, null, getResources().getString(R.string.app_btn_find_near_me));
                }
            }
        });
        // The two jobs run independently and their callbacks can arrive in either order, which is
        // why both onResponse and geocodingSuccessful check for the other's result.
        GeocodingFacade.getInstance().getCoordinates(this, searchLocation.getStreet(), searchLocation.getCity(), searchLocation.getState(), searchLocation.getZipcode());
        requestLocationsAroundLocation(searchLocation);

        return v;

    }

    private void requestLocationsAroundLocation(LocationDO searchLocation) {
        // Starts from the provider's default request and adds the four address parts as named
        // parameters.
        request = StoreFrontServiceRequest.getDefaultServiceRequest(serviceProvider);
        request.setRequestParameter("city", searchLocation.getCity());
        request.setRequestParameter("state", searchLocation.getState());
        request.setRequestParameter("streetAddress", searchLocation.getStreet());
        request.setRequestParameter("zipcode", searchLocation.getZipcode());
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        try {
            invoker.processRequestAsynchronously(request, this);
        }
        catch (Throwable thr) {
            Logger.eml("Error with processRequestAsynchronously", thr);
            LocationErrorDialogHelper.showDialog(LocationError.SERVICE_REQ_FAILED);
            getActivity().finish();
        }
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        MemberServiceAndLocationsData memberServiceAndLocationsData = (MemberServiceAndLocationsData) response.getResponseObject();
        DisplayMessage[] dispMsgs = response.getDisplayMessages();
        // Any display messages array, even an empty one, is treated as no locations found. When
        // the array is empty, msg.obj stays null and the log shows "null".
        if (dispMsgs != null) {
            // uh-oh, something didn't go as planned	    	
            // created a message object to contain the display message from the server
            Message msg = new Message();
            if (dispMsgs.length > 0) {
                msg.what = -2;
                // get the message text from the display message, and set this to the error msg
                msg.obj = dispMsgs[0].getMsgText();
            }
            Logger.eml("Display messages were not null, meaning locations were not found; " + "message sent from server=" + msg.obj);
            LocationErrorDialogHelper.showDialog(LocationError.LOCATIONS_NOT_FOUND);
            getActivity().finish();
        }
        else {

            // Even if no display messages are present we should still check if location list
            // is empty, and react accordingly.
            List<MbrServiceLocationResponseVO> listOfLocations = memberServiceAndLocationsData.getServiceLocationsArray();

            // Both lists are saved to shared fields so that a geocoding result arriving later can
            // still launch the list with them.
            displayLocationPointVector = StoreFrontLocatorHelper.createListOfServiceLocationPoints(listOfLocations);
            
            List<MemberServiceOfferredVO> servicesoffered = memberServiceAndLocationsData.getAllServicesOfferdDetailArray();
            servicesList = StoreFrontLocatorHelper.createListOfService(servicesoffered);
            
            // An empty location list ends the flow. A non-empty list with no geopoint yet does
            // nothing here and leaves the launch to geocodingSuccessful.
            if (displayLocationPointVector.isEmpty()) {
                Logger.eml("Location list sent from server for storefront locations was empty.");
                getActivity().finish();
                LocationErrorDialogHelper.showDialog(LocationError.LOCATIONS_NOT_FOUND);
            }
            else if (locationGeopoint != null) {
                String s = (searchLocation == null) ? "LOCATION_SERVICE_LOCATE_ME" : "LOCATION_SERVICE_SEARCH";

                if (listener != null) {
                    // The points are copied into a new ArrayList, so the receiver gets its own
                    // list rather than the shared field.
                    listener.startLocationListActivity(false, servicesList, serviceProvider, s, locationGeopoint.getLatitudeE6(), locationGeopoint.getLongitudeE6(), 
                                                       searchLocation, new ArrayList<>(displayLocationPointVector), title);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {

        Logger.eml("Error response received from server when attempting service request.");
        LocationErrorDialogHelper.showDialog(LocationError.SERVICE_REQ_FAILED);
        getActivity().finish();
    }

    @Override
    public void geocodingSuccessful(Coordinates coordinate) {

        // Store the geocoded coordinates of the searched address.
        setGeopointForCoordinates(coordinate.getLatitude(), coordinate.getLongitude());

        // This mirrors the check in onResponse. A null or empty point list means the server reply
        // has not arrived yet (or was empty), so only the geopoint is kept.
        if (displayLocationPointVector != null && !displayLocationPointVector.isEmpty()) {
            String s = (searchLocation == null) ? "LOCATION_SERVICE_LOCATE_ME" : "LOCATION_SERVICE_SEARCH";

            if (listener != null) {
                listener.startLocationListActivity(false, servicesList, serviceProvider, s, locationGeopoint.getLatitudeE6(), locationGeopoint.getLongitudeE6(), 
                                                   searchLocation, new ArrayList<>(displayLocationPointVector), title);
            }
        }

    }

    @Override
    public void geocodingFailed(LocationError error) {
        // String.valueOf writes "null" instead of throwing if no error object is passed.
        Logger.eml("Attempt to geocode failed; LocationError=" + String.valueOf(error));
        LocationErrorDialogHelper.showDialog(error);
        getActivity().finish();

    }

}
