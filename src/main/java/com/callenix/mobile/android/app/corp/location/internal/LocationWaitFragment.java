/*
 * Shows a waiting screen while a background LocationListenerService looks up locations for the
 * provider and optional address in the fragment arguments, then hands the result to the host
 * activity. onCreateView fills the labels, starts the lookup thread and wires the button. The
 * thread reports back by posting messages to the handler field, which runs on the thread that
 * built the fragment. The thread field is shared state: each handler case acts only while it is
 * non-null, so once it is nulled (by a button tap or onDestroyView) later results are ignored. The
 * host activity must implement LocationWaitFragmentCallback, which receives the found points.
 */
package com.callenix.mobile.android.app.corp.location.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.location.internal.utils.LocationNotFoundHelper;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LocationWaitFragment extends Fragment implements BackButtonOverrideDelegate {
	private final String CLASS_NAME = "LocationWaitActivity";
	private TextView displayLocatingText = null;
	private TextView displayNearText = null;
	private Button searchByAddressButton = null;
	/**
	 * Lookup thread started in onCreateView; setting it to null abandons the lookup, because the
	 * handler then drops every later message.
	 */
	private Thread thread = null;
	
	private LocationDO location = null;
	private String provider = null;
	LocationListenerService locationListenerService = null;
	
	private String title;
	/**
	 * Read from the "List_Frame" argument, which newInstance does not set, so it is null for
	 * fragments built there; it is only forwarded by cancelRequest.
	 */
	private String listFrameValue;
	
	private LocationWaitFragmentCallback listener;
	
	public interface LocationWaitFragmentCallback {
		
		/**
		 * Called from the handler once a location is found; latitudeE6 and longitudeE6 come from
		 * the service geopoint's getLatitudeE6/getLongitudeE6, and locationPoints is a copy of the
		 * service's point vector.
		 */
		public void showLocationsListFragment(boolean isShouldAddToBackStack, HashMap<String, String> dataMap, String serviceProvider, String searchType, int latitudeE6, int longitudeE6, 
				LocationDO searchLocation, ArrayList<LocationPoint> locationPoints,	String title);
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    
	    // Checked at attach time so the handler can call listener without a cast; a host without
	    // the interface gets a ClassCastException here.
	    if(!(activity instanceof LocationWaitFragmentCallback)) {
	    	throw new ClassCastException(activity.toString() + " must implemenet LocationWaitFragment.LocationWaitFragmentCallback");
	    }
	    listener = (LocationWaitFragmentCallback) activity;
	    
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Cleared so a result arriving after detach is skipped by the null check in the handler.
		listener = null;
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The lookup thread belongs to this view; stop it so it does not outlive the view.
		if (thread != null) {
			thread.interrupt();
		}
		thread = null;
		// Drops messages the lookup already posted that have not run yet, so none of them touches
		// the destroyed views or finishes the activity.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.usaamobile_location_locatingview, null);
		
		displayLocatingText = (TextView) view.findViewById(R.id.displayLocatingLabelTextView);
		displayNearText = (TextView) view.findViewById(R.id.displayNearLabelTextView);
		searchByAddressButton = (Button) view.findViewById(R.id.searchByAddressButton);
		
		// Determine if the address is contained in the bundle variables
		location = (LocationDO) getArguments().getSerializable("LOCATION_SERVICE_SEARCH_LOCATION");
    	provider = getArguments().getString("SERVICE_PROVIDER");
    	title = getArguments().getString("TITLE");
    	listFrameValue = getArguments().getString("List_Frame");
    	
    	getActivity().getActionBar().setTitle(title);
		
		// Prepare the views for display
		String find = "";
		// Provider picks the heading: exactly "ATM" or "Vehicle" use string resources, and Vehicle
		// also hides the address button; any other provider containing "USAA " gives, e.g.,
		// "Finding USAA Bank" for "USAA Bank"; anything else leaves find empty.
		if(provider != null && provider.equals("ATM")) {
			find = getResources().getString(R.string.findingATM);
		} else if (provider != null && provider.equals("Vehicle")){
			find = getResources().getString(R.string.findingVehicle);
			searchByAddressButton.setVisibility(View.GONE);
		} else if (!StringFunctions.isNullOrEmpty(provider) && provider.contains("USAA ")) {
			find = "Finding " + provider;
		} else {
			// Unknown provider: log it and close the screen
			Logger.v(CLASS_NAME,"Provider was lost...");
			getActivity().finish();
		}
		
		// With an address, the heading ends in "near ..." and the second line joins street, city,
		// state and zip with spaces; without one the heading says "in your area ..." and the
		// second line is blank.
		if(location != null) {
			displayLocatingText.setText(find + " near ...");
			displayNearText.setText(location.getStreet() + " " + location.getCity() + " " + location.getState() + " " + location.getZipcode());
			searchByAddressButton.setText(getResources().getString(R.string.searchByAddressButton));
		} else {
			displayLocatingText.setText(find + " in your area ...");
			displayNearText.setText("");
			searchByAddressButton.setText(getResources().getString(R.string.utilityServiceSettings));
		}
		
		// Look up the location on a background thread; results arrive through the handler
		locationListenerService = new LocationListenerService(getActivity(), location, provider, handler, 30000);
    	thread = new Thread(locationListenerService);
    	thread.start();
		
    	// Both branches do the same thing: stop the lookup and null the field, so any result
    	// posted afterwards is ignored by the handler.
    	searchByAddressButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if(location != null){
					// The thread may already have been stopped by other events
					Logger.i("LocationWait", "Attempting to destroy thread!");
					if (thread != null) thread.interrupt(); 
					
					thread= null;			    
				} else {
					Logger.i("LocationWait", "Attempting to destroy thread!");
					if (thread != null) {
						thread.interrupt();
					}
				    thread = null;
				}
			}
		});
		
		return view;
			
	}
	
	/**
	 * Builds the arguments onCreateView reads; a null location gives the "in your area" text and,
	 * on success, the LOCATION_SERVICE_LOCATE_ME search type.
	 */
	public static Fragment newInstance(LocationDO location, String provider, String title) {
		LocationWaitFragment f = new LocationWaitFragment();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", location);
		bundle.putSerializable("SERVICE_PROVIDER", provider);
		bundle.putString("TITLE", title);
		f.setArguments(bundle);
				
		return f;
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the fragment. Each case first checks thread, so a message after the lookup was
	 * abandoned does nothing; otherwise it stops the thread and then ends the screen or passes the
	 * results on.
	 */
	private Handler handler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0: // location not found
					Logger.i("LocationWait", "Location Not Found");
					if (thread != null){
						thread.interrupt();
						DialogHelper.showToastMessage(getResources().getString(R.string.errorGPSData));
						getActivity().finish();
					}
					break;
				case 1: // location found
					Logger.i(CLASS_NAME, "Location Found");
					if (thread != null){
						thread.interrupt();
						
						// Get a handle to the points for use in the map
				    	Vector<LocationPoint> displayLocationPointVector = locationListenerService.getDisplayLocationPointVector();
				    	
				    	// Without a geopoint there is nothing to show
				    	if(locationListenerService.getLocationGeopoint() == null) {
				    		DialogHelper.showToastMessage(getResources().getString(R.string.errorGPSData));
				    		getActivity().finish();
				    		return;
				    	}
				    	
						// Determine which search has been used
						String searchType = null;
						// A null location means no address was given, so the search type is
						// LOCATE_ME; otherwise it is SEARCH.
						if(location == null) {
							searchType = "LOCATION_SERVICE_LOCATE_ME";
						} else {
							searchType = "LOCATION_SERVICE_SEARCH";
						}
						
						// listener is null after onDetach, in which case the result is dropped.
						if(listener != null) {
							listener.showLocationsListFragment(false, null, provider, searchType, locationListenerService.getLocationGeopoint().getLatitudeE6(),
					            		locationListenerService.getLocationGeopoint().getLongitudeE6(), location, new ArrayList<LocationPoint>(displayLocationPointVector), title);
						}
		            
					}
					break;
				case 2: // GPS disabled
					Logger.i("LocationWait", "GPS_DISABLED");
					if (thread != null){
						thread.interrupt();
						// Unlike the other failure cases, the activity is not finished here.
						LocationNotFoundHelper.promptForSettingLocation(getActivity());
					}
					break;
				case -1: // service not available
					Logger.i("LocationWait", "SERVICE_NOT_AVAILABLE");
					if (thread != null){
						thread.interrupt();
						DialogHelper.showToastMessage("System Unavailable");
						getActivity().finish();
					}
					break;
				case -2: // service error, message text in msg.obj
					Logger.i("LocationWait", "SERVICE_ERROR");
					if (thread != null){
						thread.interrupt();
						// msg.obj must hold a String for this code; any other type throws
						// ClassCastException.
						DialogHelper.showToastMessage(((String)msg.obj));
						getActivity().finish();
					}
					break;
			}
		}
	};
	
	public void cancelRequest() {
		if (thread != null) {
			thread.interrupt();
		}
		// Returns to LocationSearchActivity with the provider, title and list frame;
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and closes the activities
		// above it.
		Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
		intent.putExtra("SERVICE_PROVIDER", provider);
        intent.putExtra("TITLE", title);
        intent.putExtra("List_Frame", listFrameValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
	@Override
	public boolean onBackPressed() {
		// Back always cancels the lookup and navigates through cancelRequest before returning
		// false.
		cancelRequest();
		return false;
	}

}
