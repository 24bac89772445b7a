/*
 * Innermost link of the tour response chain: it holds one int status, which reads 0 until
 * setStatus runs.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

public class HomeEventDataDO implements Serializable {
	private static final long serialVersionUID = 6636402854430038468L;
	int status;

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
