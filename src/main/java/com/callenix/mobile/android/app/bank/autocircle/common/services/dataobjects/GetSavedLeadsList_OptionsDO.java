package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * One factory option chosen on a saved lead.
 */
public class GetSavedLeadsList_OptionsDO implements Serializable {

	private static final long serialVersionUID = -4555410401713157827L;
	private String optionId = null;
	private String name = null;
	private String msrp = null;

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsrp() {
		return msrp;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

}
