package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

/**
 * Response to saving a new listing: HTTP-style status (200 on success) and the result.
 */
public class VehicleSaveUpdateResponseDO implements Serializable {

	private static final long serialVersionUID = -3947538080691172796L;
	private int status = 0;
	private RespondsResultDO result = null;

	public int getStatus() {
		return status;
	}

	public RespondsResultDO getResult() {
		return result;
	}

}
