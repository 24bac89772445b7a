package com.callenix.mobile.android.inf.location.internal;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Obtains one location fix for a delegate and reports the result once. It uses the fused client
 * when Google Play services is usable and the platform providers otherwise. After updateDelegate
 * runs, delegateRef is null and the listeners and fused client are released, so later callbacks
 * reach no one.
 */
public class DeviceLocationService {
	/**
	 * These locks are static, so every instance of the service shares the same three monitors.
	 */
	private static final Object[] errorLock = new Object[0];
	private static final Object[] locationLock = new Object[0];
	private static final Object[] delegateLock = new Object[0]; 

	protected LocationManager locManager = null;
	protected Location deviceLocationLastFound = null;
	protected ConcurrentHashMap<String, DeviceLocationListener> listenerMap = new ConcurrentHashMap<String, DeviceLocationListener>();
	protected Timer locationUpdateTimer = null;
	/**
	 * Held weakly so a pending fix does not keep the delegate alive; if it is collected, the
	 * result is dropped.
	 */
	protected WeakReference<IDeviceLocationDelegate> delegateRef = null;
	protected USAALocationRequest request = null;
	/**
	 * Reported when no fix is found and no check has recorded a more specific error. Each provider
	 * check overwrites it, so the last check to run decides what the delegate sees.
	 */
	protected LocationError locationError = LocationError.DEVICE_LOC_NOT_FOUND;
	protected String delegateClassName = null;
	private LocationClient fusedLocationClient;
	private FusedLocationCallback fusedLocationCallback = new FusedLocationCallback();

	public void startService(IDeviceLocationDelegate delegate, USAALocationRequest req) {
		delegateRef = new WeakReference<IDeviceLocationDelegate>(delegate);
		
		// When the service starts, we save off the delegate class name. This is used
		// to identify the delegate in log messages.
		try {
			// A null delegate throws NullPointerException here; it is caught, and the class name
			// stays null in later log messages.
			setDelegateClassName(delegateRef.get().getClass().getName());
		} catch (NullPointerException npe) {
			Logger.i("Delegate was null for location API call at instantiation of the service.");
		} catch (Exception e) {
			Logger.i("Exception occurred when attempting to set delegate class name at instantiation of location services", e);
		}
		
		request = req;
		locManager = (LocationManager) BaseApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);

