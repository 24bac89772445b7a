/*
 * Shows a table of participating teller check locations near the device and opens a map for the
 * one the user taps. onCreate copies latitude and longitude from the fragment arguments into the
 * bundle field. onCreateView sends a participating locations request built from that bundle and
 * shows a progress bar. onResponse fills locationList and adds one table row per entry, or shows
 * the empty message. A click on a row's text or arrow turns the view id back into a list index and
 * starts TellerCheckMapActivity with that location, the whole list and the stored device
 * coordinates.
 */
package com.callenix.mobile.android.app.bank.tellercheck.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckResponseManager;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Location tab fragment
 */
public class TellerCheckLocationMainFragment extends TellerCheckBaseTabFragment implements IClientServicesDelegate
{
	private TextView emptyView;
	private TableLayout locationTable;
	private ProgressBar progressBar;
	/**
	 * Holds the locations from the latest successful response in table order, because click ids
	 * are turned back into indexes into this list.
	 */
	private ArrayList<LocationPoint> locationList = new ArrayList<LocationPoint>();
	/**
	 * Keeps the device latitude and longitude as strings; both the location request and displayMap
	 * read them from here.
	 */
	private Bundle bundle = new Bundle();
	
	public static TellerCheckLocationMainFragment newInstance(TasksDO[] tasks)
	{
		Logger.d("TellerCheck: TellerCheckLocationMainFragment newInstance");
		TellerCheckLocationMainFragment tellerCheckLocationMainFragment = new TellerCheckLocationMainFragment();
		final Bundle extras = new Bundle();
		// The tasks array is stored in the arguments under "tasks"; this class never reads that
		// key back.
		extras.putParcelableArray("tasks", tasks);
		tellerCheckLocationMainFragment.setArguments(extras);
		return tellerCheckLocationMainFragment;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing key becomes an empty string, so the bundle always holds both keys after
		// onCreate.
		bundle.putString("latitude", getArguments().getString("latitude",""));
		bundle.putString("longitude", getArguments().getString("longitude",""));
		Logger.d("TellerCheck: LocationMainFragment onCreate() bundle - Lat: " + bundle.getString("latitude") + " Lon: " + bundle.getString("longitude"));
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.teller_check_location_list, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_progress_bar);
		
		emptyView = (TextView)rootView.findViewById(R.id.empty_view);
		emptyView.setText("There are currently no participating locations near you.");
		
