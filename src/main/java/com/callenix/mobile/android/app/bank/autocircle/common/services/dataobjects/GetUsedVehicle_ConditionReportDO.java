/*
 * Groups four sub-reports on a used vehicle's condition into one serializable object; each is
 * reached only through its own getter and setter pair, and any of them may stay null.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class GetUsedVehicle_ConditionReportDO implements Serializable {

	private static final long serialVersionUID = 3247465184572916846L;
	private GetUsedVehicle_ExteriorReportDO         exterior = null;
	private GetUsedVehicle_InteriorReportDO         interior = null;
	private GetUsedVehicle_MechanicalReportDO       mechanical = null;
	/**
	 * The field is named additional while its accessors speak of owner info; Java serialization
	 * keys on the field name, so renaming it stops previously serialized copies from reading back.
	 */
	private GetUsedVehicle_OwnerInfoReportDO 		additional  = null;
	
	public GetUsedVehicle_ExteriorReportDO getExteriorReport() {
		return exterior;
	}
	public void setExteriorReport(
			GetUsedVehicle_ExteriorReportDO exterior) {
		this.exterior = exterior;
	}
	public GetUsedVehicle_InteriorReportDO getInteriorReport() {
		return interior;
	}
	public void setInteriorReport(
			GetUsedVehicle_InteriorReportDO interior) {
		this.interior = interior;
	}
	public GetUsedVehicle_MechanicalReportDO getMechanicalReport() {
		return mechanical;
	}
	public void setMechanicalReport(
			GetUsedVehicle_MechanicalReportDO mechanical) {
		this.mechanical = mechanical;
	}
	public GetUsedVehicle_OwnerInfoReportDO getOwnerInfoReport() {
		return additional;
	}
	public void setOwnerInfoReport(
			GetUsedVehicle_OwnerInfoReportDO additional_details) {
		this.additional = additional_details;
	}
	
}
