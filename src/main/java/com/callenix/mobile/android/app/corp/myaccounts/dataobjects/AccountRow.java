/*
 * AccountRow holds one row of the accounts list: either a group header, with its name, id and
 * asset, liability and total figures, or an account line, with its labels, values and a link back
 * to its MyAccountsGroupRow. Most state sits in public fields; the private ones go through getters
 * and setters. The class is Parcelable: writeToParcel writes a fixed sequence of fields and the
 * Parcel constructor reads them back in the same sequence. Only the fields in that sequence
 * survive a round trip, so childCount, isFirstGroup, isLastGroup, isPfmOptedIn and allowAcctRename
 * come back at their Java defaults.
 */
package com.callenix.mobile.android.app.corp.myaccounts.dataobjects;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;

public class AccountRow implements Parcelable {
	public String assets;
	public String assetsLabel;
	public String hdr;
	public String liabilities;
	public String liabilitiesLabel;
	public String total;
	public String totalLabel;
	public String hiddenLabel;
	private int cavType;
	public String label;
	public String sublabel1;
	public String sublabel2;
	public String hiddenLabel1;
	public String value;
	public String subvalue;
	public String valueChange;
	public String maxNameLength;
	public boolean isEnabled;
	public MyAccountsGroupRow row;
	public Intent intent;
	public boolean isExpanded = false;
	public boolean isSelected = false;// Be false by default
	public String hdrId;
	private boolean isHeader;
	public String acctID;
	public String isPfmOptedIn;
	private int childCount;
	private boolean isLastGroup;
	private boolean isFirstGroup;
	public boolean allowAcctRename;
	public boolean isDefaultGroup;
	public boolean isGroupDeletable;
	private boolean isEmptyGroupLabel;
	/**
	 * @return the cavType, or -1 if it is not a known account type
	 */
	public int getCavType() {
		// Accepts the stored value only if it is a valid ordinal of CavAccounts. Negative values,
		// and values equal to or above the number of enum constants, return -1, so callers can
		// index CavAccounts.values() without a range check.
		if (cavType >= 0 && cavType < CAVAccountUtils.CavAccounts.values().length)
			return cavType;

		return -1;
	}

	/**
	 * @param cavType
	 *            the cavType to set
	 */
	public void setCavType(int cavType) {
		this.cavType = cavType;
	}

	/**
	 * The Android platform finds this public static field by name to rebuild rows from a Parcel,
	 * and it sizes arrays through newArray.
	 */
	public static final Parcelable.Creator<AccountRow> CREATOR = new Parcelable.Creator<AccountRow>() {
		public AccountRow createFromParcel(Parcel in) {
			return new AccountRow(in);
		}

		public AccountRow[] newArray(int size) {
			return new AccountRow[size];
		}
	};

	public AccountRow() {
	}

	/**
	 * Only the group row link is set here; every other field keeps its Java default until the
	 * caller assigns it.
	 */
	public AccountRow(MyAccountsGroupRow row2) {

		this.row = row2;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		// The group name and group id are read from the header fields hdr and hdrId, so they are
		// meaningful on header rows.
		return hdr;
	}

	public String getGroupId() {
		return hdrId;
	}

	public void setIsGroupDeletable(boolean isGroupDeletable) {
		this.isGroupDeletable = isGroupDeletable;
	}

	public void setIsDefaultGroup(boolean isDefaultGroup) {
		this.isDefaultGroup = isDefaultGroup;
	}

	/**
	 * @return the isHeader
	 */
	public boolean isHeader() {
		return isHeader;
	}

	/**
	 * @param isHeader
	 *            the isHeader to set
	 */
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public boolean isFirstGroup() {
		return isFirstGroup;
	}

	public void setFirstGroup(boolean isFirstGroup) {
		this.isFirstGroup = isFirstGroup;
	}

	public boolean isLastGroup() {
		return isLastGroup;
	}

	public void setLastGroup(boolean isLastGroup) {
		this.isLastGroup = isLastGroup;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * @return the isEmptyGroupLabel
	 */
	public boolean getIsEmptyGroupLabel() {
		return isEmptyGroupLabel;
	}

	/**
	 * @param value
	 *            the isEmptyGroupLabel to set
	 */
	public void setIsEmptyGroupLabel(boolean value) {
		this.isEmptyGroupLabel = value;
	}

	/**
	 * The reads must match writeToParcel field for field and in the same order, because a Parcel
	 * has no field names. A missing, extra or reordered read shifts every value after it.
	 */
	public AccountRow(Parcel in) {
		assets = in.readString();
		assetsLabel = in.readString();
		hdr = in.readString();
		liabilities = in.readString();
		liabilitiesLabel = in.readString();
		total = in.readString();
		totalLabel = in.readString();
		hiddenLabel = in.readString();
		cavType = in.readInt();
		label = in.readString();
		sublabel1 = in.readString();
		sublabel2 = in.readString();
		hiddenLabel1 = in.readString();
		value = in.readString();
		subvalue = in.readString();
		valueChange = in.readString();
		isEnabled = in.readByte() == 1;
		// Nested parcelables need a class loader so the platform can create a MyAccountsGroupRow
		// or Intent. A null written on the other side reads back as null.
		row = in.readParcelable(MyAccountsGroupRow.class.getClassLoader());
		intent = in.readParcelable(Intent.class.getClassLoader());
		isExpanded = in.readByte() == 1;
		isSelected = in.readByte() == 1;
		hdrId = in.readString();
		isHeader = in.readByte() == 1;
		acctID = in.readString();
		isDefaultGroup = in.readByte() == 1;
		isGroupDeletable = in.readByte() == 1;
		maxNameLength = in.readString();
		isEmptyGroupLabel = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		// Returns 0, so the platform treats the contents as having no special objects.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(assets);
		dest.writeString(assetsLabel);
		dest.writeString(hdr);
		dest.writeString(liabilities);
		dest.writeString(liabilitiesLabel);
		dest.writeString(total);
		dest.writeString(totalLabel);
		dest.writeString(hiddenLabel);
		dest.writeInt(cavType);
		dest.writeString(label);
		dest.writeString(sublabel1);
		dest.writeString(sublabel2);
		dest.writeString(hiddenLabel1);
		dest.writeString(value);
		dest.writeString(subvalue);
		dest.writeString(valueChange);
		// Booleans are written as one byte each, 1 for true and 0 for false. The constructor turns
		// any byte other than 1 back into false.
		dest.writeByte((byte) (isEnabled ? 1 : 0));
		dest.writeParcelable(row, 0);
		dest.writeParcelable(intent, 0);
		dest.writeByte((byte) (isExpanded ? 1 : 0));
		dest.writeByte((byte) (isSelected ? 1 : 0));
		dest.writeString(hdrId);
		dest.writeByte((byte) (isHeader ? 1 : 0));
		dest.writeString(acctID);
		dest.writeByte((byte) (isDefaultGroup ? 1 : 0));
		dest.writeByte((byte) (isGroupDeletable ? 1 : 0));
		dest.writeString(maxNameLength);
		dest.writeByte((byte) (isEmptyGroupLabel ? 1 : 0));
	}

	@Override
	public String toString() {
		// Concatenation with no separators; any null field shows as the text "null", so a row with
		// only a label set prints as that label followed by "nullnullnullnull".
		return label + sublabel1 + sublabel2 + value + subvalue;
	}
}
