// Stand-in for Google Play services' LocationRequest: the interval and priority of fused updates.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long interval = 3600000L;

	private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("invalid interval: " + millis);
		}
		this.interval = millis;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public LocationRequest setPriority(int priority) {
		// The real class also accepts PRIORITY_LOW_POWER (104) and PRIORITY_NO_POWER (105); this
		// stub rejects them.
		if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY) {
			throw new IllegalArgumentException("invalid quality: " + priority);
		}
		this.priority = priority;
		return this;
	}

	public int getPriority() {
		return priority;
	}
}
