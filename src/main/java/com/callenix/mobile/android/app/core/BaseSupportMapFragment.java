/*
 * Shows one location on a map, with a details panel laid over the map view. newInstance packs
 * every value into the argument Bundle, and onCreateView copies them back into fields, fills the
 * panel and wires the directions button. onResume then uses the same fields to center the camera,
 * swap the pin and install an info window whose click opens directions. onCreateView must run
 * first and must have found arguments with a non-null locationDetails, because onResume and the
 * panel code dereference it without checks.
 */
package com.callenix.mobile.android.app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callenix.mobile.android.app.pnc.claims.auto.inspections.utils.MapLocationPopup;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Class for integrating the usage of plotting dynamic points on a map.
 * 
 */
public class BaseSupportMapFragment extends SupportMapFragment {
	protected ArrayList<LocationPoint> locations = null;
	protected LocationPoint locationDetails = null;
	protected MapLocationPopup locationPopup;
	protected String provider = null;
	protected String searchType = null;
	protected int locationSelected = 0;
	protected LinearLayout direction;
	protected LocationDO location = null;
	/**
	 * Start coordinates are stored as integer microdegrees and divided by 1E6 when the directions
	 * URL is built; for example 38900000 becomes 38.9.
	 */
	protected int locationLng = -1;
	protected int locationLat = -1;
	protected MapLocationPopup currentPopup;
	protected ViewGroup location_layout;
	LocationPoint selected_lp;
	LocationPoint current_lp;
	String popupLabel;
	protected int index = -1;
	/**
	 * Holds the pin placed by the last onResume so it can be removed before a new one is added.
	 */
	private Marker placedMarker;
	
