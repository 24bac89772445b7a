package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * This is the Response Body Data Object.
 * 
 */
public class GetUsedVehicle_ResponseBodyDO implements Serializable {

	private static final long serialVersionUID = -1611598442388875424L;
	/**
	 * errs and data are independent and both start null. A body may carry errors, data, both or
	 * neither.
	 */
	private GetVehicle_ResponseErrorsDO[] errs = null;
	private GetUsedVehicle_ResponseDataDO data = null;

	/**
	 * @return the errs
	 */
	public GetVehicle_ResponseErrorsDO[] getErrs() {
		return errs;
	}

	/**
	 * @param errs
	 *            the errs to set
	 */
	public void setErrs(GetVehicle_ResponseErrorsDO[] errs) {
		this.errs = errs;
	}

	/**
	 * @return the data
	 */
	public GetUsedVehicle_ResponseDataDO getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(GetUsedVehicle_ResponseDataDO data) {
		this.data = data;
	}
}
