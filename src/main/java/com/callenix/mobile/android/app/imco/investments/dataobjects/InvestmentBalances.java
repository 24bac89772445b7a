/*
 * One named section of a balance view, holding its rows as an array that is returned as stored.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentBalances
{
    private InvestmentBalancesRow[] rows;

    private String sectionName;

    public String getSectionName()
    {
        return sectionName;
    }

    public InvestmentBalancesRow[] getRows()
    {
        return rows;
    }

}
