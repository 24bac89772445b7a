package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * One factory option: prices as text, preselect above 0 when it comes selected, and the rules that include or remove other options.
 */
public class VehicleInformationFromModelId_VehicleOptionsOptions_DO implements Serializable {

	private static final long serialVersionUID = -3092722947689711631L;
	private long id = 0;
	private String name = null;
	private String description = null;
	private String msrp = null;
	private String invoice = null;
	private int preselect = 0;
	private VehicleInformationFromModelId_VehicleOptionRulesDO[] rules = null;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getMsrp() {
		return msrp;
	}

	public String getInvoice() {
		return invoice;
	}

	public int getPreselect() {
		return preselect;
	}

	public VehicleInformationFromModelId_VehicleOptionRulesDO[] getRules() {
		return rules;
	}

}
