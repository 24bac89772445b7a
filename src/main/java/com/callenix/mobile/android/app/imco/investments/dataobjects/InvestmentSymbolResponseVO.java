package com.callenix.mobile.android.app.imco.investments.dataobjects;

/**
 * The Class InvestmentSymbolResponseVO holds the parameters returned by the
 * service as response
 *
 *
 */
public class InvestmentSymbolResponseVO {

	private InvestmentSymbolResultVO[] lookUpSymbolItems;
	/**
	 * Kept apart from the array, and nothing here makes it equal lookUpSymbolItems.length, so
	 * index by the array length.
	 */
	private int symbolCount;

	public InvestmentSymbolResultVO[] getLookUpSymbolItems() {
		return lookUpSymbolItems;
	}

	public int getSymbolCount() {
		return symbolCount;
	}


}
