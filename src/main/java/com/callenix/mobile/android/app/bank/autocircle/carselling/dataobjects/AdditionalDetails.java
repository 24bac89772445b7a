/*
 * Holds the extra listing details for a vehicle as plain strings, with one string-array field, in
 * a Serializable bean. Each getter returns its field as last set, and each field is null until its
 * setter runs.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class AdditionalDetails implements Serializable {
	
	//fields
	private String lienHolder;
	private String miscellaneous;
	private String cdDvdNavigation;
	/**
	 * The only multi-valued field here. The setter keeps the caller's array itself, not a copy, so
	 * later writes to that array show through the getter.
	 */
	private String[] titleBrand;
	private String originalOwner;
	
	//getters and setters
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
	public String getCdDvdNavigation() {
		return cdDvdNavigation;
	}
	public void setCdDvdNavigation(String cdDvdNavigation) {
		this.cdDvdNavigation = cdDvdNavigation;
	}
	public String[] getTitleBrand() {
		return titleBrand;
	}
	/**
	 * A null argument is stored as is, so callers reading the title brand must allow for null.
	 */
	public void setTitleBrand(String[] titleBrand) {
		this.titleBrand = titleBrand;
	}
	public String getOriginalOwner() {
		return originalOwner;
	}
	public void setOriginalOwner(String originalOwner) {
		this.originalOwner = originalOwner;
	}
	
}
