/*
 * Read-only snapshot of one new vehicle priced at one dealer: model identity and drivetrain, price
 * figures, chosen colour ids, dealer and contact details, and five arrays of colours, incentives,
 * specifications, warranties and perks. Every scalar value, prices and flags included, is held as
 * a String, and no field is written inside the class, so any getter may return null. Code doing
 * arithmetic must parse the price strings itself and decide what to do when one is null or not a
 * number.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * A priced new vehicle at one dealer: vehicle, prices (as text), colours, incentives, specifications, warranties and the dealer.
 */
public class VehicleInformation_VehicleInfoDO implements Serializable {

	/**
	 * Fixed serialization id. Altering it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3937307116953123329L;
	private String modelYear = null;
	private String makeName = null;
	private String modelName = null;
	private String trimName = null;
	private String engineName = null;
	private String transmissionName = null;
	private String drivetrainName = null;
	private String doors = null;
	/**
	 * msrp, invoice and yourPrice are separate text figures. The class computes no difference
	 * between them, so any savings shown must be derived by the caller after parsing.
	 */
	private String msrp = null;
	private String invoice = null;
	private String yourPrice = null;
	private String offset = null;
	private String preselectedIncentivesTotal = null;
	private String priceType = null;
	/**
	 * Colour ids are plain strings; matching one to an entry of exteriorColorList is left to
	 * callers.
	 */
	private String exteriorColorId = null;
	private String interiorColorId = null;
	private String dealershipId = null;
	private String dealershipName = null;
	/**
	 * Held as text rather than a boolean, so tests on it must compare strings and treat null as
	 * its own case.
	 */
	private String excludedYN = null;
	private String primaryContact = null;
	private String primaryContactPhone = null;
	private String primaryContactEmail = null;
	/**
	 * phone and primaryContactPhone are separate fields, so one being set does not imply the other
	 * is.
	 */
	private String phone = null;
	private String street1 = null;
	private String city = null;
	private String state = null;
	private String postalCode = null;
	private String distance = null;
	/**
	 * Each of these five arrays may be null rather than empty, so loops over them must check
	 * first.
	 */
	private VehicleInformation_VehicleExteriorColorsDO[] exteriorColorList = null;
	private VehicleInformation_IncentiveListDO[] incentives = null;
	private VehicleInformation_VehicleSpecificationsDO[] specifications = null;
	private VehicleInformation_VehicleWarrantiesDO[] warranties = null;
	private VehicleInformation_DealerShipPerkListDO[] dealershipPerkList = null;

	public String getModelYear() {
		return modelYear;
	}

	public String getMakeName() {
		return makeName;
	}

	public String getModelName() {
		return modelName;
	}

	public String getTrimName() {
		return trimName;
	}

	public String getEngineName() {
		return engineName;
	}

	public String getTransmissionName() {
		return transmissionName;
	}

	public String getDrivetrainName() {
		return drivetrainName;
	}

	public String getDoors() {
		return doors;
	}

	public String getMsrp() {
		return msrp;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getYourPrice() {
		return yourPrice;
	}

	public String getOffset() {
		return offset;
	}

	public String getPreselectedIncentivesTotal() {
		return preselectedIncentivesTotal;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getExteriorColorId() {
		return exteriorColorId;
	}

	public String getInteriorColorId() {
		return interiorColorId;
	}

	public String getDealershipId() {
		return dealershipId;
	}

	public String getDealershipName() {
		return dealershipName;
	}

	public String getExcludedYN() {
		return excludedYN;
	}

	public String getPrimaryContact() {
		return primaryContact;
	}

	public String getPrimaryContactPhone() {
		return primaryContactPhone;
	}

	public String getPrimaryContactEmail() {
		return primaryContactEmail;
	}

	public String getPhone() {
		return phone;
	}

	public String getStreet1() {
		return street1;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getDistance() {
		return distance;
	}

	public VehicleInformation_VehicleExteriorColorsDO[] getExteriorColorList() {
		return exteriorColorList;
	}

	public VehicleInformation_IncentiveListDO[] getIncentives() {
		return incentives;
	}

	public VehicleInformation_VehicleSpecificationsDO[] getSpecifications() {
		return specifications;
	}

	public VehicleInformation_VehicleWarrantiesDO[] getWarranties() {
		return warranties;
	}

	public VehicleInformation_DealerShipPerkListDO[] getDealershipPerkList() {
		return dealershipPerkList;
	}

}
