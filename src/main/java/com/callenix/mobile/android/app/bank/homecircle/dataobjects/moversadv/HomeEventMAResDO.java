package com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv;

import java.io.Serializable;

public class HomeEventMAResDO implements Serializable {
	private static final long serialVersionUID = -5949732030309048074L;
	/**
	 * Body stays null until setBody is called, so check it before reading further.
	 */
	private HomeEventMAResBodyDO body = null;

	/**
	 * @return the body
	 */
	public HomeEventMAResBodyDO getBody() {
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(HomeEventMAResBodyDO body) {
		this.body = body;
	}
}