	protected TextView locationProvider;
	protected TextView locationName;
	protected TextView locationStreet;
	protected TextView locationCityState;
	protected TextView locationPhone;
	protected TextView locationDistance;
	
	
	/**
	 * Each key written here is read back under the same name in onCreateView, so renaming one side
	 * alone leaves that field unset.
	 */
	public static BaseSupportMapFragment newInstance(
			ArrayList<LocationPoint> locations,
			LocationPoint locationPoint,
			String provider,
			String searchType,
			int locationSelected,
			LocationPoint selected_lp,
			LocationPoint current_lp,
			LocationDO location,
			int locationLat,
			int locationLng,
			int index) {
		
		BaseSupportMapFragment fragment = new BaseSupportMapFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("locations", locations); 
		bundle.putSerializable("locationDetails", locationPoint); 
		bundle.putString("provider", provider);
		bundle.putString("searchType", searchType);
		bundle.putInt("locationSelected", locationSelected);
		bundle.putSerializable("selected_lp", selected_lp); 
		bundle.putSerializable("current_lp", current_lp); 
		bundle.putSerializable("location", location); 
		bundle.putInt("locationLng", locationLng);
		bundle.putInt("locationLat", locationLat);
		bundle.putInt("index", index);

		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup viewGroup,
			Bundle savedInstanceState) {
		
		View mapView = super.onCreateView(inflater, viewGroup, savedInstanceState); 
		
		// Without arguments every field keeps its default, including a null locationDetails that
		// is dereferenced a few lines below.
		if (getArguments() != null) {
			provider = getArguments().getString("provider");
			searchType = getArguments().getString("searchType");
			locationSelected = getArguments().getInt("locationSelected");
			searchType = getArguments().getString("searchType");
			selected_lp = (LocationPoint) getArguments().getSerializable("selected_lp");
			current_lp = (LocationPoint) getArguments().getSerializable("current_lp");
			location = (LocationDO) getArguments().getSerializable("location");
			locationLng = getArguments().getInt("locationLng");
			locationLat = getArguments().getInt("locationLat");
			locationDetails = (LocationPoint) getArguments().getSerializable("locationDetails");
			index= getArguments().getInt("index");
			locations = (ArrayList<LocationPoint>)getArguments().getSerializable("locations");
		}
		
		// The panel is inflated without attaching and is added to the map's root view after it is
		// filled, which relies on that view being a ViewGroup.
		View child = inflater.inflate(R.layout.fragment_map_details, viewGroup, false);
		
		location_layout = (ViewGroup) child.findViewById(R.id.location_layout);
		
		locationProvider = (TextView)child.findViewById(R.id.locationProvider);
		locationName= (TextView)child.findViewById(R.id.locationName);
		locationStreet = (TextView)child.findViewById(R.id.locationStreet);
		locationCityState = (TextView)child.findViewById(R.id.locationCityState);
		locationPhone = (TextView)child.findViewById(R.id.locationPhone);
		locationDistance = (TextView)child.findViewById(R.id.locationDistance);
		direction = (LinearLayout) child.findViewById(R.id.directions_layout);
		direction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a route from the stored start point in degrees to the entry of locations
				// at locationSelected, then opens it through LaunchExternalBrowserActivity,
				// started with the application instance as its context.
				Uri myurl = Uri
						.parse("http://maps.google.com/maps?saddr="
								+ locationLat/1E6 + "," + locationLng/1E6 +
								"&daddr=" 
								+ locations.get(locationSelected).getLatitude() + "," + locations.get(locationSelected).getLongitude());
				


		        Intent intent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
		        intent.setData(myurl);
		        startActivity(intent);

			}
		});

		
		// Each field is hidden when its value is empty. The city line is never hidden, because the
		// ", " separator keeps the joined string non-empty even when both parts are null.
		setVisibilityState(locationDetails.getName(),locationName, "");
		setVisibilityState(locationDetails.getStreet(),locationStreet, "");
		setVisibilityState(locationDetails.getCity() + ", " + locationDetails.getState(), locationCityState, "");
		setVisibilityState(locationDetails.getDistanceMiKm(), locationDistance, getString(R.string.label_distance));
		
		// For ATMs, show the phone number
		if( "ATM".equalsIgnoreCase(provider) )
		{
			// For ATMs the phone line follows the general rule: it is shown with its label when
			// present and hidden when empty.
			setVisibilityState(locationDetails.getPhone(), locationPhone, getString(R.string.label_phone_number));
		}
		// For USAA locations, show the phone number only when there is one
		else if (provider.contains("USAA ")) 
		{
			// When provider is neither ATM nor contains "USAA ", the phone view keeps whatever
			// state the layout gave it. Because provider is dereferenced here, it must be non-null
			// whenever it isn't ATM.
			if( !StringFunctions.isNullOrEmpty(locationDetails.getPhone()) )
			{
				setVisibilityState(locationDetails.getPhone(), locationPhone, getString(R.string.label_phone_number));
			}
			else
			{
				setVisibilityState(null, locationPhone, null);
			}
		}
		
		((ViewGroup)mapView).addView(child);
		
		return mapView;
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The camera is centered before the pin is replaced. Both use locationDetails, so the pin
		// lands at the center.
		drawLocation(locationDetails.getLatitude(), locationDetails.getLongitude());
		
		// Without this removal each resume would add one more pin at the same spot.
		if (placedMarker != null) {
			placedMarker.remove();
			placedMarker = null;
		}
		// searchType chooses the pin color (red, yellow or blue) and the popup label. Only
		// LOCATION_SERVICE_SEARCH builds the label from the address in location, falling back to
		// "Location" when location is null.
		if ("LOCATION_SERVICE_SEARCH".equals(searchType)) {
			
			if (getMap() != null) {
				placedMarker = placeMarker(locationDetails, R.drawable.map_pin_red);
			}
			
			if (location != null) {
				popupLabel = location.getStreet() + " " + location.getCity() + " " + location.getState() + " " + location.getZipcode();
			}
			else {
				popupLabel = "Location";
			}
		}
		else if ("TELLERCHECK_KIOSK".equals(searchType)) {
			popupLabel = "Current Location";
			
			if (getMap() != null) {
				placedMarker = placeMarker(locationDetails, R.drawable.map_pin_yellow);
			}
		}
		else {
				popupLabel = "Current Location";
			if (getMap() != null) {
				placedMarker = placeMarker(locationDetails, R.drawable.map_pin_blue);
			}
		}
		
		if (getMap() != null) {
			// Returning null from getInfoWindow keeps the map's default frame, and getInfoContents
			// supplies only the inner view.
			getMap().setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) {

					// The click listener is registered again every time the contents are built.
					// Each registration replaces the last one, and all of them open the same
					// directions URL.
					getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
					{ 
						@Override 
						public void onInfoWindowClick(Marker marker)
						{ 
							
							Uri myurl = Uri
									.parse("http://maps.google.com/maps?saddr="
											+ locationLat/1E6 + "," + locationLng/1E6 +
											"&daddr=" 
											+ locations.get(locationSelected).getLatitude() + "," + locations.get(locationSelected).getLongitude());
							
							

					        Intent intent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
					        intent.setData(myurl);
					        startActivity(intent);
							
							
							
						} 
					});

					View contentLayout = null;
					
					// For LOCATION_SERVICE_SEARCH the popup pairs the detail name with the long
					// distance of the selected entry in locations. Any other search type shows
					// only the label chosen in onResume.
					if ("LOCATION_SERVICE_SEARCH".equals(searchType)) {
						locationPopup = (MapLocationPopup) getActivity().getLayoutInflater().inflate(R.layout.map_popup, null);
						locationPopup.setText(locationDetails.getName(),locations.get(locationSelected).getLongDistance());
						contentLayout = locationPopup;
					}
					else {
						currentPopup = (MapLocationPopup) getActivity().getLayoutInflater().inflate(R.layout.map_popup, null);
						currentPopup.setText(popupLabel, "");
						contentLayout = currentPopup;
					}
						
					return contentLayout;
				}

			});
		}
	}
	
	/**
	 * Null or empty content hides the view. Otherwise the label is prepended to the content, so
	 * pass "" when no label is wanted.
	 */
	protected void setVisibilityState(String content, TextView textView, String label) {
		if (StringFunctions.isNullOrEmpty(content) ) {
			textView.setVisibility(View.GONE);
		}
		else{
			textView.setText(label + content);
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Places a marker for the location point on the map using the given icon.
	 * @param locationPoint
	 * @param marker_res drawable resource of the marker icon
	 */
	public Marker placeMarker(LocationPoint locationPoint, int marker_res) {
		// Requires a non-null map; every caller checks getMap first.
		LatLng latLng = new LatLng(locationPoint.getLatitude(), locationPoint.getLongitude());
		
		Marker m = getMap().addMarker(new MarkerOptions()
				.position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(marker_res)).title(
					locationPoint.getName()));
		return m;
	}
	
   
	private void drawLocation(Double lat, Double lon) {
        if(getMap() != null){
	        // The zoom level comes from an integer resource, so it can be tuned per configuration
	        // without code changes.
	        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), getResources().getInteger(R.integer.mapZoomLevel));
	        getMap().animateCamera(cameraUpdate);
        }
    }
	
}
