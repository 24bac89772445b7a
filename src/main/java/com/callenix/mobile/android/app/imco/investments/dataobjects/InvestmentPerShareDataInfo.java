/*
 * Holds one earnings figure as text behind a read-only getter.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentPerShareDataInfo {
	private String earnings_ttm;

	public String getEarnings_ttm() {
		return earnings_ttm;
	}
	
}
