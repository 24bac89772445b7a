/*
 * Holds a yield and an annual dividend as strings, returned as stored with no parsing.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentDividendInformation
{

    private String yield;

    private String annualDividend;

    public String getYield()
    {
        return yield;
    }

    public String getAnnualDividend()
    {
        return annualDividend;
    }
}
