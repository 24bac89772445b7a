package com.callenix.mobile.android.app.bank.tellercheck.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.callenix.mobile.android.app.core.BaseSupportMapFragment;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

/**
 * Hosts the teller check location map
 */
public class TellerCheckMapActivity extends FragmentActivity
{

    private View mapView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d("TellerCheck: MapActivity onCreate()");
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.teller_check_map_main);
		 this.getActionBar().setTitle("Official Check");
		 // This view is used only to confirm that the fragment container exists before replacing.
		 mapView = findViewById(R.id.content_fragment); //Fragment placed here
		 
		 LocationPoint locationDetails;
			LocationPoint selected_lp;
			LocationPoint current_lp; 
			LocationDO location = new LocationDO();
		
			Intent intent = getIntent();
			ArrayList<LocationPoint> locationList = new ArrayList<LocationPoint> ();
			// These keys must match the extras written in
			// TellerCheckLocationMainFragment.displayMap.
			locationList = (ArrayList<LocationPoint>)intent.getSerializableExtra("locations");
			LocationPoint lp = new LocationPoint();
			locationDetails = (LocationPoint)intent.getSerializableExtra("locationDetails");
			String provider = intent.getStringExtra("provider");
			String searchType = intent.getStringExtra("searchType");
			int locationSelected = intent.getIntExtra("locationSelected", 0);
			selected_lp = (LocationPoint)intent.getSerializableExtra("selected_lp");
			current_lp = (LocationPoint)intent.getSerializableExtra("current_lp");
			location = (LocationDO)intent.getSerializableExtra("location"); 
			// Coordinates are scaled to integer millionths of a degree. For example, 29.4241
			// becomes 29424100. The cast truncates toward zero, and a missing extra gives 0.
			int locationLng = (int) (1e6* intent.getDoubleExtra("locationLng",0));
			int locationLat = (int) (1e6* intent.getDoubleExtra("locationLat",0));
			int index = intent.getIntExtra("index",0);
			
			showMapFragment( locationList, locationDetails, provider,
					searchType, locationSelected, selected_lp, current_lp, location, 
					locationLat, locationLng, index);
			
			Logger.d("TellerCheck","TellerCheck: MapActivity - current position (int * 1E6 / 1E6) Lat: " + (locationLat/1E6) + " Lon: " + (locationLng/1E6));
			// selected_lp is dereferenced here, so the "selected_lp" extra must be present.
			Logger.d("TellerCheck","TellerCheck: MapActivity - selected position Lat: " + selected_lp.getLatitude() + " Lon: " + selected_lp.getLongitude());
		    
	}
	
	/**
	 * Displays the map fragment with numbered pins based on teller check location search results
	 * @param locationList list of returned locations
	 * @param locationDetails location point for location selected/clicked
	 * @param provider location provider
	 * @param searchType type of location search
	 * @param locationSelected 
	 * @param selected_lp selected location point
	 * @param current_lp users current location point
	 * @param location 
	 * @param locationLat coordinate map pin
	 * @param locationLng coordinate map pin
	 * @param index
	 */
	public void showMapFragment(ArrayList<LocationPoint> locationList, LocationPoint locationDetails, String provider,
			String searchType, int locationSelected, LocationPoint selected_lp, LocationPoint current_lp, LocationDO location, 
			int locationLat, int locationLng, int index)
	{
		Logger.d("TellerCheck: MapActivity showMapFragment()");
		BaseSupportMapFragment mapFragment = BaseSupportMapFragment.newInstance(locationList, locationDetails, provider,
				searchType, locationSelected, selected_lp, current_lp, location, locationLat, locationLng, index);
		// Passing false keeps the map off the back stack, so Back leaves this activity instead of
		// returning to an empty container.
		replaceFragment(mapFragment, false);
	}	   
	
    /**
     * Loads the fragment into the main content view container
     * 
     * @param fragment
     *            fragment that is being loaded
     * @param isBackNavigationAllowed
     *            flag if back button navigation is allowed for this fragment
     */
    private void replaceFragment(Fragment fragment, boolean isBackNavigationAllowed)
    {
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	try
    	{
    		// The fragment is placed only when the content container was found in the layout.
    		// Otherwise only an error is logged.
    		if (fragment != null && mapView != null)
    		{
    			ft.replace(R.id.content_fragment, fragment);
		        if (isBackNavigationAllowed)
		        {
		            ft.addToBackStack(null);
		        }
    		}
    		else
    		{
    			Logger.e("TellerCheck: MapActivity replaceContentFragment() failed - fragment: " + fragment + " mapView: " + mapView);
    		}
    	}
    	catch(Exception e)
    	{
    		Logger.e("TellerCheck: MapActivity replaceFragment() - fragment transaction failed", e);
    		finish();    
    	}
		ft.commit();
    }	
	
    /* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home finishes this activity and returns to the caller. Every item is reported as
		// handled.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return true;
	}
	
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Logger.d("TellerCheck: MapActivity onResume()");
    }

}
