package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Counts that come with the option categories of a vehicle.
 */
public class VehicleInformationFromModelId_VehicleOptionsMetaDO implements Serializable {

	private static final long serialVersionUID = -3401358888284425770L;
	private int categoryCount = 0;
	private int optionCount = 0;

	public int getCategoryCount() {
		return categoryCount;
	}

	public void setCategoryCount(int categoryCount) {
		this.categoryCount = categoryCount;
	}

	public int getOptionCount() {
		return optionCount;
	}

	public void setOptionCount(int optionCount) {
		this.optionCount = optionCount;
	}

}
