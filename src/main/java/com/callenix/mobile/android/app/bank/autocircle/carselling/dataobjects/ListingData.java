/*
 * Read-only carrier of one listing's details: vehicle identity, specification, price, location,
 * contact, features, photos and a condition report. Every scalar value, mileage and price
 * included, is held as text, so arithmetic or numeric formatting needs parsing first. Every field
 * starts null and nothing in the class assigns it, so each getter may return null, including the
 * arrays and the condition.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;

import java.io.Serializable;

/**
 * The details of a vehicle listing as the listing service returns them; the keys match those sent back as listingData.
 */
public class ListingData implements Serializable {

	/**
	 * Fixed serialization id. Changing it makes instances serialized under the old id fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -4414814575647015518L;
	private String vin = null;
	private String year = null;
	private String make = null;
	private String model = null;
	private String modelId = null;
	private String trim = null;
	private String trimId = null;
	private String engine = null;
	private String transmission = null;
	private String exteriorColor = null;
	private String mileage = null;
	private String price = null;
	private String location = null;
	private String militaryBase = null;
	private String email = null;
	/**
	 * May be null as well as empty, so callers should check both before iterating.
	 */
	private String[] features = null;
	private GetUsedVehicleSearchList_AttributeDO[] images = null;
	private Condition condition = null;

	public String getVin() {
		return vin;
	}

	public String getYear() {
		return year;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public String getModelId() {
		return modelId;
	}

	public String getTrim() {
		return trim;
	}

	public String getTrimId() {
		return trimId;
	}

	public String getEngine() {
		return engine;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getExteriorColor() {
		return exteriorColor;
	}

	public String getMileage() {
		return mileage;
	}

	public String getPrice() {
		return price;
	}

	public String getLocation() {
		return location;
	}

	public String getMilitaryBase() {
		return militaryBase;
	}

	public String getEmail() {
		return email;
	}

	public String[] getFeatures() {
		return features;
	}

	public GetUsedVehicleSearchList_AttributeDO[] getImages() {
		return images;
	}

	public Condition getCondition() {
		return condition;
	}

}
