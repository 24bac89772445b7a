/*
 * Holds shares outstanding and market cap as strings; the getter getShareSoutStanding keeps the
 * field's spelling.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentShareRelatedInfo {
	private String shareSoutStanding;
	private String marketCap;
	public String getShareSoutStanding() {
		return shareSoutStanding;
	}
	public String getMarketCap() {
		return marketCap;
	}

}
