package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;

import java.io.Serializable;

/**
 * A model shown as a list entry. The list name is the model, and the image and sub-list values are
 * always null.
 */
public class GetVinDecoderModels extends CarBuyingDO implements
		Serializable {
	
	private static final long serialVersionUID = 5017406334770519071L;
	
	/**
	 * This capitalised field name is what Java serialization records, so renaming it breaks older
	 * serialized copies.
	 */
	private String Model;
	private String chromeModelId;
	/**
	 * Stored as given, and null until setTrims runs.
	 */
	private GetVinDecoderTrims[] trims;
	
	/**
	 * @return the model
	 */
	public String getModel() {
		return Model;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		Model = model;
	}
	/**
	 * @return the chromeModelId
	 */
	
	public String getChromeModelId() {
		return chromeModelId;
	}
	/**
	 * @param chromeModelId the chromeModelId to set
	 */
	public void setChromeModelId(String chromeModelId) {
		this.chromeModelId = chromeModelId;
	}
	
	public GetVinDecoderTrims[] getTrims() {
		return trims;
	}
	/**
	 * @param trims the trims to set
	 */
	public void setTrims(GetVinDecoderTrims[] trims) {
		this.trims = trims;
	}
	
	@Override
	public String getListName() {
		return this.getModel();
	}
	
	@Override
	public String getImageResource() {
		return null;
	}
	
	@Override
	public String getSubListName() {
		return null;
	}
	
}
