/*
 * Holds one price-to-earnings figure as text behind a read-only getter.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentValuationRatioInfo {
  private String priceToEarnings_ttm;

public String getPriceToEarnings_ttm() {
	return priceToEarnings_ttm;
}
  
}
