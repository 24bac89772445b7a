/*
 * One strike row holding a call and a put InvestmentOption plus strike price and expiry date as
 * text; either side is null if it was not filled.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentOptionRow {
	private String strikePrice;
	private InvestmentOption calls;
	private InvestmentOption puts;
	private String expDate;
	
	
	public InvestmentOption getCalls() {
		return calls;
	}
	public InvestmentOption getPuts() {
		return puts;
	}
	public String getStrikePrice() {
		return strikePrice;
	}
	public String getExpDate() {
		return expDate;
	}
	
	
	
	
	

}
