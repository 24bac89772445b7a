package com.callenix.mobile.android.inf.location.internal;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.IReverseGeocodingDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class provides reverse Geocoding capability to the library. We will use
 * local services for getting an address from a given set of coordinates.
 */
public class ReverseGeocodingService  {
	private WeakReference<IReverseGeocodingDelegate> delegateRef;

	/**
	 * Constructor sets up the reference to the delegate.
	 * 
	 * @param delegate
	 */
	public ReverseGeocodingService(IReverseGeocodingDelegate delegate) {
		delegateRef = new WeakReference<IReverseGeocodingDelegate>(delegate);
	}	
	
	/**
	 * The method gets the address via the Geocoder class.
	 */
	public void getAddress(final double latitude, final double longitude) {
		// Starts empty so the loop runs at least once.
		List<Address> addresses = new ArrayList<Address>(0);
		int count = 0;
		Address address = null;
		Logger.i("getting address from latitude: "+latitude+" longitude: "+longitude);
		// Addresses come back in the device's default locale.
		final Geocoder gc = new Geocoder(BaseApplicationSession.getInstance(), Locale.getDefault());
		
		// Attempt geocoding up to 5 times.
		while ((addresses == null || addresses.isEmpty()) && count < 5) {
			count++;

			// NOTE: getFromLocation() blocks until a response from the server is received.
			try {
				// Only one result is requested, and only the first is used.
				addresses = gc.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				Logger.eml("Reverse Geocoding attempt threw exception="+e);
			}
		}
		
		if( (addresses != null) && !addresses.isEmpty()) {
			address = addresses.get(0);
		}

		IReverseGeocodingDelegate delegate = delegateRef.get(); 
		if (delegate != null){
			if (delegate instanceof Activity || delegate instanceof Fragment) {
				Activity delegateActivity = null;

				// If this is an activity, run the updates on the UI thread
				if (delegate instanceof Activity) {
					delegateActivity = ((Activity) delegate);
				} else if (delegate instanceof Fragment) {
					// Must check that the fragment is still attached to an Activity.
					delegateActivity = ((Fragment) delegate).getActivity();

					// For a detached fragment the result is dropped.
					if (delegateActivity == null) {
						return;
					}
				}

				final IReverseGeocodingDelegate finalizedDelegate = delegate;

				if (address == null) {
					delegateActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finalizedDelegate.reverseGeocodingFailed(LocationError.REVERSE_GEOCODING_FAILED);
						}
					});
				} else {
					final Address finalizedAddress = address;
					delegateActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finalizedDelegate.reverseGeocodingSuccessful(finalizedAddress);
						}
					});
				}

			} else {
				// Delegates that are neither Activity nor Fragment are called on the calling
				// thread.
				if(address == null) {
					delegate.reverseGeocodingFailed(LocationError.REVERSE_GEOCODING_FAILED);
				}
				else{
					delegate.reverseGeocodingSuccessful(address);
				}
			}
		}
	}
}
