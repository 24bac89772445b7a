/*
 * Wraps one array of activity entries and returns it as stored, with no copy and no null check.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentActivityActivity
{

    private InvestmentActivityEntry[] activityEntryList;

    public InvestmentActivityEntry[] getActivityEntryList()
    {
        return activityEntryList;
    }

   

}
