/*
 * Holds a movers list, the exchanges it can cover, the selected exchange, an as-of date and
 * glossary text, all read-only.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentMarketMovers {
	private String asof_date;
	private String[] exchangeList;
	private String selectedExchange;
	private String legalGlossary;
	
	
   private InvestmentMover[] movers;
	/**
	 * Returns the held array itself rather than a copy, so a caller's changes to its elements show
	 * through this object.
	 */
	public InvestmentMover[] getMovers() {
		return movers;
	}
	public String[] getExchangeList() {
		return exchangeList;
	}
	public String getSelectedExchange() {
		return selectedExchange;
	}
	public String getAsof_date() {
		return asof_date;
	}
	public String getLegalGlossary() {
		return legalGlossary;
	}
	
}