		// Must follow the assignments of request and locManager, which every start path reads.
		startLocationUpdates();
	}

	/**
	 * Start the location updates, using the fused location provider when it is
	 * available and the platform providers otherwise.
	 */
	private void startLocationUpdates() {

		// Check to see if all location providers are disabled.
		if (areAllActiveProvidersDisabled()) {
			// No fix is stored yet, so this reports locationNotAvailable with
			// ALL_PROVIDERS_DISABLED.
			updateDelegate();
		} else if (isFusedLocationProviderDisabled()) {
			
			// Fused location update is not available for use; go old fashion way.
			startOldfashionedLocationUpdates();
			
		} else {
			// Use Fused location APIs to obtain the best location fix available
			// for us using the specified criteria.
			startFusedLocationUpdates();

		}

	}

	/**
	 * Creates the client only once per instance. The result arrives later in
	 * FusedLocationCallback: onConnected requests updates, and onConnectionFailed falls back to
	 * the platform providers.
	 */
	private void startFusedLocationUpdates() {
		if (fusedLocationClient == null) {
			fusedLocationClient = new LocationClient(BaseApplicationSession.getInstance(), fusedLocationCallback, fusedLocationCallback);
			Logger.i("Fused Location Client connecting...");
			if (!fusedLocationClient.isConnected() && !fusedLocationClient.isConnecting()) {
				fusedLocationClient.connect();
			}

		}
	}
	
	/**
	 * Also the fallback from onConnectionFailed and onDisconnected. With a usable cached fix the
	 * delegate is told at once, and no listeners or timer are started.
	 */
	private void startOldfashionedLocationUpdates() {
		// First handle the case where Google Play services is not present/active
		// If we should use a cached location, then try to find one that will work
		// for us.
		if (request.shouldUseCachedLocation()) {
			Logger.i("Check to see if a cached location exists that meets our requirements.");

			// NOTE: The check for a valid location is left to the request.
			setDeviceLocationLastFound(getBestLastKnownLocationFromProviders());

			if (getDeviceLocationLastFound() != null) {
				Logger.i("Cached location was found meeting criteria, will update consumer.");
				updateDelegate();
				return;
			}

			Logger.i("startService() Cached location was not found, start updates.");
		}

		requestLocationUpdatesForEnabledProviders();
	}

	private Location getBestLastKnownLocationFromProviders() {
		// Passing false includes disabled providers, whose last known fix may still qualify.
		// Providers with no last fix are skipped, so the request may choose from an empty list.
		// Returns null when the provider list is null.
		List<String> allProviders = locManager.getProviders(false);
		List<Location> allLastKnownLocations = new ArrayList<Location>();
		Location bestLocation = null;

		if (allProviders != null) {
			Location lastKnown;

			// Get all the last known locations
			for (String provider : allProviders) {
				lastKnown = locManager.getLastKnownLocation(provider);

				if (lastKnown != null) {
					allLastKnownLocations.add(lastKnown);
				}
			}

			bestLocation = request.getBestLocation(allLastKnownLocations);
		}

		return bestLocation;
	}

	private boolean areAllActiveProvidersDisabled() {
		boolean allProvidersAreDisabled = false;

		// Each check records its own error as a side effect, and && stops at the first enabled
		// provider. If all three are disabled, the error ends as ALL_PROVIDERS_DISABLED.
		if (isWifiProviderDisabled() && isGpsProviderDisabled() && isFusedLocationProviderDisabled()) {
			Logger.i("All location providers are currently disabled.");
			setLocationError(LocationError.ALL_PROVIDERS_DISABLED);
			allProvidersAreDisabled = true;
		}

		return allProvidersAreDisabled;
	}
	
	/**
	 * See {@link DeviceProperties#hasGooglePlayServices()} for possible enumerated results
	 * @return true if the fused location provider cannot be used
	 */
	public boolean isFusedLocationProviderDisabled() {
		// Starts true so that every code other than SUCCESS counts as disabled, including unknown
		// ones; an unknown code leaves the error unchanged.
		boolean isFusedProviderDisabled = true;

		switch(DeviceProperties.hasGooglePlayServices()) {
			case ConnectionResult.SUCCESS:
				// It's enabled
				isFusedProviderDisabled = false;
				break;
			case ConnectionResult.SERVICE_MISSING:
				setLocationError(LocationError.FUSED_MISSING);
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				setLocationError(LocationError.FUSED_VERSION_UPDATE_REQUIRED);
				break;
			case ConnectionResult.SERVICE_DISABLED:
				setLocationError(LocationError.FUSED_DISABLED);
				break;
			case ConnectionResult.SERVICE_INVALID:
				setLocationError(LocationError.FUSED_INVALID);
				break;
			default:
				Logger.eml("Unknown status code returned by check on Google Play Services availability in Location API.");
		}

		return isFusedProviderDisabled;
	}

	private boolean isWifiProviderDisabled() {
		boolean isWifiDisabled = false;
		
		// The network provider is what this class treats as Wi-Fi.
		if (!locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			isWifiDisabled = true;
			setLocationError(LocationError.WIFI_DISABLED);
		}
		
		return isWifiDisabled;
	}
	
	private boolean isGpsProviderDisabled() {
		boolean isGpsDisabled = false;
		
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			isGpsDisabled = true;
			setLocationError(LocationError.GPS_DISABLED);
		}
		
		return isGpsDisabled;
	}

	/**
	 * Called when the location fix timer has expired without a fix, to record
	 * which disabled providers are the likely reason.
	 */
	private void checkForDisabledProviders() {
		// The most general case is checked first. When network and GPS are both enabled, none of
		// these checks writes the error, so VALID_DEVICE_LOC_NOT_FOUND or the default survives.
		// With only GPS off the error ends as GPS_DISABLED, and with only network off it ends as
		// WIFI_DISABLED.
		if (areAllActiveProvidersDisabled()) {
			Logger.i("All location providers are currently disabled. We shouldn't be reaching this unless the "
				+"member has disabled all of their location services during our attempt to get a fix. ");
		} else if (isWifiProviderDisabled() && isGpsProviderDisabled()) {
			setLocationError(LocationError.ALL_NON_FUSED_PROVIDERS_DISABLED);
		} else if (areMultipleProvidersDisabled()) {
			setLocationError(LocationError.MULTIPLE_PROVIDERS_DISABLED);
		}
	}

	/**
	 * 
	 * @return true if there are multiple disabled providers
	 */
	protected boolean areMultipleProvidersDisabled() {
		// True when at least two of network, GPS and fused are disabled, e.g. network and fused
		// off with GPS on. Each check also overwrites the error as it runs.
		boolean isMultipleDisabled = false;
		if (isWifiProviderDisabled())	{
			if (isGpsProviderDisabled() || isFusedLocationProviderDisabled())
				isMultipleDisabled = true;
		} else if (isGpsProviderDisabled() && isFusedLocationProviderDisabled()) {
			isMultipleDisabled = true;
		}
		
		return isMultipleDisabled;
	}

	private void requestLocationUpdatesForEnabledProviders() {
		// Get list of available providers
		List<String> allEnabledProviders = locManager.getProviders(true);

		// With nothing enabled the delegate is told at once, and no timer is started.
		if (allEnabledProviders == null || allEnabledProviders.isEmpty()) {
			setLocationError(LocationError.ALL_PROVIDERS_DISABLED);
			updateDelegate();

		} else {
			// For all enabled providers, request location updates which includes
			// the minTime,
			// minDistance, and change notification.
			for (String provider : allEnabledProviders) {
				// Duplicate provider names are ignored by the putIfAbsent in
				// addDeviceLocationListener.
				addDeviceLocationListener(provider);
			}

			beginUpdateTimer();
		}
	}

	private void beginUpdateTimer() {
		// A TimerTask runs on the timer's own thread, so the updateDelegate call below is not on
		// the UI thread.
		if (locationUpdateTimer != null) {
			locationUpdateTimer.cancel();
		}
		locationUpdateTimer = new Timer();

		// Start the timer. Once the timeout has been reached, we will stop the
		// updates.
		try {
			// Timer.schedule throws IllegalStateException when the timer has already been
			// cancelled.
			locationUpdateTimer.schedule(new TimerTask() {
				/**
				 * This method will be called when the timer is executed. At this
				 * point we need to stop updates, complete processing, and
				 * callback the delegate with results.
				 */
				@Override
				public void run() {
					// If no location was found, determine whether disabled
					// providers are the reason.
					if (deviceLocationLastFound == null) {
						// Runs only when no fix is stored, to replace a generic error with the
						// reason a provider gives.
						checkForDisabledProviders();
					}

					updateDelegate();
				}
			},
			// This is the timer duration in milliseconds
			request.getLocationFixTimeout());
		} catch (IllegalStateException e) {
			Logger.i("Timer has been cancelled before it could be scheduled. A location was already found.");
		}
	}

	/**
	 * Releases the timer, the fused client and all platform listeners. Each part is skipped once
	 * released, so repeated calls do nothing more.
	 */
	private void stopUpdates() {
		if (locationUpdateTimer != null) {
			Logger.i("Stopping location updates.");

			// Cancelling drops the pending timeout; a task that is already running still
			// completes.
			locationUpdateTimer.cancel();
			// Cleared before the fused client is disconnected, so onDisconnected sees no timer and
			// does not start platform updates.
			locationUpdateTimer = null;
		}
		
		if (fusedLocationClient != null) {
			try {
				fusedLocationClient.unregisterConnectionCallbacks(fusedLocationCallback);
				fusedLocationClient.unregisterConnectionFailedListener(fusedLocationCallback);
				fusedLocationClient.removeLocationUpdates(fusedLocationCallback);
				if (fusedLocationClient.isConnected())
					fusedLocationClient.disconnect();
			} catch (IllegalStateException ise) {
					Logger.eml("DeviceLocationService::Problem removing location updates and unregistering callbacks on fusedLocationClient", ise);
			} finally {
				// Release our references to the client and its callback.
				fusedLocationClient = null;
				fusedLocationCallback = null;
			}
		}

		if (listenerMap != null && !listenerMap.isEmpty()) {
			// ConcurrentHashMap iterators tolerate the removals made inside this loop.
			for (String provider : listenerMap.keySet()) {
				removeDeviceLocationListener(provider);
			}

			listenerMap = null;
		}
	}

	protected void updateDelegate() {
		// Only one caller at a time can report. stopUpdates runs first so no further fixes arrive.
		// The first caller clears delegateRef, so a later timeout or fix finds nothing to report.
		synchronized (delegateLock) {
			stopUpdates();

			if (delegateRef != null) {
				final IDeviceLocationDelegate finalizedDelegate = delegateRef.get();

				if (finalizedDelegate == null) {
					Logger.i("Delegate disappeared, so no call backs will be made for location services. Delegate="
							+ getDelegateClassName());
					nullifyDelegate();
				}
				else if (finalizedDelegate instanceof Activity || finalizedDelegate instanceof Fragment) {
					Activity delegateActivity = null;

					// If this is an activity, run the event on the UI thread
					if (finalizedDelegate instanceof Activity) {
						delegateActivity = ((Activity) finalizedDelegate);
					} else if (finalizedDelegate instanceof Fragment) {
						// Must check that the fragment is still attached to an Activity.
						delegateActivity = ((Fragment) finalizedDelegate).getActivity();

						if (delegateActivity == null) {
							// For a detached fragment no callback is made, and delegateRef is left
							// set.
							return;
						}
					}

					if (getDeviceLocationLastFound() == null) {
						// The getters inside run when the Runnable executes on the UI thread, not
						// when it is posted.
						delegateActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logger.eml("Location was not found; Delegate=" + getDelegateClassName() + " LocationError="
										+ getLocationError());
								finalizedDelegate.locationNotAvailable(getLocationError());
							}
						});
						// Cleared right after posting, so a second updateDelegate call finds no
						// delegate; the posted Runnable keeps its own strong reference.
						nullifyDelegate();
					} else {
						delegateActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logger.i("Location was found; updating Delegate=" + getDelegateClassName());
								finalizedDelegate.locationFound(getDeviceLocationLastFound());
							}
						});
						nullifyDelegate();
					}
				} else {
					// Other delegates are called directly on the current thread, which may be the
					// timer thread or a location callback thread.
					if (getDeviceLocationLastFound() == null) {
						Logger.eml("Location was not found; Delegate=" + getDelegateClassName() + " LocationError="
								+ getLocationError());
						finalizedDelegate.locationNotAvailable(getLocationError());
						nullifyDelegate();
					} else {
						Logger.i("Location was found; updating Delegate=" + getDelegateClassName());
						finalizedDelegate.locationFound(getDeviceLocationLastFound());
						nullifyDelegate();
					}
				}
			}
		}
	}
	
	private void nullifyDelegate() {
		delegateRef = null;
	}

	protected void removeDeviceLocationListener(String provider) {
		if(listenerMap != null && !listenerMap.isEmpty()) {
			DeviceLocationListener dll = listenerMap.get(provider);
			
			if (dll != null) {
				locManager.removeUpdates(dll);
			}
			
			// The map entry is removed even when no listener was stored for the provider.
			listenerMap.remove(provider);
		}
	}

	/**
	 * A listener is created on every call but registered only when the provider has none yet. A
	 * minTime and minDistance of 0 ask for every update the provider produces.
	 */
	protected void addDeviceLocationListener(String provider) {
		DeviceLocationListener dll = new DeviceLocationListener();
		DeviceLocationListener previousDll = null;
		
		if(listenerMap != null && provider != null && dll != null) {
			previousDll = listenerMap.putIfAbsent(provider, dll);
		} 

		if(listenerMap != null && previousDll == null) { //This was a unique provider
			locManager.requestLocationUpdates(provider, 0, 0, dll);
		}
	}

	private String getDelegateClassName() {
		return delegateClassName;
	}

	private void setDelegateClassName(String delegateClassName) {
		this.delegateClassName = delegateClassName;
	}

	private LocationError getLocationError() {
		synchronized (errorLock) {
			return locationError;
		}
	}

	protected void setLocationError(LocationError error) {
		synchronized (errorLock) {
			locationError = error;
		}
	}

	protected void setDeviceLocationLastFound(Location deviceLocationLastFound) {
		synchronized (locationLock) {
			this.deviceLocationLastFound = deviceLocationLastFound;
		}
	}

	protected Location getDeviceLocationLastFound() {
		synchronized (locationLock) {
			return deviceLocationLastFound;
		}
	}
	

	/**
	 * A valid fix is stored and reported at once, which stops all updates. An invalid one only
	 * sets VALID_DEVICE_LOC_NOT_FOUND and waits for more updates or the timeout.
	 */
	private boolean handleLocationValidationAndUpdate(Location location) {
		boolean isLocationValid = false;
		
		if (request.isValidLocation(location)) {
			isLocationValid = true;
			Logger.i("Found location that meets our criteria=" + request.locationToString(location));

			setDeviceLocationLastFound(location);
			updateDelegate();
		} else {
			Logger.eml("Location found was too inaccurate to meet our criteria. Details: Location="
					+ request.locationToString(location) + " Request=" + request.toString() + " LocationAlreadyFound="
					+ hasAlreadyFoundValidLocation());
			setLocationError(LocationError.VALID_DEVICE_LOC_NOT_FOUND);
		}
		
		return isLocationValid;
	}
	
	/**
	 * Helper method for determining whether or not a coordinate was found.
	 * 
	 * @return true if a location has already been stored
	 */
	private boolean hasAlreadyFoundValidLocation() {
		return getDeviceLocationLastFound() != null;
	}


	
	/**
	 * Used for receiving connection events and location updates from the
	 * fused location client.
	 */
	private class FusedLocationCallback implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

		/**
		 * fusedLocationClient stays set here, so startFusedLocationUpdates will not create another
		 * client.
		 */
		@Override
		public void onConnectionFailed(ConnectionResult connectionresult) {

			// Having failed to find a location using Fused APIs, try the good
			// old way.
			startOldfashionedLocationUpdates();
		}

		/**
		 * When a cached fix is allowed and the fused last location is valid, it is reported and
		 * nothing more is requested. The || short-circuits, so without the cache option the last
		 * location is never read.
		 */
		@Override
		public void onConnected(Bundle bundle) {
			// First, does the caller want a cached location?

			// Not using a cached fix so request updates right away
			if (!request.shouldUseCachedLocation() || !handleLocationValidationAndUpdate(fusedLocationClient.getLastLocation())) { // Couldn't 
																																							// be 
																																							// validated
					
					// Create a location request and immediately return the best that is available.
					LocationRequest locationRequest = LocationRequest.create();
					
					// Request updates as often as they are available; updates stop once a
					// valid fix has been delivered.
					locationRequest.setInterval(0);

					// Based on our request strategy set the proper priority.
					switch (request.getLocationFixStrategy()) {
						// Freshness strategies use balanced power and accuracy strategies use high
						// accuracy. A new constant falls to default and keeps the library's
						// default priority.
						case FASTEST_FRESHEST_FIX:
						case FRESHEST_FIX:
							locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
							break;
						case FASTEST_MOST_ACCURATE_FIX:
						case MOST_ACCURATE_FIX:
							locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
							break;
						default:
					}

				try {
					fusedLocationClient.requestLocationUpdates(locationRequest, fusedLocationCallback);
					// The timeout starts only once fused updates have been requested.
					beginUpdateTimer();
				} catch (Exception e) {
					e.printStackTrace();
					startOldfashionedLocationUpdates();
				}
			}

		}

		@Override
		public void onDisconnected() {
			// Falls back only while a timer is set, that is, while updates are still in progress.
			if (locationUpdateTimer != null) {
				// Start the old-fashioned location updates
				startOldfashionedLocationUpdates();
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			handleLocationValidationAndUpdate(location);
		}

	}
	
	/**
	 * One instance is registered per platform provider, keyed by provider name in listenerMap.
	 */
	class DeviceLocationListener implements android.location.LocationListener {

		protected DeviceLocationListener() {

		}

		@Override
		public void onLocationChanged(Location location) {
			handleLocationValidationAndUpdate(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			removeDeviceLocationListener(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			addDeviceLocationListener(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			// If the status is disabled, remove location updates from
			// consideration. Once it
			// becomes available again then add it back for consideration.
			switch (status) {
				// Re-adding on AVAILABLE cannot double-register, since addDeviceLocationListener
				// registers only a provider that has no listener.
				case LocationProvider.OUT_OF_SERVICE:
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					removeDeviceLocationListener(provider);
					break;
				case LocationProvider.AVAILABLE:
					addDeviceLocationListener(provider);
					break;
				default:
					Logger.eml("Unexpected status change in DeviceLocationService " + status);
			}
		}
	}

}
