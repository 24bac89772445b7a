package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

import java.io.Serializable;

/**
 * The place a search covered: its kind (city, zip, ...) and name.
 */
public class HomeCircleSearchLocation_coverageDO implements Serializable {

	private static final long serialVersionUID = 3217760161372651225L;
	private String type = null;
	private String name = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
