/*
 * Shows search results on a Google Map inside a fragment whose layout wraps the map view with an
 * "ATMs with fee" info button. onCreate and onCreateView read the result list, the search centre
 * (integer microdegrees) and the search type and provider from the fragment arguments.
 * onActivityCreated installs the info window adapter and calls setUpMapPoints, which places one
 * marker per result plus a marker for the search centre. Clicking a result's info window either
 * opens browser directions or hands the selection to the host activity through
 * LocationsMapFragmentCallback.
 */
package com.callenix.mobile.android.app.corp.location.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontMapPopup;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * LocationsMapFragment
 * 
 *  This class implements the location map UI in the Fragment-based UI
 * 
 */
public class LocationsMapFragment extends SupportMapFragment {
	/**
	 * Links each result marker to its point; it is rebuilt by setUpMapPoints and read by the info
	 * window adapter and the info window click listener.
	 */
	private HashMap<Marker,LocationPoint> locationPointMarkerMap;
	/**
	 * The host activity, cast in onAttach and set to null in onDetach.
	 */
	private LocationsMapFragmentCallback listener;
	private HashMap<String, String> servicesOffered;
	private String searchType;
	/**
	 * Search centre in microdegrees; it is divided by 1E6 before use, so 41230000 becomes 41.23
	 * degrees.
	 */
	private int locationLng = -1;
	private int locationLat = -1;
	private LinearLayout atmWithFeeLayout;
	private ArrayList<LocationPoint> locations=null; 
	private ImageButton infoIcon;
	private ArrayList<LocationPoint> listOfPreferredAndNonPreferredLocations=null;
	private ArrayList<LocationPoint> locationslist;
	private LocationDO location;
	private String provider;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, because every field below is read from it.
		servicesOffered = (HashMap<String, String>)getArguments().getSerializable("Services offered");
		this.provider = getArguments().getString("SERVICE_PROVIDER");
		this.locations = (ArrayList<LocationPoint>)getArguments().getSerializable("APPROVED_LOCATIONS_VECTOR");
		this.location = (LocationDO)getArguments().getSerializable("LOCATION_SERVICE_SEARCH_LOCATION");
		this.searchType = getArguments().getString("LOCATION_SERVICE_SEARCH_TYPE");
		this.locationLat = getArguments().getInt("LOCATION_SERVICE_LOCATION_LAT");
		this.locationLng = getArguments().getInt("LOCATION_SERVICE_LOCATION_LONG");
		
