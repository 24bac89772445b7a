/*
 * Holds one account's display fields as strings, read by the list adapter to build a row's name,
 * number line, optional label/value pairs and glossary popup. It also keeps a selected flag that
 * the adapter overwrites on every bind, and an array of TradeAction entries.
 */
package com.callenix.mobile.android.app.imco.investments.trade.dataobjects;

public class TradeAccount 
{
	private String accountName;
	private String accountNo;
	private String nonMarginableSecurityLabel;
	private String nonMarginableSecurityValue;
	private String marginableSecurityLabel;
	private String marginableSecurityValue;
	private String cashAccountLabel;
	private String cashAccountValue;
	private String marginAccountLabel;
	private String tradeLevel;
	/**
	 * Only a getter exists for this field, so it keeps the int default of 0 unless it is filled in
	 * some other way.
	 */
	private int rowType;
	private String cellLabel;
	private String title;
	/**
	 * The array reference is stored and returned as is, with no copy made.
	 */
	private TradeAction[] action;
	private String glossary;
	/**
	 * Starts false; setSelected is its only writer, and the class gives no getter for it.
	 */
	private boolean selected = false;
	
	
	public int getRowType() {
		return rowType;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	
	public String getCashAccountLabel() {
		return cashAccountLabel;
	}

	public String getCashAccountValue() {
		return cashAccountValue;
	}

	public String getMarginAccountLabel() {
		return marginAccountLabel;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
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

	public String getTradeLevel() {
		return tradeLevel;
	}

	public String getNonMarginableSecurityLabel() {
		return nonMarginableSecurityLabel;
	}

	public String getNonMarginableSecurityValue() {
		return nonMarginableSecurityValue;
	}

	public String getMarginableSecurityLabel() {
		return marginableSecurityLabel;
	}

	public String getMarginableSecurityValue() {
		return marginableSecurityValue;
	}

	public String getGlossary() {
		return glossary;
	}
	
	

}
