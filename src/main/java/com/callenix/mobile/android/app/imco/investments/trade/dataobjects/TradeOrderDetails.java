/*
 * Holds one order's identifying strings, such as trace number, account number and order key, next
 * to a nested TradeAction that carries the order's detailed fields. Every field is read through a
 * getter only.
 */
package com.callenix.mobile.android.app.imco.investments.trade.dataobjects;

public class TradeOrderDetails {

	private String traceNumber;
	private String fundSelection;
	private String fundName;
	private String accountNumber;
	private String orderKey;
	private String subAccountTypeDesc;
	private String allShares;
	private String reinvestmentDividend;
	/**
	 * Held as a string rather than a boolean, so callers compare its text.
	 */
	private String dnrFlag;
	
	/**
	 * A single nested node; its own getters expose prices, quantity and further nested actions.
	 */
	private TradeAction orderDetails;

	public String getAccountNumber() {
		return accountNumber;
	}

	public TradeAction getOrderDetails() {
		return orderDetails;
	}

	public String getTraceNumber() {
		return traceNumber;
	}

	public String getFundSelection() {
		return fundSelection;
	}

	public String getFundName() {
		return fundName;
	}
	
	public String getOrderKey() {
		return orderKey;
	}

	public String getSubAccountTypeDesc() {
		return subAccountTypeDesc;
	}

	public String getAllShares() {
		return allShares;
	}

	public String getReinvestmentDividend() {
		return reinvestmentDividend;
	}

	public String getDnrFlag() {
		return dnrFlag;
	}
	
	
}
