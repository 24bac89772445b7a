package com.callenix.mobile.android.app.pnc.claims;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.location.internal.LocationFixStrategy;
import com.callenix.mobile.android.inf.location.internal.USAALocationRequest;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * A fragment with no UI used to proxy into the {@link LocationFacade}.
 * This class assists in the retrieval of a device location on behalf
 * of an Android activity.
 * Set the retainInstance = true, so that its onCreate method will not be
 * invoked again in a configuration change (i.e. rotation) case.
 */
public class ClaimsLocationServicesFragment extends Fragment implements
		IDeviceLocationDelegate {

	// Result of device location retrieval
	private Location mLocation = null;
	private LocationError mLocationError = null;
	// Flag to ensure we do not make concurrent device location requests.
	// A device location request is only made if the location and location
	// error are both null.
	private boolean mIsRetrievingLocation = false;

	/**
	 * An interface to be implemented by the activity hosting this fragment in
	 * order to be notified of location requests.
	 */
	public interface IClaimsLocationServicesDelegate {
		/**
		 * Callback when this fragment has retrieved a device location and is ready
		 * to report the results to the host activity. This takes place at the
		 * conclusion of a successful or failed device location retrieval.
		 * 
		 * @param location
		 *            The location result on a successful retrieval. Otherwise,
		 *            null if an error occurred.
		 * @param locationError
		 *            The location error on an unsuccessful retrieval. Otherwise,
		 *            null if the location retrieval succeeded.
		 */
		void onLocationServiceFinished(Location location,
				LocationError locationError);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the cached result and the in-flight flag across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// this fragment is headless. Always return null for the UI view object
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Ensure that the parent activity implements our interface for
		// location result notification
		try {
			// This cast only checks the host type. A host that lacks the interface fails at
			// attach, not later at notification time.
			@SuppressWarnings("unused")
			IClaimsLocationServicesDelegate delegate = (IClaimsLocationServicesDelegate) activity;
		} catch (ClassCastException cce) {
			Logger.eml(
					activity.toString() + " must implement IClaimsLocationServiceDelegate",
					cce);
			throw new ClassCastException(
					activity.toString()
							+ " must implement IClaimsLocationServiceDelegate");
		}
	}

	/**
	 * Initiates a request to the {@link LocationFacade} for a device location.
	 * This asynchronous call returns immediately. When the results are
	 * available, the activity that is hosting this fragment will be notified
	 * via {@link IClaimsLocationServicesDelegate#onLocationServiceFinished(Location, LocationError)}
	 * .
	 */
	public void getDeviceLocation() {
		
		// If we have a previous location result (success or failure), return
		// it immediately. Otherwise, we will make another request for device
		// location. 
		if (mLocation == null && mLocationError == null && 
		        !mIsRetrievingLocation) {
			// Set before the request goes out, so a repeat call while waiting neither starts a
			// second request nor notifies.
			mIsRetrievingLocation = true;
			
			//prepare request params
			USAALocationRequest locationRequest = 
					USAALocationRequest.getDefaultLocationRequest();
			//set to be the most accurate fix
			locationRequest.setLocationFixStrategy(
					LocationFixStrategy.MOST_ACCURATE_FIX);
			//set the fix timeout to be from the client config
			locationRequest.setLocationFixTimeout(ClientConfigurationManager.getInstance().getIntProperty(
					"ClaimsLossReport",
					"triageShareLocationTimeout",
					10000));
			
			// The facade answers through locationFound or locationNotAvailable on this fragment.
			LocationFacade.getInstance().getDeviceLocation(this,
			        locationRequest);
		} 
		//make sure we have an active location fix request in
		//progress before attempting a notification
		else if (!mIsRetrievingLocation){
			//if we have already retrieved a location or error,
			//notify the parent activity
			onLocationDetailsRetrieved();
		}
	}
	
	//Notifies the hosting activity that the location fix retrieval
	//has been completed and sets the retrieved data as variables
	//to be sent in the callback
	//Can advertise either a successful location fix or a location
	//fix error
	private void onLocationDetailsRetrieved() {
		
		//make sure activity is still alive before notification
		IClaimsLocationServicesDelegate claimsLocationServiceDelegate = 
		        (IClaimsLocationServicesDelegate) getActivity();
		
		//if the activity is alive, proceed with notification
		//clear out the variables between calls
		if (claimsLocationServiceDelegate != null) {
			// Results are cleared after every notification, so the next getDeviceLocation call
			// starts a fresh request.
			claimsLocationServiceDelegate.onLocationServiceFinished(
			        mLocation, mLocationError);
			//reset instance variables back to defaults when done
			mLocation = null;
			mLocationError = null;
		}
		//if the activity is dead, clear out the variables anyways
		else {
			// A result that arrives with no host activity is dropped, not kept for later.
			mLocation = null;
			mLocationError = null; 
		}
	}
	
	/**
	 * Callback for receiving the location details of the device.
	 */
	@Override
	public void locationFound(Location location) {
		// Cleared before notifying, so the request counts as finished by the time the host is
		// told.
		mIsRetrievingLocation = false;
		
		// Record the results of the location fix
		mLocation = location;
		//notify the activity that we were able to retrieve location details
		onLocationDetailsRetrieved();
	}

	/**
	 * Callback for receiving a device location error
	 */
	@Override
	public void locationNotAvailable(LocationError error) {
		mIsRetrievingLocation = false;
		
		// Assign the location error to notify the activity
		mLocationError = error;
		//notify the activity that we were not able to retrieve the location details
		onLocationDetailsRetrieved();
	}
}
