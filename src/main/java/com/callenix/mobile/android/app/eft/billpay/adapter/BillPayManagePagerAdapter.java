/*
 * Supplies a two-page pager for one payee: page 0 holds an activity-list fragment and page 1 a
 * bill-management fragment, both built lazily by prepareFragments from the payee and delegator
 * keys. getItem hands out the cached instances, while instantiateItem records whichever fragment
 * the FragmentManager actually attaches, which may be a restored instance rather than the one
 * getItem built. A refresh request that arrives before the activity fragment exists is remembered
 * in a flag and replayed the next time page 0 is instantiated.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.eft.billpay.PayBillsActivityDetailsCallback;
import com.callenix.mobile.android.app.eft.billpay.PayBillsActivityListFragment;
import com.callenix.mobile.android.app.eft.billpay.PayBillsManageBillFragment;
import com.callenix.mobile.android.inf.logging.Logger;

public class BillPayManagePagerAdapter extends FragmentStatePagerAdapter
{
	private PayBillsManageBillFragment payBillsSingleBillManagementFragment;
	private PayBillsActivityListFragment payBillsSingleBillActivityFragment;
	private PayBillsActivityDetailsCallback parent;
	private String payeeKey;
	private String delegatorKey;
	/**
	 * Set when refreshBillPayActivityList runs with no activity fragment held; cleared and acted
	 * on in instantiateItem for position 0.
	 */
	private boolean shouldRefreshBillPayActivityList;
	
	public BillPayManagePagerAdapter(FragmentManager fm, String payeeKey, String delegatorKey, PayBillsActivityDetailsCallback parent) 
	{
		super(fm);
		this.payeeKey = payeeKey;
		this.delegatorKey = delegatorKey;
		this.parent = parent;
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The superclass either restores a saved fragment or calls getItem, so the cached fields
        // below are overwritten with the instance actually attached to the pager.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
                
        switch(position) 
        {
           case 0:
        	   this.payBillsSingleBillActivityFragment = (PayBillsActivityListFragment)fragment;
               
               if(shouldRefreshBillPayActivityList)
               {
            	   // Cleared before refreshing so the pending request runs once; the fragment
            	   // field is non-null here, so refreshBillPayActivityList takes its direct branch
            	   // instead of setting the flag again.
            	   shouldRefreshBillPayActivityList = false;
            	   refreshBillPayActivityList();
               }
           break;
           case 1:
        	   payBillsSingleBillManagementFragment = (PayBillsManageBillFragment)fragment;
           break;
            
       }

       return fragment;
    }
    
    public void refreshBillPayActivityList()
    {
    	if(payBillsSingleBillActivityFragment != null)
    	{
    		payBillsSingleBillActivityFragment.refreshData();
    	}
		else
		{
			shouldRefreshBillPayActivityList = true;
		}
    }

	@Override
	public Fragment getItem(int position) 
	{
		// Positions other than 0 and 1 fall through the switch and return null; getCount keeps the
		// pager to those two.
		Fragment fragment = null;
		Logger.i("BillPayPagerAdapter getItem" + position);

		prepareFragments();

		switch(position)
		{
			case 0:
				fragment = payBillsSingleBillActivityFragment;
				break;
			case 1:
				fragment = payBillsSingleBillManagementFragment;
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() 
	{
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
        String title = "";

        switch(position) 
        {
            case 0:
            	title = "Activity";
            	break;
            
            case 1:
            	title = "Manage";
            	break;
        }
        return title;
	}
	
	public void prepareFragments()
	{
		if(payBillsSingleBillActivityFragment == null)
		{
			Logger.i("BillPayPagerAdapter payBillsSingleBillActivityFragment == null");
			// Created only when no instance is held, and retained across configuration changes.
			payBillsSingleBillActivityFragment = PayBillsActivityListFragment.newInstance(1, payeeKey);
			payBillsSingleBillActivityFragment.setRetainInstance(true);
		}

		// Reapplied on every call, even when the fragment already exists, so a reused or restored
		// instance gets the current parent and delegator key.
		payBillsSingleBillActivityFragment.setCallback(parent);
		payBillsSingleBillActivityFragment.setDelegatorKey(delegatorKey);

		if(payBillsSingleBillManagementFragment == null)
		{
			payBillsSingleBillManagementFragment = PayBillsManageBillFragment.newInstance(payeeKey, delegatorKey);
		}

		// Both keys are set again on every call, in addition to being passed to newInstance when
		// the fragment is first created.
		payBillsSingleBillManagementFragment.setDelegatorKey(delegatorKey);
		payBillsSingleBillManagementFragment.setPayeeKey(payeeKey);
	}
}