		// Both fields refer to the same list object as locations, not to copies.
		listOfPreferredAndNonPreferredLocations = locations;
		locationslist = locations;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement the callback; otherwise attaching fails with a
			// ClassCastException that names the activity.
			listener = (LocationsMapFragmentCallback)activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implemenet "
					+"LocationsMapFragment.LocationsMapFragmentCallback");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map view built by SupportMapFragment is nested inside this fragment's own layout,
		// which becomes the fragment's view.
		View f = super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.v5_fragment_locations_map, null);
		RelativeLayout mapLayout = (RelativeLayout) v.findViewById(R.id.locations_map_show_map_relative_layout);
		mapLayout.addView(f);
		atmWithFeeLayout = (LinearLayout) v.findViewById(R.id.atms_with_fee_toggle_layout);
		infoIcon = (ImageButton) v.findViewById(R.id.location_list_atm_with_fee_info_icon);
		infoIcon.setOnClickListener(infoListener);
		// Re-read here with a default of -1, whereas onCreate's getInt returns 0 when the key is
		// absent.
		searchType = getArguments().getString("LOCATION_SERVICE_SEARCH_TYPE");
		locationLat = getArguments().getInt("LOCATION_SERVICE_LOCATION_LAT",-1);
		locationLng = getArguments().getInt("LOCATION_SERVICE_LOCATION_LONG", -1);
		
		return v;
	}
	
	/**
	 * onActivityCreated
	 * 
	 *  This method sets up the markers in the Google Map whenever the Activity is recreated
	 *  
	 *  @param Bundle savedInstanceState - can be null
	 * 
	 */
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Markers are only placed when the map is available at this point.
		if (getMap() != null) {
			getMap().setInfoWindowAdapter(new LocationsInfoWindowAdapter());
			setUpMapPoints();
		}
	}
	
	/**
	 * Opens a dialog that joins two string resources, separated by a blank line, with a single
	 * Done button that dismisses it.
	 */
	View.OnClickListener infoListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("ATMs with Fee");
			dialog.setNegativeButton("Done",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();
						}
					});
			dialog.setMessage(getResources().getString(R.string.locations_location_description)
							+ "\n\n" + getResources().getString(R.string.locations_location_message));

			dialog.create().show();

		}
	};
	
	private void addCurrentMarker() {
		LatLng currentLatLng = new LatLng(locationLat/1E6, locationLng/1E6);
		BitmapDescriptor currentMarker;
		// searchType must be non-null; a value of "LOCATION_SERVICE_SEARCH" gets the red
		// searched-location pin, and any other value gets the centre pin.
		if(searchType.equals("LOCATION_SERVICE_SEARCH")) {
			currentMarker = BitmapDescriptorFactory.fromResource(R.drawable.i_map_marker_searched_location_red);
		} else {
			currentMarker = BitmapDescriptorFactory.fromResource(R.drawable.i_map_marker_center);
		}
		// This marker is never put into locationPointMarkerMap, so lookups on it return null.
		getMap().addMarker(new MarkerOptions().position(currentLatLng).icon(currentMarker));
	}
	
	
	/**
	 * setUpMapPoints
	 * 
	 *  This method goes through the location points and places them as markers on the Google map
	 * 
	 */
	private void setUpMapPoints() {
		// Resets locations to the list from the arguments before markers are placed.
		locations=locationslist;
		if (getMap() != null) {
			// Clearing first keeps repeated calls from stacking duplicate markers.
			getMap().clear();
			// The camera moves to the current location at zoom 10.
			LatLng current = new LatLng(locationLat/1E6, locationLng/1E6);
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(current, 10);
			getMap().animateCamera(cameraUpdate);
			// A new map is built because clear() removed the markers that keyed the old one.
			locationPointMarkerMap = new HashMap<Marker,LocationPoint>();
			for(int i = 0; i < locations.size(); i++) {
				LocationPoint locationPoint = locations.get(i);
				Marker marker = placeMarker(locationPoint);
				locationPointMarkerMap.put(marker, locationPoint);
			}
			// The centre marker is added after the results and is drawn from its own icon.
			addCurrentMarker();
			getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					LocationPoint locationPoint = locationPointMarkerMap.get(marker);
					// the current-location marker has no location point
					if (locationPoint == null
							|| (locationPoint.getLatitude() == locationLat && locationPoint.getLongitude() == locationLng)) {
						marker.hideInfoWindow();
						return;
					}
					// provider must be non-null; a provider containing "Dealers" opens directions
					// from the search centre to the clicked point instead of the detail screen.
					if (provider.contains("Dealers")) {
						Uri myurl = Uri.parse(""+
				                "http://maps.google.com/maps?" +
						          "saddr=" +
								  (locationLat/1E6) +
								  "," +
								  (locationLng/1E6) +
								  "&daddr=" +
								  locationPoint.getLatitude() +
								  "," +
								  locationPoint.getLongitude());
							Intent intent = new Intent(BaseApplicationSession.getInstance(),LaunchExternalBrowserActivity.class);
							intent.setData(myurl);
							startActivity(intent);
					} else {
						// indexOf returns the first equal element, and that index is passed three
						// times to the callback.
						int position= locations.indexOf(locationPoint);
						listener.showDetailFragment(locations,locations.get(position),provider,searchType,position,locationPoint,locationPoint,location,locationLat,locationLng,position);
					}
					
				}
				
			});
		}
	}
	
	/**
	 * Implemented by the host activity; it receives the full list, the clicked point and the
	 * search context so that a detail view can be shown.
	 */
	public interface LocationsMapFragmentCallback {
		public void showDetailFragment(ArrayList<LocationPoint> filteredLocationPoints,LocationPoint defaultLocationPoint,String provider,String searchType,int clickedPosition,LocationPoint selectedLocationPoint,LocationPoint unfilteredLocationPoint,LocationDO location,int locationLat,int locationLng, int clickableListPosition);
	}
	
	/**
	 * placeMarker
	 * 
	 *  Helper method that customizes the Google Map Api markers
	 * 
	 * @param locationPoint
	 * @return a Google Maps Api Marker object
	 */
	public Marker placeMarker(LocationPoint locationPoint) {
		// Every result uses the same icon, and its title is the point's name.
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.i_map_marker_result);
		LatLng pos = new LatLng(locationPoint.getLatitude(), locationPoint.getLongitude());	
		
		Marker  m = getMap().addMarker(new MarkerOptions().position(pos).title(locationPoint.getName()).icon(icon));
		return m;
	}
	
	
	View.OnClickListener atmToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// Re-runs the whole marker setup, clearing the map and placing all markers again.
			setUpMapPoints();

		}
	};
	
	/**
	 * LocationsInfoWindowAdapter
	 * 
	 *  This class defines the info window used in the Google Map
	 * 
	 */
	class LocationsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * One popup view is inflated per adapter and reused for every marker; the adapter is
		 * created in onActivityCreated, when getActivity() is non-null.
		 */
		private StoreFrontMapPopup mapPopup = (StoreFrontMapPopup) getActivity().getLayoutInflater().inflate(
				R.layout.v5_storefront_map_popup, null);
		@Override
		public View getInfoContents(Marker marker) {
			// For the centre marker the lookup returns null, so the popup keeps whatever text it
			// last showed.
			LocationPoint locationPoint = locationPointMarkerMap.get(marker);
			if (locationPoint != null) {
				mapPopup.setText(locationPoint.getName(), locationPoint.getDistance());
			}
			
			return mapPopup;
		}

		@Override
		public View getInfoWindow(Marker arg0) {
			// Returning null makes Google Maps draw its default window frame around the view from
			// getInfoContents.
			return null;
		}
		
	}
	
	
}
