/*
 * Carries the parameters of an offer search as strings, set field by field by the caller; nothing
 * here checks or converts a value, so numbers such as page size and radius reach the request
 * exactly as the caller formatted them.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

/**
 * The searchOffersRequest of searchMerchantOffers and retrieveFavouritedOffers. Coordinates, zip
 * code or city and state say where to search; startIndex is the paging key ("0-0" for the first
 * page, then the response's next start index).
 */
public class MobileWalletSearchOffersRequestDO {

	/**
	 * Null until setStartIndex is called; getStartIndex hands back the stored string unchanged.
	 */
	private String startIndex;
	private String pageSize;
	/**
	 * Coordinates, zip code, city and state are independent fields: setting one does not clear
	 * another, so a request reused for a new search keeps any location field set before.
	 */
	private String latitude;
	private String longitude;
	private String radius;
	private String zipcode;
	private String city;
	private String state;
	private String storeName;
	private String categoryName;
	private String searchTab;
	private String isDefaultSearch;

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setSearchTab(String searchTab) {
		this.searchTab = searchTab;
	}

	public void setIsDefaultSearch(String isDefaultSearch) {
		this.isDefaultSearch = isDefaultSearch;
	}
}
