/*
 * Holds one flag for whether reward accounts exist; it defaults to false.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class RedeemableAccountsDO
{
    private boolean hasRewardAccounts;

    public boolean isHasRewardAccounts()
    {
        return hasRewardAccounts;
    }

}
