/*
 * Holds a glossary term's name and definition, and is parcelable so it can pass between Android
 * components or hang off a detail row. The Parcel constructor reads the name, then the definition,
 * the same order writeToParcel writes them. The no-argument constructor leaves both null.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Glossary Term Object
 */
public class GlossaryTerm implements Parcelable
{
    private String name;
    private String definition;

    public String getName()
    {
        return name;
    }

    public String getDefinition()
    {
        return definition;
    }

    /**
     * Parcelable needed methods
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(definition);
    }

    public GlossaryTerm()
    {

    }

    public GlossaryTerm(Parcel in)
    {
        this.name = in.readString();
        this.definition = in.readString();
    }

    /**
     * Framework hook that rebuilds a term through the Parcel constructor.
     */
    public static final Creator<GlossaryTerm> CREATOR = new Creator<GlossaryTerm>()
    {
        public GlossaryTerm createFromParcel(Parcel source)
        {
            return new GlossaryTerm(source);
        }

        public GlossaryTerm[] newArray(int size)
        {
            return new GlossaryTerm[size];
        }
    };
}
