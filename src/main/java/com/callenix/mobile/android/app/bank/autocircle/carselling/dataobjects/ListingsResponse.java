/*
 * Holds an array of used-vehicle list entries returned for listings, with plain get and set
 * access.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;

import java.io.Serializable;

public class ListingsResponse implements Serializable {
	private static final long serialVersionUID = 5017406334770519071L;
	/**
	 * Explicitly null until setList runs, so getList can return null rather than an empty array.
	 */
	private GetUsedVehicleSearchList_ListsDO[] list = null;
	/**
	 * @return the list
	 */
	public GetUsedVehicleSearchList_ListsDO[] getList() {
		return list;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(GetUsedVehicleSearchList_ListsDO[] list) {
		this.list = list;
	}

	
}
