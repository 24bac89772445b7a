package com.callenix.mobile.android.app.corp.location.internal;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.callenix.mobile.android.inf.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens on the best enabled coarse provider and reports through the handler: -1 when there is no
 * provider, 1 for the first fix, 3 for later fixes, -3 when no fix arrives before the timeout.
 */
public class GenericLocationListenerService implements LocationListener 
{
    private boolean mSuppressLocationUpdates;
    private final String CLASS_NAME = "GenericLocationListenerService";
    
    private LocationManager mLocationManager = null;
    
    private Location mCurrentLocation = null;
    
    private Handler mHandler = null;
    private Context mContext = null;
	private	 Timer	 mTimeoutTimer = null;
	private  LocationListener mLocationListener = this;
	private boolean mTimedOut = false;
    
    public GenericLocationListenerService(Context context, Handler handler, boolean suppressLocationUpdates, int timeout) 
    {
        mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        
        mHandler = handler;
        mSuppressLocationUpdates = suppressLocationUpdates;
        
        String mLocationProvider = null;
        
        // Obtain the best provider that matches the criteria
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // With enabledOnly true, only enabled providers are considered. A null result means none
        // matches, and the else branch below handles it.
        mLocationProvider = mLocationManager.getBestProvider(criteria, true);
        
        if(mLocationProvider != null)
        {
            // Zero minimum time and distance deliver every fix the provider produces. Without an
            // explicit Looper, this call must run on a thread that has one.
            mLocationManager.requestLocationUpdates(mLocationProvider, 0, 0, this);
            //start the timeout thread to stop location listening if it does not receive an lat/long
            if(timeout > 0)
        	{
        		mTimeoutTimer= new Timer();
            	// The timeout is in milliseconds. A value of 0 or less schedules no timeout task
            	// at all.
            	mTimeoutTimer.schedule(new LocationLisenerTimeout(), timeout);
            	Logger.d(CLASS_NAME, "LocationLisenerTimeout set to timeout at:" + timeout + " ms");
        	}
        } 
        else
        {
            // no location provider available
            handler.sendEmptyMessage(-1);
        }
    }
    
    @Override
    public synchronized void onLocationChanged(Location location) 
    {
        // The timeout has already been reported and updates removed
        if(mTimedOut)
        {
            return;
        }
        if(mCurrentLocation == null)
        {    
            mCurrentLocation = location;
            if(mTimeoutTimer != null)
            {
            	// Cancelling on the first fix keeps the timeout task from removing updates and
            	// sending -3 afterwards.
            	mTimeoutTimer.cancel();
            	mTimeoutTimer.purge();
            }
            //remove the location updates if the user chose to suppress location updates
            if(mSuppressLocationUpdates)
            {
                mLocationManager.removeUpdates(this);
            }
            
            //Notify the handler that a first location was found
            mHandler.sendEmptyMessage(1);
            Logger.d(CLASS_NAME,"Found current location at latitude:" + location.getLatitude()
            		                                + ", longitide:" + location.getLongitude());
        }
        else if (!mSuppressLocationUpdates)
        {
            // Later fixes are reported only when updates are not suppressed. With suppression on,
            // updates were already removed after the first fix.
            mCurrentLocation = location;
            //Notify the handler that the location was updated
            mHandler.sendEmptyMessage(3);
            Logger.d(CLASS_NAME,"Updated current location to latitude:" + location.getLatitude()
                                            + ", longitide:" + location.getLongitude());
        }
    }

    @Override
    public void onProviderDisabled(String provider) 
    {
    	// Provider is disabled (do nothing)
    }

    @Override
    public void onProviderEnabled(String provider) 
    {
    	// Provider is enabled (do nothing)
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) 
    {
    	// Status of the provider has changed (do nothing)
    }
    /**
     * To stop location updates from being retrieved by the location manager
     */
    public void stopLocationUpdates()
    {
    	// The timer is null when no positive timeout was given.
    	if(mTimeoutTimer != null)
    	{
	    	mTimeoutTimer.cancel();
	    	mTimeoutTimer.purge();
    	}
        mLocationManager.removeUpdates(this);
    }
    
    public Location getCurrentLocation() 
    {
        return mCurrentLocation;
    }
    
    private class LocationLisenerTimeout extends TimerTask 
    {
	    /**
	     * This runs on the timer's own thread, not the handler's. It acts only if no fix has been
	     * stored yet.
	     */
	    @Override
	    public void run() 
	    {
	    	synchronized (GenericLocationListenerService.this)
	    	{
	    	// no location was received before the timeout
	    	if(mCurrentLocation == null)
	    	{
		    	mTimedOut = true;
		    	//remove location updates
		    	mLocationManager.removeUpdates(mLocationListener);
		    	
		    	//notify the handler of the timeout
		    	mHandler.sendEmptyMessage(-3);
		    	Logger.d(CLASS_NAME,"LocationLisenerTimeout exceed timeout.");
	    	}
	    	}
	    }
    }
}
