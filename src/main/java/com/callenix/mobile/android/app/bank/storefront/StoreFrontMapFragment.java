/*
 * Shows location points on a Google map for a store-front locator, with a switch that, for one
 * provider, picks between a preferred subset and the full list. create packs the points, provider,
 * search type, microdegree coordinates and services into the fragment arguments. onCreate reads
 * them and works out the preferred subset once, and onCreateView places the superclass map view
 * inside a layout that holds the switch and an info button. setUpMapPoints runs from
 * onActivityCreated, from switch taps and from updateToggleState. It picks the list, clears and
 * recenters the map, and rebuilds a marker-to-point map that the info-window adapter and click
 * listener read. When the parent is a StoreFrontListFragment, the switch state is kept in step
 * with it in both directions.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontMapPopup;
import com.callenix.mobile.android.app.bank.storefront.utils.StorefrontLocationPoint;
import com.callenix.mobile.android.app.corp.location.internal.LocationsMapFragment;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreFrontMapFragment extends LocationsMapFragment {

	/**
	 * Switch state, set from saved state, from the creation argument, from the parent list
	 * fragment on resume, or from a user tap.
	 */
	private boolean toogleValue;
	private Switch atmWithFeeSwitch;
	private ImageButton infoIcon;
	private LinearLayout atmWithFeeLayout;
	private String provider;
	private LocationsMapFragmentCallback listener;
	/**
	 * Rebuilt on every setUpMapPoints call; the search-location marker is never put in it, so
	 * lookups for that marker return null.
	 */
	private HashMap<Marker, LocationPoint> locationPointMarkerMap;
	/**
	 * Computed once in onCreate from the full argument list and not recomputed when the switch
	 * changes.
	 */
	private ArrayList<LocationPoint> preferredLocations;
	private HashMap<String, String> servicesOffered;
	private String searchType;
	/**
	 * Search location in microdegrees, read from the arguments and divided by 1E6 wherever a
	 * LatLng is built.
	 */
	private int locationLng = -1;
	private int locationLat = -1;
	private LocationDO location;
	/**
	 * The list currently drawn; setUpMapPoints may point it at preferredLocations or
	 * locationslist, and info-window clicks index into it.
	 */
	private ArrayList<LocationPoint> locations = null;
	private ArrayList<LocationPoint> listOfPreferredAndNonPreferredLocations = null;
	private ArrayList<LocationPoint> locationslist;

	/**
	 * These argument keys must match the ones read in onCreate and onCreateView. Latitude and
	 * longitude travel as ints, in microdegrees.
	 */
	public static StoreFrontMapFragment create(ArrayList<LocationPoint> approvedLocations, boolean tooglevalue,
			String serviceProvider, String searchType, int locationLat, int locationLng, LocationDO searchLocation,
			HashMap<String, String> lServices) {
		StoreFrontMapFragment myFragment = new StoreFrontMapFragment();

		Bundle args = new Bundle();
		args.putSerializable("APPROVED_LOCATIONS_VECTOR", approvedLocations);
		args.putBoolean("tooglevalue", tooglevalue);
		args.putString("SERVICE_PROVIDER", serviceProvider);
		args.putString("LOCATION_SERVICE_SEARCH_TYPE", searchType);
		args.putInt("LOCATION_SERVICE_LOCATION_LAT", locationLat);
		args.putInt("LOCATION_SERVICE_LOCATION_LONG", locationLng);
		args.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", searchLocation);
		args.putSerializable("Services offered", lServices);
		myFragment.setArguments(args);
		return myFragment;
	}

	/**
	 * Saves the state of the toggle switch.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under toggleState, not the tooglevalue argument key; onCreate and onCreateView
		// read this key back after recreation.
		outState.putBoolean("toggleState", atmWithFeeSwitch.isChecked());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// if the state was saved... grab that value
		if (savedInstanceState != null) {
			// Seeds the field before any view exists; onCreateView applies the same saved value to
			// the switch.
			toogleValue = savedInstanceState.getBoolean("toggleState");
		}

		servicesOffered = (HashMap<String, String>) getArguments().getSerializable("Services offered");

		provider = getArguments().getString(
				"SERVICE_PROVIDER");
		locations = (ArrayList<LocationPoint>) getArguments().getSerializable("APPROVED_LOCATIONS_VECTOR");
		location = (LocationDO) getArguments().getSerializable("LOCATION_SERVICE_SEARCH_LOCATION");
		searchType = getArguments().getString("LOCATION_SERVICE_SEARCH_TYPE");

		locationLat = getArguments().getInt("LOCATION_SERVICE_LOCATION_LAT");
		locationLng = getArguments().getInt("LOCATION_SERVICE_LOCATION_LONG");

		// Both fields refer to the same argument list, so the full set stays reachable after
		// locations is later pointed at the preferred subset.
		listOfPreferredAndNonPreferredLocations = locations;
		locationslist = locations;

		// Must come after the argument reads above, because getListOfLocations reads provider,
		// locations and listOfPreferredAndNonPreferredLocations.
		preferredLocations = getListOfLocations(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		if (!(activity instanceof LocationsMapFragmentCallback)) {
			throw new ClassCastException(activity.toString() + " must implemenet LocationsMapFragment.LocationsMapFragmentCallback");
		}
		listener = (LocationsMapFragmentCallback) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// The callback is only held between onAttach and onDetach.
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getParentFragment() != null && getParentFragment() instanceof StoreFrontListFragment) {
			// The parent list fragment's state overrides any restored value, so the map and list
			// show the same switch position.
			toogleValue = ((StoreFrontListFragment) getParentFragment()).getToggleState();
		}

		// setChecked does not fire the click listener, so this does not redraw the map points.
		atmWithFeeSwitch.setChecked(toogleValue);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// load the mapview from the super
		View mapView = super.onCreateView(inflater, container, savedInstanceState);

		// The map view is nested inside this fragment's own layout so the switch row and info icon
		// sit alongside it.
		View mapFragment = inflater.inflate(R.layout.storefront_map_fragment, null);
		RelativeLayout mapLayout = (RelativeLayout) mapFragment.findViewById(R.id.store_front_locations_map);
		mapLayout.addView(mapView);

		atmWithFeeSwitch = (Switch) mapFragment.findViewById(R.id.atmFeeSwitch);
		atmWithFeeLayout = (LinearLayout) mapFragment.findViewById(R.id.atmWithFeeLayout);
		infoIcon = (ImageButton) mapFragment.findViewById(R.id.infoIcon);

		// Only for the provider named by this string resource is the switch row made visible here;
		// for other providers it keeps the visibility set in the layout.
		if (provider.equalsIgnoreCase(getResources().getString(R.string.check_deposit_provider_simplex))) {
			// After recreation the saved state takes precedence over the creation argument.
			if (savedInstanceState != null) {
				atmWithFeeLayout.setVisibility(View.VISIBLE);
				toogleValue = savedInstanceState.getBoolean("toggleState");
				atmWithFeeSwitch.setChecked(toogleValue);
			} else {
				atmWithFeeLayout.setVisibility(View.VISIBLE);
				if (getArguments() != null) {
					toogleValue = getArguments().getBoolean("tooglevalue", false);
					atmWithFeeSwitch.setChecked(toogleValue);
				}
			}
		}

		infoIcon.setOnClickListener(infoListener);
		// Don't restore state here, use onSaveInstanceState in the fragment instead.
		atmWithFeeSwitch.setSaveEnabled(false);
		atmWithFeeSwitch.setOnClickListener(atmToggleListener);

		// Re-read here with -1 as the fallback, replacing the values set in onCreate.
		searchType = getArguments().getString("LOCATION_SERVICE_SEARCH_TYPE");

		locationLat = getArguments().getInt("LOCATION_SERVICE_LOCATION_LAT", -1);
		locationLng = getArguments().getInt("LOCATION_SERVICE_LOCATION_LONG", -1);

		return mapFragment;
	}

	/**
	 * Shows a dialog explaining ATMs with fees
	 */
	View.OnClickListener infoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("ATMs with Fee");

			dialog.setNegativeButton("Done", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dialog.setMessage(getResources().getString(R.string.withfeemsg1) + "\n\n"
					+ getResources().getString(R.string.withfeemsg2));
			dialog.create().show();
		}
	};

	/**
	 * Stores the new switch state, passes it to the parent list fragment and redraws the map points
	 */
	View.OnClickListener atmToggleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			toogleValue = atmWithFeeSwitch.isChecked();
			if (getParentFragment() != null && getParentFragment() instanceof StoreFrontListFragment) {
				((StoreFrontListFragment) getParentFragment()).updateToggleState(atmWithFeeSwitch.isChecked());
			}
			setUpMapPoints();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// double check the map has been created successfully from the superclass onCreateView
		if (getMap() != null) {
			getMap().setInfoWindowAdapter(new LocationsInfoWindowAdapter());

			setUpMapPoints();
		}
	}

	/**
	 * updates the toggle state (e.g. user tapped on the switch in the list view)
	 * 
	 * @param toggleState
	 */
	public void updateToggleState(boolean toggleState) {
		toogleValue = toggleState;
		atmWithFeeSwitch.setChecked(toggleState);
		setUpMapPoints();
	}

	/**
	 * updates the map with a marker for the manually entered search address or device current lat/lon
	 */
	private void addCurrentMarker() {
		// Divides microdegrees into degrees, e.g. 29424100 / 1E6 = 29.4241.
		LatLng current_location = new LatLng(locationLat / 1E6, locationLng / 1E6);

		BitmapDescriptor currentMarker = null;
		// LOCATION_SERVICE_SEARCH gets the current-location pin; every other search type gets the
		// address pin.
		if (searchType.equals("LOCATION_SERVICE_SEARCH")) {
			currentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_pin_current_location);
		} else {
			currentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_pin_address);
		}

		getMap().addMarker(
				new MarkerOptions().position(current_location)
						.icon(currentMarker));

	}

	/**
	 * places pins on the map for each of the locations stored in the class
	 */
	private void setUpMapPoints() {

		// With the switch off, the preferred subset is drawn if it is non-empty; otherwise the
		// full list is drawn and the switch row is hidden. The row is also hidden when the subset
		// is as large as the full list, e.g. 5 of 5, since the switch would change nothing. With
		// the switch on, the full list is drawn.
		if (provider.equalsIgnoreCase(getResources().getString(R.string.check_deposit_provider_simplex))) {
			if (!atmWithFeeSwitch.isChecked()) {
				if (preferredLocations.size() != 0) {
					locations = preferredLocations;
				} else {
					atmWithFeeLayout.setVisibility(View.GONE);
					locations = locationslist;
				}
				if (preferredLocations.size() == locationslist.size()) {
					atmWithFeeLayout.setVisibility(View.GONE);
				}
			} else {
				locations = locationslist;
			}
		}

		if (getMap() != null) {

			// Removes every earlier marker, which is why the marker map is rebuilt from scratch
			// below.
			getMap().clear();

			// The camera moves to the search location at zoom 10.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(locationLat / 1E6, locationLng / 1E6), 10);
			getMap().animateCamera(cameraUpdate);

			locationPointMarkerMap = new HashMap<Marker, LocationPoint>();

			// Place the pins on the map for each location
			for (int i = 0; i < locations.size(); i++) {
				LocationPoint locationPoint = locations.get(i);
				Marker marker = placeMarker(locationPoint);
				// The Marker returned by placeMarker becomes the key that the info-window adapter
				// and click listener look up.
				locationPointMarkerMap.put(marker, locationPoint);
			}

			// Added after the loop and never recorded in locationPointMarkerMap.
			addCurrentMarker();

			getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					// Null for the search-location marker, so tapping its window does nothing.
					LocationPoint locationPoint = locationPointMarkerMap.get(marker);
					if (locationPoint == null) {
						return;
					}
					// Index in the list currently drawn, passed to the detail callback as the
					// selected position.
					int position = locations.indexOf(locationPoint);
					listener.showDetailFragment(locations, locations.get(position), provider, searchType, position,
							locationPoint, locationPoint, location, locationLat, locationLng, position);
				}
			});

		}
	}

	/**
	 * For the matching provider, withFees false gives the preferred subset or, if nothing matches,
	 * the full list, and withFees true gives the full list. Other providers get locations as it
	 * stands.
	 */
	private ArrayList<LocationPoint> getListOfLocations(boolean withFees) {
		ArrayList<LocationPoint> listOfLocations = new ArrayList<LocationPoint>();
		if (provider
				.equalsIgnoreCase(getResources().getString(R.string.check_deposit_provider_simplex))) {
			if (!withFees) {

				listOfLocations = getPreferredLocations(listOfLocations);

				if (listOfLocations.size() == 0) { // default Map Points to All ATM's
					listOfLocations = listOfPreferredAndNonPreferredLocations;
				}

			} else {
				listOfLocations = getNonPreferredLocations(listOfLocations);
			}
		} else {
			listOfLocations = locations;
		}

		return listOfLocations;
	}

	private ArrayList<LocationPoint> getNonPreferredLocations(ArrayList<LocationPoint> listOfLocations) {

		for (LocationPoint location : listOfPreferredAndNonPreferredLocations) {

			listOfLocations.add((StorefrontLocationPoint) location);

		}
		return listOfPreferredAndNonPreferredLocations;

	}

	private ArrayList<LocationPoint> getPreferredLocations(ArrayList<LocationPoint> listOfLocations) {

		// Each point is cast to StorefrontLocationPoint and matches when its service-function
		// names contain any one of four fixed names.
		for (LocationPoint location : listOfPreferredAndNonPreferredLocations) {
			if (((StorefrontLocationPoint) location).getMemberServiceFunctionNames().contains("Preferred ATM")
					|| ((StorefrontLocationPoint) location).getMemberServiceFunctionNames()
							.contains("Financial Centers")
					|| ((StorefrontLocationPoint) location).getMemberServiceFunctionNames().contains("USAA ATM")
					|| ((StorefrontLocationPoint) location).getMemberServiceFunctionNames()
							.contains("Wealth Management Centers")) {
				listOfLocations.add((StorefrontLocationPoint) location);
			}
		}
		return listOfLocations;
	}

	/**
	 * getInfoWindow returns null, so the map uses its default frame and calls getInfoContents. A
	 * single popup view is reused for every location marker.
	 */
	class LocationsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * Inflated once, when the adapter is built in onActivityCreated, and refilled for each
		 * marker shown.
		 */
		private StoreFrontMapPopup mapPopup = (StoreFrontMapPopup) getActivity().getLayoutInflater().inflate(
				R.layout.storfront_custom_map_popup, null);

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			LocationPoint locationPoint = locationPointMarkerMap.get(marker);
			// The search-location marker has no entry in the map, so for it an empty popup is
			// shown instead of the text the shared one last held.
			if (locationPoint == null) {
				return getActivity().getLayoutInflater().inflate(R.layout.storfront_custom_map_popup, null);
			}
			if (locationPoint != null) {

				String fee = null;

				if (locationPoint instanceof StorefrontLocationPoint) {
					// The fee stays null for points that are not StorefrontLocationPoint.
					fee = ((StorefrontLocationPoint) locationPoint).getFee();
				}

				mapPopup.setText(locationPoint.getName(), locationPoint.getDistance(), fee);
			}

			return mapPopup;
		}

	}
}
