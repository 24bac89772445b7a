package com.callenix.mobile.android.inf.location;

import com.callenix.mobile.android.inf.location.internal.DeviceLocationService;
import com.callenix.mobile.android.inf.location.internal.LocationFixStrategy;
import com.callenix.mobile.android.inf.location.internal.USAALocationRequest;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * <p>
 * This is a facade class for Geo Location related services.
 * </p><p>
 * This class has a getInstance() method which needs to be called before get methods are invoked.
 * </p><p>
 * These are the examples of get* methods for the respective classes:<br>
 * <ul>
 * 	<li>{@link #getDeviceLocation(IDeviceLocationDelegate)}</li>
 * </ul>
 * </p><p>
 * <b>
 * getDeviceLocation example usage:</b> <br>
 * <br>
 * <code>
 *      class DeviceLocationDelegate implements IDeviceLocationDelegate
 *      {
 * 		
 * 		private Location mLocRetrieved;
 * 		
 * 
 *		public void locationFound(Location loc)
 *		{
 *			mLocRetrieved = loc;
 * 			double                     lat;
 * 			double                     lon;
 * 
 * 			lat = mLocRetrieved.getLatitude();
 * 			lon = mLocRetrieved.getLongitude();
 * 	
 *			// Note: Care must be taken to check if the attribute is null (especially the latitude and longitude)
 *			// Process/ Display user friendly messages
 *			// Once the location is identified it could be displayed on a Map.
 *		 }
 * 
 *      public void locationNotAvailable(LocationError error)
 *      {
 *          switch ( error )
 *          {
 *              case LOCATIONS_NOT_FOUND:
 *              {
 *                  // Display message to the user to turn ON WiFi and/or GPS locations
 *              }
 *              break;
 *              
 *              default:
 *              {
 *                  // For all other error conditions say, Unable to retrieve device location at this time, try again later
 *                  // A log.error could be used to log the error enumeration
 *              }
 *              break;                                          
 *          }
 *      }
 * 
 *      }
 * 
 *      class AndroidApp
 *      {
 *       
 * 		public AndroidApp()
 * 		{
 * 			DeviceLocationDelegate delegate = new DeviceLocationDelegate();
 * 			LocationFacade.getInstance().getDeviceLocation(delegate);
 * 		}
 * 
 *      }
 * </code>
 * </p>
 */
public class LocationFacade
{

    private static volatile LocationFacade instance;

    /**
     * Initializes the singleton and requests the device location once,
     * using the freshest fix with a 20 second timeout.
     */
    public static void createInstance()
    {
    	Logger.i("Location Facade will be created. Member location will be obtained in one-shot attempt.");
    	// A fresh default request is fetched so these settings affect only this one-shot request.
    	USAALocationRequest customRequest = USAALocationRequest.getDefaultLocationRequest();
    	// Timeout in milliseconds: 20000 is 20 seconds.
    	customRequest.setLocationFixTimeout(20000);
    	customRequest.setLocationFixStrategy(LocationFixStrategy.FRESHEST_FIX);
    	// A null delegate is passed, so no callback from this code receives the result.
    	LocationFacade.getInstance().invokeDeviceLocationService(null, customRequest);
    }
    
    /**
     * Returns the singleton of the facade.
     * 
     * @return The singleton of the facade.
     */
    public static LocationFacade getInstance()
    {
        // The instance is created on first call; the lock is taken only while it is still null.
        if (instance == null)
        {
            synchronized (LocationFacade.class)
            {
                if (instance == null)
                    instance = new LocationFacade();
            }
        }
        return instance;
    }
    
    // Constructor is private as this class is a singleton.
    private LocationFacade()
    {}

    /**
     * Requests the current location of the device using the default
     * location request.
     * 
     * @param delegate
     *            Callback that needs to be provided to get device location.
     */
    public void getDeviceLocation(IDeviceLocationDelegate delegate)
    {
        // null here means invokeDeviceLocationService falls back to the default request.
        getDeviceLocation(delegate, null);
    }

    /**
     * Requests the current location of the device.
     * 
     * @param delegate
     *            Callback that needs to be provided to get device location.
     * @param customRequest
     *            Request to use; the default request is used when null.
     */
    public void getDeviceLocation(IDeviceLocationDelegate delegate, USAALocationRequest customRequest)
    {
        // Invoke device location service
        invokeDeviceLocationService(delegate, customRequest);
    }

    /**
     * Invokes device location service
     * 
     * @param delegate
     *            IDevice delegate to invoke the callback method.
     */
    private void invokeDeviceLocationService(IDeviceLocationDelegate delegate, USAALocationRequest customRequest)
    {
        Logger.i("Creating device location service.");
        // Every path into the service uses this method, so a non-null request is always passed on.
        if (customRequest == null)
        {
        	customRequest = USAALocationRequest.getDefaultLocationRequest();
        }
        
        // Each call starts its own service; earlier requests are not cancelled or reused.
        DeviceLocationService devLocationService = new DeviceLocationService();
        
        devLocationService.startService(delegate, customRequest);
    }

}
