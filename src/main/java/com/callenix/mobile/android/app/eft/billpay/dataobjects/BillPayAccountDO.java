/*
 * Holds one funding account for bill payment and carries it across Android Parcel boundaries. The
 * Parcel constructor and writeToParcel must handle the six values in one fixed order: an int, four
 * strings, then one flag byte. CREATOR lets the framework rebuild instances from that Parcel.
 * After creation, setAccountName is the only way to change a field.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class BillPayAccountDO implements Parcelable {
    private int allowFutureDates;
    
    private String accountKey;
    
    private String balance;
    
    private String accountNumber;
    
    private String accountName;
    
    private boolean isUSAASavingsAccount;
    
    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side shifts every later
     * value into the wrong field. The flag becomes true only for byte 1, so any other byte reads
     * as false.
     */
    public BillPayAccountDO(Parcel parcel) {
       allowFutureDates = parcel.readInt();;
       accountKey = parcel.readString();;
       balance = parcel.readString();;
       accountNumber = parcel.readString();;
       accountName = parcel.readString();;
       isUSAASavingsAccount = parcel.readByte() == 0x01;
    }
    
    /**
     * Leaves every string null, allowFutureDates at 0 and the savings flag false until a Parcel or
     * setAccountName fills them.
     */
    public BillPayAccountDO() {
        
    }

    public int getAllowFutureDates() {
        return allowFutureDates;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getBalance() {
        return balance;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public boolean isUSAASavingsAccount() {
        return isUSAASavingsAccount;
    }

    public String getAccountName() {
        return accountName;
    }
    
    public void setAccountName(String accName){
        accountName=accName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    
	/**
	 * Android finds this field by name when unparcelling, so it must stay public, static, final
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator<BillPayAccountDO> CREATOR = new Parcelable.Creator<BillPayAccountDO>() {

		@Override
		public BillPayAccountDO[] newArray(int size) {
			return new BillPayAccountDO[size];
		}

		@Override
		public BillPayAccountDO createFromParcel(Parcel source) {
			return new BillPayAccountDO(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeInt(allowFutureDates); 
	    dest.writeString(accountKey); 
	    dest.writeString(balance); 
	    dest.writeString(accountNumber); 
	    dest.writeString(accountName); 
	    dest.writeByte((byte) (isUSAASavingsAccount ? 0x01 : 0x00));  // isUSAASavingsAccount == true, byte == 1
	}

    
    
}
