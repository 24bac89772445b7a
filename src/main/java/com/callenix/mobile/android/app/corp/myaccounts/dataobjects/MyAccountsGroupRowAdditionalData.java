/*
 * Holds six account-linking strings attached to a group row and implements Parcelable so they can
 * travel inside a MyAccountsGroupRow parcel. The parcel order is acctType, encryptedKey,
 * itemAccountId, containerType, externalAcctType, itemId. This differs from the field declaration
 * order, and the Parcel constructor and writeToParcel must keep it identical to each other.
 */
package com.callenix.mobile.android.app.corp.myaccounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAccountsGroupRowAdditionalData implements Parcelable{
	private String externalAcctType;
	private String acctType;
	private String encryptedKey;
	private String itemAccountId;
	private String containerType;
	private String itemId;
	
	public String getExternalAcctType() {
		return externalAcctType;
	}
	public String getAcctType() {
		return acctType;
	}
	public String getEncryptedKey() {
		return encryptedKey;
	}
	public String toString() {
		return toString("", ";");
	}
	/**
	 * Lists only acctType and encryptedKey, each written as prepend + label + value + postpend and
	 * skipped when null. With the no-argument toString and acctType "A", the output is the class
	 * name followed by "acctType:\tA;".
	 */
	public String toString(String prepend, String postpend) {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getCanonicalName());
		if (acctType != null){
			sb.append(prepend);sb.append("acctType:\t" + acctType);sb.append(postpend);}
		if (encryptedKey != null){
			sb.append(prepend);sb.append("encryptedKey:\t" + encryptedKey);sb.append(postpend);}
		return sb.toString();
	}
	public String getItemAccountId() {
		return itemAccountId;
	}
	public String getContainerType() {
		return containerType;
	}
	public String getItemId() {
		return itemId;
	}
	public MyAccountsGroupRowAdditionalData() {
		
	}
	/**
	 * Fills these two fields; the other four stay null.
	 */
	public MyAccountsGroupRowAdditionalData(String acctType, String encryptedKey) {
		this.acctType = acctType;
		this.encryptedKey = encryptedKey;
	}
	@Override
	public int describeContents() {
		return 0;
	}
    public static final Creator<MyAccountsGroupRowAdditionalData> CREATOR = new Creator<MyAccountsGroupRowAdditionalData>() {
        public MyAccountsGroupRowAdditionalData createFromParcel(Parcel source) {
            return new MyAccountsGroupRowAdditionalData(source);
        }

        public MyAccountsGroupRowAdditionalData[] newArray(int size) {
            return new MyAccountsGroupRowAdditionalData[size];
        }
    };
    public MyAccountsGroupRowAdditionalData(Parcel in) {
    	acctType = in.readString();
    	encryptedKey = in.readString();
    	itemAccountId = in.readString();
    	containerType = in.readString();
    	externalAcctType = in.readString();
    	itemId = in.readString();
    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(acctType);
		dest.writeString(encryptedKey);
		dest.writeString(itemAccountId);
		dest.writeString(containerType);
		dest.writeString(externalAcctType);
		dest.writeString(itemId);
	}
}
