// Stand-in for Google Play services' fused LocationClient: it hands on the fixes of the platform
// LocationManager (GPS for high accuracy, else network, else any enabled provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient implements GooglePlayServicesClient {

	private final Context context;

	private final LocationManager locationManager;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<ConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<ConnectionCallbacks>();

	private final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<OnConnectionFailedListener>();

	private final Map<LocationListener, android.location.LocationListener> platformListeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	private boolean connected = false;

	private boolean connecting = false;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		if (callbacks != null) {
			connectionCallbacks.add(callbacks);
		}
		if (failedListener != null) {
			failedListeners.add(failedListener);
		}
	}

	/** Connects asynchronously: the callbacks hear onConnected, or onConnectionFailed without a location service. */
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				if (locationManager == null) {
					for (OnConnectionFailedListener listener : failedListeners) {
						listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
					}
					return;
				}
				connected = true;
				for (ConnectionCallbacks callbacks : connectionCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		if (!connected) {
			return;
		}
		synchronized (platformListeners) {
			for (android.location.LocationListener listener : platformListeners.values()) {
				locationManager.removeUpdates(listener);
			}
			platformListeners.clear();
		}
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** The most recent fix any provider of the platform holds, or null. */
	public Location getLastLocation() {
		checkConnected();
		Location best = null;
		for (String provider : locationManager.getProviders(false)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		checkConnected();
		String provider = chooseProvider(request.getPriority());
		if (provider == null) {
			return;
		}
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		synchronized (platformListeners) {
			android.location.LocationListener previous = platformListeners.put(listener, platformListener);
			if (previous != null) {
				locationManager.removeUpdates(previous);
			}
		}
		// Updates arrive on the main looper whatever thread calls this, whereas the real client
		// delivers them on the calling thread's looper. If no provider is enabled, the request is
		// dropped without an error.
		locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener platformListener;
		synchronized (platformListeners) {
			platformListener = platformListeners.remove(listener);
		}
		if (platformListener != null) {
			locationManager.removeUpdates(platformListener);
		}
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
		connectionCallbacks.remove(callbacks);
	}

	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.remove(listener);
	}

	private String chooseProvider(int priority) {
		List<String> enabled = locationManager.getProviders(true);
		if (enabled == null || enabled.isEmpty()) {
			return null;
		}
		String preferred = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		if (enabled.contains(preferred)) {
			return preferred;
		}
		String other = LocationManager.GPS_PROVIDER.equals(preferred) ? LocationManager.NETWORK_PROVIDER
				: LocationManager.GPS_PROVIDER;
		if (enabled.contains(other)) {
			return other;
		}
		return enabled.get(0);
	}

	private void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
	}
}
