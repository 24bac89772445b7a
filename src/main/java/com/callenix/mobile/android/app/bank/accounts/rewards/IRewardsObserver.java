/*
 * Callback contract for receiving a rewards balance; RedemptionActivity registers one through
 * RewardsPointsBalanceDO.registerObserver.
 */
package com.callenix.mobile.android.app.bank.accounts.rewards;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.RewardsPointsBalanceDO;

/**
 * Rewards observer interface.
 *
 */
public interface IRewardsObserver
{
   public void update(RewardsPointsBalanceDO rewardsPointsBalance);
}
