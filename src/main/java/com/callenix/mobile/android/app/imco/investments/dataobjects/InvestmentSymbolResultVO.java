package com.callenix.mobile.android.app.imco.investments.dataobjects;

/**
 * The Class InvestmentSymbolResultVO holds a symbol search result
 *
 *
 */
public class InvestmentSymbolResultVO {

	/**
	 * There are no setters, so all three text values are null unless filled reflectively.
	 */
	private String symbol;

	private String securitytype;

	private String securityname;

	/**
	 * @return the symbol.
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * @return the securitytype.
	 */
	public String getSecuritytype() {
		return securitytype;
	}

	/**
	 * @return the securityname.
	 */
	public String getSecurityname() {
		return securityname;
	}

}
