package com.callenix.mobile.android.app.corp.location.internal;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.callenix.mobile.android.inf.http.HttpUtils;
import com.callenix.mobile.android.inf.location.APIParser;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * LocatorService - service contract for generic locator services implementations
 */
public class LocatorService {
	// yahoo REST service AppID
	public static String APP_ID = "YOUR_YAHOO_APP_ID";
	
	/**
	 * APP_ID is concatenated when the class initializes, so changing APP_ID later does not change
	 * either URL.
	 */
	static String GEOCODE_URL = "http://local.yahooapis.com/MapsService/V1/geocode?appid=" + APP_ID;
	
	/**
	 * At most 10 results, sorted by distance.
	 */
	public static String ATM_URL = "http://local.yahooapis.com/LocalSearchService/V3/localSearch?appid=" + APP_ID + "&results=10&query=atm&sort=distance&category=96934301";

	
	/**
	 * Reconnect attempts after the first connection.
	 */
	public static int MAX_RETRIES = 10;
	
	//headers yahoo uses to delimit xml result data for localserch service responses
	public static String H_RESULT = "Result";
	public static String H_NAME = "Title";
	public static String H_STREET = "Address";
	public static String H_CITY = "City";
	public static String H_STATE = "State";
	public static String H_PHONE = "Phone";
	public static String H_LAT = "Latitude";
	public static String H_LONG = "Longitude";
	public static String H_DISTANCE = "Distance";
	
	public static String CR = "\r\n";
	public static String wsse = null;
	
	/**
	 * getCoordinates
	 * 
	 *  This method passes in address information and returns latitude and longitude values in a Coordinates object
	 * 
	 * @param street
	 * @param city
	 * @param state
	 * @param zip
	 * @return a Coordinates object that holds the latitude and longitude
	 * @throws Exception
	 * @throws InterruptedException
	 */
	public static Coordinates getCoordinates(String street, String city, String state, String zip)
			throws Exception, InterruptedException {
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest usaaServiceRequest = new USAAServiceRequest();
		usaaServiceRequest.setServiceURL("/inet/ent_mobile_services/MobileGeocodingService");
		usaaServiceRequest.setOperationName("getCoordinatesByAddress");
		usaaServiceRequest.setOperationVersion("1");
		usaaServiceRequest.setResponseObjectType(com.callenix.mobile.android.inf.location.Coordinates.class);
		usaaServiceRequest.setRequestParameter("appId", APP_ID);

		// Only non-empty address parts are sent as parameters.
		if(!StringFunctions.isNullOrEmpty(street)) {
			usaaServiceRequest.setRequestParameter("street", street);
		}
		if(!StringFunctions.isNullOrEmpty(city)) {
			usaaServiceRequest.setRequestParameter("city", city);
		}
		if(!StringFunctions.isNullOrEmpty(state)) {
			usaaServiceRequest.setRequestParameter("state", state);
		}
		if(!StringFunctions.isNullOrEmpty(zip)) {
			usaaServiceRequest.setRequestParameter("postal", zip);
		}
		// A search by zip alone also sends country "usa".
		if (StringFunctions.isNullOrEmpty(street) && StringFunctions.isNullOrEmpty(city) && StringFunctions.isNullOrEmpty(state) && !StringFunctions.isNullOrEmpty(zip)) {
			usaaServiceRequest.setRequestParameter("country", "usa");
		}
		
		USAAServiceResponse usaaResponse = invoker.processRequestSynchronously(usaaServiceRequest);
		Coordinates coordinates = (Coordinates) usaaResponse.getResponseObject();
		
		// A missing response object is reported as an exception rather than returned as null.
		if(coordinates == null) {
			throw new Exception("coordinates was null");
		}
		
		return coordinates;
	}
	
	/**
	 * This method will use reverse geocoding to pass in a set of 
	 * Coordinates which contain latitude and longitude information and return an address
	 * @param xy		Coordinates object holding longitude and latitude information
	 * @param context	program context
	 * @return the first matching address, or null if none was found
	 */
	 public static Address getAddress(Coordinates xy, Context context){
		// Starts empty so the loop runs at least once. It tries up to 5 times while the result is
		// null or empty.
		List<Address> addresses = new ArrayList<Address>(0);
		Address address;
		int count = 0;
		Logger.i("LocatorService", "getting address from latitude: " + xy.getLatitude() + " longitude: " +xy.getLongitude());
		Geocoder gc = new Geocoder(context, Locale.getDefault());
		while((addresses == null || addresses.isEmpty()) && count < 5){
			count++;
			try {
				// Asks for at most one address.
				addresses = gc.getFromLocation(xy.getLatitude(), xy.getLongitude(), 1);				
			} catch (IOException e) {
				// An IOException returns null at once, with no further attempts.
				Logger.e("LocatorService", "Reverse Geocding throws an IO Exception");
				Logger.e(e);
				return null;
			}
		}
		address = (addresses != null && !addresses.isEmpty())?addresses.get(0):null;
		return  address;
	}

