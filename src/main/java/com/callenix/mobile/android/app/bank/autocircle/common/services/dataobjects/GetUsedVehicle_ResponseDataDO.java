/*
 * Carries the data part of a used-vehicle response: a header, an array of vehicle entries and
 * three further objects, all null until set and returned without copying.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * This is the Response Data Object.
 * 
 */
public class GetUsedVehicle_ResponseDataDO implements Serializable {

	/**
	 * Generated Serial Version UID
	 */
	private static final long serialVersionUID = -241182795515398933L;
	/**
	 * GetUsedVehicle_ResponseDO's total-results, items-per-page and max-items shortcuts call into
	 * this header without a null check, so they throw NullPointerException until it is set.
	 */
	private GetUsedVehicle_ResponseHeaderDO header = null;
	/**
	 * Declared with C-style brackets but still an array; getList and setList pass the same
	 * reference in and out, so changes made through the caller's array show here too.
	 */
	private GetUsedVehicle_VehicleInfoDO list[] = null;
	private VehicleInformation_USAAVehicleInfoDO usaa = null;
	private GetUsedVehicle_MemberDataDo memberData = null;
	private GetUSAAInterestRate_FixedRateDO newAutoAaFixedRates = null;

	/**
	 * @return the header
	 */
	public GetUsedVehicle_ResponseHeaderDO getHeader() {
		return header;
	}

	/**
	 * @param header
	 *            the header to set
	 */
	public void setHeader(GetUsedVehicle_ResponseHeaderDO header) {
		this.header = header;
	}

	/**
	 * @return the list
	 */
	public GetUsedVehicle_VehicleInfoDO[] getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(GetUsedVehicle_VehicleInfoDO[] list) {
		this.list = list;
	}
	
	public GetUsedVehicle_MemberDataDo getMemberData() {
		return memberData;
	}

	public void setMemberData(GetUsedVehicle_MemberDataDo memberData) {
		this.memberData = memberData;
	}

	public GetUSAAInterestRate_FixedRateDO getNewAutoAaFixedRates() {
		return newAutoAaFixedRates;
	}

	public void setNewAutoAaFixedRates(
			GetUSAAInterestRate_FixedRateDO newAutoAaFixedRates) {
		this.newAutoAaFixedRates = newAutoAaFixedRates;
	}
	
	public VehicleInformation_USAAVehicleInfoDO getUsaa() {
		return usaa;
	}

	public void setUsaa(VehicleInformation_USAAVehicleInfoDO usaa) {
		this.usaa = usaa;
	}
}
