/*
 * Describes a wallet category by an ID, a select name, a display name and an icon resource ID, and
 * can be written to a Parcel and rebuilt from one.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileWalletCategoryDO implements Parcelable
{
	private String categoryID;

	private String categorySelectName;
	private String categoryDisplayName;
	private int categoryIconResourceID;

	public String getCategorySelectName()
	{
		return categorySelectName;
	}

	public String getCategoryDisplayName()
	{
		return categoryDisplayName;
	}

	public int getCategoryIconResourceID()
	{
		return categoryIconResourceID;
	}

	// This is our constructor for when populating the categories array
	public MobileWalletCategoryDO(String categoryID, String categorySelectName, String categoryDisplayName, int categoryIconResourceID)
	{
		this.categoryID = categoryID;
		this.categorySelectName = categorySelectName;
		this.categoryDisplayName = categoryDisplayName;
		this.categoryIconResourceID = categoryIconResourceID;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The empty constructor leaves the strings null and the icon ID zero.
	 */
	public MobileWalletCategoryDO()
	{
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(categoryID);
		parcel.writeString(categorySelectName);
		parcel.writeString(categoryDisplayName);
		parcel.writeInt(categoryIconResourceID);
	}

	/**
	 * Reads back the four values in the exact order writeToParcel writes them; changing one side
	 * without the other would shift every later field.
	 */
	public MobileWalletCategoryDO(Parcel in)
	{
		categoryID = in.readString();
		categorySelectName = in.readString();
		categoryDisplayName = in.readString();
		categoryIconResourceID = in.readInt();
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel, so it
	 * must keep this name and type.
	 */
	public static final Parcelable.Creator<MobileWalletCategoryDO> CREATOR = new Parcelable.Creator<MobileWalletCategoryDO>()
	{
		@Override
		public MobileWalletCategoryDO createFromParcel(Parcel parcel)
		{
			return new MobileWalletCategoryDO(parcel);
		}

		@Override
		public MobileWalletCategoryDO[] newArray(int size)
		{
			return new MobileWalletCategoryDO[size];
		}
	};

}
