/*
 * Finds the device position, asks a store-locator service for locations offering the chosen
 * service near it, and hands the result to the host activity. The fragment is built by
 * newInstance, whose argument bundle is read by onCreateView here and in the base class.
 * onViewCreated then starts a one-time location lookup through LocationFacade. locationFound
 * stores the position and sends an asynchronous request whose answer arrives in onResponse or
 * onErrorResponse. A usable answer goes to the host through showLocationsListFragment, while a
 * lookup failure, a service error or an empty result shows an error dialog and finishes the
 * activity.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.app.Activity;
import android.location.Location;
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
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays a list of StoreFront services that are offered at locations near device location
 */
public class StoreFrontServiceLocatorByDeviceLocationActivity extends StoreFrontServiceLocatorFragment implements 
		IDeviceLocationDelegate, IClientServicesDelegate {
	
	/**
	 * Host activity, cast in onAttach and cleared in onDetach. Every callback checks it for null,
	 * so a result arriving while detached is not forwarded.
	 */
	private StoreFrontServiceLocatorByDeviceLocationCallback listener;
	/**
	 * Set by locationFound before the request is built. onResponse reads it again to centre the
	 * results, so it must still hold that position when the reply arrives.
	 */
	private Location deviceLocation;
	/**
	 * Last request sent; it is replaced on each lookup.
	 */
	private USAAServiceRequest request = null;
	/**
	 * Makes the location lookup run only once for this instance. Because the fragment is retained
	 * across activity recreation, the flag stays true and a rotation does not start a second
	 * lookup.
	 */
	private boolean isAlreadyLoaded;
	
	/**
	 * Menu item and list position come from the arguments and are only handed back to the host
	 * when the user switches to address search.
	 */
	private USAAMenuItem selectedMenu = null;
	private int position;
	
	/**
	 * Contract the host activity must implement; onAttach throws ClassCastException if it does
	 * not.
	 */
	public interface StoreFrontServiceLocatorByDeviceLocationCallback {
		public void showLocationsListFragment(boolean isCallFullMap, HashMap<String, String> sList, String title, String displayNearText, int latitude, int longitude, LocationDO searchLocation, ArrayList<LocationPoint> locationPoints, String locationSearchAddress);
		public void showLocationSearchFragment(String landingFragment, USAAMenuItem selectedMenu, int position, String title, String serviceProvider);
	}
				
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained so deviceLocation, isAlreadyLoaded and the pending request callback survive
		// configuration changes.
		setRetainInstance(true);
	}

		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof StoreFrontServiceLocatorByDeviceLocationCallback) {
			listener = (StoreFrontServiceLocatorByDeviceLocationCallback) activity;
		} else {
			throw new ClassCastException(activity.toString()
					+ " must implemenet StoreFrontServiceLocatorByDeviceLocationActivity."
					+ "StoreFrontServiceLocatorByDeviceLocationCallback");
		}
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// retrieve location
		if (savedInstanceState == null && !isAlreadyLoaded) {
			isAlreadyLoaded = true;
			LocationFacade.getInstance().getDeviceLocation(this);
		}
	}
	
	/**
	 * @param deviceCurrentLocation - current location based on latitude and longitude
	 * @param serviceProvider - type of service to search for
	 * @param title - title of the fragment
	 * @return the new fragment
	 */
	public static Fragment newInstance(LocationDO deviceCurrentLocation, String serviceProvider, String title, USAAMenuItem selectedMenu, int position) {
		final StoreFrontServiceLocatorByDeviceLocationActivity fragment = new StoreFrontServiceLocatorByDeviceLocationActivity();
		final Bundle bundle = new Bundle();
		// These keys must match the ones read in onCreateView here and in the base class. A
		// missing SERVICE_PROVIDER leaves serviceProvider null, which onCreateView and the request
		// builder then dereference.
		bundle.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", deviceCurrentLocation);
		bundle.putString("SERVICE_PROVIDER", serviceProvider);
		bundle.putString("TITLE", title);
		bundle.putParcelable("selectedMenu", selectedMenu);
		bundle.putInt("listPosition", position);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		
		 // The base onCreateView has already read the title, search location and provider. This
		 // step reads the title again and adds the menu item and position.
		 if (getArguments() != null) {
				title = getArguments().getString ("TITLE");
				selectedMenu = getArguments().getParcelable("selectedMenu");
				position = getArguments().getInt("listPosition");
		  } 
		
		if (title != null && getActivity() != null) {
			getActivity().getActionBar().setTitle(title);
		}
		// Replaces the base class's locating text. If the provider name contains the prefix tested
		// below, every occurrence of it is removed and " locations" is appended. Otherwise the
		// name is used as is, so "ATMs" gives "Finding ATMs in your area ...".
		String find = "";
		if (serviceProvider.contains("USAA ")) {
			find = "Finding " + serviceProvider.replaceAll("USAA ", "") + " locations";
		} else {
			find = "Finding " + serviceProvider;
		}		
		displayLocatingTextView.setText(find + " in your area ...");	
		
		/* clear the near text */
		displayNearTextView.setText("");        		
		searchByAddressButton.setText(getResources().getString(R.string.storefront_locator_textview_dislable));
		
		// Lets the user switch to searching by address. The host receives the simple name of
		// StoreFrontSelectFragment as the landing fragment, together with the stored menu,
		// position, title and provider.
		searchByAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.showLocationSearchFragment(StoreFrontSelectFragment.class.getSimpleName(), selectedMenu, position, title, serviceProvider);
				}	
			}
		});
		return v;
	}
	
	/**
	 * Builds the request from the provider-specific defaults of StoreFrontServiceRequest, adds the
	 * device coordinates as decimal strings (a latitude of 29.5 becomes "29.5") and sends it. The
	 * reply reaches onResponse or onErrorResponse on this object. deviceLocation must be set
	 * first, and locationFound sets it before calling this method.
	 */
	private void requestServiceLocationsAroundDeviceLocation(){
		
		/* Initiate the request in its default state for member services */
		request = StoreFrontServiceRequest.getDefaultServiceRequest(serviceProvider);
		
		/* Add in the current lat, lon to the request and call the request*/
		request.setRequestParameter("LatDegree", Double.toString(deviceLocation.getLatitude()));
		request.setRequestParameter("LongDegree", Double.toString(deviceLocation.getLongitude()));
		
		final ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		try {
			invoker.processRequestAsynchronously(request, this);
		} catch (Throwable t) {
			Logger.eml("Error with processRequestAsynchronously", t);
			LocationErrorDialogHelper.showDialog(LocationError.SERVICE_REQ_FAILED);
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/*
	 * Called from LocationFacade once the location of the device has been
	 * found.
	 * 
	 * @see com.callenix.mobile.android.inf.location.IDeviceLocationDelegate#locationFound(android.location.Location)
	 */
	@Override
	public void locationFound(Location foundLocation) {
		// Stored before the request is sent because onResponse reads the same position.
		deviceLocation = foundLocation;
		requestServiceLocationsAroundDeviceLocation();
	}
	
	@Override
	public void locationNotAvailable(LocationError currentError) {
		Logger.eml("Location was not available, LocationError=" + currentError);
		if (getActivity() != null) {
			getActivity().finish();
		}
		LocationErrorDialogHelper.showDialog(currentError);
		return;
	}

	
	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Replies that arrive after the fragment has lost its activity are ignored entirely.
		if (getActivity() != null) {
			final MemberServiceAndLocationsData memberServiceAndLocationsData = (MemberServiceAndLocationsData)response.getResponseObject();
			DisplayMessage[] dispMsgs = response.getDisplayMessages();
			
			// Any non-null display message array, even an empty one, is treated as no locations
			// found. The first message text is used only in the log line, and it stays null when
			// the array is empty.
			if (dispMsgs != null) {
				final Message msg = new Message();  
				if (dispMsgs.length > 0) {
			        msg.what = -2; 
			        msg.obj = dispMsgs[0].getMsgText();
				}
				//Show error that no locations were found
				Logger.eml("Display messages were not null, meaning locations were not found; message sent from server=" + msg.obj);
				LocationErrorDialogHelper.showDialog("Locate Me", LocationError.LOCATIONS_NOT_FOUND);
				if (getActivity() != null) {
					getActivity().finish();
				}
				return;
			}
			
			// The locations become map points and the offered services become the servicesList
			// map. Both fields are inherited and read later.
			final List<MbrServiceLocationResponseVO> listOfLocations = memberServiceAndLocationsData.getServiceLocationsArray();
		
			//Transfer service locations to locationPoints to display on map
	        displayLocationPointVector = StoreFrontLocatorHelper.createListOfServiceLocationPoints(listOfLocations);
	        
	        // create services offered list
			final List<MemberServiceOfferredVO> servicesoffered = memberServiceAndLocationsData.getAllServicesOfferdDetailArray();
			servicesList = StoreFrontLocatorHelper.createListOfService(servicesoffered);
	        
	        // An empty point list ends the flow with the not-found dialog, as the display-message
	        // case does.
	        if (displayLocationPointVector.isEmpty()) {
	        	Logger.eml("List of locations sent from server yielded no location results.");
	        	if (getActivity() != null) {
					getActivity().finish();
				}
	        	LocationErrorDialogHelper.showDialog(LocationError.LOCATIONS_NOT_FOUND);
				return;
	        }
	        
			// create search location
	        setGeopointForCoordinates(deviceLocation.getLatitude(), deviceLocation.getLongitude());
			
			// Results are centred on the device: locationGeopoint is read after
			// setGeopointForCoordinates receives the device coordinates. The host gets a copy of
			// the point list, so later changes to the field do not reach it. The provider name
			// fills the title slot, the near text is empty and no search address is passed.
			if (listener != null) {
				listener.showLocationsListFragment(false, servicesList, serviceProvider, "", locationGeopoint.getLatitudeE6(), locationGeopoint.getLongitudeE6(), searchLocation, new ArrayList<LocationPoint>(displayLocationPointVector), null);
			}
		}
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onErrorResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		// This is a service-side failure: it is logged, the request-failed dialog is shown and the
		// host activity finishes if it is still attached.
		Logger.eml("Error occurred when requesting service locations for storefront services",ex);
		LocationErrorDialogHelper.showDialog(LocationError.SERVICE_REQ_FAILED);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
