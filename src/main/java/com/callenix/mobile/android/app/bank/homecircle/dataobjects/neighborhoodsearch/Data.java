/*
 * Carries the payload of a neighborhood search: status and message, polygon and center coordinates
 * kept as strings, paging counts, a list of Listing entries, a Params object, a broker, alert
 * settings of type Alerts_ and a disclaimer. Nested types Message, Location_coverage, Listing,
 * Params and Alerts_ hang off its fields. Every member is a plain accessor with no checks or
 * conversion. Counts such as result_count and listings_count are stored as given and are never
 * derived from or checked against the listings list.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchBrokerDO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data implements Serializable
{

private String status;
/**
 * The x and y polygon lists are set separately, and nothing here keeps their lengths equal, so
 * code pairing them by index should check both sizes.
 */
private List<String> polygon_xcoord;
private List<String> polygon_ycoord;
private String center_xcoord;
private String center_ycoord;
private Message message;
private String tab_rev;
/**
 * Boxed Integer counts stay null when never set, so unboxing one into an int then throws
 * NullPointerException.
 */
private Integer result_count;
private Integer start_index;
/**
 * The location and listings lists start empty, but their setters accept null, after which the
 * getters return null.
 */
private List<Object> location = new ArrayList<Object>();
private Location_coverage location_coverage;
private Integer listings_count;
private List<Listing> listings = new ArrayList<Listing>();
private Params params;
private String bookmark;
private HomeCircleSearchBrokerDO broker;
private Alerts_ alerts;
private String disclaimer;
/**
 * Created empty with no setter for the map itself; setAdditionalProperty overwrites any earlier
 * value for the same name.
 */
private Map<String, Object> additionalProperties = new HashMap<String, Object>();
/**
 * Fixed stream version; it must change when a field change makes older serialized forms
 * incompatible.
 */
private final static long serialVersionUID = 1L;

public String getStatus() {
    return status;
}

public void setStatus(String status) {
    this.status = status;
}

public List<String> getPolygon_xcoord() {
    return polygon_xcoord;
}

public void setPolygon_xcoord(List<String> polygon_xcoord) {
    this.polygon_xcoord = polygon_xcoord;
}

public List<String> getPolygon_ycoord() {
    return polygon_ycoord;
}

public void setPolygon_ycoord(List<String> polygon_ycoord) {
    this.polygon_ycoord = polygon_ycoord;
}

public String getCenter_xcoord() {
    return center_xcoord;
}

public void setCenter_xcoord(String center_xcoord) {
    this.center_xcoord = center_xcoord;
}

public String getCenter_ycoord() {
    return center_ycoord;
}

public void setCenter_ycoord(String center_ycoord) {
    this.center_ycoord = center_ycoord;
}

public Message getMessage() {
    return message;
}

public void setMessage(Message message) {
    this.message = message;
}

public String getTab_rev() {
    return tab_rev;
}

public void setTab_rev(String tab_rev) {
    this.tab_rev = tab_rev;
}

public Integer getResult_count() {
    return result_count;
}

public void setResult_count(Integer result_count) {
    this.result_count = result_count;
}

public Integer getStart_index() {
    return start_index;
}

public void setStart_index(Integer start_index) {
    this.start_index = start_index;
}

public List<Object> getLocation() {
    return location;
}

public void setLocation(List<Object> location) {
    this.location = location;
}

public Location_coverage getLocation_coverage() {
    return location_coverage;
}

public void setLocation_coverage(Location_coverage location_coverage) {
    this.location_coverage = location_coverage;
}

public Integer getListings_count() {
    return listings_count;
}

public void setListings_count(Integer listings_count) {
    this.listings_count = listings_count;
}

public List<Listing> getListings() {
    return listings;
}

/**
 * Stores the caller's list itself, so later changes to that list show through getListings.
 */
public void setListings(List<Listing> listings) {
    this.listings = listings;
}

public Params getParams() {
    return params;
}

public void setParams(Params params) {
    this.params = params;
}

public String getBookmark() {
    return bookmark;
}

public void setBookmark(String bookmark) {
    this.bookmark = bookmark;
}

public HomeCircleSearchBrokerDO getBroker() {
    return broker;
}

public void setBroker(HomeCircleSearchBrokerDO broker) {
    this.broker = broker;
}

public Alerts_ getAlerts() {
    return alerts;
}

public void setAlerts(Alerts_ alerts) {
    this.alerts = alerts;
}

public String getDisclaimer() {
    return disclaimer;
}

public void setDisclaimer(String disclaimer) {
    this.disclaimer = disclaimer;
}

/**
 * Returns the live map, not a copy.
 */
public Map<String, Object> getAdditionalProperties() {
    return this.additionalProperties;
}

public void setAdditionalProperty(String name, Object value) {
    this.additionalProperties.put(name, value);
}

}
