/*
 * Holds the array of option categories inside the options data part. The array is null until
 * setCategories runs, and getCategories returns the stored array itself.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformationFromModelId_VehicleOptionsDataDO implements Serializable {

	private static final long serialVersionUID = 6418249578096173811L;
	private VehicleInformationFromModelId_VehicleOptionCategoriesDO [] categories = null;

	public VehicleInformationFromModelId_VehicleOptionCategoriesDO [] getCategories(){

		return categories;
	}
	public void setCategories(VehicleInformationFromModelId_VehicleOptionCategoriesDO [] categories){
		this.categories = categories;
	}
}
