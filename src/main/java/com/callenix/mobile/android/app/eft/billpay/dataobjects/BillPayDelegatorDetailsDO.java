/*
 * Holds a delegator's formal name and key and passes them through a Parcel as two strings,
 * formalName first. The no-argument constructor plus setFormalName builds an instance by hand.
 * delegatorKey has no setter, so it gets a value only from the Parcel constructor.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayDelegatorDetailsDO implements Parcelable {
	//built for/from entries of the "delegatorList" JSON array (formalName, delegatorKey)
	private String formalName;
	private String delegatorKey;
	
	/**
	 * Leaves both fields null. delegatorKey stays null for any instance built this way.
	 */
	public BillPayDelegatorDetailsDO(){
    		super();
	}

	/**
	 * Reads formalName then delegatorKey, the order writeToParcel writes them.
	 */
	public BillPayDelegatorDetailsDO(Parcel parcel){
    		formalName = parcel.readString();
    		delegatorKey = parcel.readString();
	}

        public String getFormalName() {
            return formalName;
        }

        public void setFormalName(String formalName) {
            this.formalName = formalName;
        }

        public String getDelegatorKey() {
            return delegatorKey;
        }
	
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(formalName);
            dest.writeString(delegatorKey);
        }
    
	/**
	 * Android finds this field by name when unparcelling, so it must stay public static final and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<BillPayDelegatorDetailsDO> CREATOR = new Parcelable.Creator<BillPayDelegatorDetailsDO>() {
        @Override
        public BillPayDelegatorDetailsDO[] newArray(int size) {
            return new BillPayDelegatorDetailsDO[size];
        }
    
        @Override
        public BillPayDelegatorDetailsDO createFromParcel(Parcel source) {
            return new BillPayDelegatorDetailsDO(source);
        }
    };
}
