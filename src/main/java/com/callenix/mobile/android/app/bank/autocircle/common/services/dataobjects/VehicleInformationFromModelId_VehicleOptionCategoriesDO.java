package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * A named group of factory options.
 */
public class VehicleInformationFromModelId_VehicleOptionCategoriesDO implements Serializable {

	private static final long serialVersionUID = -3545176550545158575L;
	private String name = null;
	private VehicleInformationFromModelId_VehicleOptionsOptions_DO[] options = null;

	public String getName() {
		return name;
	}

	public VehicleInformationFromModelId_VehicleOptionsOptions_DO[] getOptions() {
		return options;
	}

	/**
	 * The option of this category with the given id, or null when the category has none.
	 */
	public VehicleInformationFromModelId_VehicleOptionsOptions_DO getOption(long id) {
		if (options != null) {
			for (VehicleInformationFromModelId_VehicleOptionsOptions_DO option : options) {
				if (option != null && option.getId() == id) {
					return option;
				}
			}
		}
		return null;
	}
}
