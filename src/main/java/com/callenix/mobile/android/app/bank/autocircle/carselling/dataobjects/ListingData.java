package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;

import java.io.Serializable;

/**
 * The details of a vehicle listing as the listing service returns them; the keys match those sent back as listingData.
 */
public class ListingData implements Serializable {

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
	private String[] features = null;
	private GetUsedVehicleSearchList_AttributeDO[] images = null;
	private Condition condition = null;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getTrim() {
		return trim;
	}

	public void setTrim(String trim) {
		this.trim = trim;
	}

	public String getTrimId() {
		return trimId;
	}

	public void setTrimId(String trimId) {
		this.trimId = trimId;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getExteriorColor() {
		return exteriorColor;
	}

	public void setExteriorColor(String exteriorColor) {
		this.exteriorColor = exteriorColor;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMilitaryBase() {
		return militaryBase;
	}

	public void setMilitaryBase(String militaryBase) {
		this.militaryBase = militaryBase;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String[] getFeatures() {
		return features;
	}

	public void setFeatures(String[] features) {
		this.features = features;
	}

	public GetUsedVehicleSearchList_AttributeDO[] getImages() {
		return images;
	}

	public void setImages(GetUsedVehicleSearchList_AttributeDO[] images) {
		this.images = images;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

}
