/*
 * Carries the details and options of one payee between Android components as a Parcelable. These
 * cover the nickname, account number, address, phone, auto pay flags, delete permission, related
 * URLs, delete notices and manage info entries. Values enter only through the parcel constructor,
 * and only three getters expose them. writeToParcel and the constructor must keep the same field
 * order. Booleans travel as single bytes.
 */
package com.callenix.mobile.android.app.eft.billpay.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.common.dataobjects.ManageInfoDO;

import java.util.Arrays;

public class BillPayManagementDO implements Parcelable
{
	private boolean displayAutoPayFeature;
	private String payeeNickName;
	private boolean isAutoPayEnabled;
	private String addressSummary;
	private String phoneNumber;
	private boolean canDeletePayee;
	private String payeeAccountNumber;
	private String payeeName;
	private String payeeKey;
	private String autoPayDesc;
	private String urlForApp;
	private String modifyPayeeUrl;
	private String[] deletePayeeNotifications;
	private ManageInfoDO[] manageInfoURL;		

	/**
	 * Reads mirror writeToParcel in order: three booleans interleaved with nine strings, then a
	 * string array, then the ManageInfoDO array.
	 */
	public BillPayManagementDO(Parcel in)
	{
		// Only the byte value 1 reads as true, matching the 1 or 0 written in writeToParcel; any
		// other byte would read as false.
		displayAutoPayFeature = in.readByte() == 1 ? true : false;
		payeeNickName = in.readString();
		isAutoPayEnabled = in.readByte() == 1 ? true : false;
		addressSummary = in.readString();
		phoneNumber = in.readString();
		canDeletePayee = in.readByte() == 1 ? true : false;
		payeeAccountNumber = in.readString();
		payeeName = in.readString();
		payeeKey = in.readString();
		autoPayDesc = in.readString();
		urlForApp = in.readString();
		modifyPayeeUrl = in.readString();
		
		// createStringArray returns null when writeStringArray was given null, so this field can
		// be null after a round trip.
		deletePayeeNotifications = in.createStringArray();
		
		// The parcel yields Parcelable[], so elements are copied into a ManageInfoDO[]; a null
		// array stays null.
		Parcelable[] parcelableManageInfoURLArray = in.readParcelableArray(ManageInfoDO.class.getClassLoader());
		if (parcelableManageInfoURLArray != null)
			manageInfoURL = Arrays.copyOf(parcelableManageInfoURLArray, parcelableManageInfoURLArray.length, ManageInfoDO[].class);
	}

	public ManageInfoDO[] getManageInfoURL()
	{
		return manageInfoURL;
	}



	public String[] getDeletePayeeNotifications()
	{
		return deletePayeeNotifications;
	}


	public boolean isCanDeletePayee()
	{
		return canDeletePayee;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Defines the layout the constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte((byte) (displayAutoPayFeature ? 1 : 0));
		dest.writeString(payeeNickName);
		dest.writeByte((byte) (isAutoPayEnabled ? 1 : 0));
		dest.writeString(addressSummary);
		dest.writeString(phoneNumber);
		dest.writeByte((byte) (canDeletePayee ? 1 : 0));
		dest.writeString(payeeAccountNumber);
		dest.writeString(payeeName);
		dest.writeString(payeeKey);
		dest.writeString(autoPayDesc);
		dest.writeString(urlForApp);
		dest.writeString(modifyPayeeUrl);
		dest.writeStringArray(deletePayeeNotifications);
		dest.writeParcelableArray(manageInfoURL, 0);		
	}

    /**
     * CREATOR is reached by the framework through reflection rather than by direct reference, so
     * the unused warning is silenced.
     */
    @SuppressWarnings("unused")
	public static final Parcelable.Creator<BillPayManagementDO> CREATOR
        = new Parcelable.Creator<BillPayManagementDO>()
	{
        public BillPayManagementDO createFromParcel(Parcel in)
        {
            return new BillPayManagementDO(in);
        }

        public BillPayManagementDO[] newArray(int size)
        {
            return new BillPayManagementDO[size];
        }
    };
}
