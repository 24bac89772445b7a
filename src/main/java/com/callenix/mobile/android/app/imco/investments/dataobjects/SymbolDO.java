package com.callenix.mobile.android.app.imco.investments.dataobjects;

/**
 * A security found by symbol lookup or kept in the most recent searches.
 */
public class SymbolDO {
	private String symbol;
	private String name;
	private String securityType;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecurityType() {
		return securityType;
	}

	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}
}
