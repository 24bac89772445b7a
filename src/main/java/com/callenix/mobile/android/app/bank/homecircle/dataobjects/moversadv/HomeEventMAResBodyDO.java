package com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

public class HomeEventMAResBodyDO implements Serializable {
	private static final long serialVersionUID = 1351838863432622645L;
	/**
	 * Err and data start null and are independent. Check each before reading, as either can be
	 * missing.
	 */
	private HomeEventErrorMsgDO err = null;
	private MAResDataDO data = null;

	/**
	 * @return the err
	 */
	public HomeEventErrorMsgDO getErr() {
		return err;
	}

	/**
	 * @param err the err to set
	 */
	public void setErr(HomeEventErrorMsgDO err) {
		this.err = err;
	}

	/**
	 * @return the data
	 */
	public MAResDataDO getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(MAResDataDO data) {
		this.data = data;
	}
}
