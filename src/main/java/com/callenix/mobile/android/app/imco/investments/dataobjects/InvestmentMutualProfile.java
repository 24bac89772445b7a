/*
 * Collects a fund profile: text figures, an address, an overview object and four arrays of
 * InvestmentHolding entries, all read-only and null until filled from outside.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentMutualProfile {
	private String category;
	private String totalNetAssets;
	private String expenseRatio;
	private String frontLoad;
	private String deferredLoad;
	private String description;
	private InvestmentAddress address;
	/**
	 * sectors, holdings, topSectors and topHoldings all use InvestmentHolding, whose getters cover
	 * both holding and sector fields; nothing here decides which of those fields an entry carries.
	 */
	private InvestmentHolding[] sectors;
	private InvestmentHolding[] holdings;
	private InvestmentHolding[] topSectors;
	private InvestmentHolding[] topHoldings;
	/**
	 * Investment amounts are kept as text, so no numeric check or rounding happens in this class.
	 */
	private String min_investment_amount;
	private String subsequent_investment_amount;
	private InvestmentETFOverview overview;

	public String getSubsequent_investment_amount() {
		return subsequent_investment_amount;
	}
	public String getMin_investment_amount() {
		return min_investment_amount;
	}
	public String getCategory() {
		return category;
	}
	public String getTotalNetAssets() {
		return totalNetAssets;
	}
	public String getExpenseRatio() {
		return expenseRatio;
	}
	public String getFrontLoad() {
		return frontLoad;
	}
	public String getDeferredLoad() {
		return deferredLoad;
	}
	public String getDescription() {
		return description;
	}
	public InvestmentAddress getAddress() {
		return address;
	}
	public InvestmentHolding[] getTopHoldings() {
		return topHoldings;
	}
	public InvestmentHolding[] getTopSectors() {
		return topSectors;
	}
	public InvestmentHolding[] getSectors() {
		return sectors;
	}
	public InvestmentHolding[] getHoldings() {
		return holdings;
	}
	public InvestmentETFOverview getOverview() {
		return overview;
	}
	
}
