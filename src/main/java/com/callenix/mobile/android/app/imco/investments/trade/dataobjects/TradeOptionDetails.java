/*
 * Wraps one array of TradeAction nodes, returned by its only getter.
 */
package com.callenix.mobile.android.app.imco.investments.trade.dataobjects;

public class TradeOptionDetails 
{
	private TradeAction[] expiryDate;

	public TradeAction[] getExpiryDate() {
		return expiryDate;
	}

	
}
