/*
 * Supplies a fixed set of four onboarding pages to a view pager, each page being a content
 * fragment created for its position.
 */
package com.callenix.mobile.android.app.corp.wallet.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletCardsOnboardingContentFragment;

public class MobileWalletCardsOnboardingPagerAdapter extends FragmentPagerAdapter {

	public MobileWalletCardsOnboardingPagerAdapter( Context context, FragmentManager FragManager) {
		super(FragManager);
	}
	
	@Override
	public Fragment getItem(int position) {
		MobileWalletCardsOnboardingContentFragment fragment = MobileWalletCardsOnboardingContentFragment.newInstance(position);
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count is fixed, so newInstance only ever receives positions 0 to 3.
		return 4;
	}
}
