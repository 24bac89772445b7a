/*
 * Read-only pair of an account name and number, which RewardsAccount lists as its contributing
 * accounts.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class ContributingAccountsDO
{
    private String acctName;
    private String acctNumber;

    public String getAcctName()
    {
        return acctName;
    }

    public String getAcctNumber()
    {
        return acctNumber;
    }

}
