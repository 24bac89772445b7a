package com.callenix.mobile.android.app.corp.wallet.dataobjects;

/**
 * The acquisitionStatusRequest of retrieveAcquisitionStatus: the member's position, or empty
 * strings when it is unknown.
 */
public class MobileWalletAcquisitionRequestDO {

	private String latitude;
	private String longitude;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
