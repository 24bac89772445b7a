/*
 * Carries one trim choice, a trim name and its id, returned by VIN decoding. It extends
 * CarBuyingDO so that generic list code can show it: the list name is the trim, and no image or
 * sub-list text is supplied.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;

import java.io.Serializable;

public class GetVinDecoderTrims extends CarBuyingDO implements
		Serializable {
	
	private static final long serialVersionUID = 5017406334770519071L;
	
	/**
	 * The field name starts with a capital letter. The accessors are getTrim and setTrim.
	 */
	private String Trim;
	private String chromeTrimId;
	
	/**
	 * @return the trim
	 */
	public String getTrim() {
		return Trim;
	}
	/**
	 * @param trim the trim to set
	 */
	public void setTrim(String trim) {
		Trim = trim;
	}
	/**
	 * @return the chromeTrimId
	 */
	
	public String getChromeTrimId() {
		return chromeTrimId;
	}
	/**
	 * @param chromeTrimId the chromeTrimId to set
	 */
	public void setChromeTrimId(String chromeTrimId) {
		this.chromeTrimId = chromeTrimId;
	}
	
	/**
	 * List display text comes straight from getTrim, so a null trim gives a null list name.
	 */
	@Override
	public String getListName() {
		return this.getTrim();
	}
	
	/**
	 * Always null: trims carry no image.
	 */
	@Override
	public String getImageResource() {
		return null;
	}
	
	@Override
	public String getSubListName() {
		return null;
	}
	
}
