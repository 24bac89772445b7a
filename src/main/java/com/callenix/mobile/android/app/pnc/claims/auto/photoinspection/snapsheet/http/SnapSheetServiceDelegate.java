/*
 * Callbacks through which SnapSheetService lends out its open connection before sending, then
 * reports a 200 body, a non-200 response or a failed connection.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetGenericResponse;

import javax.net.ssl.HttpsURLConnection;

public interface SnapSheetServiceDelegate {
	
	public void setPayload(HttpsURLConnection toConnection);
	public void onResponse(String jsonResponse);
	public void onErroredResponse(SnapSheetGenericResponse response);
	public void onConnectionProblem();
}
