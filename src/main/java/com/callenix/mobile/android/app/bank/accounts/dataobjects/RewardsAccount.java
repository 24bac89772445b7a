/*
 * Read-only description of one rewards account: nickname, account number, points balance and its
 * message, a dollar amount, and the accounts that contribute to it. Every value except the
 * contributing-accounts array is a string, including isRedeemEnabled, so callers compare text
 * rather than test a boolean.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class RewardsAccount
{
    private ContributingAccountsDO[] contributingAccounts;
    private String acctNickName;
    private String pointsBalance;
    private String isRedeemEnabled;
    private String pointsBalanceMessage;
    private String rewardAccountNumber;
    private String dollarAmount;

    public String getAcctNickName()
    {
        return acctNickName;
    }

    public String getPointsBalance()
    {
        return pointsBalance;
    }

    public String getIsRedeemEnabled()
    {
        return isRedeemEnabled;
    }

    public String getPointsBalanceMessage()
    {
        return pointsBalanceMessage;
    }

    public String getRewardAccountNumber()
    {
        return rewardAccountNumber;
    }

    public String getDollarAmount()
    {
        return dollarAmount;
    }

    public ContributingAccountsDO[] getContributingAccounts()
    {
        return contributingAccounts;
    }

}
