package com.callenix.mobile.android.inf.location;

import android.location.Location;

/**
 * This interface is used to handle the callback from device location service.
 * <br><br>
 * Sample implementation for location and error handling,<br>
 *<br>
 * <pre>
 *        public void locationFound(Location loc) {
 *                double lat = loc.getLatitude();
 *                double lon = loc.getLongitude();
 *                // Do something with lat and lon
 *         }
 *
 *        public void locationNotAvailable(LocationError error) {
 *               //Handle different errors
 *             switch (error) {
 *                case ALL_PROVIDERS_DISABLED:
 *                   {
 *                        // Show alert box that is not possible to retrieve location at this time.
 *                   }
 *                   break;
 *
 *                case VALID_DEVICE_LOC_NOT_FOUND:
 *                   {
 *                        // Show alert box that device location timed out
 *                   }
 *                   break;
 *
 *               case SERVICE_REQ_FAILED:
 *                   {
 *                         // Handle service request failed
 *                   }
 *               case DEVICE_LOC_NOT_FOUND:
 *                   {
 *                        // We have no location available to us
 *                   }
 *                   break;
 *               default:
 *                   {
 *                         // In all other cases show unresolved error to user
 *                   }
 *                   break;
 *                     
 *             }
 *        }
 * </pre>
 */
public interface IDeviceLocationDelegate
{

	/**
	 * This method {@code locationFound} will be called by device location
	 * service when location is found successfully.
	 *
	 * @param loc
	 *            Location retrieved by device location service.
	 */
	public abstract void locationFound(Location loc);

	/**
	 * This method {@code locationNotAvailable} will be called by device
	 * location service when there is a {@link LocationError} situation.
	 * 
	 * @param error
	 *            Error object depicting the error type.
	 */
	public abstract void locationNotAvailable(LocationError error);

}
