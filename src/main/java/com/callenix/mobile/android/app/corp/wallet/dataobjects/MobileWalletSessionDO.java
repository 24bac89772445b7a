/*
 * Holds session state, a logged-in flag, two strings named key and IV, and a counter, and moves it
 * through a Parcel. The Parcel order is flag, key, IV, counter, which differs from declaration
 * order, so writeToParcel and the constructor must both keep it. Three static values named for
 * counter states sit beside the fields.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletSessionDO implements Parcelable{

	public static int DISABLE_COUNTER = -1;
	public static int RESET_COUNTER = 0;
	public static int MAX_COUNTER = 5;
	
	private String IV;
	private String key;
	/**
	 * A Boolean object, so it is null until setIsLoggedIn is called. A Parcel round trip turns
	 * null into false.
	 */
	private Boolean isLoggedIn;
	private int counter;
	
	public MobileWalletSessionDO(){}
	
	public MobileWalletSessionDO(Parcel in){
		// Produces a plain true or false, never null, whatever was set before writing.
		isLoggedIn = in.readByte() == (byte)1;
		key = in.readString();
		IV = in.readString();
		counter = in.readInt();
	}
	
	public void setIsLoggedIn(Boolean isLogged){
		isLoggedIn = isLogged;
	}
	
	public Boolean getIsLoggedIn(){
		return isLoggedIn;
	}
	
	public void setKey(String vkey){
		key = vkey;
	}
	
	public String getKey(){
		return key;
	}
	
	public void setIV(String viv){
		IV = viv;
	}
	
	public String getIV(){
		return IV;
	}
	
	public void setCounter(int vCounter){
		counter = vCounter;
	}
	
	public int getCounter(){
		return counter;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Boolean.TRUE.equals avoids unboxing a null flag, so null and false both become byte 0.
		dest.writeByte((byte)(Boolean.TRUE.equals(isLoggedIn) ? 1:0));
		dest.writeString(key);
		dest.writeString(IV);
		dest.writeInt(counter);
		
	}

	public static final Parcelable.Creator<MobileWalletSessionDO> CREATOR = new Parcelable.Creator<MobileWalletSessionDO>() {

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public MobileWalletSessionDO createFromParcel(Parcel source) {

			return new MobileWalletSessionDO(source);
		}

		
		/* (non-Javadoc)
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public MobileWalletSessionDO[] newArray(int size) {

			return new MobileWalletSessionDO[size];
		}
		
	};
}
