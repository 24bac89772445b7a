package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

/**
 * A named field of a position or activity entry: either text, or a number (value, with its text
 * form valueStr) whose type code says how it is formatted.
 */
public class InvestmentSubfields implements Serializable {
	private static final long serialVersionUID = 3290567741120469832L;

	private String name;
	private String text;
	private int type;
	private Double value;
	private String valueStr;

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	public Double getValue() {
		return value;
	}

	public String getValueStr() {
		return valueStr;
	}
}
