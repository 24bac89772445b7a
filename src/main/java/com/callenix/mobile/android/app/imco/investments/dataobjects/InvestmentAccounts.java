/*
 * Top-level holder for an investments list: groups of accounts, display messages, an account
 * count, and a total balance as a double.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentAccounts
{
    private InvestmentAccountGroup[] investments;

    private InvestmentDisplayMessages[] displayMessages;

    /**
     * The count and total are primitives, so they read as 0 when not filled rather than null.
     */
    private int totalCount;

    private double totalBal;

    public InvestmentAccountGroup[] getInvestments()
    {
        return investments;
    }

    public InvestmentDisplayMessages[] getDisplayMessages()
    {
        return displayMessages;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public double getTotalBal()
    {
        return totalBal;
    }

}
