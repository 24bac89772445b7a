/*
 * Pairs an array of TradeAccount records with one legal glossary string, both read-only.
 */
package com.callenix.mobile.android.app.imco.investments.trade.dataobjects;

public class TradeAccountsResponseDO 
{
	private TradeAccount[] accounts;
	private String legalGlossary;

	public TradeAccount[] getAccounts() {
		return accounts;
	}

	public String getLegalGlossary() {
		return legalGlossary;
	}
}
