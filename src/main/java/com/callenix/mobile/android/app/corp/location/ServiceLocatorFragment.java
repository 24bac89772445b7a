/*
 * Base fragment for service-location screens. newInstance packs the search location and provider
 * into arguments, onAttach binds the host activity as listener, and onCreateView reads those
 * arguments back, checks device capabilities and fills in the title and labels. The host must
 * implement ServiceLocatorFragmentCallback, which takes the dialog requests and navigation calls;
 * listener is null outside the attach-to-detach span. The instance is retained across
 * configuration changes, so fields persist while views are rebuilt.
 */
package com.callenix.mobile.android.app.corp.location;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Fragment base for service location screens. Reads the search location and
 * service provider from its arguments and shows the locating text and the
 * search-by-address button.
 */
public class ServiceLocatorFragment extends Fragment
{

	protected GeoPoint locationGeopoint;
	protected String titleText;
	protected LocationDO searchLocation;
	protected String serviceProvider;
	
	protected TextView displayLocatingTextView = null;
	protected TextView displayNearTextView = null;
	protected Button searchByAddressButton = null;
	
	protected String displayLocatingText = "Finding locations...";
	protected String displayNearText = null;
	protected String searchByAddressButtonText = "Search By Address";

	protected Vector<LocationPoint> displayLocationPointVector = new Vector<LocationPoint>();
	protected ServiceLocatorFragmentCallback listener;
	
	public interface ServiceLocatorFragmentCallback
	{
		public void showStoreFrontServiceLocatorByDeviceFragment(String defaultSearch,
				String deviceTypeId, USAAMenuItem serviceMenuItem,
				int padAroundLocation, LocationDO location, String serviceProvider);
		
		public void startLocationListActivity(boolean searchByCurrentLocation, 
				HashMap<String, String> defaultVendorSearchParms,
				String searchResult, String defaultTitle,
				int currentLocationResultCount,
				int maxLocationResultCount,
				LocationDO userSearchedLocationDO,
				ArrayList<LocationPoint> refinedLocationList, String serviceProvider);
		
		public void showMissingGoogleApisDialog();
		public void showMissingLocationFeatureDialog();
	}

	/**
	 * Writes the same keys that onCreateView reads back. No TITLE argument is set here, so
	 * titleText stays null unless another caller adds one.
	 */
	public static Fragment newInstance(LocationDO searchLocation, String serviceProvider)
	{
		ServiceLocatorFragment fragment = new ServiceLocatorFragment();
		Bundle args = new Bundle();
		args.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", searchLocation);
		args.putString("SERVICE_PROVIDER", serviceProvider);
        fragment.setArguments(args);
        
        return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With the instance retained, onAttach runs again with each new activity and rebinds
		// listener.
		this.setRetainInstance(true);
    }

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// Fails at attach time rather than at the first listener call in onCreateView.
		if(!(activity instanceof ServiceLocatorFragmentCallback))
		{
			throw new ClassCastException(activity.toString() + " must implemenet ServiceLocatorFragmentCallback");
		}
		
		listener = (ServiceLocatorFragmentCallback)activity;
	}
	
		@Override
		public void onDetach() {
	       super.onDetach();
	       
	       // Cleared so the retained fragment keeps no reference to a detached activity.
	       listener = null;
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.corp_location_service_locator_layout, container, false);
		Bundle extras = getArguments();
		
		// The title set further down depends on the host activity having an action bar.
		ActionBar actionBar = getActivity().getActionBar();
		
		// Both capability checks only ask the host to show a dialog; view setup continues either
		// way.
		if (!DeviceProperties.hasGoogleApis())
		{
			listener.showMissingGoogleApisDialog();
		}
		
		if (!DeviceProperties.hasLocationFeature())
		{
			listener.showMissingLocationFeatureDialog();
		}
		
		displayLocatingTextView = (TextView)v.findViewById(R.id.corp_displayLocatingTextView);
		displayNearTextView = (TextView)v.findViewById(R.id.corp_displayNearTextView);
		searchByAddressButton = (Button)v.findViewById(R.id.corp_searchByAddressButton);
		displayLocatingTextView.setText(displayLocatingText);
		searchByAddressButton.setText(searchByAddressButtonText);
		
		// Arguments are reread on each view creation and overwrite any values kept by instance
		// retention.
		if (extras != null)
		{
			titleText = getArguments().getString("TITLE");
			searchLocation = (LocationDO)extras.getSerializable("LOCATION_SERVICE_SEARCH_LOCATION");
			serviceProvider = extras.getString("SERVICE_PROVIDER");
		}
		
		actionBar.setTitle(titleText);
		
		// A missing provider brings up the service-failure dialog. The helper's null-activity path
		// shows it by starting a separate dialog activity, and the view is still returned.
		if (StringFunctions.isNullOrEmpty(serviceProvider))
		{
			Logger.eml("Storefront service provider passed in null or empty");
			LocationErrorDialogHelper.showDialog(LocationError.SERVICE_REQ_FAILED);
		}


		return v;
	}
	
	/**
	 * GeoPoint takes integer microdegrees: latitude 38.5 becomes 38500000. The cast truncates
	 * toward zero, dropping anything finer than one microdegree.
	 */
	protected void setGeopointForCoordinates(double latitude, double longitude) {
		locationGeopoint  = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
	
	protected String getTitle()
	{
		return titleText;
	}
	
	protected String getAddress()
	{
		// Parts are joined with separators: street "12 Elm" and city "Dover" give "12 Elm, Dover".
		// searchLocation must be non-null.
		String address = "";
		
		if (!StringFunctions.isNullOrEmpty(searchLocation.getStreet()))
		{
			address = address.concat(searchLocation.getStreet());
		}
		
		if (!StringFunctions.isNullOrEmpty(searchLocation.getCity()))
		{
			address = address.concat(address.length() > 0 ? ", " : "").concat(searchLocation.getCity());
		}
		
		if (!StringFunctions.isNullOrEmpty(searchLocation.getState()))
		{
			address = address.concat(address.length() > 0 ? ", " : "").concat(searchLocation.getState());
		}
		
		// State is joined with a comma, but the zip code with a space: adding state "DE" and zip
		// "19901" gives "12 Elm, Dover, DE 19901". Empty parts are skipped, and a location with
		// every part empty yields "".
		if (!StringFunctions.isNullOrEmpty(searchLocation.getZipcode()))
		{
			address = address.concat(address.length() > 0 ? " " : "").concat(searchLocation.getZipcode());
		}
		
		return address;
	}
	
}
