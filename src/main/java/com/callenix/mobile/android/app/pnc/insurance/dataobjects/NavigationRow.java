/*
 * Holds a header string and an array of InsuranceDetailsRow entries, and moves them across Android
 * components as a Parcelable. The array is written first and the header second, and the Parcel
 * constructor reads them back in that order. Only the Parcel constructor fills the fields.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationRow implements Parcelable
{
	private String hdr;
	private InsuranceDetailsRow rows[];

	public NavigationRow()
	{

	}

	public NavigationRow(Parcel in)
	{
		// readParcelableArray returns a Parcelable[], so the elements are copied into a typed array
		Parcelable[] parcelables = in.readParcelableArray(InsuranceDetailsRow.class.getClassLoader());
		// A null array written by writeToParcel comes back as null, so rows then stays null.
		if (parcelables != null)
		{
			rows = new InsuranceDetailsRow[parcelables.length];
			for (int rowIndex = 0; rowIndex < parcelables.length; rowIndex++)
			{
				rows[rowIndex] = (InsuranceDetailsRow) parcelables[rowIndex];
			}
		}
		// Read after the array, because writeToParcel writes the array first.
		hdr = in.readString();
	}

	public InsuranceDetailsRow[] getRows()
	{
		return rows;
	}

	/**
	 * Each row gets its own " rows:[...]" wrapper. For example, hdr "Auto" with two rows renders
	 * as " hdr: Auto rows:[a] rows:[b]".
	 */
	public String toString()
	{
		StringBuilder textDescription = new StringBuilder(256);

		textDescription.append(" hdr: ");
		textDescription.append(hdr);

		if (rows != null)
		{
			for (int rowIndex = 0; rowIndex < rows.length; rowIndex++)
			{
				textDescription.append(" rows:[");
				textDescription.append(rows[rowIndex].toString());
				textDescription.append("]");
			}
		}

		return textDescription.toString();

	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// The array must precede hdr to match the read order in the Parcel constructor.
		dest.writeParcelableArray(rows, 0);
		dest.writeString(hdr);
	}

	public static final Parcelable.Creator<NavigationRow> CREATOR = new Parcelable.Creator<NavigationRow>()
	{
		public NavigationRow createFromParcel(Parcel source)
		{
			return new NavigationRow(source);
		}

		public NavigationRow[] newArray(int size)
		{
			return new NavigationRow[size];
		}

	};

}
