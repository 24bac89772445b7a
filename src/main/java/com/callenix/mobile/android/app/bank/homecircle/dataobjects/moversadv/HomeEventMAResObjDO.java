/*
 * Outermost holder in a chain of nested objects: its response holds a HomeEventMAResDO, whose body
 * holds an error object and an MAResDataDO.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv;

import java.io.Serializable;

public class HomeEventMAResObjDO implements Serializable {
	private static final long serialVersionUID = -5637173582531174612L;
	private HomeEventMAResDO response = null;

	/**
	 * @return the response
	 */
	public HomeEventMAResDO getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(HomeEventMAResDO response) {
		this.response = response;
	}
}
