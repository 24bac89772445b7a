package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * The dealer offering a used vehicle; the id is sent with a lead.
 */
public class GetUsedVehicle_DealerInfoDO implements Serializable {

	private static final long serialVersionUID = -1891310177299470251L;
	private String id = null;

	public String getId() {
		return id;
	}

}
