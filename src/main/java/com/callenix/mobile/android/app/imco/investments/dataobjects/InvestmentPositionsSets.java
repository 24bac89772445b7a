package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

/**
 * The group of fields that positions held at other firms carry; its presence marks the
 * account as external.
 */
public class InvestmentPositionsSets implements Serializable {
	private static final long serialVersionUID = -2174385096310558217L;
}
