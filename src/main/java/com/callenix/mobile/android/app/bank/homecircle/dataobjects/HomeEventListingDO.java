/*
 * Serializable record for a single property listing that combines three nested parts (an image
 * array, a location and alert settings) with dozens of flat attributes. Every accessor only reads
 * or overwrites one field, with no validation, conversion or cross-field check, so whatever a
 * caller stores comes back unchanged. Values that look numeric, such as price, bathrooms or square
 * footage, are held as strings, so any parsing or formatting is done by the code that fills or
 * reads this object. Unset fields read null, except img_count, which reads 0, and item_id, which
 * reads "-1".
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventListingDO implements Serializable {

	/**
	 * Fixed serialization id; if it is changed, instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5654366514662146439L;
	/**
	 * The array is stored and returned by reference, so a caller that modifies it after setImages
	 * or getImages also changes this listing.
	 */
	private HomeEventPropertyImagesDO[] images = null;
	private HomeEventLocationDO location = null;
	/**
	 * Nested alert settings stay null until setAlerts runs, so a caller reading
	 * getAlerts().getPush_alert() has to check for null first.
	 */
	private HomeEventAlertsDO alerts = null;
	private String title = null;
	/**
	 * Kept as text exactly as supplied, with no currency or number handling here; map_price is a
	 * separate field with its own setter.
	 */
	private String price = null;
	private String bathrooms = null;
	private String bedrooms = null;
	/**
	 * Null by default, whereas the foreclosure filter in HomeEventSearchDO defaults to "no".
	 */
	private String foreclosure = null;
	private String listing_status = null;
	private String newlylisted = null;
	private String new_construction = null;
	private String sq_ft = null;
	private String year = null;
	private String floors = null;
	private String description = null;
	private String neighborhood = null;
	/**
	 * Separate from schoolDistrict below; the two fields have their own getters and setters and
	 * are never copied into each other.
	 */
	private String school_district = null;
	private String onboard_hood_id = null;
	private String onboard_hood_name = null;
	/**
	 * Independent of onboard_hood_id, so setting one leaves the other unchanged.
	 */
	private String hood_id = null;
	private String newToSite = null;
	/**
	 * As a primitive int it reads 0 when never set. It is not derived from images, so after
	 * setImages with three entries it still reads 0 unless setImg_count is also called.
	 */
	private int img_count;
	private String href = null;
	private String id = null;
	private String category = null;
	private String web_url = null;
	private String hosted_type = null;
	private String author = null;
	private String map_price = null;
	private String web_url_external = null;
	private String cashback = null;
	private String bookmark = null;
	private String board_id = null;
	private String mls_id = null;
	private String broker_office_name = null;
	private String timestamp = null;
	/**
	 * Starts as "-1" rather than null, so a null check does not detect an unset item id; compare
	 * against "-1" instead.
	 */
	private String item_id = "-1";
	private String delete = null;
	private String modify = null;
	/**
	 * Has no initializer, but as an object field it is still null until its setter runs, like the
	 * fields above.
	 */
	private String property_alert_saved_href;
	private String property_saved_href;
	private String fireplaces = null;
	private String lotSize = null;
	private String style = null;
	private String parking = null;
	private String schoolDistrict = null;
	private String taxes = null;
	private String elementarySchool = null;
	private String middleSchool = null;
	private String highSchool = null;

	/**
	 * Returns the stored array itself, or null if setImages was never called or was passed null.
	 */
	public HomeEventPropertyImagesDO[] getImages() {
		return this.images;
	}

	public void setImages(HomeEventPropertyImagesDO[] images) {
		this.images = images;
	}

	public String getHood_id() {
		return this.hood_id;
	}

	public void setHood_id(String hood_id) {
		this.hood_id = hood_id;
	}

	/**
	 * Returns the stored count, which can differ from getImages().length because neither setter
	 * updates the other.
	 */
	public int getImg_count() {
		return this.img_count;
	}

	public void setImg_count(int img_count) {
		this.img_count = img_count;
	}

	/**
	 * Returns null until setLocation is called.
	 */
	public HomeEventLocationDO getLocation() {
		return this.location;
	}

	public void setLocation(HomeEventLocationDO location) {
		this.location = location;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return this.price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBathrooms() {
		return this.bathrooms;
	}

	public void setBathrooms(String bathrooms) {
		this.bathrooms = bathrooms;
	}

	public String getBedrooms() {
		return this.bedrooms;
	}

	public void setBedrooms(String bedrooms) {
		this.bedrooms = bedrooms;
	}

	public String getForeclosure() {
		return this.foreclosure;
	}

	public void setForeclosure(String foreclosure) {
		this.foreclosure = foreclosure;
	}

	public String getListing_status() {
		return this.listing_status;
	}

	public void setListing_status(String listing_status) {
		this.listing_status = listing_status;
	}

	public String getNewlylisted() {
		return this.newlylisted;
	}

	public void setNewlylisted(String newlylisted) {
		this.newlylisted = newlylisted;
	}

	public String getNew_construction() {
		return this.new_construction;
	}

	public void setNew_construction(String new_construction) {
		this.new_construction = new_construction;
	}

	public String getSq_ft() {
		return this.sq_ft;
	}

	public void setSq_ft(String sq_ft) {
		this.sq_ft = sq_ft;
	}

	public String getYear() {
		return this.year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getFloors() {
		return this.floors;
	}

	public void setFloors(String floors) {
		this.floors = floors;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNeighborhood() {
		return this.neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getSchool_district() {
		return this.school_district;
	}

	public void setSchool_district(String school_district) {
		this.school_district = school_district;
	}

	public String getOnboard_hood_id() {
		return this.onboard_hood_id;
	}

	public void setOnboard_hood_id(String onboard_hood_id) {
		this.onboard_hood_id = onboard_hood_id;
	}

	public String getOnboard_hood_name() {
		return this.onboard_hood_name;
	}

	public void setOnboard_hood_name(String onboard_hood_name) {
		this.onboard_hood_name = onboard_hood_name;
	}

	public String getHref() {
		return this.href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getWeb_url() {
		return this.web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getHosted_type() {
		return this.hosted_type;
	}

	public void setHosted_type(String hosted_type) {
		this.hosted_type = hosted_type;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMap_price() {
		return this.map_price;
	}

	public void setMap_price(String map_price) {
		this.map_price = map_price;
	}

	public String getCashback() {
		return this.cashback;
	}

	public void setCashback(String cashback) {
		this.cashback = cashback;
	}

	public String getBookmark() {
		return this.bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public String getBoard_id() {
		return this.board_id;
	}

	public void setBoard_id(String board_id) {
		this.board_id = board_id;
	}

	public String getMls_id() {
		return this.mls_id;
	}

	public void setMls_id(String mls_id) {
		this.mls_id = mls_id;
	}

	public String getBroker_office_name() {
		return this.broker_office_name;
	}

	public void setBroker_office_name(String broker_office_name) {
		this.broker_office_name = broker_office_name;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns "-1" until setItem_id is called; the setter accepts any value, null included, and
	 * that value replaces the default.
	 */
	public String getItem_id() {
		return this.item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	/**
	 * Returns a plain string like every other flag here; no boolean conversion is done.
	 */
	public String getDelete() {
		return this.delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public String getFireplaces() {
		return this.fireplaces;
	}

	public void setFireplaces(String fireplaces) {
		this.fireplaces = fireplaces;
	}

	public String getLotSize() {
		return this.lotSize;
	}

	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}

	public String getStyle() {
		return this.style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getParking() {
		return this.parking;
	}

	public void setParking(String parking) {
		this.parking = parking;
	}

	/**
	 * Reads schoolDistrict, not school_district; getSchool_district returns the other field.
	 */
	public String getSchoolDistrict() {
		return this.schoolDistrict;
	}

	public void setSchoolDistrict(String schoolDistrict) {
		this.schoolDistrict = schoolDistrict;
	}

	public String getTaxes() {
		return this.taxes;
	}

	public void setTaxes(String taxes) {
		this.taxes = taxes;
	}

	public String getElementarySchool() {
		return this.elementarySchool;
	}

	public void setElementarySchool(String elementarySchool) {
		this.elementarySchool = elementarySchool;
	}

	public String getMiddleSchool() {
		return this.middleSchool;
	}

	public void setMiddleSchool(String middleSchool) {
		this.middleSchool = middleSchool;
	}

	public String getHighSchool() {
		return this.highSchool;
	}

	public void setHighSchool(String highSchool) {
		this.highSchool = highSchool;
	}

	public HomeEventAlertsDO getAlerts() {
		return this.alerts;
	}

	/**
	 * Stores the given reference, so later changes to that HomeEventAlertsDO show through
	 * getAlerts.
	 */
	public void setAlerts(HomeEventAlertsDO alerts) {
		this.alerts = alerts;
	}

	public String getModify() {
		return this.modify;
	}

	public void setModify(String modify) {
		this.modify = modify;
	}

	/**
	 * Unlike the newToSite in HomeEventSearchDO, which defaults to "no", this field reads null
	 * until it is set.
	 */
	public String getNewToSite() {
		return this.newToSite;
	}

	public void setNewToSite(String newToSite) {
		this.newToSite = newToSite;
	}

	/**
	 * This method returns the external web URL
	 *
	 * @return the web_url_external
	 */
	public String getWeb_url_external() {
		return this.web_url_external;
	}

	/**
	 * This method sets the external web URL
	 *
	 * @param web_url_external
	 *            the web_url_external to set
	 */
	public void setWeb_url_external(String web_url_external) {
		// Overwrites only web_url_external; web_url keeps its own value.
		this.web_url_external = web_url_external;
	}

	public String getProperty_alert_saved_href() {
		return this.property_alert_saved_href;
	}

	public void setProperty_alert_saved_href(String property_alert_saved_href) {
		this.property_alert_saved_href = property_alert_saved_href;
	}

	/**
	 * Returns null until setProperty_saved_href runs; property_alert_saved_href is a separate
	 * field.
	 */
	public String getProperty_saved_href() {
		return this.property_saved_href;
	}

	public void setProperty_saved_href(String property_saved_href) {
		this.property_saved_href = property_saved_href;
	}
}
