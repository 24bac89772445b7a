package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

/**
 * Response to updating a listing: HTTP-style status, 200 on success.
 */
public class GetSellVehicle_UpdateListResponseDO implements Serializable {

	private static final long serialVersionUID = 412139292170960751L;
	private int status = 0;

	public int getStatus() {
		return status;
	}

}
