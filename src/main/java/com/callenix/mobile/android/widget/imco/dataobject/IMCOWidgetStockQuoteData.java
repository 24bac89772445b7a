/*
 * Serializable holder that pairs an array of investment quotes with the app widget IDs they belong
 * to, so both can travel as one object.
 */
package com.callenix.mobile.android.widget.imco.dataobject;

import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentQuote;

import java.io.Serializable;

public class IMCOWidgetStockQuoteData implements Serializable {

	/**
	 * A fixed serial version lets stored instances stay readable while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = -6908914382746977198L;

	private InvestmentQuote[] investments;

	private int[] appWidgetIDs;

	public InvestmentQuote[] getInvestments() {
		return investments;
	}

	public void setInvestments(InvestmentQuote[] investments) {
		this.investments = investments;
	}

	public int[] getAppWidgetIDs() {
		return appWidgetIDs;
	}

	public void setAppWidgetIDs(int[] appWidgetIDs) {
		this.appWidgetIDs = appWidgetIDs;
	}
}
