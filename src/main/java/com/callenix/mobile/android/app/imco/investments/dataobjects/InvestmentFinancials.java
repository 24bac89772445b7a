/*
 * Holds a single revenue figure as a string and returns it unchanged.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentFinancials
{

    private String revenue;

    public String getRevenue()
    {
        return revenue;
    }
}
