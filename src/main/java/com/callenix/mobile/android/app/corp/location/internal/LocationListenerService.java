/*
 * Looks up places near the device or near a typed address and reports the outcome to a Handler as
 * integer codes, leaving the results in two fields that callers read afterwards. With no address,
 * the constructor registers this object for location updates. run() then sleeps for the timeout
 * and passes the last known fix to onLocationChanged. Only the first fix to arrive, live or last
 * known, is processed, so the two threads never both do a lookup. The address path in run()
 * geocodes first and then queries either the store-locator web service or LocatorService. Both
 * paths write _displayLocationPointVector and _locationGeopoint before sending code 1, so the
 * getters are meaningful only after that message.
 */
package com.callenix.mobile.android.app.corp.location.internal;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.callenix.mobile.android.app.bank.storefront.data.MbrServiceLocationResponseVO;
import com.callenix.mobile.android.app.bank.storefront.data.MemberServiceAndLocationsData;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.List;
import java.util.Vector;

/**
 * Finds locations around the device or around a geocoded address. With no search location, the
 * constructor registers for updates and run() waits for a fix. Otherwise run() works only from the
 * address. Handler codes: 1 found, 0 not found or no best provider, 2 no provider enabled, -1
 * address lookup or store-locator request failed on the service path, -2 service display message.
 */
public class LocationListenerService implements LocationListener, IClientServicesDelegate, Runnable 
{    
	/**
	 * Log tag used by the Logger.i calls.
	 */
	private static String CLASS_NAME = "LocationListenerService";
    /**
     * Key for the phone entry in each returned location's details map, read in
     * callStoreFrontService.
     */
    private static String PHONE_NUMBER = "PHONE";
    /**
     * Key for the display-name entry in the same details map.
     */
    private static String DISPLAY_NAME = "DISPLAY_NAME";
        
    /**
     * Caller-chosen source name, not an Android provider. Its text picks the branch: containing
     * "USAA " goes to the web service, "Inspections" (any case) gets special handling, and
     * "deposit@mobile" skips the GeoPoint in GPS-only mode.
     */
    private String _locationProvider = "";
    /**
     * Android provider from getBestProvider. It stays "" when an address is given and becomes null
     * when no enabled provider matches; run() returns early on null.
     */
    private String _bestProvider = "";
    private Context _context = null;
    /**
     * Set only by startLocationUpdates, so it stays null on the address path; that path never
     * calls removeUpdates.
     */
    private LocationManager _locManager = null;
    private Handler _handler = null;
    /**
     * Centre of the results in microdegrees, for example latitude 29.4241 becomes (int) 29424100.
     * It is left unset when a lookup finds nothing.
     */
    private GeoPoint _locationGeopoint = null;
    
    /**
     * A non-null address selects the address branch of run() and makes the service request send
     * address fields instead of coordinates.
     */
    private LocationDO _searchLocation = null;
    /**
     * Null until a lookup runs. Each lookup replaces it rather than appending to it.
     */
    private Vector<LocationPoint> _displayLocationPointVector = null;
    
    /**
     * Milliseconds run() sleeps before reading the last known location. Zero reads it at once;
     * Thread.sleep rejects negative values.
     */
    private int _timeOut = 0;
    /**
     * When true, a fix is reported as found at once, with no lookup around it.
     */
    private boolean _gpsOnly;
    
    
    /**
     * Set after a service call completes or fails, so later calls do nothing. It is not set when
     * the call returns early on display messages.
     */
    private boolean _calledStoreFrontService = false;
    /**
     * Read and set only while holding this object's lock, so exactly one fix is processed.
     */
    private boolean _locationHandled = false;

	/**
     * Location Listener Service constructor.
	 * @param context - Current Activity
	 * @param locationProvider - Locator provider name
	 * @param handler
	 * @param timeOut
	 * @param gpsOnly - gps only provider
	 */
	public LocationListenerService(Context context, LocationDO searchLocation, String locationProvider, 
            							Handler handler, int timeOut,boolean gpsOnly ) 
	{
        this._searchLocation = searchLocation;
        this._locationProvider = locationProvider;
	    this._context = context;
        this._handler = handler;
        this._timeOut = timeOut;
        _gpsOnly = gpsOnly;
	    
        // Registration happens only on the device-location path; with an address, run() does all
        // the work.
        if(searchLocation == null)
        {
	        startLocationUpdates();
        }
     }

