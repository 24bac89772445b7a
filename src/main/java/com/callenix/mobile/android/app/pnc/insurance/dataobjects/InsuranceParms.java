/*
 * Carries the identifiers for one insurance policy request (contract, policy number, location,
 * segment/term/transaction sequence numbers and request parameters) between Android components as
 * a Parcelable. The fields are assigned only by the Parcel constructor, so a default-constructed
 * instance holds all nulls. writeToParcel and the Parcel constructor must visit the seven fields
 * in the same order, and toString lists them in that order too, skipping nulls.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class InsuranceParms implements Parcelable
{
	private String policyNumber;
	private String policyLocation;
	private String PolicySegSeqNr;
	private String PolicyTermSeqNr;
	private String PolicyTransSeqNrRecip;
	/**
	 * Written to and read from the parcel and shown by toString, but there is no getter for it.
	 */
	private String requestParams;
	private String ContractId;


	public String getPolicyLocation()
	{
		return policyLocation;
	}


	public String getPolicyNumber()
	{
		return policyNumber;
	}


	public String getPolicyTransSeqNrRecip()
	{
		return PolicyTransSeqNrRecip;
	}

	public String getPolicyTermSeqNr()
	{
		return PolicyTermSeqNr;
	}

	public String getPolicySegSeqNr()
	{
		return PolicySegSeqNr;
	}
	public String getContractId() {
		return ContractId;
	}


	public String toString()
	{
		return toString("", ";");
	}

	/**
	 * Wraps each non-null field as prepend + "name:\t" + value + postpend and omits null fields
	 * entirely. For example, with ContractId "C1", policyNumber "P9" and the rest null, toString()
	 * yields the canonical class name followed by "ContractId:\tC1;policyNumber:\tP9;".
	 */
	public String toString(String prepend, String postpend)
    {
		StringBuffer sb = new StringBuffer();
	    sb.append(getClass().getCanonicalName());
	    if(ContractId != null){
	    	sb.append(prepend);
	    	sb.append("ContractId:\t" + ContractId);
	    	sb.append(postpend);
	    }
            if(policyNumber != null)
	    {
	    	sb.append(prepend);
	    	sb.append("policyNumber:\t" + policyNumber);
	    	sb.append(postpend);
	    }
	    if(policyLocation != null)
	    {
	    	sb.append(prepend);
	    	sb.append("policyLocation:\t" + policyLocation);
	    	sb.append(postpend);
	    }
	    if(PolicySegSeqNr != null)
	    {
	    	sb.append(prepend);
	    	sb.append("PolicySegSeqNr:\t" + PolicySegSeqNr);
	    	sb.append(postpend);
	    }
	    if(PolicyTermSeqNr != null)
	    {
	    	sb.append(prepend);
	    	sb.append("PolicyTermSeqNr:\t" + PolicyTermSeqNr);
	    	sb.append(postpend);
	    }
	    if(PolicyTransSeqNrRecip != null)
	    {
	    	sb.append(prepend);
	    	sb.append("PolicyTransSeqNrRecip:\t" + PolicyTransSeqNrRecip);
	    	sb.append(postpend);
	    }
	    if(requestParams != null)
	    {
	    	sb.append(prepend);
	    	sb.append("requestParams:\t" + requestParams);
	    	sb.append(postpend);
	    }
	    return sb.toString();
	}


	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	public int describeContents()
	{
		return 0;
	}


	/**
	 * A Parcel stores values by position, not by name, so this order must match the Parcel
	 * constructor exactly, or fields will be read into the wrong variables. Null strings are
	 * written as null and come back as null.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(ContractId);
		dest.writeString(policyNumber);
		dest.writeString(policyLocation);
		dest.writeString(PolicySegSeqNr);
		dest.writeString(PolicyTermSeqNr);
		dest.writeString(PolicyTransSeqNrRecip);
		dest.writeString(requestParams);
	}

	/**
	 * Android looks up this static field by name to rebuild instances and arrays when
	 * unmarshalling.
	 */
	public static final Parcelable.Creator<InsuranceParms> CREATOR = new Parcelable.Creator<InsuranceParms>()
	{
		public InsuranceParms createFromParcel(Parcel source)
		{
			return new InsuranceParms(source);
		}

		public InsuranceParms[] newArray(int size)
		{
			return new InsuranceParms[size];
		}

	};

	public InsuranceParms()
	{

	}

	/**
	 * Reads in the same order that writeToParcel writes.
	 */
	public InsuranceParms(Parcel in)
	{
		ContractId = in.readString();
		policyNumber = in.readString();
		policyLocation = in.readString();
		PolicySegSeqNr = in.readString();
		PolicyTermSeqNr = in.readString();
		PolicyTransSeqNrRecip = in.readString();
		requestParams = in.readString();
	}

}
