/*
 * Adapts one model to the CarBuyingDO list-row contract: the row title is the model name, and the
 * subtitle and image are always null.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;

import java.io.Serializable;

/**
 * One model of a make for a year, shown as a list row by its name.
 */
public class GetVehicleModel_VehicleInfoDO extends CarBuyingDO implements Serializable {

	private static final long serialVersionUID = 314656637584038297L;
	/**
	 * These fields start null and are never written here, so getListName can return null too.
	 */
	private String chromeModelId = null;
	private String modelName = null;
	private String modelYear = null;

	public String getChromeModelId() {
		return chromeModelId;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelYear() {
		return modelYear;
	}

	@Override
	public String getListName() {
		return getModelName();
	}

	@Override
	public String getSubListName() {
		return null;
	}

	@Override
	public String getImageResource() {
		return null;
	}
}
