/*
 * Holds one profit margin figure as text behind a read-only getter.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentProfitabilityInfo {
	private String profitMargin_ttm;

	public String getProfitMargin_ttm() {
		return profitMargin_ttm;
	}
}
