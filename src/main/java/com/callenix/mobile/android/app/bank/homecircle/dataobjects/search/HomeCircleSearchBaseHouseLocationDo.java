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
	private String lat = null;
	private String lon = null;
	private String url = null;
	private String urlTitle = null;

	public String getBasename() {
		return basename;
	}

	public void setBasename(String basename) {
		this.basename = basename;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public void setUrlTitle(String urlTitle) {
		this.urlTitle = urlTitle;
	}

}
