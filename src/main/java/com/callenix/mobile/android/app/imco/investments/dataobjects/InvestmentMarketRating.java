/*
 * Describes one rating change as seven text fields exposed by getters only; nothing here parses or
 * checks them, so numeric-looking values such as last and change_percent stay strings.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentMarketRating{
	private String new_rating;
	private String old_rating;
	private String broker;
	private String symbol;
	private String last;
	private String change_percent;
	private String company;
	
	
	public String getChange_percent() {
		return change_percent;
	}
	public String getLast() {
		return last;
	}
	public String getBroker() {
		return broker;
	}
	public String getSymbol() {
		return symbol;
	}
	public String getOld_rating() {
		return old_rating;
	}
	public String getNew_rating() {
		return new_rating;
	}
	public String getCompany() {
		return company;
	}
	
	
	
	
}
