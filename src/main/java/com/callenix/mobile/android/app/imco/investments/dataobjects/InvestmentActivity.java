/*
 * Holds activity as an array, a footer string, and a more-results marker kept as an int rather
 * than a boolean. Only the array has a setter, so it is the one part callers can replace.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentActivity
{
    private InvestmentActivityActivity[] activity;

    private int hasMore;

    private String footer;

    public InvestmentActivityActivity[] getActivity()
    {
        return activity;
    }

    public void setActivity(InvestmentActivityActivity[] activity)
    {
        this.activity = activity;
    }

    public int getHasMore()
    {
        return hasMore;
    }

    public String getFooter()
    {
        return footer;
    }

}
