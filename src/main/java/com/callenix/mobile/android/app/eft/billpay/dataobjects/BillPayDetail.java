/*
 * Holds a labelled entry made of a title, an optional subtitle, a value and an optional sub-value.
 * It can be built by hand or rebuilt from a Parcel. The two- and three-argument constructors
 * delegate to the four-argument one, passing null for the parts they omit. The value is the only
 * field that can change after construction.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayDetail implements Parcelable {
	private String title;
	private String subTitle;
	private String value;
	private String subValue;
	
    public BillPayDetail(Parcel parcel) {
    	title = parcel.readString();
    	subTitle = parcel.readString();
    	value = parcel.readString();
    	subValue = parcel.readString();
	}
    
    /**
     * Example: BillPayDetail("Amount", "10.00") gives title "Amount" and value "10.00", with
     * subTitle and subValue null.
     */
    public BillPayDetail(String inTitle, String inValue){
    	this(inTitle, null, inValue, null);
    }
    /**
     * The third argument is the sub-value, not the subtitle. ("A", "B", "C") gives title A, value
     * B, subValue C and subTitle null.
     */
    public BillPayDetail(String inTitle, String inValue, String subValue){
    	this(inTitle, null, inValue, subValue);
    }
    
    public BillPayDetail(String inTitle, String inSubTitle, String inValue, String subValue){
    	title = inTitle;
    	subTitle = inSubTitle;
    	value = inValue;
    	this.subValue = subValue;
    }

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * This is the only mutator. The new value is what a later writeToParcel stores.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getSubValue() {
		return subValue;
	}

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<BillPayDetail> CREATOR = new Parcelable.Creator<BillPayDetail>() {
        @Override
        public BillPayDetail[] newArray(int size) {
            return new BillPayDetail[size];
        }
        
        @Override
        public BillPayDetail createFromParcel(Parcel source) {
            return new BillPayDetail(source);
        }
    };
    
    /**
     * title, subTitle, value and subValue go into the Parcel, and the Parcel constructor reads them back in that order.
     * A restored copy therefore keeps value and subValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(title);
    	dest.writeString(subTitle);
    	dest.writeString(value);
    	dest.writeString(subValue);
    }
}
