/*
 * Serializable set of property-search criteria: center, height, width and location text, ranges
 * for price, rooms, size, year and stories, plus type, sort order, filters, paging and a
 * moving-advisor status object. Each field starts with a default, so a new instance can be used as
 * is and callers override only what changed. All values except the two flags and the status object
 * are strings, so any numeric parsing is done by the code that reads them.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;

import java.io.Serializable;

public class HomeEventSearchDO implements Serializable {

	private static final long serialVersionUID = -741359668426600020L;
	/**
	 * Center, height and width start empty, not null, so length checks or concatenation work on a
	 * fresh instance.
	 */
	private String center = "";
	private String height = "";
	private String width = "";
	private String location = "";
	/**
	 * Range ends default to the literal "Any", and any equals comparison has to match that exact
	 * capitalization.
	 */
	private String lowPrice = "Any";
	private String highPrice = "Any";
	/**
	 * Room counts default to "0" rather than "Any".
	 */
	private String bedrooms = "0";
	private String bathrooms = "0";
	private String distance = "Any";
	private String lowSqft = "Any";
	private String highSqft = "Any";
	/**
	 * Defaults to lowercase "any", unlike the capitalized "Any" used by the other fields, so a
	 * case-sensitive comparison against "Any" does not match it.
	 */
	private String propertyType = "any";
	private String lowYearBuilt = "Any";
	private String highYearBuilt = "Any";
	private String stories = "Any";
	private String sort = "Best Match";
	/**
	 * These yes/no filters are strings that default to "no", not booleans.
	 */
	private String foreclosure = "no";
	private String newToSite = "no";
	private String newConstruction = "no";
	/**
	 * Paging starts at limit "20" and startIndex "1", both as text; setLimit and setStartIndex
	 * accept any string without a range check.
	 */
	private String limit = "20";
	private String startIndex = "1";
	/**
	 * Both flags are primitives and read false until they are set.
	 */
	private boolean rentalFlag = false;
	private boolean mlsFlag = false;
	/**
	 * Holds an MAResDataDO, not a HomeEventMAStatusDO, and stays null until setMAStatus runs.
	 */
	private MAResDataDO mAStatus = null;
	/**
	 * Starts as "Any" and is separate from limit; setting one leaves the other unchanged.
	 */
	private String resultsPerPage = "Any";
	private String lotSize = "Any";

	public String getLotSize() {
		return this.lotSize;
	}

	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}

	public String getResultsPerPage() {
		return this.resultsPerPage;
	}

	public void setResultsPerPage(String resultsPerPage) {
		this.resultsPerPage = resultsPerPage;
	}

	public String getCenter() {
		return this.center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public String getHeight() {
		return this.height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLowSqft() {
		return this.lowSqft;
	}

	public void setLowSqft(String lowSqft) {
		this.lowSqft = lowSqft;
	}

	public String getHighSqft() {
		return this.highSqft;
	}

	public void setHighSqft(String highSqft) {
		this.highSqft = highSqft;
	}

	public String getLowYearBuilt() {
		return this.lowYearBuilt;
	}

	public void setLowYearBuilt(String lowYearBuilt) {
		this.lowYearBuilt = lowYearBuilt;
	}

	public String getHighYearBuilt() {
		return this.highYearBuilt;
	}

	public void setHighYearBuilt(String highYearBuilt) {
		this.highYearBuilt = highYearBuilt;
	}

	public String getLowPrice() {
		return this.lowPrice;
	}

	/**
	 * Sets only lowPrice, even though the parameter is named price; highPrice needs setHighPrice.
	 */
	public void setLowPrice(String price) {
		this.lowPrice = price;
	}

	public String getHighPrice() {
		return this.highPrice;
	}

	public void setHighPrice(String price) {
		this.highPrice = price;
	}

	public String getBedrooms() {
		return this.bedrooms;
	}

	public void setBedrooms(String bedrooms) {
		this.bedrooms = bedrooms;
	}

	public String getBathrooms() {
		return this.bathrooms;
	}

	public void setBathrooms(String bathrooms) {
		this.bathrooms = bathrooms;
	}

	public String getDistance() {
		return this.distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPropertyType() {
		return this.propertyType;
	}

	public void setPropertyType(String type) {
		this.propertyType = type;
	}


	public String getStories() {
		return this.stories;
	}

	public void setStories(String stories) {
		this.stories = stories;
	}

	public boolean getRentalFlag() {
		return this.rentalFlag;
	}

	public void setRentalFlag(boolean rentalFlag) {
		this.rentalFlag = rentalFlag;
	}

	public boolean getMLSFlag() {
		return this.mlsFlag;
	}

	public void setMLSFlag(boolean mlsFlag) {
		this.mlsFlag = mlsFlag;
	}

	public String getSort() {
		return this.sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public MAResDataDO getMAStatus() {
		return this.mAStatus;
	}

	public void setMAStatus(MAResDataDO mAStatus) {
		this.mAStatus = mAStatus;
	}

	public String getForeclosure() {
		return this.foreclosure;
	}

	public void setForeclosure(String foreclosure) {
		this.foreclosure = foreclosure;
	}

	public String getNewToSite() {
		return this.newToSite;
	}

	public void setNewToSite(String newToSite) {
		this.newToSite = newToSite;
	}

	public String getNewConstruction() {
		return this.newConstruction;
	}

	public void setNewConstruction(String newConstruction) {
		this.newConstruction = newConstruction;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getLimit() {
		return this.limit;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * Returns the text as stored, so any paging arithmetic has to parse it and store the result
	 * back through setStartIndex.
	 */
	public String getStartIndex() {
		return this.startIndex;
	}
}
