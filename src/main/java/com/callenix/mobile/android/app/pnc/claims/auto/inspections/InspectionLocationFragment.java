/*
 * Starts two lookups at once, the device location and the geocoding of the search address, and
 * opens InspectionMapActivity once both have succeeded. The two fields are the shared state
 * between them: each success callback stores its result and then checks the other field, so the
 * map opens after whichever result comes in last. If either lookup fails, an error dialog is shown
 * and the host activity is finished. searchLocation, serviceProvider and the text views are
 * inherited fields.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.inspections;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.app.corp.location.ServiceLocatorFragment;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.GeocodingFacade;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.IGeocodingDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;

public class InspectionLocationFragment extends ServiceLocatorFragment implements IDeviceLocationDelegate,IGeocodingDelegate
{
	/**
	 * Stays null until locationFound runs; a non-null value means the device position is known.
	 */
	private Location deviceLocation;
	/**
	 * Stays null until geocoding succeeds; it then holds the address together with its
	 * coordinates.
	 */
	private LocationPoint inspectionLocationPoint;

	public static InspectionLocationFragment newInstance(final String serviceProvider, final String locationServiceType
			,final LocationDO searchLocation,final String title)
	{
	    InspectionLocationFragment f = new InspectionLocationFragment();

	    // Pass the search settings to the fragment as arguments.
	    Bundle args = new Bundle();
	    args.putString("SERVICE_PROVIDER", serviceProvider);
        args.putString("LOCATION_SERVICE_SEARCH_TYPE", "LOCATION_SERVICE_LOCATE_ME");
        args.putSerializable("LOCATION_SERVICE_SEARCH_LOCATION", searchLocation);
        args.putString("TITLE", "Claim Details");
	    f.setArguments(args);

	    return f;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// show the inspection specific message while the locations are determined
 		displayLocatingTextView.setText(getResources().getString(R.string.location_determine_insp_location));

        // override the text displayed by Service Locator Fragment
        displayNearTextView.setText("");

		// do not display the option for Service Locator Fragment to search by an address
		searchByAddressButton.setVisibility(View.GONE);

        // Both requests are made after super.onViewCreated, and searchLocation must already be set
        // because its fields are read at once.
        LocationFacade.getInstance().getDeviceLocation(this);

        GeocodingFacade.getInstance().getCoordinates(this, searchLocation.getStreet(), searchLocation.getCity(), searchLocation.getState(), searchLocation.getZipcode());
	}

    @Override
    public void locationFound(Location location)
    {
        deviceLocation = location;
        
		//only act on the location found once the inspection address has been geocoded
		if (inspectionLocationPoint != null) 
        {
            // If geocoding has not finished yet, geocodingSuccessful launches the map later.
            launchMapActivity();
        }
    }
    
    /**
	 * Opens the inspection map with the device location and the inspection location.
	 */ 
	private void launchMapActivity() 
	{
		// A callback can arrive after the fragment is detached; without this check, building the
		// intent would have no context.
		if (getActivity() == null)
		{
			return;
		}
		Intent mapIntent = new Intent(getActivity(), InspectionMapActivity.class);
		// the map activity reads the device location as integer microdegrees
		mapIntent.putExtra("LOCATION_SERVICE_LOCATION_LAT", (int) (deviceLocation.getLatitude() * 1E6));
		mapIntent.putExtra("LOCATION_SERVICE_LOCATION_LONG", (int) (deviceLocation.getLongitude() * 1E6));
		mapIntent.putExtra("SERVICE_LOCATION", inspectionLocationPoint);
		mapIntent.putExtra("SERVICE_PROVIDER", serviceProvider);
		mapIntent.putExtra("LOCATION_SERVICE_SEARCH_TYPE", "LOCATION_SERVICE_LOCATE_ME");
		mapIntent.putExtra("LOCATION_SERVICE_LOCATION_ADDRESS", getAddress());
		mapIntent.putExtra("TITLE", getTitle());
		
        startActivity(mapIntent);
        // The host activity is finished so that Back from the map skips this locating screen.
        getActivity().finish();
	}
	
	@Override
    public void locationNotAvailable(LocationError error)
    {
		Logger.eml("Location not available due to LocationError=" + error);
        // The dialog is shown before the host activity closes.
        LocationErrorDialogHelper.showDialog(error);
        if (getActivity() != null)
        {
            getActivity().finish();
        }
    }

    @Override
    public void geocodingSuccessful(Coordinates coordinates)
    {
        // The point combines the address fields the user searched with the geocoded latitude and
        // longitude.
        inspectionLocationPoint = new LocationPoint();
        
        inspectionLocationPoint.setName(searchLocation.get_name());
        inspectionLocationPoint.setStreet(searchLocation.getStreet());
        inspectionLocationPoint.setCity(searchLocation.getCity());
        inspectionLocationPoint.setZipcode(searchLocation.getZipcode());
        inspectionLocationPoint.setState(searchLocation.getState());
        inspectionLocationPoint.setPhone(searchLocation.get_phone());
        inspectionLocationPoint.setLatitude(coordinates.getLatitude());
        inspectionLocationPoint.setLongitude(coordinates.getLongitude());
        
        inspectionLocationPoint.print();
        
        // Mirrors the check in locationFound, so the map opens exactly when both results are
        // present.
        if (deviceLocation != null)
        {
            launchMapActivity();
        }
        
    }

    @Override
    public void geocodingFailed(LocationError error)
    {
        Logger.eml("Geocoding failure, error=" + error);
        LocationErrorDialogHelper.showDialog(error);
        if (getActivity() != null)
        {
            getActivity().finish();
        }
    }
}
