package com.callenix.mobile.android.inf.location;

/**
 * This interface is used to handle the callback from Geocoding service.
 * 
 * {@code geocodingSuccessful} method will indicate the Geocoding service has
 * retrieved the coordinates successfully.
 * {@code geocodingFailed} method will indicate the Geocoding service has
 * Failed to retrieve the coordinates.
 * 
 * When {@code geocodingSuccessful} method is called with the result, an
 * implementation that displays it on the screen would look like
 * <br>
 * <b>
 * Code:</b> <br>
 * <br>
 * <pre>
 *      mLatitude = coordinates.getLatitude();
 *      mLongitude = coordinates.getLongitude();
 *      ...
 * </pre>
 */
public interface IGeocodingDelegate
{
	/**
	 * This method {@code geocodingSuccessful} will be called by latitude
	 * longitude service when coordinates are retrieved successfully.
	 * 
	 * @param coordinates
	 *            Coordinates retrieved by the Geocoding service.
	 */
	public void geocodingSuccessful(Coordinates coordinates);

	/**
	 * Called by the Geocoding service when it failed to retrieve the coordinates.
	 * 
	 * @param error
	 *            Error object depicting the error type.
	 */
	public void geocodingFailed(LocationError error);
}
