package com.callenix.mobile.android.inf.location;

import android.location.Location;

import com.callenix.mobile.android.inf.location.internal.GeocodingService;
import com.callenix.mobile.android.inf.location.internal.ReverseGeocodingService;

/**
 * This is a facade class for Geocoding and Reverse Geocoding services.
 * 
 */
public class GeocodingFacade
{

	private static volatile GeocodingFacade instance;

	/**
	 * The instance is created on first call; the lock is taken only while it is still null.
	 */
	public static GeocodingFacade getInstance()
	{
		if (instance == null)
		{
			synchronized (GeocodingFacade.class)
			{
				if (instance == null)
					instance = new GeocodingFacade();
			}
		}
		return instance;
	}

	/**
	 * Get the coordinates for a given address
	 * 
	 * @param delegate
	 *            Callback that needs to be provided to get the coordinates.
	 * @param street
	 *            Street address for which we want to find latitude and
	 *            longitude.
	 * @param city
	 *            City address for which we want to find latitude and longitude.
	 * @param state
	 *            State address for which we want to find latitude and
	 *            longitude.
	 * @param zip
	 *            ZipCode address for which we want to find latitude and
	 *            longitude.
	 */
	public void getCoordinates(IGeocodingDelegate delegate, String street,
			String city, String state, String zip)
	{
		// Each request builds its own service, so the facade keeps no per-request state.
		invokeGeocodingService(delegate, street, city, state, zip);
	}

	/**
	 * Gets the address associated with the specified location.
	 * 
	 * @param delegate
	 *            Callback that needs to be provided to get the address.
	 * @param location
	 *            A Location object which has valid latitude and longitude for
	 *            which we want to identify the address
	 */
	public void getAddress(IReverseGeocodingDelegate delegate, Location location)
	{
		// location must be non-null; only its latitude and longitude are sent, its other fields
		// are ignored.
		invokeReverseGeocodingService(delegate, location.getLatitude(), location.getLongitude());
	}

	/**
	 * Gets the address associated with the specified coordinates.
	 * 
	 * @param delegate
	 *            Callback that needs to be provided to get the address.
	 * @param coordinates
	 *            Coordinates to be converted to address
	 */
	public void getAddress(IReverseGeocodingDelegate delegate, Coordinates coordinates)
	{

		invokeReverseGeocodingService(delegate, coordinates.getLatitude(), coordinates.getLongitude());
	}

	/**
	 * Invokes Geocoding service to get the matching coordinates for a given address
	 *
	 * @param delegate
	 *            IGeocoding delegate to invoke the callback method.
	 * @param street
	 *            Street part of the address.
	 * @param city
	 *            City part of the address.
	 * @param state
	 *            State part of the address.
	 * @param zip
	 *            ZipCode part of the address.
	 */
	private void invokeGeocodingService(IGeocodingDelegate delegate, String street, String city, String state,
            String zip)
	{
		// The result reaches the caller only through delegate, never as a return value.
		GeocodingService locService = new GeocodingService(delegate);

		locService.getCoordinates(street, city, state, zip);
	}

	/**
	 * Invokes Reverse Geocoding service to get the approximate address for the supplied coordinates.
	 * 
	 * @param delegate
	 *            IReverseGeocoding delegate to invoke the callback method.
	 * @param latitude
	 *            Latitude of the coordinates to be converted to an approximate address.
	 * @param longitude
	 *            Longitude of the coordinates to be converted to an approximate address.
	 */
	private void invokeReverseGeocodingService(IReverseGeocodingDelegate delegate, double latitude, double longitude)
	{
		// A new service per call, so overlapping lookups each report to their own delegate.
		ReverseGeocodingService locService = new ReverseGeocodingService(delegate);

		locService.getAddress(latitude, longitude);
	}

}
