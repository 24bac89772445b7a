/*
 * Has no fields besides its serial version id, so an instance carries no coverage data.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

import java.io.Serializable;

/**
 * The place a search covered.
 */
public class HomeCircleSearchLocation_coverageDO implements Serializable {

	private static final long serialVersionUID = 3217760161372651225L;
}
