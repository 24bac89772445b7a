package com.callenix.mobile.android.inf.location.internal;

import android.location.Location;

import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.Calendar;
import java.util.List;

/**
 * POJO standing for a request for a device's USAA location.
 */
public class USAALocationRequest {
	/**
	 * Defaults below are the fallbacks passed to the CCM lookups in getDefaultLocationRequest.
	 */
	private int locationFixTimeout = 10000;
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, so a location may be up to 20 minutes old.
	 */
	private long maximumLatencyInMillisAllowed = 20 * 60 * 1000;
	private float maximumDistanceInMetersAllowed = 10000;
	/**
	 * Must agree with the two flags below: FASTEST_FRESHEST_FIX means use the cached location and
	 * prefer the most recent update.
	 */
	private LocationFixStrategy locationFixStrategy = LocationFixStrategy.FASTEST_FRESHEST_FIX;
	private boolean preferMostRecentUpdate = true;
	private boolean useCachedLocation = true;
	
	/**
	 * Private, so instances come only from getDefaultLocationRequest.
	 */
	private USAALocationRequest() {
		
	}
	
	/**
	 * Generates a location request object using values from the CCM, if available, or sensible defaults if not.
	 */
	public static USAALocationRequest getDefaultLocationRequest() {
		final ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		final USAALocationRequest request = new USAALocationRequest();
		// Each lookup passes the current field value as its default, so a missing CCM key keeps
		// the field default.
		request.setLocationFixTimeout(ccm.getIntProperty("locationPolicy",
				"locationFixTimeout", request.locationFixTimeout));
		request.setMaximumLatencyInMillisAllowed(ccm.getLongProperty("locationPolicy",
				"maximumLatencyAllowed", request.maximumLatencyInMillisAllowed));
		request.setMaximumDistanceInMetersAllowed(ccm.getFloatProperty("locationPolicy",
				"maximumDistanceAllowed", request.maximumDistanceInMetersAllowed));
		// The strategy goes through its setter so the cached and recency flags follow it. If
		// fromString rejects the CCM value, the default strategy and its matching flags stay in
		// place.
		try {
			request.setLocationFixStrategy(LocationFixStrategy.fromString(ccm
					.getProperty("locationPolicy", "locationFixStrategy",
							request.locationFixStrategy.toString())));
		} catch (IllegalArgumentException iae) {
			Logger.eml("Exception thrown in attempt to set location fix strategy using CCM value.", iae);
		}
		Logger.i("generated default location request:{}", request.toString());
		return request;
	}

	/**
	 * @return the locationFixTimeout
	 */
	public int getLocationFixTimeout() {
		return locationFixTimeout;
	}

	/**
	 * @param locationFixTimeout the locationFixTimeout to set
	 */
	public void setLocationFixTimeout(int locationFixTimeout) {
		this.locationFixTimeout = locationFixTimeout;
	}

	/**
	 * @param maximumLatencyInMillisAllowed the maximumLatencyInMillisAllowed to set
	 */
	public void setMaximumLatencyInMillisAllowed(
			long maximumLatencyInMillisAllowed) {
		this.maximumLatencyInMillisAllowed = maximumLatencyInMillisAllowed;
	}

	/**
	 * @param maximumDistanceInMetersAllowed the maximumDistanceInMetersAllowed to set
	 */
	public void setMaximumDistanceInMetersAllowed(
			float maximumDistanceInMetersAllowed) {
		this.maximumDistanceInMetersAllowed = maximumDistanceInMetersAllowed;
	}

	/**
	 * @return the locationFixStrategy
	 */
	public LocationFixStrategy getLocationFixStrategy() {
		return locationFixStrategy;
	}
	
