/*
 * Wraps one VIN decoder service list as the response payload.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class VinDecodingServiceResponseDO implements Serializable {
	
	private static final long serialVersionUID = 5017406334770519071L;
	private GetVinDecoderServiceList list;
	
	public GetVinDecoderServiceList getList() {
		return list;
	}
	
	/**
	 * The parameter is named details but is stored as list and read back through getList.
	 */
	public void setList(GetVinDecoderServiceList details) {
		this.list = details;
	}
	
}
