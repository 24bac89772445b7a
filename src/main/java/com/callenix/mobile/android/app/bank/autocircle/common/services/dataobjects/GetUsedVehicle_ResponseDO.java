package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * This is the Response Data Object.
 * 
 */
public class GetUsedVehicle_ResponseDO implements Serializable {

	/**
	 * Generated Serial Version UID
	 */
	private static final long serialVersionUID = 6418249578096173811L;
	private GetUsedVehicle_ResponseBodyDO body = null;

	/**
	 * @return the body
	 */
	public GetUsedVehicle_ResponseBodyDO getBody() {
		return body;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(GetUsedVehicle_ResponseBodyDO body) {
		this.body = body;
	}

	// Shortcuts into the nested structure body -> data -> header
	public String getTotalResults() {
		return body.getData().getHeader().getTotalResults();
	}

	public void setTotalResults(String totalResults) {
		body.getData().getHeader().setTotalResults(totalResults);
	}

	/**
	 * getList and setList skip the header, so they need only body and data to be non-null.
	 */
	public GetUsedVehicle_VehicleInfoDO[] getList() {
		return body.getData().getList();
	}

	public void setList(GetUsedVehicle_VehicleInfoDO[] list) {
		body.getData().setList(list);
	}

	public String getItemsPerPage() {
		return body.getData().getHeader().getItemsPerPage();
	}

	public String getMaxItemsReachedMsg() {
		return body.getData().getHeader().getMaxItemsReachedMsg();
	}

}
