/*
 * Holds one name/value criterion for filtering bill-pay activity. It is filled through the setters
 * or restored from a Parcel that stores criteriaName, then criteriaValue. The class has no
 * getters, so writeToParcel is the only way the values leave the object.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayActivityFilterDO implements Parcelable {
    
    private String criteriaName;
    
    private String criteriaValue;
    
    /**
     * Creates an empty filter whose name and value stay null until the setters run.
     */
    public BillPayActivityFilterDO() {
        
    }

    /**
     * @param criteriaName the criteriaName to set
     */
    public void setCriteriaName(String criteriaName) {
        this.criteriaName = criteriaName;
    }

    /**
     * @param criteriaValue the criteriaValue to set
     */
    public void setCriteriaValue(String criteriaValue) {
        this.criteriaValue = criteriaValue;
    }

    /**
     * Reads the name before the value, the order writeToParcel writes them. Swapping either side
     * would exchange the two fields.
     */
    public BillPayActivityFilterDO(Parcel in) {
        criteriaName = in.readString();
        criteriaValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<BillPayActivityFilterDO> CREATOR = new Parcelable.Creator<BillPayActivityFilterDO>() {
        public BillPayActivityFilterDO[] newArray(int size) {
            return new BillPayActivityFilterDO[size];
        }

        public BillPayActivityFilterDO createFromParcel(Parcel source) {
            return new BillPayActivityFilterDO(source);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(criteriaName);
        dest.writeString(criteriaValue);
    }

}
