/*
 * Wraps a single string response in a Serializable holder with one getter and one setter.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class DefaultResponseDO implements Serializable {
	
	/**
	 * Package-private, so classes in this package can read or write it without the accessors.
	 */
	String responseObject;

	public String getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(String responseObject) {
		this.responseObject = responseObject;
	}

}
