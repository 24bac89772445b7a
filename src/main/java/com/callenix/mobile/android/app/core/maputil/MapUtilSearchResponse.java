/*
 * Serializable holder that pairs the searched origin with the array of found locations, so the
 * whole result can travel in one intent extra.
 */
package com.callenix.mobile.android.app.core.maputil;

import java.io.Serializable;

/**
 * Data transfer object containing the result of a MapUtil Element Lookup.
 */
public class MapUtilSearchResponse implements Serializable{
	
	/**
	 * Fixed so that serialized instances stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -8070070580468801060L;
	MapUtilLocationResult    searchLocation;
	MapUtilLocationResult[] locationResults;
	
	public MapUtilLocationResult getSearchLocation() {
		return searchLocation;
	}
	public void setSearchLocation(MapUtilLocationResult searchLocation) {
		this.searchLocation = searchLocation;
	}
	public MapUtilLocationResult[] getLocationResults() {
		return locationResults;
	}
	public void setLocationResults(MapUtilLocationResult[] locationResults) {
		this.locationResults = locationResults;
	}
}
