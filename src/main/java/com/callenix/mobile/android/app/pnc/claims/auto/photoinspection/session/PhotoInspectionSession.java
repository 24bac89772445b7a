package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.session;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.ClaimAttributes;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Provider;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.Vehicle;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.VehicleAttributes;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The Photoinspection session file. Used to maintain the session information.
 * 
 */
public class PhotoInspectionSession implements Serializable {

    /**
     * Kept at 1, so sessions serialized before a field change still read back under the same ID.
     */
    private static final long serialVersionUID = 1L;
    /** determines whether workitem is created */
    private boolean workItemCreated = false;
    /** Determines whether workitem is inprogresss */
    private boolean workItemInProgress = false;
    /**
     * For the given vehicle VIN , holds the vehicle information
     */
    public Vehicle vehicle = new Vehicle();
    /**stores the provider information*/
    public Provider providerAttributes = new Provider();
    /**stores the claims attribute information*/
    public ClaimAttributes claimAttribute = new ClaimAttributes();
    /**stores the snapsheet token information*/
    public SnapSheetToken snapSheetTokenObj = new SnapSheetToken();
    /** Determines whether the VIN is available in the deep link */
    private boolean vinAvailable = false;
    /** Determines whether the deep link is from Auto or not */
    private boolean isAutoFlow = false;
    /** Member Nr. from DeepLink */
    private String primaryMemberNr;
    /** Loss Number from Deep Link */
    private String loss_nrValue;
    /**Determines whether PhotoInspection is a target of the deep links*/
    private boolean isTargetPhotoInspection;

    /**
     * Initialize the incoming string. All the deep Link params are split and
     * set for processing accordingly
     * 
     * @param params
     *            the initialization string
     */
    public void initialize(String[] params) {
        // A null result from the split leaves every field at its default.
        List<NameValuePair> getParams = StringFunctions.splitNameValues(params);

        /** If the session params in deep link are null, just return from here*/
        if (getParams == null) {
            return;
        }

        // Pairs are applied in order, so with duplicate names the last lossNr,
        // primaryMemberNumber, lossVehVIN or externalClaimId wins. Flags set to true here are
        // never reset to false by a later pair.
        for (NameValuePair item : getParams) {
            if (item != null) {
                if (item.getName().equals("lossNr")) {
                    loss_nrValue = item.getValue();
                }

                if (item.getName().equals("primaryMemberNumber")) {
                    setPrimaryMemberNr(item.getValue());
                }

                /**Sets the VIN if it is non-null */

                if (item.getName().equals("lossVehVIN")) {
                    // The literal text "null" counts as no VIN. A valid VIN replaces the whole
                    // Vehicle, so any data in the earlier vehicle object is dropped.
                    if (item.getValue() != null && !(item.getValue().equals("null"))) {
                        Vehicle vrc = new Vehicle();
                        VehicleAttributes vehicleAttributes = new VehicleAttributes();
                        vehicleAttributes.setVin(item.getValue());
                        vrc.setVehicle(vehicleAttributes);
                        vehicle = vrc;
                        vinAvailable = true;
                    }
                }

                /**Determine whether it is Auto flow*/
                if (item.getName().equals("lob")) {
                    // Only the exact, case-sensitive "AUT" sets the flag. Any other value leaves
                    // it as it was.
                    if (item.getValue().equals("AUT")) {
                        isAutoFlow = true;
                    }
                }

                if (item.getName().equals("photoInspectionStatus")) {
                    // "Y", "RESUME" and "NEW" all mark the work item as created, and only "RESUME"
                    // also marks it in progress. For example, "NEW" gives created=true,
                    // inProgress=false. Other values change neither flag.
                    if ((item.getValue().equals("Y")) || (item.getValue().equals("RESUME")) || (item.getValue().equals("NEW"))) {
                        workItemCreated = true;
                        if (item.getValue().equals("RESUME")) {
                            workItemInProgress = true;
                        }
                    }
                }

                if (item.getName().equals("externalClaimId")) {
                    // Null, empty and the text "null" are skipped, so any earlier claim id is
                    // kept.
                    if (!StringFunctions.isNullOrEmpty(item.getValue()) && !"null".equals(item.getValue())) {
                        claimAttribute.setId(item.getValue());
                    }
                }
                
                // Exact, case-sensitive match on both name and value.
                if(item.getName().equals("target") && item.getValue().equals("PhotoInspection")){
                	setTargetPhotoInspection(true);
                }
            }
        }
    }

    /**
     * Set only by a lob=AUT pair or by setIsAutoFlow.
     */
    public boolean isAutoFlow() {
        return isAutoFlow;
    }

