/*
 * Holds an account's positions summary: cash, market value and gain/loss totals, response time, a
 * glossary, tasks, position entries and display strings. It implements Parcelable so it can pass
 * between Android components. writeToParcel writes each field in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Only four fields have
 * getters.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;

import java.util.Arrays;

public class InvestmentAccountPositions implements Parcelable
{
    /**
     * The double and int totals are primitives, so a missing value reads as 0 rather than null.
     */
    private double cashBalance;
    private double totMktVal;
    private double totGL;
    private int responseTime;
    private double unRlzGL;
    private InvestmentGlossary glossary;
    private String strResponseTime;
    private TasksDO[] tasks;
    private InvestmentPositions[] positions;
    private String accountNumber;
    private String asOfDate;
    private String grandTotalMarketValue;
    private String defaultName;
    private String totalMarketValue;

    public String getGrandTotalMarketValue()
    {
        return grandTotalMarketValue;
    }

    public String getAsOfDate()
    {
        return asOfDate;
    }

    public InvestmentPositions[] getPositions()
    {
        return positions;
    }

    public InvestmentGlossary getGlossary()
    {
        return glossary;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1)
    {
        // The write order must match the reads in the Parcel constructor field for field. Adding,
        // removing or moving one line here without the same change there shifts every later value,
        // so the rest are read into the wrong fields.
        out.writeDouble(this.cashBalance);
        out.writeDouble(this.totMktVal);
        out.writeDouble(this.totGL);
        out.writeInt(this.responseTime);
        out.writeDouble(this.unRlzGL);
        // The glossary goes through Java serialization. A null glossary is written as null and
        // read back as null.
        out.writeSerializable(this.glossary);
        out.writeString(this.strResponseTime);
        // Tasks are written as a Parcelable array. A null array is recorded as such, so
        // readParcelableArray returns null for it.
        out.writeParcelableArray(this.tasks, 0);
        out.writeSerializable(this.positions);
        out.writeString(this.accountNumber);
        out.writeString(this.asOfDate);
        out.writeString(this.grandTotalMarketValue);
        out.writeString(this.defaultName);
        out.writeString(this.totalMarketValue);
    }

    public static final Parcelable.Creator<InvestmentAccountPositions> CREATOR = new Parcelable.Creator<InvestmentAccountPositions>()
    {

        @Override
        public InvestmentAccountPositions createFromParcel(Parcel in)
        {
            return new InvestmentAccountPositions(in);
        }

        @Override
        public InvestmentAccountPositions[] newArray(int size)
        {
            return new InvestmentAccountPositions[size];
        }
    };

    public InvestmentAccountPositions(Parcel in)
    {
        this.cashBalance = in.readDouble();
        this.totMktVal = in.readDouble();
        this.totGL = in.readDouble();
        this.responseTime = in.readInt();
        this.unRlzGL = in.readDouble();
        this.glossary = (InvestmentGlossary) in.readSerializable();
        this.strResponseTime = in.readString();
        // The TasksDO class loader lets the Parcel instantiate each task. The result is typed
        // Parcelable[], not TasksDO[].
        Parcelable[] taskParcels = in.readParcelableArray(TasksDO.class.getClassLoader());
        // The copy happens only when an array is present, so tasks stays null if null was written.
        if (taskParcels != null)
        {
            // Arrays.copyOf with TasksDO[].class builds a new array of the right runtime type. A
            // plain cast of the Parcelable[] would throw ClassCastException.
            this.tasks = Arrays.copyOf(taskParcels, taskParcels.length, TasksDO[].class);
        }
        // Positions come back from Java deserialization as one whole array and are cast directly.
        this.positions = (InvestmentPositions[]) in.readSerializable();
        this.accountNumber = in.readString();
        this.asOfDate = in.readString();
        this.grandTotalMarketValue = in.readString();
        this.defaultName = in.readString();
        this.totalMarketValue = in.readString();
    }
}
