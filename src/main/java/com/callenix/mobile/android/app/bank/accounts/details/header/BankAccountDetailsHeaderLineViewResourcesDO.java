/*
 * Pairs the label and value view ids of one header slot; the helper passes -1 where a slot has no
 * separate view.
 */
package com.callenix.mobile.android.app.bank.accounts.details.header;

public class BankAccountDetailsHeaderLineViewResourcesDO {

	int lineLabelId;
	int lineValueId;

	public BankAccountDetailsHeaderLineViewResourcesDO(int labelId, int valueId) {
		lineLabelId = labelId;
		lineValueId = valueId;
	}

	public int getLineLabelId() {
		return lineLabelId;
	}

	public int getLineValueId() {
		return lineValueId;
	}
}
