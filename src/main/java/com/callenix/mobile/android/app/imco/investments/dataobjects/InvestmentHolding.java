/*
 * Holds one holding or sector entry as six text fields, each exposed through a getter only; no
 * code here assigns them, so each stays null unless filled from outside this class.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentHolding{
	private String companyName;
	private String name;
	private String percent;
	private String holdingsName;
	private String holdingPercent;
	private String sectorName;
	

	
	public String getCompanyName() {
		return companyName;
	}
	public String getName() {
		return name;
	}
	public String getPercent() {
		return percent;
	}
	public String getHoldingsName() {
		return holdingsName;
	}
	public String getHoldingPercent() {
		return holdingPercent;
	}
	public String getSectorName() {
		return sectorName;
	}

	

}
