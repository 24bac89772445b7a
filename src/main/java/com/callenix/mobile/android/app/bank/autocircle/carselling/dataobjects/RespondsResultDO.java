package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

/**
 * Result of saving a new listing: the id the listing was given.
 */
public class RespondsResultDO implements Serializable {

	private static final long serialVersionUID = 107824306455925462L;
	private String uuid = null;

	public String getUuid() {
		return uuid;
	}

}
