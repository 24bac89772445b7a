package com.callenix.mobile.android.app.core.maputil;

import java.io.Serializable;

/**
 * Serializable so it can travel as an intent extra, read as "MapUtil_Input" by the detail
 * activity.
 */
public class MapUtilInput implements Serializable {
	// Class constants
	private static final long serialVersionUID = 4146811933733397807L;
	
    // Class variables
	private String configId = "";
	/**
	 * Every field starts non-null, either empty or with a set default. Setters store whatever they
	 * get, including null, so that holds only until a setter receives null. This flag is the
	 * string "Y" or "N", not a boolean, and starts as "N".
	 */
	private String useCurrentLocation = "N";
	private String searchAddressLine1 = "";
	private String searchAddressLine2 = "";
	private String searchCity = "";
	private String searchStateProvince = "";
	private String searchCountry = "";
	private String searchZip = "";
	/**
	 * The radius is kept as a string; nothing here checks that it is numeric.
	 */
	private String searchRadius = "";
	/**
	 * Starts as "Map", the other documented option being "List".
	 */
	private String initialView = "Map";
	private String returnURL = "";
	private String locationResultParmName = "MapUtilLocationResult";
	private String locationResultDelimiter = "||";
	private String locationResultValues = "";
	private String additionalContext = "";
	
	/**
	 * Leaves every field at its declared default.
	 */
	public MapUtilInput() {}
	
	/**
	 * Identifies the MapUtility configuration that should be used for the current request
	 * @return MapUtility configuration ID
	 */
	public String getConfigId() {
		return this.configId;
	}
	
	/**
	 * Identifies the MapUtility configuration that should be used for the current request
	 * @param configId MapUtility configuration ID
	 */
	public void setConfigId(String configId) {
		this.configId = configId;
	}
	
	/**
	 * Signifies whether or not the users current location should be used as the basis for the requested search.
	 * @return "Y" or "N"
	 */
	public String getUseCurrentLocation() {
		return this.useCurrentLocation;
	}
	
	/**
	 * Signifies whether or not the users current location should be used as the basis for the requested search.
	 * @param useCurrentLocation "Y" or "N"
	 */
	public void setUseCurrentLocation(String useCurrentLocation) {
		// Stored as given; nothing here restricts it to "Y" or "N".
		this.useCurrentLocation = useCurrentLocation;
	}
	
	/**
	 * Specifies the first line of the user's address if the user is not using GPS and the starting search location is not their current location. 
	 * @return Specifies the first line of the user's address if the user is not using GPS and the starting search location is not their current location.
	 */
	public String getSearchAddressLine1() {
		return this.searchAddressLine1;
	}
	
	/**
	 * Specifies the first line of the user's address if the user is not using GPS and the starting search location is not their current location. 
	 * @param searchAddressLine1 first line of the search address
	 */
	public void setSearchAddressLine1(String searchAddressLine1) {
		this.searchAddressLine1 = searchAddressLine1;
	}

	/**
	 * Specifies the second line of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @return Specifies the second line of the user's address if the user is not using GPS and the starting search location is not their current location.
	 */
	public String getSearchAddressLine2() {
		return this.searchAddressLine2;
	}
	
	/**
	 * Specifies the second line of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @param searchAddressLine2 second line of the search address
	 */
	public void setSearchAddressLine2(String searchAddressLine2) {
		this.searchAddressLine2 = searchAddressLine2;
	}

	/**
	 * Specifies the city of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @return Specifies the city of the user's address if the user is not using GPS and the starting search location is not their current location.
	 */
	public String getSearchCity() {
		return this.searchCity;
	}
	
	/**
	 * Specifies the city of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @param searchCity city of the search address
	 */
	public void setSearchCity(String searchCity) {
		this.searchCity = searchCity;
	}

	/**
	 * Specifies the state of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @return Specifies the state of the user's address if the user is not using GPS and the starting search location is not their current location.
	 */
	public String getSearchStateProvince() {
		return this.searchStateProvince;
	}
	