	/**
	 * Set the locationFixStrategy to given value.  Also sets our
	 * location request's preferMostRecentUpdate() and shouldUseCachedLocation()
	 * fields to values consistent with the strategy given.
	 * @param locationFixStrategy
	 */
	public void setLocationFixStrategy(LocationFixStrategy locationFixStrategy) {
		// A null strategy throws NullPointerException here, before any field changes.
		switch (locationFixStrategy) {
		case FASTEST_FRESHEST_FIX:
			setUseCachedLocation(true);
			setPreferMostRecentUpdate(true);
			break;
		case FRESHEST_FIX:
			setUseCachedLocation(false);
			setPreferMostRecentUpdate(true);
			break;
		case MOST_ACCURATE_FIX:
			setUseCachedLocation(false);
			setPreferMostRecentUpdate(false);
			break;
		case FASTEST_MOST_ACCURATE_FIX:
			setUseCachedLocation(true);
			setPreferMostRecentUpdate(false);
			break;
		// An unhandled value keeps the previous flags but is still stored below.
		default:
			Logger.eml("LocationFixStrategy value was not accounted for in determining our location request's criteria.");
			break;
		}
		
		this.locationFixStrategy = locationFixStrategy;
	}

	/**
	 * @param preferMostRecentUpdate the preferMostRecentUpdate to set
	 */
	private void setPreferMostRecentUpdate(boolean preferMostRecentUpdate) {
		this.preferMostRecentUpdate = preferMostRecentUpdate;
	}
	
	/**
	 * Should we get a recent, cached value for the device's location (if true)
	 * or wait for an actual location 'fix' (if false)?
	 * @return the useCachedLocation
	 */
	public boolean shouldUseCachedLocation() {
		return useCachedLocation;
	}

	/**
	 * @param useCachedLocation the useCachedLocation to set
	 */
	private void setUseCachedLocation(boolean useCachedLocation) {
		this.useCachedLocation = useCachedLocation;
	}

	@Override
	public String toString() {
		return "LocationRequest [locationFixTimeout=" + locationFixTimeout
				+ ", maximumLatencyAllowed=" + maximumLatencyInMillisAllowed
				+ ", maximumDistanceAllowed=" + maximumDistanceInMetersAllowed
				+ ", locationFixStrategy=" + locationFixStrategy
				+ ", preferMostRecentUpdate=" + preferMostRecentUpdate
				+ " useCachedLocation=" + useCachedLocation+ "]";
	}

	/**
	 * Returns the best Location object given the LocationRequest's
	 * preference: the most accurate recent value/update, or the location
	 * value with the most recent timestamp. Only locations considered valid
	 * according to this request will be considered in our comparisons.
	 */
	Location getBestLocation(List<Location> locations) {
		// Returns null for an empty list or when no location passes isValidLocation. The list and
		// its elements must be non-null, since accuracy and time are read before the validity
		// check.
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;
		for (Location location : locations) {
			float accuracy = location.getAccuracy();
			long time = location.getTime();
			if (isValidLocation(location)
					&& (preferMostRecentUpdate ? time >= bestTime : !(accuracy > bestAccuracy))) {
				bestResult = location;
				bestAccuracy = accuracy;
				bestTime = time;
			}
		}
		Logger.i("Returning best result of last known locations");
		return bestResult;
	}

	/**
	 * Null is invalid. Limits are inclusive: with the default 20-minute latency, a location
	 * exactly 1,200,000 ms old passes and one 1 ms older fails; accuracy equal to the maximum
	 * distance passes.
	 */
	boolean isValidLocation(Location location) {
		boolean isValid = false;
		if (location != null) {
			final Calendar c = Calendar.getInstance();
			final long currentTime = c.getTimeInMillis();
			final long oldestTimeBeforeUpdateRequired = currentTime - maximumLatencyInMillisAllowed;
			if (location.getAccuracy() > maximumDistanceInMetersAllowed) {
				Logger.eml("Found location did not meet our criteria for accuracy; Location{}" +
						locationToString(location) + "Policy{}" + toString());
			} else if (location.getTime() < oldestTimeBeforeUpdateRequired) {
				Logger.eml("Found location did not meet our criteria for freshness; Location{}" +
						locationToString(location) + "Policy{}" + toString());
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
	
	/**
	 * Null gives an empty string so log lines can include it without a check.
	 */
	String locationToString(Location location) {
		return (location == null) ? "" :  
				"Location [latitude=" + location.getLatitude() + 
				", longitude=" + location.getLongitude() +
				", provider=" + location.getProvider() + 
				", accuracy=" + location.getAccuracy() + 
				", time=" + location.getTime() + "]";
	}
}
