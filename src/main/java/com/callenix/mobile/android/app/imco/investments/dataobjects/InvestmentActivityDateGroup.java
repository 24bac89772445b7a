/*
 * Collects activity entries under one date string and creates its list only when needed.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.util.ArrayList;

public class InvestmentActivityDateGroup
{

    private String dateString;
    private ArrayList<InvestmentActivityEntry> entries;

    public String getDateString()
    {
        return dateString;
    }

    public void setDateString(String dateString)
    {
        this.dateString = dateString;
    }

    /**
     * Returns null until addEntry has been called once, so callers must check before iterating.
     */
    public ArrayList<InvestmentActivityEntry> getEntries()
    {
        return entries;
    }

    public void addEntry(InvestmentActivityEntry entry)
    {
        // The list is created on the first add. Duplicates and null entries are appended without
        // checks.
        if(entries == null)
        {
            entries = new ArrayList<InvestmentActivityEntry>();
        }
        entries.add(entry);
    }

}
