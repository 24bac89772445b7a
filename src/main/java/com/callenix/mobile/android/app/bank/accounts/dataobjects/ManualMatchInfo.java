/*
 * Read-only holder for a date range from fromDate to endDate and an amount range from startAmount
 * to endAmount. All four are strings, with no parsing or range checks.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class ManualMatchInfo
{
    private String fromDate;
    private String endDate;
    private String startAmount;
    private String endAmount;

    public String getFromDate()
    {
        return fromDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getStartAmount()
    {
        return startAmount;
    }

    public String getEndAmount()
    {
        return endAmount;
    }

}
