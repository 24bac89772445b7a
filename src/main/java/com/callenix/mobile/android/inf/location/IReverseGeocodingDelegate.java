package com.callenix.mobile.android.inf.location;

import android.location.Address;

/**
 * This interface is used to handle the callback from Reverse Geocoding service.
 * {@code reverseGeocodingSuccessful} method will indicate the Reverse Geocoding
 * service has resolved approximate address corresponding to the
 * latitude/longitude values.
 * 
 *  {@code reverseGeocodingFailed} method will indicate the Reverse
 * Geocoding service has failed to resolve addresses corresponding to the
 * latitude/longitude values.
 * <br>
 * <br>
 * A sample implementation for reverseGeocodingSuccessful would be like the
 * following <br>
 * <b> Code </b> <br>
 * <br>
 * <pre>
 *      public void reverseGeocodingSuccessful(Address address) {
 *         double					    lat;
 *         double					    lon;
 * 
 *	       lat = address.getLatitude();
 * 		   lon = address.getLongitude();
 * 
 *         // Process the address further
 *         // Note: Care must be taken to check if the attribute is null (especially the latitude and longitude)
 * 		   // Once the locations are identified they could be displayed on a Map.
 *      }
 * 
 * </pre>
 */
public interface IReverseGeocodingDelegate
{
    /**
     * This method {@code reverseGeocodingSuccessful} will be called by Reverse
     * Geocoding service when it has resolved approximate address for the
     * latitude/longitude values.
     * 
     * @param address
     *            The address retrieved by the Reverse Geocoding service.
     */
    public void reverseGeocodingSuccessful(Address address);

    /**
     * This method {@code reverseGeocodingFailed } will be called by Reverse
     * Geocoding service when it was not able to resolve the address from the
     * coordinates
     */
    public void reverseGeocodingFailed(LocationError error);

}
