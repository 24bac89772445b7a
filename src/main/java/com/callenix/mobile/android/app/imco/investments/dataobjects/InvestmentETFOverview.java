/*
 * Holds a market cap, shares outstanding and a sector name as strings, each returned as stored, so
 * callers parse any numbers themselves.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentETFOverview
{
    private String marketCap;

    private String sharesOutstanding;

    private String sectorName;

    public String getMarketCap()
    {
        return marketCap;
    }

    public String getSharesOutstanding()
    {
        return sharesOutstanding;
    }

    public String getSectorName()
    {
        return sectorName;
    }
}
