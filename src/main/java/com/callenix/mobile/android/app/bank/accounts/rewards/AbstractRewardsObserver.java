package com.callenix.mobile.android.app.bank.accounts.rewards;

/**
 * Base class for simple implementations of the rewards observer interface.
 *
 */
public abstract class AbstractRewardsObserver implements IRewardsObserver
{
   
}
