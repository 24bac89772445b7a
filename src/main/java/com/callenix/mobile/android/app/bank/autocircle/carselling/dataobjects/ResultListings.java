/*
 * Holds an array of listing summaries, stored and returned unchanged.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class ResultListings implements Serializable {
	private ListingSummary[] listings;

	public ListingSummary[] getListings() {
		return listings;
	}

	public void setListings(ListingSummary[] listings) {
		this.listings = listings;
	}
}
