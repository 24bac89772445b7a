package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

/**
 * A security on a watchlist with its latest quote. Prices and changes come as text; direction is
 * "+" or "-" (or empty when there is no change).
 */
public class InvestmentWatchlistSecurities implements Serializable {
	private static final long serialVersionUID = 5112987664032150471L;

	private String symbol;
	private String securityName;
	private String lastPrice;
	private String changePrice;
	private String changePercent;
	private String direction;
	private String quoteTime;

	public String getSymbol() {
		return symbol;
	}

	public String getSecurityName() {
		return securityName;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public String getChangePrice() {
		return changePrice;
	}

	public String getChangePercent() {
		return changePercent;
	}

	public String getDirection() {
		return direction;
	}

	public String getQuoteTime() {
		return quoteTime;
	}
}
