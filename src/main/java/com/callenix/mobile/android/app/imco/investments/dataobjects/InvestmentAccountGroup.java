/*
 * One named group of investment accounts with its section total as text. The getters return the
 * stored array and strings unchanged.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentAccountGroup
{
    private InvestmentAccount[] accounts;

    private String investName;

    private String sectTotal;

    public String getInvestName()
    {
        return investName;
    }

    public InvestmentAccount[] getAccounts()
    {
        return accounts;
    }

    public String getSectTotal()
    {
        return sectTotal;
    }

}
