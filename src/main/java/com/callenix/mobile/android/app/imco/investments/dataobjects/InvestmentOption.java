/*
 * One side of an option quote, with bid, ask, volume, last price, net change, open interest and
 * symbol held as strings; it has getters only, so values stay null until filled from outside.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentOption {
	private String bid;
	private String ask;
	private String volume;
	private String lastPrice;
	private String netChange;
	private String openInterest;
	private String symbol;

	public String getBid() {
		return bid;
	}

	public String getAsk() {
		return ask;
	}

	public String getVolume() {
		return volume;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public String getNetChange() {
		return netChange;
	}

	public String getOpenInterest() {
		return openInterest;
	}

	public String getSymbol() {
		return symbol;
	}

}