	/**
     * Location Listener Service constructor.
	 * @param context - Current Activity
	 * @param locationProvider - Locator provider name
	 * @param handler
	 * @param timeOut
	 */
	public LocationListenerService(Context context, LocationDO searchLocation, String locationProvider, 
            							Handler handler, int timeOut) 
	{
	    // Same as the full constructor with GPS-only mode off.
	    this(context, searchLocation, locationProvider, handler, timeOut, false);
	}

    private void startLocationUpdates() 
    {
        _locManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
        
        // Obtain the best provider that matches the criteria
        Criteria criteria = new Criteria();
        // With enabledOnly set to true, getBestProvider considers only enabled providers and
        // returns null when none matches coarse accuracy.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        _bestProvider = _locManager.getBestProvider(criteria, true);

        if(_bestProvider != null) 
        {
            // Zero minimum time and distance ask for every update. Without an explicit Looper,
            // callbacks are delivered on the constructing thread's Looper.
            this._locManager.requestLocationUpdates(_bestProvider, 0, 0, this);
        } 
        else 
        {  
            // Separates "a provider is on but none matched" (code 0) from "the user must turn one
            // on" (code 2).
            if (_locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) 
                    || _locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
            {
                // Best provider couldn't be found, but 'GPS' or 'Network' is on.
                _handler.sendEmptyMessage(0);
           
            }
            else
            {
                //send 2 to indicate that user needs to enable a provider
                _handler.sendEmptyMessage(2);
            }
        }
    }
	    
    /**
     * Holds results only after code 1; it may be null or empty otherwise.
     */
    public Vector<LocationPoint> getDisplayLocationPointVector() 
    {
        return _displayLocationPointVector;
    }
    
    /**
     * Microdegree centre for a map view. It is null until a lookup succeeds, and stays null for
     * "deposit@mobile" in GPS-only mode.
     */
    public GeoPoint getLocationGeopoint() 
    {
        return _locationGeopoint;
    }

    /*
     * (non-Javadoc)
     * @see android.location.LocationListener#onLocationChanged(android.location.Location)
     */
    @Override
    public void onLocationChanged(Location location) 
    {
        // Only the first fix is handled: a live one and the last known one from run() never both.
        synchronized(this)
        {
            if(_locationHandled)
            {
                return;
            }
            _locationHandled = true;
        }
        // Used only by the LocatorService lookup below.
        Coordinates coordinates = new Coordinates(location.getLatitude(), location.getLongitude());
        // Code 1 carries the Location as obj, unlike the address and service paths, which send
        // code 1 with no payload.
        Message msg = _handler.obtainMessage(1, location);
        // Removing updates at once stops further live fixes. A fix passed in from run() goes
        // through the same removal.
        _locManager.removeUpdates(LocationListenerService.this);
        // GPS-only mode reports the fix itself. The result vector is left as it was.
        if(_gpsOnly)
        {
        	if(!_locationProvider.equalsIgnoreCase("deposit@mobile"))
            {
                _locationGeopoint = new GeoPoint( (int) (location.getLatitude()*1e6), (int) (location.getLongitude()*1e6));
            }
        	 Logger.e("onLocationChanged()", "SENDING LOCATION FOUND MESSAGE");
             _handler.sendMessage(msg);
        }
        else
        {
	        // The trailing space in "USAA " is part of the match. With no address, the service
	        // request carries these coordinates as LatDegree and LongDegree.
	        if(!StringFunctions.isNullOrEmpty(_locationProvider) && _locationProvider.contains("USAA ")) 
	        {
	            callStoreFrontService(location.getLatitude(), location.getLongitude(), null,_handler);
	        } 
	        else 
	        {
	            try 
	            {
	            	// Starting from an empty vector means "Inspections" ends with no results and
	            	// sends code 0.
	            	_displayLocationPointVector = new Vector<LocationPoint>();
	            	if(!"Inspections".equalsIgnoreCase(_locationProvider))
	            	{
	            		// Inspections are not looked up around the current location.
	            		_displayLocationPointVector = LocatorService.getLocationsAround(coordinates, _locationProvider, 30);
	            	}
	            } 
	            catch (InterruptedException e) 
	            {
	                // An interrupt ends this path without sending any handler message.
	                Logger.eml("8000018", "LocationListenerService.onLocationChange() Thread Interrupted by User", e);
	                return;
	            } 
	            catch (Exception e) 
	            {
	                // Any other lookup failure is reported as "not found".
	                Logger.eml("800012", "Unexpected error occurred in LocationListenerService.onLocationChange()", e);
	                _handler.sendEmptyMessage(0);
	                return;
	            }
	
	            // Code 1 is sent only when at least one location came back, centred on the device
	            // fix.
	            if(_displayLocationPointVector != null && _displayLocationPointVector.size() > 0) 
	            {
	                _locationGeopoint = new GeoPoint( (int) (location.getLatitude()*1e6), (int) (location.getLongitude()*1e6));
	                Logger.e("onLocationChanged2()", "SENDING LOCATION FOUND MESSAGE");
	                _handler.sendMessage(msg);
	            } 
	            else 
	            {
	            	Logger.e("onLocationChanged2()", "SENDING LOCATION NOT FOUND MESSAGE");
	            	_handler.sendEmptyMessage(0); 
	            }
	        }
		}
    }

