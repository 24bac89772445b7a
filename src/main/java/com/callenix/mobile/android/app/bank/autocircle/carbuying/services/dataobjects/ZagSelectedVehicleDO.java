/*
 * Serializable holder for the vehicle a user chose and the lead details that go with it: year,
 * make, model, trim, colours, id lists, zip codes, contact data, program and dealer ids, and map
 * coordinates. Every accessor only reads or stores one field, with no checks, so callers fill it
 * field by field. Most fields start null, and three start with text defaults that stay until a
 * setter replaces them.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects;

import com.callenix.mobile.android.inf.location.Coordinates;

import java.io.Serializable;

public class ZagSelectedVehicleDO implements Serializable

{
	private static final long serialVersionUID = -685709245484186999L;
	private String year = null;
	private String make = null;
	private String model = null;
	private String trim = null;
	private String exteriorColour = null;
	private String interiorColour = null;
	/**
	 * Incentive ids are kept as one string, and the class neither splits nor parses it.
	 */
	private String incentivIdList = null;
	private String leadZipCode = null;
	private String searchZipCode = null;
	private String leadEmail = null;
	private String leadPhone = null;
	private String programId = null;
	private String dealerId = null;
	/**
	 * getPurchaseTimeFrame returns this default until setPurchaseTimeFrame is called, and passing
	 * null to that setter stores null.
	 */
	private String purchaseTimeFram = "2 weeks";
	private String contact_Method = "any";
	/**
	 * This flag is held as the text "true", not as a boolean, and is read through
	 * getMemberPNCFlag.
	 */
	private String membrPNCFlag = "true";
	private String optionIdList = null;
	/**
	 * Serializing an instance throws NotSerializableException if this field holds a Coordinates
	 * object whose class is not serializable.
	 */
	private Coordinates coordinatesXY = null;
	
	
	public String getLeadPhone()
	{
		return leadPhone;
	}
	public void setLeadPhone(String phone)
	{
		this.leadPhone = phone;
	}
	public String getMake()
	{
		return make;
	}
	public void setMake(String make)
	{
		this.make = make;
	}
	public String getModel()
	{
		return model;
	}
	public void setModel(String model)
	{
		this.model = model;
	}
	public String getTrim()
	{
		return trim;
	}
	public void setTrim(String trim)
	{
		this.trim = trim;
	}
	public String getYear()
	{
		return year;
	}
	
	public void setYear(String year)
	{
		this.year = year;
	}
	
	/**
	 * Accessor names spell Color while the fields spell Colour; these pairs read and write
	 * exteriorColour and interiorColour.
	 */
	public String getExteriorColor()
	{
		return exteriorColour;
	}
	
	public void setExteriorColor(String color)
	{
		this.exteriorColour = color;   
	}
	
	public String getInteriorColor()
	{
		return interiorColour;
	}
	
	public void setInteriorColor(String color)
	{
		this.interiorColour = color;
	}
	
	public String getIncentiveIdList()
	{
		return incentivIdList;
	}
	public void setIncentiveIdList(String idList)
	{
		this.incentivIdList = idList;
	}
	
	public String getLeadZipCode() {
		return leadZipCode;
	}

	public void setLeadZipCode(String zipCode) {
		this.leadZipCode = zipCode;
	}

	public String getSearchZipCode() {
		return searchZipCode;
	}

	public void setSearchZipCode(String zipCode) {
		this.searchZipCode = zipCode;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String id) {
		this.programId = id;
	}
	
	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String id) {
		this.dealerId = id;
	}

	public String getLeadEmail() {
		return leadEmail;
	}

	public void setLeadEmail(String email) {
		this.leadEmail = email;
	}

	public String getPurchaseTimeFrame() {
		return purchaseTimeFram;
	}

	public void setPurchaseTimeFrame(String purchaseTimeFrame) {
		this.purchaseTimeFram = purchaseTimeFrame;
	}

	public String getContactMethod() {
		return contact_Method;
	}

	public void setContactMethod(String contactMethod) {
		this.contact_Method = contactMethod;
	}

	public String getMemberPNCFlag() {
		return membrPNCFlag;
	}

	public void setMemberPNCFlag(String memberPNCFlag) {
		this.membrPNCFlag = memberPNCFlag;
	}
	public Coordinates getCoordinates()
	{
		return coordinatesXY;
	}
	public void setCoordinates(Coordinates coordindates)
	{
		this.coordinatesXY = coordindates;
	}
	
	public void setOptionIdList(String optionIdList) {
		this.optionIdList = optionIdList;
	}
	
	public String getOptionIdList()
	{
		return optionIdList;
	}
}
