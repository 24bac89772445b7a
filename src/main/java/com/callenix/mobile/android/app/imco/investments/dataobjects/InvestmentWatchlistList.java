/*
 * Read-only pair of a legal glossary string and an array of watchlists, with no setters.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentWatchlistList {

	private String legalGlossary;
	private InvestmentWatchlist[] watchLists;

	public String getLegalGlossary() {
		return legalGlossary;
	}

	public InvestmentWatchlist[] getWatchLists() {
		return watchLists;
	}

}
