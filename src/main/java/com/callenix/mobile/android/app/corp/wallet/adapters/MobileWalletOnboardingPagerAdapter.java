/*
 * Pages through eleven onboarding screens, each a content fragment built from its page index and
 * the acquisition status response given to the constructor.
 */
package com.callenix.mobile.android.app.corp.wallet.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveAcquisitionStatusResponseDO;
import com.callenix.mobile.android.app.corp.wallet.fragments.onboarding.MobileWalletOnboardingContentFragment;

/**
 * {@link android.support.v4.app.FragmentPagerAdapter} used for paging through {@link MobileWalletOnboardingContentFragment}s
 */

public class MobileWalletOnboardingPagerAdapter extends FragmentPagerAdapter {
    private MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionResponse;

    public MobileWalletOnboardingPagerAdapter(Context context, FragmentManager fm, MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionResponse) {
        super(fm);
        this.acquisitionResponse = acquisitionResponse;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
        // position yet, so each page gets the response held by the adapter.
        return MobileWalletOnboardingContentFragment.newInstance(position, acquisitionResponse);
    }

    @Override
    public int getCount() {
        // Fixed count: positions 0 through 10 reach getItem.
        return 11;
    }

}
