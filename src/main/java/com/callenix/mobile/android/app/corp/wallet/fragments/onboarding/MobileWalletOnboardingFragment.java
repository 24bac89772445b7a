/*
 * Hosts the onboarding pages in a NonSwipeableViewPager and keeps a separate animation child
 * fragment in step with page changes. onCreateView builds the pager adapter from the acquisition
 * response and either reuses the animation fragment restored by the child fragment manager or adds
 * a new one. goToNextPage and goToPreviousPage play the animations tied to the target page index
 * and then move the pager one step; restartOnboarding, finishOnboarding and the two charm
 * callbacks go through these. updateAcquisitionStatus must be called before onCreateView, because
 * the adapter is built once with whatever value the field holds at that moment.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments.onboarding;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletOnboardingPagerAdapter;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveAcquisitionStatusResponseDO;
import com.callenix.mobile.android.inf.viewpager.NonSwipeableViewPager;

public class MobileWalletOnboardingFragment extends Fragment {

    /**
     * Built once in onCreateView and set again on the pager in onConfigurationChanged.
     */
    private MobileWalletOnboardingPagerAdapter adapter;
    private NonSwipeableViewPager pager;
    private MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionResponse;
    /**
     * Every navigation method calls into this without a null check, so none of them may run before
     * onCreateView.
     */
    private MobileWalletOnboardingAnimationFragment animationFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_container, container, false);

        pager = (NonSwipeableViewPager) viewHolder.findViewById(R.id.onboarding);
        // Keeps up to four pages on each side of the current one alive, so nearby pages are not
        // destroyed and rebuilt while stepping through the flow.
        pager.setOffscreenPageLimit(4);
        // The adapter gets acquisitionResponse as it is now; a later updateAcquisitionStatus does
        // not reach this adapter.
        adapter = new MobileWalletOnboardingPagerAdapter(getActivity(), getChildFragmentManager(), acquisitionResponse);
        pager.setAdapter(adapter);

        FragmentManager fm = getChildFragmentManager();
        // After recreation the child fragment manager has already restored the animation fragment
        // into its container; reusing it avoids stacking a second copy on top.
        Fragment existing = fm.findFragmentById(R.id.animation_container);
        if (existing instanceof MobileWalletOnboardingAnimationFragment) {
            animationFragment = (MobileWalletOnboardingAnimationFragment) existing;
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            animationFragment = new MobileWalletOnboardingAnimationFragment();
            ft.add(R.id.animation_container, animationFragment);
            // commit() is asynchronous, so the new fragment's views may not exist yet when
            // onCreateView returns.
            ft.commit();
        }

        return viewHolder;
    }

    /**
     * The animation is chosen by the target index, current + 1. For example, from page 4 the
     * target is 5, so categories are dismissed, the map charm slides left and the categories charm
     * drops down before the pager moves. Target 10 and beyond play no animation.
     */
    public void goToNextPage() {

        if ((pager.getCurrentItem() + 1) == 1) {
            animationFragment.fadeOutTagLogo();
        }
        else if ((pager.getCurrentItem() + 1) == 2) {
            animationFragment.dropInMapCharm();
        }
        else if ((pager.getCurrentItem() + 1) == 3) {
            animationFragment.dropDownMapCharm();
        }
        else if ((pager.getCurrentItem() + 1) == 4) {
            animationFragment.dropInCategoriesCharm();
        }
        else if ((pager.getCurrentItem() + 1) == 5) {
            animationFragment.dismissCategories();
            animationFragment.slideLeftMapCharm();
            animationFragment.dropDownCategoriesCharm();
        }
        else if ((pager.getCurrentItem() + 1) == 6) {
            animationFragment.dropInFavoritesCharm();
        }
        else if ((pager.getCurrentItem() + 1) == 7) {
            animationFragment.slideRightCategoriesCharm();
            animationFragment.dropDownFavoritesCharm();
        }
        else if ((pager.getCurrentItem() + 1) == 8) {
            animationFragment.fadeInCardLinkedLogo();
        }
        else if ((pager.getCurrentItem() + 1) == 9) {
            animationFragment.fadeOutCardLinkedLogo();
            animationFragment.dismissCards();
        }

        // The animation calls are made before the page change, in the order listed within each
        // branch.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    /**
     * The target index is current - 1. Only targets 0, 1, 3, 5 and 7 have reverse animations; the
     * others, including -1 from page 0, just move the pager.
     */
    public void goToPreviousPage() {

        if ((pager.getCurrentItem() - 1) == 0) {
            animationFragment.fadeInTagLogo();
        }
        else if ((pager.getCurrentItem() - 1) == 1) {
            animationFragment.flyOutMapCharm();
        }
        else if ((pager.getCurrentItem() - 1) == 3) {
            animationFragment.dismissCategories();
            animationFragment.flyOutCategoriesCharm();
            animationFragment.raiseUpMapCharm();
        }
        else if ((pager.getCurrentItem() - 1) == 5) {
            animationFragment.slideRightMapCharm();
            animationFragment.flyOutFavoritesCharm();
            animationFragment.raiseUpCategoriesCharm();
        }
        else if ((pager.getCurrentItem() - 1) == 7) {
            animationFragment.dismissCards();
            animationFragment.fadeOutCardLinkedLogo();
            animationFragment.raiseUpFavoritesCharm();
            animationFragment.slideLeftCategoriesCharm();
        }

        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    /**
     * Jumps straight to page 0 without playing the per-page reverse animations. Instead, all
     * charms are dropped out and the tag logo fades back in.
     */
    public void restartOnboarding() {

        animationFragment.dropOutCharms();
        animationFragment.fadeInTagLogo();
        pager.setCurrentItem(0);
    }

    /**
     * Advances one page with that page's animation first, then asks the animation fragment for its
     * completion sequence.
     */
    public void finishOnboarding() {
        goToNextPage();
        animationFragment.completeOnboarding();
    }

    /**
     * Reuses goToNextPage, so the animation for the following target page also plays.
     */
    public void charmDropFinished() {
        goToNextPage();
    }

    /**
     * Reuses goToPreviousPage, so the reverse animation for the earlier page also plays.
     */
    public void charmRaiseFinished() {
        goToPreviousPage();
    }

    /**
     * The animation fragment is not touched here, so its visual state carries over unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int pagerPosition = pager.getCurrentItem(); // save old position
        pager.setAdapter(adapter); // replaces pager's view
        pager.setCurrentItem(pagerPosition); // set old position back
    }
    
    /**
     * Only stores the value; it affects the pager only if it is called before onCreateView builds
     * the adapter.
     */
    public void updateAcquisitionStatus( MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionResponse) {
        this.acquisitionResponse = acquisitionResponse;
    }

}
