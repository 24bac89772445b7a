package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
* <b>Title:</b><br>
* Data Object for the GetSavedLeadsList service call
*/
public class GetSavedLeadsList_ResponseListDO implements Serializable
{
	/**
	 * Keep this value fixed, because changing it stops instances serialized earlier from being
	 * read back.
	 */
	private static final long	serialVersionUID	= 5876652349056458419L;
    /**
     * All string fields start as null. Setters store values unchecked, so both null and empty
     * strings pass through.
     */
    private String reportedLeadId = null;
    private String leadDate = null;
    private String memberPreferredContactMethod = null;
    private String memberContactHours = null;
    private String memberPurchaseTimeFrame = null;
    private String memberComments = null;
    private String dealershipId = null;
    private String vehicleLeadId = null;
    private String trimId = null;
    private String newOrUsed = null;
    private String vin = null;
    /**
     * Prices are held as text; nothing here parses the number or checks its format.
     */
    private String yourPrice = null;
    private String vehicleComment = null;
    private String priceComments = null;
    private String interiorColor = null;
    private String exteriorColor = null;
    private String priceType = null;
    
    /**
     * Serialization succeeds only when every non-null object field and array element below refers
     * to a Serializable type. GetSavedLeadsList_ColorDetailDO is one such type.
     */
    private VehicleInformation_USAAPreferredDO usaaPreferred = null;
    private VehicleInformation_USAAVehicleInfoDO isoVehicle       = null;
    /**
     * Array getters and setters share the caller's array rather than a copy, so changing that
     * array afterwards changes this object.
     */
    private VehicleInformation_DealerShipPerkListDO[] dealershipPerkList = null;
    private GetSavedLeadsList_ColorDetailDO colorDetail = null;
    private GetSavedLeadsList_DealershipDO dealership = null;
    private GetSavedLeadsLists_VehicleInfoDO   vehicle     = null;
    /**
     * options and dealershipPerkList may be null as well as empty; check for both before
     * iterating.
     */
    private GetSavedLeadsList_OptionsDO[] options = null;
    

	/**
	 * @return the priceType
	 */
	public String getPriceType() {
		return priceType;
	}


