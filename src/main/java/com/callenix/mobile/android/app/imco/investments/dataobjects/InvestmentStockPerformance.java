/*
 * Holds company performance percentages for YTD, one, three, six and twelve month periods as
 * read-only text.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentStockPerformance {
	
	/**
	 * The leading underscore is needed for the digit-led names below, since identifiers cannot
	 * begin with a digit; the YTD field follows the same pattern.
	 */
	private String _YTDCompanyPercent;
	private String _1MCompanyPercent;
	private String _3MCompanyPercent;
	private String _6MCompanyPercent;
	private String _1YCompanyPercent;
	public String get_YTDCompanyPercent() {
		return _YTDCompanyPercent;
	}
	public String get_1MCompanyPercent() {
		return _1MCompanyPercent;
	}
	public String get_3MCompanyPercent() {
		return _3MCompanyPercent;
	}
	public String get_6MCompanyPercent() {
		return _6MCompanyPercent;
	}
	public String get_1YCompanyPercent() {
		return _1YCompanyPercent;
	}
	

}
