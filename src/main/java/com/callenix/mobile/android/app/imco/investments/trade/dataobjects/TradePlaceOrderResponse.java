/*
 * Holds the fields returned for a placed order: identifiers, estimated amounts, messages and a
 * numeric return code. Each field is exposed through a getter only, and this class does no
 * computation.
 */
package com.callenix.mobile.android.app.imco.investments.trade.dataobjects;

public class TradePlaceOrderResponse {

	private String traceNumber;
	private String estimatedCommission;
	private String estimatedNetAmount;
	/**
	 * The field name starts with a capital letter, but getTradingStatusMsg still returns it.
	 */
	private String TradingStatusMsg;
	private String estimatedCommissionMsg;
	/**
	 * The only numeric field; it keeps the int default of 0 when never filled, so a 0 here cannot
	 * be told apart from an unset code.
	 */
	private int returnCode;
	private String estimatedGainLoss;
	private String orderNumber;
	private String estimatedTriggerPrice;
	/**
	 * Like the other estimates, held as text with no parsing, so arithmetic on it requires
	 * converting it first.
	 */
	private String estimatedFee;

	public String getTraceNumber() {
		return traceNumber;
	}

	public String getEstimatedCommission() {
		return estimatedCommission;
	}

	public String getEstimatedNetAmount() {
		return estimatedNetAmount;
	}

	public String getTradingStatusMsg() {
		return TradingStatusMsg;
	}

	public String getEstimatedCommissionMsg() {
		return estimatedCommissionMsg;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getEstimatedGainLoss() {
		return estimatedGainLoss;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getEstimatedTriggerPrice() {
		return estimatedTriggerPrice;
	}

	public String getEstimatedFee() {
		return estimatedFee;
	}
}
