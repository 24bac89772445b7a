/*
 * Holds one label/value row for BankAccountDetailsHeader, with a fallback label and a flag saying
 * whether an empty value rejects the row.
 */
package com.callenix.mobile.android.app.bank.accounts.details.header;

import android.text.TextUtils;

public class BankAccountDetailsHeaderDetailsLine {

	private String label;
	private String value;
	private String defaultLabel;
	boolean lineValueRequired = true; // when false, the line is still shown with an empty value hidden

	public BankAccountDetailsHeaderDetailsLine(String label, String valueText, String defaultLabelText) {
		this.label = label;
		value = valueText;
		defaultLabel = defaultLabelText;
	}

	public BankAccountDetailsHeaderDetailsLine(String label, String valueText, String defaultLabelText, boolean lineValueRequired) {
		this(label, valueText, defaultLabelText);
		this.lineValueRequired = lineValueRequired;
	}

	public String getLabel() {
		// Example: label "" with default "Current Balance" gives "Current Balance"; when both are
		// empty it returns null, which the header rejects.
		return TextUtils.isEmpty(label) ? (TextUtils.isEmpty(defaultLabel) ? null : defaultLabel) : label;
	}

	public String getValue() {
		return value;
	}

	public String getDefaultLabel() {
		return defaultLabel;
	}
}
