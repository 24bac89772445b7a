/*
 * Base fragment for the store-front locators. onCreateView reads the title, search location and
 * service provider from the argument bundle and sets the action bar title. It also binds the
 * locating text, near text and search-by-address button so subclasses can change them afterwards.
 * getAddress turns the search location into one display line.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.location.ServiceLocatorFragment;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;

/**
 * Base StoreFront location service fragment class. Reads the title, search
 * location and service provider from the arguments and sets up the common views.
 *
 */
public class StoreFrontServiceLocatorFragment extends ServiceLocatorFragment {

	/**
	 * Filled from the TITLE argument; subclasses may overwrite it.
	 */
	protected String title; 
	/**
	 * Map of offered services; it stays null until a subclass fills it.
	 */
	protected HashMap<String, String> servicesList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v= super.onCreateView(inflater, container, savedInstanceState);		
		final ActionBar mActionBar = getActivity().getActionBar();
		
		final Bundle bundle = getArguments();
		if (bundle != null) {
			title = getArguments().getString("TITLE");
			searchLocation= (LocationDO) bundle.getSerializable("LOCATION_SERVICE_SEARCH_LOCATION");
			serviceProvider = bundle.getString("SERVICE_PROVIDER");
		}
		mActionBar.setTitle(title);
		
		// These ids must exist in the layout the superclass inflates, or findViewById returns null
		// and the setText calls below throw.
		displayLocatingTextView = (TextView) v.findViewById(R.id.storefront_locator_textview_locating);
        displayNearTextView = (TextView)v.findViewById(R.id.storefront_locator_textview_near);
        searchByAddressButton = (Button)v.findViewById(R.id.storefront_locator_button_search_by_address);
		
		displayLocatingTextView.setText(displayLocatingText);
        searchByAddressButton.setText(searchByAddressButtonText);
        
		return v;
	}
	
	@Override
	protected String getAddress() {
		// Joins the non-empty street, city, state and zip code with ", " and no leading separator.
		// A location with only city Springfield and state IL gives "Springfield, IL", and one with
		// all four parts empty gives an empty string. searchLocation must be non-null.
		String address = "";
		if (!StringFunctions.isNullOrEmpty(searchLocation.getStreet())) {
			address = address + searchLocation.getStreet();
		}
		if (!StringFunctions.isNullOrEmpty(searchLocation.getCity())) {
			if (address.equals("")) {
				address = address + searchLocation.getCity(); 
			}
			else {
				address = address + ", " + searchLocation.getCity();}
		}
		if (!StringFunctions.isNullOrEmpty(searchLocation.getState())) {
			if (address.equals("")) {
				address = address + searchLocation.getState(); 
			}
			else {
				address = address + ", " + searchLocation.getState();}
		}
		if (!StringFunctions.isNullOrEmpty(searchLocation.getZipcode())) {
			if (address.equals("")) {
				address = address + searchLocation.getZipcode(); 
			}
			else {
				address = address + ", " + searchLocation.getZipcode();}
		}
		
		return address;
	}		
}
