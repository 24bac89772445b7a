/*
 * Middle link of the tour response chain: it holds one HomeEventDataDO, which is null until
 * setData is called.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventBodyDO implements Serializable {
	HomeEventDataDO data;

	public HomeEventDataDO getData() {
		return this.data;
	}

	public void setData(HomeEventDataDO data) {
		this.data = data;
	}
}
