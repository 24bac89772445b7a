package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

/**
 * What the VIN decoder found: year, make and the models (with their trims) the VIN can be.
 */
public class GetVinDecoderServiceList implements Serializable {

	private static final long serialVersionUID = -2661615766507924291L;
	private String year = null;
	private String make = null;
	private GetVinDecoderModels[] models = null;

	public String getYear() {
		return year;
	}

	public String getMake() {
		return make;
	}

	public GetVinDecoderModels[] getModels() {
		return models;
	}

}
