/*
 * Describes one market mover as five read-only strings; no code here parses last, change or
 * change_percent, so callers get the raw text or null.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentMover{
	private String symbol;
	private String Company_name;
	private String last;
	private String change;
	private String change_percent;
	
	
	public String getSymbol() {
		return symbol;
	}
	public String getCompany_name() {
		return Company_name;
	}
	public String getLast() {
		return last;
	}
	public String getChange() {
		return change;
	}
	public String getChange_percent() {
		return change_percent;
	}
	
	
	
}
