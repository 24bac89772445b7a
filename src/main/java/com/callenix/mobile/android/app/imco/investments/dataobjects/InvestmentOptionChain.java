/*
 * Pairs a list of date strings with option rows; both arrays are returned as held.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentOptionChain {
	private String[] dates;
	private InvestmentOptionRow[] rows;

	public String[] getDates() {
		return dates;
	}

	public InvestmentOptionRow[] getRows() {
		return rows;
	}

}
