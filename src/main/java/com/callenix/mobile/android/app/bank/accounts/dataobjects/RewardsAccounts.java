/*
 * Wraps the array of RewardsAccount entries; the getter returns that same array, not a copy.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class RewardsAccounts
{
    private RewardsAccount[] rewardsAndSavings;

    public RewardsAccount[] getRewardsAndSavings()
    {
        return rewardsAndSavings;
    }

}