	 /**
	  * get a vector containing just the coordinate information sent in
	  * @param location
	  * @param locationCoordinates
	  * @return a Vector holding a single LocationPoint
	  */
	public static Vector<LocationPoint> getLocationPointVector(LocationDO location, Coordinates locationCoordinates){
		// Builds one point from the location's fields and the given coordinates; distance is left
		// unset.
		Vector<LocationPoint> locationPointVector = new Vector<LocationPoint>();
		LocationPoint locationPoint = new LocationPoint();
		locationPoint.setName(location.get_name());
		locationPoint.setStreet(location.getStreet());
		locationPoint.setCity(location.getCity());
		locationPoint.setZipcode(location.getZipcode());
		locationPoint.setState(location.getState());
		locationPoint.setPhone(location.get_phone());
		locationPoint.setLatitude(locationCoordinates.getLatitude());
		locationPoint.setLongitude(locationCoordinates.getLongitude());
		locationPoint.print();
		locationPointVector.addElement(locationPoint);
		
		return locationPointVector;
	}
	 
	
	/**
	 * getLocationsAround
	 * 
	 *  This method parses out the information returned from yahoo's API and
	 *   returns a vector containing LocationPoints
	 * 
	 * @param location
	 * @param provider
	 * @param radius
	 * @return a Vector of LocationPoints
	 * @throws InterruptedException
	 */
	public static Vector<LocationPoint> getLocationsAround(Coordinates location, String provider,int radius) throws InterruptedException {
		Logger.i("Locator Service", "In getLocationsAround. provider = " + provider);
		Vector<LocationPoint> locationPointVector = new Vector<LocationPoint>();
		// yahoo local search is used for atm's only
		if("ATM".equals(provider)) {
			Logger.i("Locator Service", "In ATM provider");

			String postURL = ATM_URL;
			postURL += "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
			// Only a positive radius is used. Zero or negative radius falls back to 30.00.
			if(radius > 0) {
				postURL += "&distance=" + radius;
			}
			else {
				postURL += "&distance=30.00";
			}
			
			// reconnect until a response message arrives or the retries run out
			int connectionTries = 0;
			Logger.i("Locator Service", "About to exec connection. postUrl = " + postURL);
			HttpURLConnection urlconn = HttpUtils.makeConnection(postURL);
			try {
				// Stops once a response message arrives or after 10 reconnects, so up to 11
				// connections in all. Interruption is checked after each reconnect.
				while(urlconn.getResponseMessage() == null && connectionTries < MAX_RETRIES) {
					Logger.i("Locator Service", "response message: " + urlconn.getResponseMessage());
					urlconn.disconnect();
					urlconn = HttpUtils.makeConnection(postURL);
					
					if(Thread.interrupted()) {
						throw new InterruptedException();
					}
					
					connectionTries++;
				}
			} catch (IOException e) {
				// The failure is logged and no locations are returned.
				Logger.eml("800000", "LocatorService", e);
				urlconn.disconnect();
				return locationPointVector;
			}
		
			String strval = APIParser.readResponse(urlconn);
			Vector<String> results = APIParser.parseValue(strval, H_RESULT);
			
			// Thread.interrupted() clears the flag, so it is rethrown as InterruptedException to
			// stop the search.
			for (int cnt = 0; cnt < results.size(); cnt++) {
				
				// stop processing if the thread was interrupted
				if(Thread.interrupted()) {
					throw new InterruptedException();
				}
				
				LocationPoint locationPoint = new LocationPoint();
				String singleResult = results.elementAt(cnt);
				Logger.i("LocatorService", "http Result = " + singleResult);
				locationPoint.setName(APIParser.parseSingleValue(singleResult, H_NAME));
				locationPoint.setStreet(APIParser.parseSingleValue(singleResult, H_STREET));
				locationPoint.setCity(APIParser.parseSingleValue(singleResult, H_CITY));
				locationPoint.setState(APIParser.parseSingleValue(singleResult, H_STATE));
				locationPoint.setPhone(APIParser.parseSingleValue(singleResult, H_PHONE));
				locationPoint.setDistance(APIParser.parseSingleValue(singleResult, H_DISTANCE));
				
				// A non-numeric latitude or longitude throws NumberFormatException and ends the
				// whole search.
				locationPoint.setLatitude(Double.parseDouble(APIParser.parseSingleValue(singleResult,H_LAT)));
				locationPoint.setLongitude(Double.parseDouble(APIParser.parseSingleValue(singleResult,H_LONG)));
				locationPointVector.addElement(locationPoint);
			}
		}
		else {
			// placeholder point for providers other than ATM
			LocationPoint locationPoint = new LocationPoint();
			locationPoint.setName("No Name - provider=" + provider);
			locationPoint.setDistance("0");
			// Every non-ATM provider gets this same single point at fixed coordinates.
			locationPoint.setLatitude(41.23);
			locationPoint.setLongitude(-88.200000);
			
			locationPointVector.addElement(locationPoint);
		}
		Logger.i("LocatorService", "Size of locationPointVector - " + locationPointVector.size());
	
		return locationPointVector;
	}
	
	
}
