/*
 * Carries two return ratios as text; they are read-only and stay null until filled from outside
 * this class.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentManagementEffectivenessInfo {
	private String returnOnEquity;
	private String returnOnAssets;
	
	public String getReturnOnEquity() {
		return returnOnEquity;
	}
	public String getReturnOnAssets() {
		return returnOnAssets;
	}
	

}
