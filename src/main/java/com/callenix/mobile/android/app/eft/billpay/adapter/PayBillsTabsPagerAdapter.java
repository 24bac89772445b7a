/*
 * Drives the two-tab bills and activity pager, using a tablet or phone activity fragment for the
 * second tab. Fragments are created once in prepareFragments and retained, and instantiateItem
 * replaces the cached references with the instances the FragmentManager actually attaches.
 * Requests to refresh bills, refresh activity or show a sorted bill list that arrive before the
 * target fragment is available are stored in flags and replayed when that tab is instantiated; a
 * pending sort is also replayed in finishUpdate once the home fragment has an activity.
 * registeredFragments holds a reference to the fragment at each position.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.eft.billpay.PayBillsActivityDetailsCallback;
import com.callenix.mobile.android.app.eft.billpay.PayBillsActivityListFragment;
import com.callenix.mobile.android.app.eft.billpay.PayBillsActivityTabletFragment;
import com.callenix.mobile.android.app.eft.billpay.PayBillsHomeFragment;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;

public class PayBillsTabsPagerAdapter extends FragmentStatePagerAdapter {
	private PayBillsHomeFragment payBillsHomeFragment;
	private PayBillsActivityListFragment payBillsActivityFragment;
	private PayBillsActivityTabletFragment payBillsActivityTabletFragment;
	private boolean isTablet = false;
	/**
	 * Pending-work flags: each is set by a refresh or sort call that found no usable fragment, and
	 * cleared when that work is replayed.
	 */
	private boolean shouldRefreshBills = false;
	private boolean shouldRefreshActivity = false;
	private boolean showSortedBills = false;
	/**
	 * Last list passed to showSortedData, kept so a deferred sort can be shown later.
	 */
	private BillPayDO[] billslist;

	private String delegatorKey = "";

	SparseArray<WeakReference<Fragment>> registeredFragments = new SparseArray<WeakReference<Fragment>>();
	
	private PayBillsActivityDetailsCallback payBillsActivityCallback;

	public PayBillsTabsPagerAdapter(FragmentManager fm, boolean isTablet, String delegatorKey, PayBillsActivityDetailsCallback payBillsActivityCallback) {
		super(fm);
		this.isTablet = isTablet;
		this.payBillsActivityCallback = payBillsActivityCallback;
		this.delegatorKey = delegatorKey;
	}

	/**
	 * Fragments already created keep the key they were given; only later creations and refresh
	 * calls use the new key.
	 */
	public void setDelegatorKey(String delegatorKey) {
		this.delegatorKey = delegatorKey;
	}

	/**
	 * Only a phone activity fragment created after this call receives the new callback.
	 */
	public void setCallback(PayBillsActivityDetailsCallback payBillsActivityCallback) {
		this.payBillsActivityCallback = payBillsActivityCallback;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		prepareFragments();

		switch (position) {
			case 0:
				fragment = payBillsHomeFragment;
				break;
			case 1:
				// isTablet is fixed in the constructor, and the cast in instantiateItem relies on
				// the same choice of class.
				fragment = isTablet ? payBillsActivityTabletFragment : payBillsActivityFragment;
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);

		// Replaces the reference prepareFragments stored, so the registry points at the attached
		// instance.
		registeredFragments.put(position, new WeakReference<Fragment>(fragment));
		
		if (position == 0) {
			payBillsHomeFragment = (PayBillsHomeFragment) fragment;
			if (shouldRefreshBills) {
				shouldRefreshBills = false;
				refreshBillPayHubData();
			}
			// The stored sort is replayed here; if the fragment has no activity yet,
			// showSortedData sets the flag again and finishUpdate shows the list later.
			if (showSortedBills) {
				showSortedBills = false;
				showSortedData(billslist);
			}
		}

		if (position == 1) {
			if (isTablet) {
				payBillsActivityTabletFragment = (PayBillsActivityTabletFragment) fragment;
			} else {
				payBillsActivityFragment = (PayBillsActivityListFragment) fragment;
			}
			
			// Runs after the field above is assigned, so refreshBillPayActivityData finds the
			// fragment and does not set the flag again.
			if (shouldRefreshActivity) {
				shouldRefreshActivity = false;
				refreshBillPayActivityData();
			}
		}

		
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Keeps the registry in step with the pages the pager currently holds.
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// The bills tab is attached once the pending transaction has run, so a stored sort can be shown now.
		if (showSortedBills && payBillsHomeFragment != null && payBillsHomeFragment.getActivity() != null) {
			showSortedBills = false;
			payBillsHomeFragment.showSortedBills(billslist);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";

		switch (position) {
			case 0:
				title = "BILLS";
				break;

			case 1:
				title = "ACTIVITY";
				break;
		}
 
		return title;
	}

	public Fragment getRegisteredFragment(int position) {
		Logger.i("Gaps getRegisteredFragment position" + position);
		Fragment fragment = registeredFragments.get(position).get();

		return fragment;
	}

	public void prepareFragments() {
		// Each fragment is built only when its field is null, retained across configuration
		// changes and registered at its position; only the phone activity fragment also gets the
		// callback and tablet flag.
		if (payBillsHomeFragment == null) {
			payBillsHomeFragment = PayBillsHomeFragment.newInstance();
			payBillsHomeFragment.setRetainInstance(true);
			payBillsHomeFragment.setDelegatorKey(delegatorKey);
			registeredFragments.put(0, new WeakReference<Fragment>(payBillsHomeFragment));
		}

		if (isTablet) {
			if (payBillsActivityTabletFragment == null) {
				payBillsActivityTabletFragment = PayBillsActivityTabletFragment.newInstance("");
				payBillsActivityTabletFragment.setRetainInstance(true);
				payBillsActivityTabletFragment.setDelegatorKey(delegatorKey);
				registeredFragments.put(1, new WeakReference<Fragment>(payBillsActivityTabletFragment));
			}
		} else {
			if (payBillsActivityFragment == null) {
				payBillsActivityFragment = PayBillsActivityListFragment.newInstance();
				payBillsActivityFragment.setCallback(payBillsActivityCallback);
				payBillsActivityFragment.setTablet(isTablet);
				payBillsActivityFragment.setRetainInstance(true);
				payBillsActivityFragment.setDelegatorKey(delegatorKey);
				registeredFragments.put(1, new WeakReference<Fragment>(payBillsActivityFragment));
			}
		}
	}

	public void refreshBillPayActivityData() {
		// Only one of the two activity fields is ever assigned, chosen by isTablet, so the order
		// of these checks does not pick between two live fragments.
		if (payBillsActivityTabletFragment != null) {
			payBillsActivityTabletFragment.refreshData(delegatorKey);
		} else if (payBillsActivityFragment != null) {
			payBillsActivityFragment.refreshData(delegatorKey);
		} else {
			shouldRefreshActivity = true;
		}
	}

	public void refreshBillPayHubData() {
		if (payBillsHomeFragment != null) {
			// Reloads the bills with the current delegator key.
			payBillsHomeFragment.getBills(delegatorKey);
		} else {
			shouldRefreshBills = true;
		}
	}

	public void showSortedData(BillPayDO[] billslist) {
		// Stored first so a deferred display in instantiateItem or finishUpdate uses this list.
		this.billslist = billslist;
		// If bills tab is active then display the sorted bills, other wise keep the bills in loaded state
		if (payBillsHomeFragment != null && payBillsHomeFragment.getActivity() != null) {
			payBillsHomeFragment.showSortedBills(billslist);
		} else {
			showSortedBills = true;
		}
	}
}