	/**
	 * Specifies the state of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @param searchStateProvince state of the search address
	 */
	public void setSearchStateProvince(String searchStateProvince) {
		this.searchStateProvince = searchStateProvince;
	}

	/**
	 * Specifies the country of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @return Specifies the country of the user's address if the user is not using GPS and the starting search location is not their current location.
	 */
	public String getSearchCountry() {
		return this.searchCountry;
	}
	
	/**
	 * Specifies the country of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @param searchCountry country of the search address
	 */
	public void setSearchCountry(String searchCountry) {
		this.searchCountry = searchCountry;
	}

	/**
	 * Specifies the zip code of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @return Specifies the zip code of the user's address if the user is not using GPS and the starting search location is not their current location.
	 */
	public String getSearchZip() {
		return this.searchZip;
	}
	
	/**
	 * Specifies the zip code of the user's address if the user is not using GPS and the starting search location is not their current location.
	 * @param searchZip zip code of the search address
	 */
	public void setSearchZip(String searchZip) {
		this.searchZip = searchZip;
	}
	
	/**
	 * Specifies the radius around user's current location or the search location (based on CurrentLocationFlag) to filter the search results by. 
	 * @return Specifies the radius around user's current location or the search location (based on CurrentLocationFlag) to filter the search results by.
	 */
	public String getSearchRadius() {
		return this.searchRadius;
	}
	
	/**
	 * Specifies the radius around user's current location or the search location (based on CurrentLocationFlag) to filter the search results by. 
	 * @param searchRadius radius to filter the search results by
	 */
	public void setSearchRadius(String searchRadius) {
		this.searchRadius = searchRadius;
	}

	/**
	 * Options are Map and List.
	 * @return Returns "Map" or "List" as in the option the user last selected when viewing the results.
	 */
	public String getInitialView() {
		return this.initialView;
	}
	
	/**
	 * Options are Map and List.
	 * @param initialView "Map" or "List"
	 */
	public void setInitialView(String initialView) {
		// Stored as given; nothing here restricts it to "Map" or "List".
		this.initialView = initialView;
	}

	/**
	 * URL that Map Util should post the results to.
	 */
	public String getReturnURL() {
		return this.returnURL;
	}
	
	/**
	 * URL that Map Util should post the results to.
	 */
	public void setReturnURL(String returnURL) {
		// Stored unchanged; no URL check happens here.
		this.returnURL = returnURL;
	}
	

	/**
	 * Name of the parm that should contain the result data.
	 * @return Name of the parm that should contain the result data.
	 */
	public String getLocationResultParmName() {
		return this.locationResultParmName;
	}
	
	/**
	 * Name of the parm that should contain the result data.
	 * @param locationResultParmName Name of the parm that should contain the result data.
	 */
	public void setLocationResultParmName(String locationResultParmName) {
		this.locationResultParmName = locationResultParmName;
	}

	/**
	 * Delimiter to separate values.
	 * @return Delimiter to separate values
	 */
	public String getLocationResultDelimiter() {
		return this.locationResultDelimiter;
	}
	
	/**
	 * Delimiter to separate values.
	 * @param locationResultDelimiter Delimiter to separate values
	 */
	public void setLocationResultDelimiter(String locationResultDelimiter) {
		// Any string is accepted, including an empty one; the default is "||".
		this.locationResultDelimiter = locationResultDelimiter;
	}

	/**
	 * List of values to return in the result string.
	 * @return List of values to return in the result string.
	 */
	public String getLocationResultValues() {
		return this.locationResultValues;
	}
	
	/**
	 * List of values to return in the result string.
	 * @param locationResultValues List of values to return in the result string.
	 */
	public void setLocationResultValues(String locationResultValues) {
		// Stored as a single string, not a parsed list.
		this.locationResultValues = locationResultValues;
	}
	
	/**
	 * Additional pass-thru context used to pass log ids, etc. 
	 */
	public String getAdditionalContext() {
		return this.additionalContext;
	}
	
	/**
	 * Additional pass-thru context used to pass log ids, etc. 
	 */
	public void setAdditionalContext(String additionalContext) {
		this.additionalContext = additionalContext;
	}
		
}