    /**
     * Checks whether the VIN is available.
     * 
     * @return true, if the VIN is available
     */
    public boolean isVinAvailable() {
        return vinAvailable;
    }

   
    /**
     * Gets the snap sheet token obj.
     * 
     * @return the snap sheet token obj
     */
    public SnapSheetToken getSnapSheetTokenObj() {
        return snapSheetTokenObj;
    }

    /**
     * Sets the snap sheet token obj.
     * 
     * @param snapSheetTokenObj
     *            the new snap sheet token obj
     */
    public void setSnapSheetTokenObj(SnapSheetToken snapSheetTokenObj) {
        this.snapSheetTokenObj = snapSheetTokenObj;
    }

    /**
     * Gets the vehicle.
     * 
     * @return the vehicle
     */
    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Sets the vehicle.
     * 
     * @param vehicle
     *            the new vehicle
     */
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public String toString() {
        // Wraps the vehicle's own text under a SUCCESS key, e.g. {"SUCCESS":<vehicle>}.
        return "{\"SUCCESS\":" + vehicle.toString() + "}";
    }

    /**
     * Checks if is workitem created.
     * 
     * @return true, if is workitem created
     */
    public boolean isWorkItemCreated() {
        return workItemCreated;
    }

    /**
     * Sets the workitem created.
     * 
     * @param workItemCreated
     *            the new workitem created
     */
    public void setWorkItemCreated(boolean workItemCreated) {
        this.workItemCreated = workItemCreated;
    }

    /**
     * Gets the primary member nr.
     * 
     * @return the primary member nr
     */
    public String getPrimaryMemberNr() {
        return primaryMemberNr;
    }

    /**
     * Sets the primary member nr.
     * 
     * @param primaryMemberNr
     *            the new primary member nr
     */
    public void setPrimaryMemberNr(String primaryMemberNr) {
        this.primaryMemberNr = primaryMemberNr;
    }

    /**
     * Gets the loss_nr value.
     * 
     * @return the loss nrvalue
     */
    public String getLoss_nrValue() {
        return loss_nrValue;
    }

    /**
     * Sets the loss_nr value
     * 
     * @param loss_nrValue
     *            the new loss_nr value
     */
    public void setLoss_nrValue(String loss_nrValue) {
        this.loss_nrValue = loss_nrValue;
    }

    /**
     * Set whether the vin is available in the deep link.
     * 
     * @param vinAvailable
     *            true if available
     */
    public void setVinAvailable(boolean vinAvailable) {
        this.vinAvailable = vinAvailable;
    }

    /**
     * Determine whether the deep link is for auto flow.
     * 
     * @param isAutoFlow
     *            true if auto flow
     */
    public void setIsAutoFlow(boolean isAutoFlow) {
        this.isAutoFlow = isAutoFlow;
    }

    /**
     * Checks if work item is in progress
     * 
     * @return true, if work item is in progress
     */
    public boolean isWorkItemInProgress() {
        return workItemInProgress;
    }

    /**
     * Sets the work item in progress.
     * 
     * @param workItemInProgress
     *            the new work item in progress
     */
    public void setWorkItemInProgress(boolean workItemInProgress) {
        this.workItemInProgress = workItemInProgress;
    }

    /**
     * Gets the provider attributes.
     * 
     * @return the provider attributes
     */
    public Provider getProviderAttributes() {
        return providerAttributes;
    }

    /**
     * Sets the provider attributes.
     * 
     * @param providerAttributes
     *            the new provider attributes
     */
    public void setProviderAttributes(Provider providerAttributes) {
        this.providerAttributes = providerAttributes;
    }

    /**
     * Gets the claim attribute.
     * 
     * @return the claim attribute
     */
    public ClaimAttributes getClaimAttribute() {
        return claimAttribute;
    }

    /**
     * Sets the claim attribute.
     * 
     * @param claimAttribute
     *            the new claim attribute
     */
    public void setClaimAttribute(ClaimAttributes claimAttribute) {
        this.claimAttribute = claimAttribute;
    }
    
    
    /**
     * Determines whether the PhotoInspection unit is target for the current
     * deep link .
     * 
     * @return true if target included in the deep link
     */
    public boolean isTargetPhotoInspection() {
        return isTargetPhotoInspection;
    }

    /**
     * Sets the flag indicating DL target included PI
     * 
     * @param isTargetPhotoInspection
     *            true if deep link target includes PI
     */
    public void setTargetPhotoInspection(boolean isTargetPhotoInspection) {
        this.isTargetPhotoInspection = isTargetPhotoInspection;
    }    
}
