package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

/**
 * The HTTP status code and body text of one call to the photo service.
 */
public class SnapSheetGenericResponse {
	private int responseCode;
	private String response;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
