/*
 * Bundles an account's balances, positions and retrieval time, and can be passed in a Parcel.
 * writeToParcel writes the balances by Java serialization, the positions as a nested Parcelable,
 * and the timestamp by serialization. The Parcel constructor, used by CREATOR, reads the same
 * three values in the same order. The no-argument constructor leaves all three null so they can be
 * set later.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.core.dataobject.SessionDataDetail;

import java.util.Date;

/**
 * Investment details container object
 */
public class InvestmentDetails extends SessionDataDetail implements Parcelable
{
    private InvestmentAccountBalance balances;
    /**
     * Within this class, balances is assigned only by the Parcel constructor, and no getter or
     * setter exposes it.
     */
    private InvestmentAccountPositions positions;
    
    // Stores the time the details were retrieved
    private Date timestamp; 

    /**
     * @return the positions
     */
    public InvestmentAccountPositions getPositions()
    {
        return positions;
    }

    /**
     * @param positions
     *            the positions to set
     */
    public void setPositions(InvestmentAccountPositions positions)
    {
        this.positions = positions;
    }
    
    /**
     * @param timestamp
     *            the timestamp for the account details to set
     */
    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }
    
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		// Returns 0, declaring no special contents such as file descriptors.
		return 0;
	}

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // These three writes must stay in the same order as the three reads in the Parcel
        // constructor, or each value lands in the wrong field.
        dest.writeSerializable(balances);
        dest.writeParcelable(positions, 0);
        dest.writeSerializable(timestamp);
    }

    public InvestmentDetails()
    {
    }

	public InvestmentDetails(Parcel in)
	{
        balances = (InvestmentAccountBalance)in.readSerializable();
        // The InvestmentAccountPositions class loader lets the Parcel rebuild the nested object
        // through its CREATOR. A null written by writeToParcel comes back as null.
        positions = in.readParcelable(InvestmentAccountPositions.class.getClassLoader());
        timestamp = (Date)in.readSerializable();
	}

	public static final Parcelable.Creator<InvestmentDetails> CREATOR = new Parcelable.Creator<InvestmentDetails>()
	{

		@Override
		public InvestmentDetails createFromParcel(Parcel in)
		{
			return new InvestmentDetails(in);
		}

		@Override
		public InvestmentDetails[] newArray(int size)
		{
			return new InvestmentDetails[size];
		}
	};

}
