/*
 * Holds the housing office for a searched base as read-only strings: its name, postal address,
 * coordinates, and a link with its display title. Every field starts as null and has no setter
 * here.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

import java.io.Serializable;

/**
 * The base housing office near a searched military base, with its web site.
 */
public class HomeCircleSearchBaseHouseLocationDo implements Serializable {

	private static final long serialVersionUID = -3640189548643224318L;
	private String basename = null;
	private String address = null;
	private String city = null;
	private String state = null;
	private String zip = null;
	/**
	 * The coordinates are text, not numbers, so callers parse them and must handle null.
	 */
	private String lat = null;
	private String lon = null;
	private String url = null;
	private String urlTitle = null;

	public String getBasename() {
		return basename;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

}
