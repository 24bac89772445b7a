// Stand-in for Google Play services' ConnectionResult: the status codes and a result holding one.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	public static final int SERVICE_MISSING = 1;

	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

	public static final int SERVICE_DISABLED = 3;

	public static final int SERVICE_INVALID = 9;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "ConnectionResult{" + errorCode + "}";
	}
}
