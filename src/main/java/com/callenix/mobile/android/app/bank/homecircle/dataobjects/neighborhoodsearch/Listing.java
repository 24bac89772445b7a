/*
 * Holds one property entry: images and their count, a location, price and map price as text, room
 * counts, size, year and floors as strings, identifiers for the listing, neighborhood, board and
 * MLS record, links, a broker office name, an Alerts object, a Monthly_payment, available days and
 * an open map of extra values. Data keeps a list of these. Every method is a plain getter or
 * setter with no parsing or checks, so numeric-looking text such as price or sq_ft reaches callers
 * unconverted, and readers must parse it and handle null or blank text.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventLocationDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventPropertyImagesDO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Listing implements Serializable
{

/**
 * Starts as an empty list; img_count is a separate field that no method derives from or checks
 * against images.size().
 */
private List<HomeEventPropertyImagesDO> images = new ArrayList<HomeEventPropertyImagesDO>();
private Integer img_count;
private HomeEventLocationDO location;
private String price;
private String title;
private String category;
private String bathrooms;
private String bedrooms;
private String foreclosure;
private String listing_status;
private String newlylisted;
private String new_construction;
private String href;
private String id;
private String hood_id;
private String hood_name;
private String sq_ft;
private String year;
private String floors;
private String description;
private String school_district;
/**
 * The points_of_interest and neighborhood_data lists hold untyped Object elements, so callers must
 * check each element's runtime type before casting.
 */
private List<Object> points_of_interest = new ArrayList<Object>();
private String neighborhood;
private List<Object> neighborhood_data = new ArrayList<Object>();
private String web_url;
private String hosted_type;
private String author;
private String map_price;
/**
 * One of only two numeric fields, with img_count; boxed, so it is null when unset and unboxing it
 * then throws NullPointerException.
 */
private Integer cashback;
private String bookmark;
private String board_id;
private String mls_id;
private String broker_office_name;
/**
 * This field uses Alerts, whereas Data.alerts uses Alerts_; the two classes share fields but
 * neither extends the other, so one cannot be assigned to the other.
 */
private Alerts alerts;
private Monthly_payment monthly_payment;
/**
 * Starts empty like the other lists here, but setDays_available may replace it with null.
 */
private List<String> days_available = new ArrayList<String>();
private String onboard_hood_name;
private String onboard_hood_id;
/**
 * Created empty and never replaced, since only the per-entry setAdditionalProperty exists; a
 * repeated name overwrites its earlier value.
 */
private Map<String, Object> additionalProperties = new HashMap<String, Object>();


/**
 * The getters and setters below follow a different order from the fields above; each pair still
 * reads and writes the field of the same name.
 */
public Integer getImg_count() {
    return img_count;
}

public void setImg_count(Integer img_count) {
    this.img_count = img_count;
}

public List<HomeEventPropertyImagesDO> getImages() {
    return images;
}

/**
 * Keeps the given list itself, not a copy, and leaves img_count unchanged, so the two can
 * disagree.
 */
public void setImages(List<HomeEventPropertyImagesDO> images) {
    this.images = images;
}

public HomeEventLocationDO getLocation() {
    return location;
}

public void setLocation(HomeEventLocationDO location) {
    this.location = location;
}

public String getTitle() {
    return title;
}

public void setTitle(String title) {
    this.title = title;
}

public String getPrice() {
    return price;
}

public void setPrice(String price) {
    this.price = price;
}

public String getBathrooms() {
    return bathrooms;
}

public void setBathrooms(String bathrooms) {
    this.bathrooms = bathrooms;
}

public String getBedrooms() {
    return bedrooms;
}

public void setBedrooms(String bedrooms) {
    this.bedrooms = bedrooms;
}

public String getForeclosure() {
    return foreclosure;
}

public void setForeclosure(String foreclosure) {
    this.foreclosure = foreclosure;
}

public String getListing_status() {
    return listing_status;
}

public void setListing_status(String listing_status) {
    this.listing_status = listing_status;
}

public String getNewlylisted() {
    return newlylisted;
}

public void setNewlylisted(String newlylisted) {
    this.newlylisted = newlylisted;
}

public String getNew_construction() {
    return new_construction;
}

public void setNew_construction(String new_construction) {
    this.new_construction = new_construction;
}

public String getSq_ft() {
    return sq_ft;
}