    /**
     * Provider changes after registration are ignored and send no message.
     */
    @Override
    public void onProviderDisabled(String arg0) {}
    
    @Override
    public void onProviderEnabled(String arg0) {}

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) 
    {
    } 
    
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
    @Override
    public void run() 
    {
        if(this._searchLocation != null) 
        {
         	// Cleared up front, so an early failure on this path leaves an empty vector rather
         	// than older results.
         	_displayLocationPointVector = new Vector<LocationPoint>();
            
        	Coordinates locationCoordinates;
	        // On this branch, geocoding failures send -1; the LocatorService branch below sends 0
	        // instead.
	        if(!StringFunctions.isNullOrEmpty(_locationProvider) && _locationProvider.contains("USAA ")) 
	        {
	            try 
	            {
	            	locationCoordinates = LocatorService.getCoordinates(_searchLocation.getStreet(),
	                        _searchLocation.getCity(), _searchLocation.getState(), _searchLocation.getZipcode());
	            } 
                catch (InterruptedException e) 
                {
	            	Logger.eml("800018","LocationListenerService() thread was interrupted",e);
	                _handler.sendEmptyMessage(-1);
	                return;
	            } 
                catch (Exception e) 
                {
	            	Logger.eml("800012", "An unexpected error occurred in LocationListenerService.run()", e);
	                _handler.sendEmptyMessage(-1);
	                return;
	            }
	            
	            // Because _searchLocation is non-null here, the request sends the address fields.
	            // The geocoded coordinates only set _locationGeopoint on success.
	            callStoreFrontService(locationCoordinates.getLatitude(), locationCoordinates.getLongitude(), 
	                        _searchLocation, _handler);
	        } 
	        else 
	        {
	            try 
	            {
	                Logger.i(CLASS_NAME, "Attempting to retrieve coordinates");
	                locationCoordinates  = LocatorService.getCoordinates(_searchLocation.getStreet(),
                                                _searchLocation.getCity(), _searchLocation.getState(), 
                                                _searchLocation.getZipcode());
	                
                    Logger.i(CLASS_NAME, "locationCoordinates = " + locationCoordinates);
	                
	                // Non-"Inspections" sources get a radius search around the geocoded point,
	                // with the same 30 used on the device path.
	                if (!"Inspections".equalsIgnoreCase(_locationProvider)) 
	                {
	                	Vector<LocationPoint> rawLocationPointVector = LocatorService.getLocationsAround
	                			(locationCoordinates, _locationProvider, 30);
	                	
	                	// A null result makes size() throw here, which the catch below reports as
	                	// code 0.
	                	Logger.i(CLASS_NAME,"returned " +  rawLocationPointVector.size() + " values");
	                	_displayLocationPointVector = rawLocationPointVector;

	                	Logger.i(CLASS_NAME,"size after blacklist removal: " + _displayLocationPointVector.size() + " values");	                
	                }
	                else 
	                {
	                	// "Inspections" results come from the address and coordinates, not from a
	                	// radius search.
	                	_displayLocationPointVector = LocatorService.getLocationPointVector
	                			(_searchLocation, locationCoordinates);
	                }
	                
	            } 
	            catch (InterruptedException e) 
	            {
	                // Interruption sends nothing, as on the device path.
	                Logger.eml("800018","LocationListenerService Thread has been interrupted!",e);
	                return;
	            } 
	            catch (Exception e) 
	            {            				
                    Logger.eml("800012" ,"Unexpected error in LocationListenerService.run()" , e);
                    // Thread.interrupted() also clears the flag. Code 0 is sent only if the thread
                    // was not interrupted when the failure happened.
                    if(!Thread.interrupted()) 
                    {
                        _handler.sendEmptyMessage(0);               
                    }
                    return;
	            }
                
	            // Here the centre is the geocoded address, not the device.
	            if(_displayLocationPointVector.size() > 0) 
	            {
	                _locationGeopoint = new GeoPoint( (int) (locationCoordinates.getLatitude()*1e6), 
	                                        (int) (locationCoordinates.getLongitude()*1e6));
	                Logger.e("run2()", "SENDING LOCATION FOUND MESSAGE");
	                _handler.sendEmptyMessage(1);
	            } 
	            else 
	            {
	            	Logger.e("run2()", "SENDING LOCATION NOT FOUND MESSAGE");
	                _handler.sendEmptyMessage(0);
	            }
	        }
        } 
        else 
        {
            Logger.i(CLASS_NAME, "User selected Locate Me");
            Location lastKnownLocation;
            // Without a best provider nothing was registered, and the constructor has already sent 0 or 2.
            if(_bestProvider == null)
            {
                return;
            }
            
            try 
            {
                // The wait gives live updates time to arrive. A live fix handled meanwhile makes
                // the onLocationChanged call below return at once.
                Thread.sleep(_timeOut);
                // The provider's cached fix, which may be null or old.
                lastKnownLocation = _locManager.getLastKnownLocation(_bestProvider);
                Logger.i(CLASS_NAME,"lastKnownLocation is : " +lastKnownLocation);
                
                
                if(lastKnownLocation != null) 
                {
                    // The last known fix is handled like a live one, including the removal of
                    // updates, unless a live one was handled already.
                    onLocationChanged(lastKnownLocation);
                } 
                else 
                {
                    Logger.e("run()", "SENDING LOCATION NOT FOUND MESSAGE");
                    _handler.sendEmptyMessage(0);
                }
            } 
            catch (InterruptedException ie) 
            {
                // An interrupted wait sends no message; the removal below still runs.
                Logger.eml("800018","LocationListenerService.run() was interrupted",ie);
            }
           	Logger.i(CLASS_NAME,"Removing location updates");
			// Runs after every outcome of this branch, so the listener is unregistered even when
			// no fix was handled.
			_locManager.removeUpdates(LocationListenerService.this);
        }
    }
    
    /**
     * Locks the same object as the first-fix check in onLocationChanged. Both callers pass the
     * _handler field, which this parameter shadows.
     */
    private synchronized void callStoreFrontService(double latitude, double longitude, LocationDO location, Handler _handler) 
    {
    	// A repeat call returns without sending any message.
    	if(!_calledStoreFrontService)
    	{
            ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
            USAAServiceRequest request = new USAAServiceRequest();
            
            request.setServiceURL("/inet/ent_mbr_svcs_locator/StoreLocatorService");
            request.setOperationName("getServiceLocations");
            request.setOperationVersion("1");
            request.setLoggingParameter("wa_exp", "app_android_v1.2");
            request.setRequestParameter("channel_nm", "mobile");
			   
            // The first tag the source name contains decides the filter, checked in order:
            // financial center, wealth management, ATM. Any other name, including one containing
            // only "USAA ", falls back to "Easy Deposit".
            if (!StringFunctions.isNullOrEmpty(_locationProvider) && _locationProvider.contains(_context.getString(R.string.financial_center_tag)))
            {
                request.setRequestParameter("serviceFilterCriteria", "Financial Centers");
            }
            else if (!StringFunctions.isNullOrEmpty(_locationProvider) && _locationProvider.contains(_context.getString(R.string.usaa_wealth_mgt_center_tag)))
            {
                request.setRequestParameter("serviceFilterCriteria", "Wealth Management Centers");
            }
            else if (!StringFunctions.isNullOrEmpty(_locationProvider) && _locationProvider.contains(_context.getString(R.string.usaa_atm_tag)))
            {
                request.setRequestParameter("serviceFilterCriteria", "USAA ATMs");
            }
            else
            {
                request.setRequestParameter("serviceFilterCriteria", "Easy Deposit");
            }
        	            
            // Only one form of location is sent: address fields when an address exists, otherwise
            // latitude and longitude.
            if(_searchLocation != null) 
            {
                String city = _searchLocation.getCity();
                String state = _searchLocation.getState();
                String street = _searchLocation.getStreet();
                String zip = _searchLocation.getZipcode();

                request.setRequestParameter("city", city);
                request.setRequestParameter("state", state);
                request.setRequestParameter("streetAddress", street);
                request.setRequestParameter("zipcode", zip);
            } 
            else 
            {
                request.setRequestParameter("LatDegree", Double.toString(latitude));
                request.setRequestParameter("LongDegree", Double.toString(longitude));
            }
                       
            // Tells the invoker which class to build from the response.
            request.setResponseObjectType(MemberServiceAndLocationsData.class);
            DisplayMessage[] dispMsgs = null;
            try 
            {
                // Blocks the calling thread until the service answers or throws.
                USAAServiceResponse usaaServiceResponse = invoker.processRequestSynchronously(request);        
        		    
                MemberServiceAndLocationsData memberServiceAndLocationsData = (MemberServiceAndLocationsData) usaaServiceResponse.getResponseObject();
                _displayLocationPointVector = new Vector<LocationPoint>();

                dispMsgs = usaaServiceResponse.getDisplayMessages();

                // A non-null display message array stops processing even when it is empty; an
                // empty array sends no message at all.
                if ( dispMsgs  != null )
                {
                    Message msg = new Message();

                    if(dispMsgs.length > 0)
                    {
                        // -2 passes the service's display message to the handler
                        msg.what = -2;
                        msg.obj =dispMsgs[0].getMsgText();
                        
                        _handler.sendMessage(msg);

                    }
                    return;
                }
                    
                List<MbrServiceLocationResponseVO> listOfLocations = memberServiceAndLocationsData.getServiceLocationsArray();
                // Each service record becomes one LocationPoint, keeping the service's order.
                for ( int i = 0; i < listOfLocations.size(); i++ ) 
                {
                	LocationPoint locationPoint = new LocationPoint();
                	MbrServiceLocationResponseVO locationVO = listOfLocations.get( i );
                            	
                    // Name and phone come from the details map; phone is set only when present and
                    // non-empty.
                    locationPoint.setName(locationVO.getLocationDetails().get(DISPLAY_NAME));
                    locationPoint.setStreet(locationVO.getStreetAddress());
                    locationPoint.setCity(locationVO.getCity());
                    locationPoint.setState(locationVO.getState());
                    locationPoint.setDistance(locationVO.getDistance());
                    locationPoint.setLatitude(locationVO.getLatitudeDegree());
                    locationPoint.setLongitude(locationVO.getLongitudeDegree());
                    
                    String phoneNumber = locationVO.getLocationDetails().get(PHONE_NUMBER);
                    
                    if(!StringFunctions.isNullOrEmpty(phoneNumber)) 
                    {
                        locationPoint.setPhone(phoneNumber);
                    }
                    _displayLocationPointVector.addElement( locationPoint );
                }
                
	            // The vector was just created, so only its size decides found (1) or not found
	            // (0).
	            if(_displayLocationPointVector != null && _displayLocationPointVector.size() > 0) 
	            {
	                _locationGeopoint = new GeoPoint( (int) (latitude*1e6), (int) (longitude*1e6));
	                Logger.e("callStoreFrontService()", "SENDING LOCATION FOUND MESSAGE");
	                _handler.sendEmptyMessage(1);
	            } 
	            else 
	            {
	            	Logger.e("callStoreFrontService()", "SENDING LOCATION NOT FOUND MESSAGE");
	            	_handler.sendEmptyMessage(0); 
	            }
            } 
		    catch ( Throwable t ) 
		    {
		        // Catching Throwable turns any failure, including casts and missing fields, into a
		        // handler message.
		        Logger.e(t);
                Message msg = new Message();
                // A failure after the display messages were read passes the first text as -2; one
                // before that sends -1.
                if(dispMsgs != null)
                {
                    // An empty array here sends nothing.
                    if(dispMsgs.length > 0)
                    {
                        msg.what = -2;
                        msg.obj = dispMsgs[0].getMsgText();
                        _handler.sendMessage(msg);
                    }
                }
                else
                {
                    _handler.sendEmptyMessage(-1);
                }
		    }
            
            // Reached after success or after a caught failure, which blocks any further request
            // from this instance.
            _calledStoreFrontService = true;
    	}
    }

	/**
	 * The request is processed synchronously above, so its outcome is handled inline and this
	 * callback carries no logic.
	 */
	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) 
	{
		
	}

	/**
	 * Errors from the synchronous call arrive as exceptions in callStoreFrontService, not here.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) 
	{	
	}
}
