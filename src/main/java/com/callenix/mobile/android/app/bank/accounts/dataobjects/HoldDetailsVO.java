/*
 * Describes one hold on funds: amount, issue and availability dates, two descriptions, a sequence
 * number, a type, a payee reason, an expiration date and whether the hold can be removed. It is
 * parcelable. writeToParcel and the Parcel constructor share a fixed order that starts with
 * holdIssueDate and differs from the order the fields are declared.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for an individual hold
 */
public class HoldDetailsVO implements Parcelable
{
    private String fundsAvailabilityDate;
    private String holdAmount;
    private String holdIssueDate;
    private String memberDisplayDescription;
    private String mSRDisplayDescription;
    private String sequenceNumber;
    private boolean removeEligible;
    private String type;
    private String payeeReason;
    private String expirationDate;

    public String getFundsAvailabilityDate()
    {
        return fundsAvailabilityDate;
    }

    public String getHoldAmount()
    {
        return holdAmount;
    }

    public String getHoldIssueDate()
    {
        return holdIssueDate;
    }

    public String getMemberDisplayDescription()
    {
        return memberDisplayDescription;
    }

    /**
     * Parcelable needed methods
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The Parcel constructor reads the same ten values in this sequence. Moving a line here
     * without moving the matching line there misreads every later value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(this.holdIssueDate);
        out.writeString(this.memberDisplayDescription);
        out.writeString(this.mSRDisplayDescription);
        out.writeString(this.holdAmount);
        out.writeString(this.fundsAvailabilityDate);
        out.writeString(this.sequenceNumber);

        // The boolean is stored as one byte: 1 for true, 0 for false.
        out.writeByte((byte) (this.removeEligible ? 1 : 0));

        out.writeString(this.type);
        out.writeString(this.payeeReason);
        out.writeString(this.expirationDate);
    }

    public HoldDetailsVO()
    {

    }

    public HoldDetailsVO(Parcel in)
    {
        this.holdIssueDate = in.readString();
        this.memberDisplayDescription = in.readString();
        this.mSRDisplayDescription = in.readString();
        this.holdAmount = in.readString();
        this.fundsAvailabilityDate = in.readString();
        this.sequenceNumber = in.readString();

        // Only a byte equal to 1 becomes true; 0 or any other value reads as false.
        this.removeEligible = in.readByte() == 1;

        this.type = in.readString();
        this.payeeReason = in.readString();
        this.expirationDate = in.readString();
    }

    public static final Creator<HoldDetailsVO> CREATOR = new Creator<HoldDetailsVO>()
    {
        public HoldDetailsVO createFromParcel(Parcel source)
        {
            return new HoldDetailsVO(source);
        }

        public HoldDetailsVO[] newArray(int size)
        {
            return new HoldDetailsVO[size];
        }
    };

}