	/**
	 * @param priceType the priceType to set
	 */
	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}


	/**
	 * @return the isoVehicle
	 */
	public VehicleInformation_USAAVehicleInfoDO getIsoVehicle()
	{
		return isoVehicle;
	}


	/**
	 * @param isoVehicle the isoVehicle to set
	 */
	public void setIsoVehicle(VehicleInformation_USAAVehicleInfoDO isoVehicle)
	{
		this.isoVehicle = isoVehicle;
	}


	/**
	 * @return the reportedLeadId
	 */
	public String getReportedLeadId() {
		return reportedLeadId;
	}


	/**
	 * @param reportedLeadId the reportedLeadId to set
	 */
	public void setReportedLeadId(String reportedLeadId) {
		this.reportedLeadId = reportedLeadId;
	}


	/**
	 * @return the leadDate
	 */
	public String getLeadDate() {
		// The lead date is a String; no date parsing or format check happens here.
		return leadDate;
	}


	/**
	 * @param leadDate the leadDate to set
	 */
	public void setLeadDate(String leadDate) {
		this.leadDate = leadDate;
	}


	/**
	 * @return the memberPreferredContactMethod
	 */
	public String getMemberPreferredContactMethod() {
		return memberPreferredContactMethod;
	}


	/**
	 * @param memberPreferredContactMethod the memberPreferredContactMethod to set
	 */
	public void setMemberPreferredContactMethod(String memberPreferredContactMethod) {
		this.memberPreferredContactMethod = memberPreferredContactMethod;
	}


	/**
	 * @return the memberContactHours
	 */
	public String getMemberContactHours() {
		return memberContactHours;
	}


	/**
	 * @param memberContactHours the memberContactHours to set
	 */
	public void setMemberContactHours(String memberContactHours) {
		this.memberContactHours = memberContactHours;
	}


	/**
	 * @return the memberPurchaseTimeFrame
	 */
	public String getMemberPurchaseTimeFrame() {
		return memberPurchaseTimeFrame;
	}


	/**
	 * @param memberPurchaseTimeFrame the memberPurchaseTimeFrame to set
	 */
	public void setMemberPurchaseTimeFrame(String memberPurchaseTimeFrame) {
		this.memberPurchaseTimeFrame = memberPurchaseTimeFrame;
	}


	/**
	 * @return the memberComments
	 */
	public String getMemberComments() {
		return memberComments;
	}


	/**
	 * @param memberComments the memberComments to set
	 */
	public void setMemberComments(String memberComments) {
		this.memberComments = memberComments;
	}


	/**
	 * @return the dealershipId
	 */
	public String getDealershipId() {
		return dealershipId;
	}


	/**
	 * @param dealershipId the dealershipId to set
	 */
	public void setDealershipId(String dealershipId) {
		this.dealershipId = dealershipId;
	}


	/**
	 * @return the vehicleLeadId
	 */
	public String getVehicleLeadId() {
		return vehicleLeadId;
	}


	/**
	 * @param vehicleLeadId the vehicleLeadId to set
	 */
	public void setVehicleLeadId(String vehicleLeadId) {
		this.vehicleLeadId = vehicleLeadId;
	}


	/**
	 * @return the trimId
	 */
	public String getTrimId() {
		return trimId;
	}


	/**
	 * @param trimId the trimId to set
	 */
	public void setTrimId(String trimId) {
		this.trimId = trimId;
	}


	/**
	 * @return the newOrUsed
	 */
	public String getNewOrUsed() {
		return newOrUsed;
	}


	/**
	 * @param newOrUsed the newOrUsed to set
	 */
	public void setNewOrUsed(String newOrUsed) {
		// Kept as free text; nothing here limits it to particular values.
		this.newOrUsed = newOrUsed;
	}


	/**
	 * @return the vin
	 */
	public String getVin() {
		return vin;
	}


	/**
	 * @param vin the vin to set
	 */
	public void setVin(String vin) {
		// Stored as given, with no length or character check on the VIN.
		this.vin = vin;
	}


	/**
	 * @return the yourPrice
	 */
	public String getYourPrice() {
		return yourPrice;
	}


	/**
	 * @param yourPrice the yourPrice to set
	 */
	public void setYourPrice(String yourPrice) {
		this.yourPrice = yourPrice;
	}


	/**
	 * @return the vehicleComment
	 */
	public String getVehicleComment() {
		return vehicleComment;
	}


	/**
	 * @param vehicleComment the vehicleComment to set
	 */
	public void setVehicleComment(String vehicleComment) {
		this.vehicleComment = vehicleComment;
	}


	/**
	 * @return the priceComments
	 */
	public String getPriceComments() {
		return priceComments;
	}


	/**
	 * @param priceComments the priceComments to set
	 */
	public void setPriceComments(String priceComments) {
		this.priceComments = priceComments;
	}


	/**
	 * @return the interiorColor
	 */
	public String getInteriorColor() {
		return interiorColor;
	}


	/**
	 * @param interiorColor the interiorColor to set
	 */
	public void setInteriorColor(String interiorColor) {
		this.interiorColor = interiorColor;
	}


	/**
	 * @return the exteriorColor
	 */
	public String getExteriorColor() {
		return exteriorColor;
	}


	/**
	 * @param exteriorColor the exteriorColor to set
	 */
	public void setExteriorColor(String exteriorColor) {
		this.exteriorColor = exteriorColor;
	}


	/**
	 * @return the dealership
	 */
	public GetSavedLeadsList_DealershipDO getDealership() {
		return dealership;
	}


	/**
	 * @param dealership the dealership to set
	 */
	public void setDealership(GetSavedLeadsList_DealershipDO dealership) {
		this.dealership = dealership;
	}


	/**
	 * @return the vehicle
	 */
	public GetSavedLeadsLists_VehicleInfoDO getVehicle() {
		return vehicle;
	}


	/**
	 * @param vehicle the vehicle to set
	 */
	public void setVehicle(GetSavedLeadsLists_VehicleInfoDO vehicle) {
		this.vehicle = vehicle;
	}


	/**
	 * @return the usaaPreferred
	 */
	public VehicleInformation_USAAPreferredDO getUsaaPreferred() {
		return usaaPreferred;
	}


	/**
	 * @param usaaPreferred the usaaPreferred to set
	 */
	public void setUsaaPreferred(VehicleInformation_USAAPreferredDO usaaPreferred) {
		this.usaaPreferred = usaaPreferred;
	}


	/**
	 * @return the colorDetail
	 */
	public GetSavedLeadsList_ColorDetailDO getColorDetail() {
		return colorDetail;
	}


	/**
	 * @param colorDetail the colorDetail to set
	 */
	public void setColorDetail(GetSavedLeadsList_ColorDetailDO colorDetail) {
		this.colorDetail = colorDetail;
	}


	/**
	 * @return the options
	 */
	public GetSavedLeadsList_OptionsDO[] getOptions() {
		return options;
	}


	/**
	 * @param options the options to set
	 */
	public void setOptions(GetSavedLeadsList_OptionsDO[] options) {
		// Stores the array reference, so later changes to the caller's array are seen here.
		this.options = options;
	}

	/**
	 * @return the dealershipPerkList
	 */
	public VehicleInformation_DealerShipPerkListDO[] getDealershipPerkList() {
		return dealershipPerkList;
	}


	/**
	 * @param dealershipPerkList the dealershipPerkList to set
	 */
	public void setDealershipPerkList(
			VehicleInformation_DealerShipPerkListDO[] dealershipPerkList) {
		this.dealershipPerkList = dealershipPerkList;
	}
    
    
    
}
