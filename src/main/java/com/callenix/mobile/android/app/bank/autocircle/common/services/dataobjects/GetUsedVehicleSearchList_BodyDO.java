package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * err and data are independent and either may be null; nothing here requires exactly one to be
 * set.
 */
public class GetUsedVehicleSearchList_BodyDO implements Serializable {
	private static final long serialVersionUID = 6418249578096173811L;

	private GetVehicle_ResponseErrorsDO err = null;

	private GetUsedVehicleSearchList_DataDO data = null;


	/**
	 * @return the err
	 */
	public GetVehicle_ResponseErrorsDO getErr() {
		return err;
	}


	/**
	 * @param err the err to set
	 */
	public void setErr(GetVehicle_ResponseErrorsDO err) {
		this.err = err;
	}


	/**
	 * @return the data
	 */
	public GetUsedVehicleSearchList_DataDO getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(GetUsedVehicleSearchList_DataDO data) {
		this.data = data;
	}


}
