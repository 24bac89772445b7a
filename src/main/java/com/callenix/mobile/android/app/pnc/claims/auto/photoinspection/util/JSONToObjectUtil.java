/*
 * Turns JSON text into Vehicle, Provider or Claim objects with a new Gson instance per call. Gson
 * returns null for null or empty input and throws JsonSyntaxException for malformed text, so
 * callers must handle both.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.util;

import com.google.gson.Gson;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Claim;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Provider;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Vehicle;

public class JSONToObjectUtil {

	public static Vehicle convertVehicleResponseContainer(String json) {
		Gson gson = new Gson();
		Vehicle vrc = gson.fromJson(json, Vehicle.class);
		return vrc;
	}
	
	public static Provider convertProviderResponse(String json) {
		Gson gson = new Gson();
		Provider provider = gson.fromJson(json, Provider.class);
		return provider;
	}

	public static Claim convertClaimResponseContainer(String json) {
		Gson gson = new Gson();
		Claim claim = gson.fromJson(json, Claim.class);
		return claim;
	}
	
	
}
