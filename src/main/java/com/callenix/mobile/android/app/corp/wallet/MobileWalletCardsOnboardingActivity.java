/*
 * Hosts a non-swipeable pager of card onboarding pages that the next and previous handlers move
 * forward and back one page at a time. Skipping the tour records in shared preferences that
 * onboarding was shown and then closes the screen. A configuration change reattaches the same
 * adapter and keeps the page that was showing.
 */
package com.callenix.mobile.android.app.corp.wallet;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletCardsOnboardingPagerAdapter;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.viewpager.NonSwipeableViewPager;

public class MobileWalletCardsOnboardingActivity extends BaseActivity
{
    private MobileWalletCardsOnboardingPagerAdapter adapter;
    private NonSwipeableViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_wallet_cards_onboarding);

        pager = (NonSwipeableViewPager) findViewById(R.id.cardsOnboardingPager);
        adapter = new MobileWalletCardsOnboardingPagerAdapter(BaseApplicationSession.getInstance(),
                getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    /**
     * Steps by exactly one page from the current one; the previous handler below does the same in
     * reverse.
     */
    public void goToOnboardingNextPage(View view)
    {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    public void goToOnboardingPreviousPage(View view)
    {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    public void skipTour(View view)
    {
        saveCardsOnboardingPreference();
        finish();
    }

    private void saveCardsOnboardingPreference()
    {
        // Writes true under hasShownOnboarding; nothing in this class writes false.
        SharedPrefsHelper
                .writeBooleanSharedPref("hasShownOnboarding", true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Read before setAdapter so the same page can be shown again once the adapter is
        // reattached, for example page 2 stays on page 2.
        int currentPosition = pager.getCurrentItem();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
    }
}
