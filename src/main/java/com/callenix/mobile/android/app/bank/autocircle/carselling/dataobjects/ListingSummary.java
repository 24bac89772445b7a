package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

/**
 * One of the member's own vehicle listings: its id, status code ("0" draft through "4"), the two summary lines and the listing data.
 */
public class ListingSummary implements Serializable {

	private static final long serialVersionUID = 26274170122858407L;
	private String uuid = null;
	private String status = null;
	private String line1Text = null;
	private String line2Text = null;
	private ListingData listingData = null;

	public String getUuid() {
		return uuid;
	}

	public String getStatus() {
		return status;
	}

	public String getLine1Text() {
		return line1Text;
	}

	public String getLine2Text() {
		return line2Text;
	}

	public ListingData getListingData() {
		return listingData;
	}

}
