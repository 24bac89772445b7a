/*
 * Holds four free-text ownership and title details as serializable strings, each stored and
 * returned as given and null until set; nothing checks their format.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicle_OwnerInfoReportDO implements Serializable {

	/**
	 * Java serialization matches this number when reading stored copies, so changing it makes
	 * older copies unreadable.
	 */
	private static final long serialVersionUID = -1420682521662864442L;
	
	private String originalOwner = null;
	private String titleBrand = null;
	private String lienHolder = null;
	private String miscellaneous = null;
	
	public String getOriginalOwner() {
		return originalOwner;
	}
	public void setOriginalOwner(String originalOwner) {
		this.originalOwner = originalOwner;
	}
	public String getTitleBrand() {
		return titleBrand;
	}
	public void setTitleBrand(String titleBrand) {
		this.titleBrand = titleBrand;
	}
	public String getLienHolder() {
		return lienHolder;
	}
	public void setLienHolder(String lienHolder) {
		this.lienHolder = lienHolder;
	}
	public String getMiscellaneous() {
		return miscellaneous;
	}
	public void setMiscellaneous(String miscellaneous) {
		this.miscellaneous = miscellaneous;
	}
	
	
}
