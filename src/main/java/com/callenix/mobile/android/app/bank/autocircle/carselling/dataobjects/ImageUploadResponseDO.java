/*
 * Holds the result of an image upload as one attribute object, which is exposed through setMap and
 * getMap.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;

import java.io.Serializable;

public class ImageUploadResponseDO implements Serializable{

	/**
	 * Typed as GetUsedVehicleSearchList_AttributeDO despite its name. It stays null until setMap
	 * is called.
	 */
	private GetUsedVehicleSearchList_AttributeDO map;

	/**
	 * @param map the map to set
	 */
	public void setMap(GetUsedVehicleSearchList_AttributeDO map) {
		this.map = map;
	}

	/**
	 * @return the map
	 */
	public GetUsedVehicleSearchList_AttributeDO getMap() {
		return map;
	}
	
	
}
