/*
 * A serializable, mutable node whose fields are plain strings and ints with matching getters and
 * setters. It can nest: action and sellDetails hold arrays of further TradeAction nodes, and
 * accountType holds a single one, so one instance can carry a whole tree. No setter validates or
 * copies its argument, so arrays passed in stay shared with the caller. Every field is either a
 * primitive, a String or a TradeAction, so the whole tree can be serialized.
 */
package com.callenix.mobile.android.app.imco.investments.trade.dataobjects;

import java.io.Serializable;

public class TradeAction implements Serializable
{
	/**
	 * Fixes the stream version, so serialized instances still load after compatible field changes;
	 * changing this value makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -4927551000651980520L;
	
	/**
	 * Kept separate from rowType; the two ints are set and read independently, and both default to
	 * 0.
	 */
	private int type;
	private String title;
	private int rowType;
	private String rateYield;
	private String cellLabel;
	/**
	 * Child nodes of the same type. The arrays are stored by reference, so a caller that mutates
	 * the array after calling setAction or setSellDetails also changes this node.
	 */
	private TradeAction[] action;
	/**
	 * A single nested node rather than an array; it is null until setAccountType is called.
	 */
	private TradeAction accountType;
	private TradeAction[] sellDetails;
	/**
	 * Amounts, prices and flags such as allShares, allOrNone and doNotReduce are all held as
	 * unparsed strings; nothing here checks that they are numeric or boolean.
	 */
	private String quantity;
	private String minAmount;
	private String limitPrice;
	private String stopPrice;
	private String trailingStopPrice;
	private String fundValue;
	private String fundFamilyCode;
	private String fundName;
	private String allShares;
	private String otherAmount;
	/**
	 * Kept apart from legalGlossary below; each has its own getter and setter.
	 */
	private String glossary;
	private String expirationDate;
	private String strikePrice;
	private String contracts;
	private String subLabel;
	private String interestRate;
	private String subAccountTypeDesc;
	private String reinvestmentEarning;
	private String optionSymbol;
	private String legalGlossary;
	private String allOrNone;
	private String doNotReduce;
	/**
	 * The label and link are stored as two independent strings with no check that they go
	 * together.
	 */
	private String pdfLabel;
	private String pdfLink;
	
	
	public String getRateYield() {
		return rateYield;
	}
	public void setRateYield(String rateYield) {
		this.rateYield = rateYield;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getRowType() {
		return rowType;
	}
	public void setRowType(int rowType) {
		this.rowType = rowType;
	}
	public void setCellLabel(String cellLabel) {
		this.cellLabel = cellLabel;
	}
	public String getCellLabel() {
		return cellLabel;
	}
	public void setAction(TradeAction[] action) {
		this.action = action;
	}
	public TradeAction[] getAction() {
		return action;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setSellDetails(TradeAction[] sellDetails) {
		this.sellDetails = sellDetails;
	}
	public TradeAction[] getSellDetails() {
		return sellDetails;
	}
	public void setAccountType(TradeAction accountType) {
		this.accountType = accountType;
	}
	public TradeAction getAccountType() {
		return accountType;
	}
	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}
	public String getMinAmount() {
		return minAmount;
	}
	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
	}
	public String getLimitPrice() {
		return limitPrice;
	}
	public void setStopPrice(String stopPrice) {
		this.stopPrice = stopPrice;
	}
	public String getStopPrice() {
		return stopPrice;
	}
	public void setFundValue(String fundValue) {
		this.fundValue = fundValue;
	}
	public String getFundValue() {
		return fundValue;
	}
	public void setFundFamilyCode(String fundFamilyCode) 
	{
		this.fundFamilyCode = fundFamilyCode;
	}

	public String getFundFamilyCode() 
	{
		return fundFamilyCode;
	}
	public void setFundName(String fundName) {
		this.fundName = fundName;
	}
	public String getFundName() {
		return fundName;
	}
	public void setAllShares(String allShares) {
		this.allShares = allShares;
	}
	public String getAllShares() {
		return allShares;
	}
	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}
	public String getOtherAmount() {
		return otherAmount;
	}
	public void setGlossary(String glossary) {
		this.glossary = glossary;
	}
	public String getGlossary() {
		return glossary;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
	}
	public String getStrikePrice() {
		return strikePrice;
	}
	public void setContracts(String contracts) {
		this.contracts = contracts;
	}
	public String getContracts() {
		return contracts;
	}
	public void setSubLabel(String subLabel) {
		this.subLabel = subLabel;
	}
	public String getSubLabel() {
		return subLabel;
	}
	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}
	public String getInterestRate() {
		return interestRate;
	}
	public void setSubAccountTypeDesc(String subAccountTypeDesc) {
		this.subAccountTypeDesc = subAccountTypeDesc;
	}
	public String getSubAccountTypeDesc() {
		return subAccountTypeDesc;
	}
	public void setReinvestmentEarning(String reinvestmentEarning) {
		this.reinvestmentEarning = reinvestmentEarning;
	}
	public String getReinvestmentEarning() {
		return reinvestmentEarning;
	}
	public void setOptionSymbol(String optionSymbol) {
		this.optionSymbol = optionSymbol;
	}
	public String getOptionSymbol() {
		return optionSymbol;
	}
	public void setLegalGlossary(String legalGlossary) {
		this.legalGlossary = legalGlossary;
	}
	public String getLegalGlossary() {
		return legalGlossary;
	}
	public void setAllOrNone(String allOrNone) {
		this.allOrNone = allOrNone;
	}
	public String getAllOrNone() {
		return allOrNone;
	}
	public void setDoNotReduce(String doNotReduce) {
		this.doNotReduce = doNotReduce;
	}
	public String getDoNotReduce() {
		return doNotReduce;
	}
	public void setPdfLabel(String pdfLabel) {
		this.pdfLabel = pdfLabel;
	}
	public String getPdfLabel() {
		return pdfLabel;
	}
	public void setPdfLink(String pdfLink) {
		this.pdfLink = pdfLink;
	}
	public String getPdfLink() {
		return pdfLink;
	}
	public String getTrailingStopPrice() {
		return trailingStopPrice;
	}
	public void setTrailingStopPrice(String trailingStopPrice) {
		this.trailingStopPrice = trailingStopPrice;
	}
	
	
}
