/*
 * Gathers what one search result carries: an array of HomeEventListingDO entries, paging counts, a
 * status string, a disclaimer, and nested objects for the message, location, search parameters,
 * alerts, broker, base management office and location coverage. It hangs off
 * HomeCircleSearchBodyDO.data, which sits under HomeCircleSearchResponseDO and
 * HomeCircleSearchServiceDO. Every member is a plain getter or setter with no checks, so any field
 * may still be null or zero when read.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventAlertsDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventLocationDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMessageDO;

public class HomeCircleSearchDataDO implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setListings runs; the array is stored by reference, so later changes to the
	 * caller's array show through getListings, and the reverse.
	 */
	private HomeEventListingDO[] listings;
	private HomeEventMessageDO message;
	private String status;
	/**
	 * The three int counts default to 0 and are set independently of each other and of listings,
	 * so listings_count need not equal listings.length.
	 */
	private int result_count;
	private int start_index;
	private int listings_count;
	private String disclaimer;
	private HomeEventLocationDO location;
	private HomeCircleSearchParamsDO params;
	private HomeEventAlertsDO alerts;
	private HomeCircleSearchBrokerDO broker;
	/**
	 * Kept as an opaque string; nothing in this class reads or parses it.
	 */
	private String bookmark;
	private HomeCircleSearchBaseHouseLocationDo base_management_office;
	private HomeCircleSearchLocation_coverageDO location_coverage;
	
	
	
	public HomeEventListingDO[] getListings() {
		return listings;
	}



	public void setListings(HomeEventListingDO[] listings) {
		this.listings = listings;
	}



	public HomeEventMessageDO getMessage() {
		return message;
	}



	public void setMessage(HomeEventMessageDO message) {
		this.message = message;
	}



	public String getStatus() {
		return status;
	}



	public void setStatus(String status) {
		this.status = status;
	}



	public int getResult_count() {
		return result_count;
	}



	/**
	 * Accepts any int, negative values included, since no range is enforced here.
	 */
	public void setResult_count(int result_count) {
		this.result_count = result_count;
	}



	public int getStart_index() {
		return start_index;
	}



	public void setStart_index(int start_index) {
		this.start_index = start_index;
	}



	public int getListings_count() {
		return listings_count;
	}



	public void setListings_count(int listings_count) {
		this.listings_count = listings_count;
	}



	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}



	public String getDisclaimer() {
		return disclaimer;
	}



	public void setLocation_coverage(HomeCircleSearchLocation_coverageDO location_coverage) {
		this.location_coverage = location_coverage;
	}



	public HomeCircleSearchLocation_coverageDO getLocation_coverage() {
		return location_coverage;
	}



	public HomeCircleSearchBaseHouseLocationDo getBase_management_office() {
		return base_management_office;
	}



	public void setBase_management_office(
			HomeCircleSearchBaseHouseLocationDo base_management_office) {
		this.base_management_office = base_management_office;
	}



	public void setParams(HomeCircleSearchParamsDO params) {
		this.params = params;
	}



	public HomeCircleSearchParamsDO getParams() {
		return params;
	}



	public void setAlerts(HomeEventAlertsDO alerts) {
		this.alerts = alerts;
	}



	public HomeEventAlertsDO getAlerts() {
		return alerts;
	}



	public void setBroker(HomeCircleSearchBrokerDO broker) {
		this.broker = broker;
	}



	public HomeCircleSearchBrokerDO getBroker() {
		return broker;
	}



	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}



	public String getBookmark() {
		return bookmark;
	}



	public HomeEventLocationDO getLocation() {
		return location;
	}



	public void setLocation(HomeEventLocationDO location) {
		this.location = location;
	}

}
