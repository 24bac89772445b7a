/*
 * Supplies the Individual and Business payee tabs to a view pager, showing either both or
 * Individual alone. getItem maps pager positions 0 and 1 to fragment types 1 and 2, and
 * getFragment creates each fragment lazily, once per adapter, linking it back to this adapter.
 * Positions outside those give a null fragment and an empty title.
 */
package com.callenix.mobile.android.app.bank.tellercheck.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.callenix.mobile.android.app.bank.tellercheck.order.TellerCheckPayeeBusinessFragment;
import com.callenix.mobile.android.app.bank.tellercheck.order.TellerCheckPayeeIndividualFragment;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckBaseTabFragment;
import com.callenix.mobile.android.inf.logging.Logger;

public class TellerCheckPayeePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Per instance, so each adapter keeps its own count. setNumTabs on one changes getCount on
	 * that adapter only.
	 */
	private int num_tabs = 2;
	/**
	 * Created on the first getFragment call for its type and reused afterwards, so repeat getItem
	 * calls return the same instance.
	 */
	private TellerCheckBaseTabFragment individualFragment;
	private TellerCheckBaseTabFragment businessFragment;

	public TellerCheckPayeePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = getFragment(1);
			break;
		case 1:
			fragment = getFragment(2);
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return num_tabs;
	}

	// set number of payeeTabs to be displayed
	public void setNumTabs(boolean displayBiz) {
		// true gives 2 tabs; false gives 1, so only position 0, Individual, is offered.
		if (displayBiz) {
			num_tabs = 2;
		} else {
			num_tabs = 1;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		switch (position) {
		case 0:
			title = "Individual";
			break;
		case 1:
			title = "Business";
			break;
		default:
			break;
		}
		return title;
	}

	public Fragment getFragment(int fragmentType) {
		TellerCheckBaseTabFragment fragment = null;
		Logger.d("TellerCheck: fragmentType " + fragmentType);
		switch (fragmentType) {
		case 1:
			if (individualFragment == null) {
				individualFragment = TellerCheckPayeeIndividualFragment
						.newInstance(null);
				individualFragment.setParentPagerAdapter(this);
			}
			fragment = individualFragment;
			break;
		case 2:
			if (businessFragment == null) {
				businessFragment = TellerCheckPayeeBusinessFragment
						.newInstance(null);
				businessFragment.setParentPagerAdapter(this);
			}
			fragment = businessFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-request every page on notifyDataSetChanged, so
		// a new tab count takes effect; getFragment then hands back the cached instances.
		return POSITION_NONE;
	}
}
