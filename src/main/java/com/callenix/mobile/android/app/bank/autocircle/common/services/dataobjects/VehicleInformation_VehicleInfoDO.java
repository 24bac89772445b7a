package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * A priced new vehicle at one dealer: vehicle, prices (as text), colours, incentives, specifications, warranties and the dealer.
 */
public class VehicleInformation_VehicleInfoDO implements Serializable {

	private static final long serialVersionUID = 3937307116953123329L;
	private String modelYear = null;
	private String makeName = null;
	private String modelName = null;
	private String trimName = null;
	private String engineName = null;
	private String transmissionName = null;
	private String drivetrainName = null;
	private String doors = null;
	private String msrp = null;
	private String invoice = null;
	private String yourPrice = null;
	private String offset = null;
	private String preselectedIncentivesTotal = null;
	private String priceType = null;
	private String exteriorColorId = null;
	private String interiorColorId = null;
	private String dealershipId = null;
	private String dealershipName = null;
	private String excludedYN = null;
	private String primaryContact = null;
	private String primaryContactPhone = null;
	private String primaryContactEmail = null;
	private String phone = null;
	private String street1 = null;
	private String city = null;
	private String state = null;
	private String postalCode = null;
	private String distance = null;
	private VehicleInformation_VehicleExteriorColorsDO[] exteriorColorList = null;
	private VehicleInformation_IncentiveListDO[] incentives = null;
	private VehicleInformation_VehicleSpecificationsDO[] specifications = null;
	private VehicleInformation_VehicleWarrantiesDO[] warranties = null;
	private VehicleInformation_DealerShipPerkListDO[] dealershipPerkList = null;

	public String getModelYear() {
		return modelYear;
	}

	public void setModelYear(String modelYear) {
		this.modelYear = modelYear;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getTrimName() {
		return trimName;
	}

	public void setTrimName(String trimName) {
		this.trimName = trimName;
	}

	public String getEngineName() {
		return engineName;
	}

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}

	public String getTransmissionName() {
		return transmissionName;
	}

	public void setTransmissionName(String transmissionName) {
		this.transmissionName = transmissionName;
	}

	public String getDrivetrainName() {
		return drivetrainName;
	}

	public void setDrivetrainName(String drivetrainName) {
		this.drivetrainName = drivetrainName;
	}

	public String getDoors() {
		return doors;
	}

	public void setDoors(String doors) {
		this.doors = doors;
	}

	public String getMsrp() {
		return msrp;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getYourPrice() {
		return yourPrice;
	}

	public void setYourPrice(String yourPrice) {
		this.yourPrice = yourPrice;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getPreselectedIncentivesTotal() {
		return preselectedIncentivesTotal;
	}

	public void setPreselectedIncentivesTotal(String preselectedIncentivesTotal) {
		this.preselectedIncentivesTotal = preselectedIncentivesTotal;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getExteriorColorId() {
		return exteriorColorId;
	}

	public void setExteriorColorId(String exteriorColorId) {
		this.exteriorColorId = exteriorColorId;
	}

	public String getInteriorColorId() {
		return interiorColorId;
	}

	public void setInteriorColorId(String interiorColorId) {
		this.interiorColorId = interiorColorId;
	}

	public String getDealershipId() {
		return dealershipId;
	}

	public void setDealershipId(String dealershipId) {
		this.dealershipId = dealershipId;
	}

	public String getDealershipName() {
		return dealershipName;
	}

	public void setDealershipName(String dealershipName) {
		this.dealershipName = dealershipName;
	}

	public String getExcludedYN() {
		return excludedYN;
	}

	public void setExcludedYN(String excludedYN) {
		this.excludedYN = excludedYN;
	}

	public String getPrimaryContact() {
		return primaryContact;
	}

	public void setPrimaryContact(String primaryContact) {
		this.primaryContact = primaryContact;
	}

	public String getPrimaryContactPhone() {
		return primaryContactPhone;
	}

	public void setPrimaryContactPhone(String primaryContactPhone) {
		this.primaryContactPhone = primaryContactPhone;
	}

	public String getPrimaryContactEmail() {
		return primaryContactEmail;
	}

	public void setPrimaryContactEmail(String primaryContactEmail) {
		this.primaryContactEmail = primaryContactEmail;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public VehicleInformation_VehicleExteriorColorsDO[] getExteriorColorList() {
		return exteriorColorList;
	}

	public void setExteriorColorList(VehicleInformation_VehicleExteriorColorsDO[] exteriorColorList) {
		this.exteriorColorList = exteriorColorList;
	}

	public VehicleInformation_IncentiveListDO[] getIncentives() {
		return incentives;
	}

	public void setIncentives(VehicleInformation_IncentiveListDO[] incentives) {
		this.incentives = incentives;
	}

	public VehicleInformation_VehicleSpecificationsDO[] getSpecifications() {
		return specifications;
	}

	public void setSpecifications(VehicleInformation_VehicleSpecificationsDO[] specifications) {
		this.specifications = specifications;
	}

	public VehicleInformation_VehicleWarrantiesDO[] getWarranties() {
		return warranties;
	}

	public void setWarranties(VehicleInformation_VehicleWarrantiesDO[] warranties) {
		this.warranties = warranties;
	}

	public VehicleInformation_DealerShipPerkListDO[] getDealershipPerkList() {
		return dealershipPerkList;
	}

	public void setDealershipPerkList(VehicleInformation_DealerShipPerkListDO[] dealershipPerkList) {
		this.dealershipPerkList = dealershipPerkList;
	}

}
