/*
 * Holds a list of index entries, a last-update time and glossary text as read-only data.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentMarketIndicesResponse {
	/**
	 * Package-private, like marketIndexes, so other classes in this package can assign it
	 * directly; it defaults to 0 until set.
	 */
	long idxLastUpdTime;
	private String legalGlossary;
	MarketIndexes[] marketIndexes;
	public String getLegalGlossary() {
		return legalGlossary;
	}
	public long getIdxLastUpdTime() {
		return idxLastUpdTime;
	}
	public MarketIndexes[] getMarketIndexes() {
		return marketIndexes;
	}
}
