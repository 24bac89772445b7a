package com.callenix.mobile.android.app.imco.investments.dataobjects;

/**
 * A market index row as shown in the indices list, with every value already formatted as text.
 */
public class InvestmentIndex {
	private String symbol;
	private String securityName;
	private String value;
	private String change;
	private String percentage;
	private String strResponseTime;
	private long idxLastUpdTime;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSecurityName() {
		return securityName;
	}

	public void setSecurityName(String securityName) {
		this.securityName = securityName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getStrResponseTime() {
		return strResponseTime;
	}

	public void setStrResponseTime(String strResponseTime) {
		this.strResponseTime = strResponseTime;
	}

	public void setIdxLastUpdTime(long idxLastUpdTime) {
		this.idxLastUpdTime = idxLastUpdTime;
	}
}