		locationTable = new TableLayout(getActivity());	  
		locationTable = (TableLayout) rootView.findViewById(R.id.location);
		// Clears any rows left in the inflated table before the response adds new ones.
		locationTable.removeAllViews();  
	    // Dividers are drawn only between rows, not above the first or below the last.
	    locationTable.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);
		
        final HashMap<String, Object> params = getRequestParameters(bundle);
        // The answer arrives later through onResponse, which hides the progress bar shown just
        // below.
        TellerCheckResponseManager.submitParticipatingLocationsRequest(this, params);
        
        showProgressBar();
		
		return rootView;
	}
	
	/**
	 * Adds one row per list entry, with the formatted address in one cell and an arrow image in
	 * another; both cells share the click listener.
	 */
	private void populateTable()
	{
		for (int i = 0; i < locationList.size(); i++) 
	    {
			TableRow thisRow = new TableRow(getActivity());
	        TextView locationAddress = new TextView(getActivity());
	        ImageView mapArrow = new ImageView(getActivity());
	        
	        locationAddress.setText(displayFullLocationNameFormatted(locationList.get(i)));
	        locationAddress.setPadding(15, 30, 0, 0);
	        locationAddress.setTextSize(12);
	        locationAddress.setTextColor(getResources().getColor(R.color.STAR_GRAY_8));		                
	        locationAddress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        // TableRow.LayoutParams(0) places the address in column 0 of the row.
	        locationAddress.setLayoutParams(new TableRow.LayoutParams(0));
	        locationAddress.setOnClickListener(onClickListener);
	        // The address and arrow get the same id, 200 plus the list index, so the third
	        // location (index 2) gets id 202 and getLocation maps it back to index 2.
	        locationAddress.setId(i + 200);
	        
	        mapArrow.setImageResource(R.drawable.utility_angle_bracket);
	        mapArrow.setPadding(0,30,0,0);
	        mapArrow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        // Column 2 puts the arrow two columns to the right of the address, leaving column 1
	        // empty.
	        mapArrow.setLayoutParams(new TableRow.LayoutParams(2));
	        mapArrow.setOnClickListener(onClickListener);
	        mapArrow.setId(i + 200);
	        
	        //add id to table row for reference
	        thisRow.setId(i + 100);
	        thisRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        
	        //add items to table row
	        thisRow.addView(locationAddress);
	        thisRow.addView(mapArrow);
	        
	        //add table row to table
	        locationTable.addView(thisRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    }	
	}
	
	@Override
	public void onResponse(USAAServiceRequest request, final USAAServiceResponse response)
	{
		super.onResponse(request, response);
		
	    // Only the participating locations operation is handled; getActivity() must be non-null
	    // because building rows and showing dialogs both need the activity.
	    if ("retrieveTellerCheckLocations".equals(request.getOperationName()) && getActivity() != null)
	    {	    	
    		if (response != null && response.isSuccessful())
    		{
    			// Clearing first makes the list hold exactly the latest result, so indexes match
    			// the rows added by populateTable.
    			locationList.clear();    	    	    			
    			locationList.addAll(TellerCheckResponseManager.retrieveParticpatingLocations(response));
		    	
		    	if(!locationList.isEmpty())
		    	{
		    		populateTable();	    		 
		    		emptyView.setVisibility(View.INVISIBLE);
		    	}	    		
		    	else
		    	{
		    		emptyView.setVisibility(View.VISIBLE);	    		  
		    	}
	    		
    		}
    		else if(response != null && null != response.getDisplayMessages() && response.getDisplayMessages().length > 0)
    		{
    			// Shows the first display message from the service; a failed response with no
    			// messages falls through to the generic error.
    			DialogHelper.showAlertDialog(getActivity(), "Error", response.getDisplayMessages()[0].getMsgText(), 0);
    		}
    		else
    		{
    			 DialogHelper.showAlertDialog(getActivity(), "Error", "A system error has occurred. Please try again later.", 0);
    		}
    	} 	    
	    // Runs for every response, even one for a different operation or one that arrives after
	    // the activity is gone.
	    hideProgressBar();
	}
	/**
	 * Displays the teller check location map with numbered pins for location to location nav 
	 * @param i current location 
	 * @param lp currently selected location point 
	 */
	private void displayMap(int i, LocationPoint lp)
	{		
		// The same location reaches the map twice, as locationDetails and selected_lp, and its
		// index is sent as both locationSelected and index.
		final Intent intent = new Intent(getActivity().getApplicationContext(),TellerCheckMapActivity.class);
		LocationDO location = new LocationDO();
		LocationPoint current_lp = new LocationPoint();
	  	location.setAllFields(lp.getStreet(), lp.getCity(), lp.getState(), lp.getZipcode(), lp.getName(),
				lp.getPhone());
		
	    // The device coordinates come from the strings stored in onCreate and are parsed into
	    // doubles here.
	    current_lp.setLatitude(Double.parseDouble(bundle.getString("latitude","")));
	    current_lp.setLongitude(Double.parseDouble(bundle.getString("longitude","")));
	    
		// TellerCheckMapActivity reads these extras back with getSerializableExtra, and it scales
		// locationLat and locationLng by 1e6 to whole numbers.
		intent.putExtra("locations", locationList);		
		intent.putExtra("locationDetails",lp);
		intent.putExtra("provider", "gps and wifi");
		intent.putExtra("searchType", "TELLERCHECK_KIOSK");
		intent.putExtra("locationSelected", i);
		intent.putExtra("selected_lp", lp);
		intent.putExtra("current_lp", current_lp);
		intent.putExtra("location", location);
		intent.putExtra("locationLng", current_lp.getLongitude());
		intent.putExtra("locationLat", current_lp.getLatitude());
		intent.putExtra("index", i);		
		
		startActivity(intent);
	}
	
    private void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
    }

    private void hideProgressBar()
    {    	
        progressBar.setVisibility(View.INVISIBLE);
    }

	/**
	 * Builds the row text as the name, a line break, then street, city, a comma, state and zip,
	 * with spaces between them.
	 */
	public String displayFullLocationNameFormatted(LocationPoint lp)
	{
		String streetAddress = lp.getStreet();
		String cityName = lp.getCity();
		String stateAbb = lp.getState();
		String zipcode = lp.getZipcode();
		
		String formattedString = lp.getName() + "\n" + streetAddress + " " + cityName + ", " + stateAbb + " " + zipcode;
		
		return formattedString;
	}
	
	/**
	 * retrieves clicked on location
	 * @param v id of the clicked view
	 */
	public void getLocation(int v)
	{		
    	int mapIndex = 200;
    	int selectedLocation;
    	
    	//map id base = 200
    	if (v >= mapIndex)
    	{
    		// Subtracting the 200 base gives the list index, so id 205 selects
    		// locationList.get(5).
    		selectedLocation = v - mapIndex;
    		LocationPoint lp = locationList.get(selectedLocation);	    		
	    		
			displayMap(selectedLocation, lp);
    	}
    	else if (v >= mapIndex)
    	{
    		selectedLocation = v -  mapIndex;
    		LocationPoint lp = locationList.get(selectedLocation);	    		
    			
			displayMap(selectedLocation, lp); 
    	}
    	
	}
	
    /**
     * Builds a map of latitude and longitude for the service request
     * 
     * @return the device location map
     */
    private HashMap<String, String> getLocationMap(Bundle bundle)
    {
        // Missing coordinates become empty strings, so the map always has both keys.
        final HashMap<String, String> location = new HashMap<String, String>();
        location.put("latitude", bundle.getString("latitude",""));
        location.put("longitude", bundle.getString("longitude",""));
        return location;
    }
    
    /**
     * Builds the request parameter hash map from the Bundle holding the device location
     * 
     * @param bundle
     * @return
     * 
     * HashMap<String, Object> - the parameters for the participating locations request
     */
    private HashMap<String, Object> getRequestParameters(Bundle bundle)
    {
        // The request carries one entry, "deviceLocation", whose value is the latitude and
        // longitude map.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // get the location
        final HashMap<String, String> location = getLocationMap(bundle);
        // add the location to params
        params.put("deviceLocation", location);
        // return the parameters
        return params;
    }
	
	//Opens the map for the clicked location
 	public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	// Only the address and arrow views use this listener, so the id is always 200 plus a
        	// list index.
        	int v = view.getId();
        	getLocation(v);
        }
    };
}
