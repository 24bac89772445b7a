/*
 * A serializable holder that bundles a list of service location records, a list of offered-service
 * records, and the latitude and longitude of the search origin. Each is exposed through plain
 * getters and setters with no validation.
 */
package com.callenix.mobile.android.app.bank.storefront.data;

import java.io.Serializable;
import java.util.List;

/**
 * Model object holding the service locations, the details of all offered services, and the latitude and longitude
 * of the search's starting point.
 */
public class MemberServiceAndLocationsData implements Serializable {

	private static final long serialVersionUID = 1l;
	/**
	 * Both lists start as null and stay null until their setter runs, so readers must check before
	 * iterating. Each setter stores the reference it is given, not a copy.
	 */
	private List<MbrServiceLocationResponseVO> serviceLocationsArray = null;
	private List<MemberServiceOfferredVO> allServicesOfferdDetailArray = null;
	/**
	 * The coordinates default to 0.0 until set, and no range is checked on either one.
	 */
	private double startingLatitude;
	private double startingLongitude;
	
	public List<MbrServiceLocationResponseVO> getServiceLocationsArray() {
		return serviceLocationsArray;
	}
	public void setServiceLocationsArray(
			List<MbrServiceLocationResponseVO> serviceLocationsArray) {
		this.serviceLocationsArray = serviceLocationsArray;
	}
	public List<MemberServiceOfferredVO> getAllServicesOfferdDetailArray() {
		return allServicesOfferdDetailArray;
	}
	public void setAllServicesOfferdDetailArray(List<MemberServiceOfferredVO> allServicesOfferdDetailArray) {
		this.allServicesOfferdDetailArray = allServicesOfferdDetailArray;
	}
	public double getStartingLatitude() {
		return startingLatitude;
	}
	public void setStartingLatitude(double startingLatitude) {
		this.startingLatitude = startingLatitude;
	}
	public double getStartingLongitude() {
		return startingLongitude;
	}
	public void setStartingLongitude(double startingLongitude) {
		this.startingLongitude = startingLongitude;
	}
	/**
	 * Static accessor for the serial version constant; it returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