public void setSq_ft(String sq_ft) {
    this.sq_ft = sq_ft;
}

public String getYear() {
    return year;
}

public void setYear(String year) {
    this.year = year;
}

public String getFloors() {
    return floors;
}

public void setFloors(String floors) {
    this.floors = floors;
}

public String getDescription() {
    return description;
}

public void setDescription(String description) {
    this.description = description;
}

public String getNeighborhood() {
    return neighborhood;
}

public void setNeighborhood(String neighborhood) {
    this.neighborhood = neighborhood;
}
  
/**
 * Returns the stored list itself, so adding to it changes this Listing.
 */
public List<Object> getNeighborhood_data() {
    return neighborhood_data;
}

public void setNeighborhood_data(List<Object> neighborhood_data) {
    this.neighborhood_data = neighborhood_data;
}

public List<Object> getPoints_of_interest() {
    return points_of_interest;
}

public void setPoints_of_interest(List<Object> points_of_interest) {
    this.points_of_interest = points_of_interest;
}

public String getSchool_district() {
    return school_district;
}

public void setSchool_district(String school_district) {
    this.school_district = school_district;
}

public String getOnboard_hood_id() {
    return onboard_hood_id;
}

public void setOnboard_hood_id(String onboard_hood_id) {
    this.onboard_hood_id = onboard_hood_id;
}

public String getOnboard_hood_name() {
    return onboard_hood_name;
}

public void setOnboard_hood_name(String onboard_hood_name) {
    this.onboard_hood_name = onboard_hood_name;
}

public String getHood_id() {
    return hood_id;
}

public void setHood_id(String hood_id) {
    this.hood_id = hood_id;
}

public String getHood_name() {
    return hood_name;
}

public void setHood_name(String hood_name) {
    this.hood_name = hood_name;
}

public String getHref() {
    return href;
}

public void setHref(String href) {
    this.href = href;
}

public String getId() {
    return id;
}

public void setId(String id) {
    this.id = id;
}

public String getCategory() {
    return category;
}

public void setCategory(String category) {
    this.category = category;
}

public String getWeb_url() {
    return web_url;
}

public void setWeb_url(String web_url) {
    this.web_url = web_url;
}

public String getHosted_type() {
    return hosted_type;
}

public void setHosted_type(String hosted_type) {
    this.hosted_type = hosted_type;
}

public String getAuthor() {
    return author;
}

public void setAuthor(String author) {
    this.author = author;
}

public String getMap_price() {
    return map_price;
}

public void setMap_price(String map_price) {
    this.map_price = map_price;
}

public Integer getCashback() {
    return cashback;
}

public void setCashback(Integer cashback) {
    this.cashback = cashback;
}

public String getBookmark() {
    return bookmark;
}

public void setBookmark(String bookmark) {
    this.bookmark = bookmark;
}

public String getBoard_id() {
    return board_id;
}

public void setBoard_id(String board_id) {
    this.board_id = board_id;
}

public String getMls_id() {
    return mls_id;
}

public void setMls_id(String mls_id) {
    this.mls_id = mls_id;
}

public String getBroker_office_name() {
    return broker_office_name;
}

public void setBroker_office_name(String broker_office_name) {
    this.broker_office_name = broker_office_name;
}

public Alerts getAlerts() {
    return alerts;
}

/**
 * Any Alerts instance is accepted, including null; its map of extra values is shared with the
 * caller, not copied.
 */
public void setAlerts(Alerts alerts) {
    this.alerts = alerts;
}

public Monthly_payment getMonthly_payment() {
    return monthly_payment;
}

/**
 * Stores the Monthly_payment reference as given, null included.
 */
public void setMonthly_payment(Monthly_payment monthly_payment) {
    this.monthly_payment = monthly_payment;
}

public List<String> getDays_available() {
    return days_available;
}

/**
 * Stores the caller's list directly; later edits by the caller show through getDays_available.
 */
public void setDays_available(List<String> days_available) {
    this.days_available = days_available;
}

/**
 * Returns the live map, so callers can add or remove entries without calling
 * setAdditionalProperty.
 */
public Map<String, Object> getAdditionalProperties() {
    return this.additionalProperties;
}

/**
 * A null name is accepted, since a HashMap allows one null key.
 */
public void setAdditionalProperty(String name, Object value) {
    this.additionalProperties.put(name, value);
}

}
