/*
 * Handles taps on one card in a horizontal carousel by flipping it between face and back with
 * FlipAnimation, while keeping the carousel's scroll position and the other cards' visibility in
 * step. Each instance is bound to one card (its root layout, face, back and index) and to the
 * shared scroll view, whose first child is the row of cards. The flip direction is chosen by
 * whether cardFace is GONE. Showing the back hides the other cards, locks scrolling and tells the
 * carousel fragment; showing the face reverses this. Scroll targets come from the screen width, a
 * 300dp card width, 5dp margins and the row width divided by the card count, and a second scroll
 * runs when the animation ends.
 */
package com.callenix.mobile.android.app.corp.wallet.onclicklisteners;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.corp.wallet.FlipAnimation;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletCardCarouselFragment;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletCardUtil;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.corp.wallet.viewpager.MobileWalletHorizontalScrollView;
import com.callenix.mobile.android.inf.logging.Logger;

public class MobileWalletCardFrontOnClickListener implements View.OnClickListener{

    /**
     * The whole flip animation runs on this view, and hideOtherCards and showOtherCards skip it by
     * identity.
     */
    private LinearLayout rootLayout;
    private View cardFace;
    private View cardBack;
    private View spacer;
    /**
     * May be null or empty. These views are hidden when the face is restored and shown after an
     * animation that ends with the face GONE.
     */
    private View[] viewsToDisplay;
    private MobileWalletHorizontalScrollView scrollView;
    /**
     * Index of this card among the row's children; every scroll offset is computed from it.
     */
    private int position;
    private Activity activity;
    private MobileWalletCardCarouselFragment cardFragment;
    /**
     * When true, taps flip the card even if fewer than three full card slots fit on screen; false
     * until setFlipEnabled is called.
     */
    private boolean flipEnabled;


    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public MobileWalletCardFrontOnClickListener(LinearLayout rootLayout, View cardFace, View cardBack, View spacer, View[] viewsToDisplay, MobileWalletHorizontalScrollView scrollView, int position, Activity activity, MobileWalletCardCarouselFragment cardFragment) {
        this.rootLayout = rootLayout;
        this.cardFace = cardFace;
        this.cardBack = cardBack;
        this.spacer = spacer;
        this.viewsToDisplay = viewsToDisplay;
        this.scrollView = scrollView;
        this.position = position;
        this.activity = activity;
        this.cardFragment = cardFragment;
    }

    /**
     * The gap on each side that centres a 300dp card on screen. For example, a 1080px screen where
     * 300dp is 900px gives (1080 - 900) / 2 = 90.
     */
    private int getLeftmostAndRightmostPadding() {
        
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        return (width - MobileWalletCardUtil.dpToPx(activity, 300)) / 2;
    }

    private void centerOnClickedItem() {
        LinearLayout cardCarouselLinearLayout = (LinearLayout)scrollView.getChildAt(0);
        if(cardCarouselLinearLayout != null && cardCarouselLinearLayout.getChildCount() != 0) {
            int layoutWidth = cardCarouselLinearLayout.getWidth();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Removes the two outer paddings from the row width, adds back two 5dp margins and
            // divides by the card count. For example, a row of 3000px, padding 90 and a 15px
            // margin with 4 cards gives (3000 - 180 + 30) / 4 = 712 after integer division.
            int cardSlotWidth = ((layoutWidth - (getLeftmostAndRightmostPadding() * 2)) + (MobileWalletCardUtil.dpToPx(activity, 5) * 2))/ cardCarouselLinearLayout.getChildCount(); 
            int shiftDistance = (width - cardSlotWidth) / 2;
            // Puts the clicked slot in the middle of the screen. With width 1080 and slot 712, the
            // shift is 184, so position 2 gives 2 * 712 - 184 + 90 = 1330.
            int savedEndScrollPosition = (position * cardSlotWidth) - shiftDistance + getLeftmostAndRightmostPadding();

            double numberOfSimultaneouslyCompletelyVisibleCards = Math.floor((double) width / cardSlotWidth);
            // Only scrolls when at least three whole slots fit; in the example, 1080 / 712 floors
            // to 1, so nothing moves.
            if (cardCarouselLinearLayout.getChildCount() > 0 && numberOfSimultaneouslyCompletelyVisibleCards >= 3) {
                scrollView.smoothScrollTo(savedEndScrollPosition, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {

        LinearLayout cardCarouselLinearLayout = (LinearLayout) scrollView.getChildAt(0);
        if(cardCarouselLinearLayout != null && cardCarouselLinearLayout.getChildCount() != 0) {
            int layoutWidth = cardCarouselLinearLayout.getWidth();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int cardSlotWidth = ((layoutWidth - (getLeftmostAndRightmostPadding() * 2)) + (MobileWalletCardUtil.dpToPx(activity, 5) * 2))/ cardCarouselLinearLayout.getChildCount();
            double numberOfSimultaneouslyCompletelyVisibleCards = Math.floor((double) width / cardSlotWidth);
            // The tap is ignored unless three or more slots fit or flipEnabled is set.
            if (!(numberOfSimultaneouslyCompletelyVisibleCards < 3) || (flipEnabled)) {
                if (cardFragment != null) {
                    cardFragment.setCurrentCardPosition(position);
                }
                // The same cardFlip event is logged for both directions.
                MobileWalletLoggingUtility logger = new MobileWalletLoggingUtility("UsaaWalletCardCarouselMetadataEvent");
                logger.logEvent("actionType", "cardFlip", null, null);
                centerOnClickedItem();

                synchronized(this) {
                    FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);
                    // A GONE face means the back is currently shown, so this branch turns the card
                    // back to its face.
                    if (cardFace.getVisibility() == View.GONE) {
                        if (cardFragment != null) {
                            cardFragment.setShowingCardBack(false);
                        }
                        // Restore the last card's normal right padding
                        cardCarouselLinearLayout.getChildAt(cardCarouselLinearLayout.getChildCount() - 1).setPadding(MobileWalletCardUtil.dpToPx(activity, 5), 0, getLeftmostAndRightmostPadding(), 0);
                        showOtherCards();
                        // The reversed direction is set before rootLayout starts the animation at
                        // the end of this block.
                        flipAnimation.reverse();
                        scrollView.setEnableScrolling(true);
                        // The spacer is only toggled in portrait, mirroring the other branch,
                        // which hides it in portrait.
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            spacer.setVisibility(View.VISIBLE);
                        } 
                        if (viewsToDisplay != null && viewsToDisplay.length > 0) {
                            for (int i=0; i<viewsToDisplay.length; i++) {
                                viewsToDisplay[i].setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // INVISIBLE keeps the other cards' layout space, so the row width and the
                        // slot arithmetic stay the same while the back is shown.
                        hideOtherCards();
                        scrollView.setEnableScrolling(false);
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            spacer.setVisibility(View.GONE);
                        } else if (position == cardCarouselLinearLayout.getChildCount() - 1) {
                            display.getSize(size); 
                            cardCarouselLinearLayout.getChildAt(position).getLayoutParams();
                            // Extra right padding on the last card while its back is shown
                            cardCarouselLinearLayout.getChildAt(position).setPadding(MobileWalletCardUtil.dpToPx(activity, 5), 0, MobileWalletCardUtil.dpToPx(activity, 500), 0);
                            cardCarouselLinearLayout.getChildAt(position).invalidate();
                            scrollView.invalidate();
                        }
                        if (cardFragment != null) {
                            cardFragment.setShowingCardBack(true);
                        }
                        // Moving focus to the back lets keyboard and accessibility navigation land
                        // on the newly shown side.
                        cardBack.setFocusable(true);
                        cardBack.setFocusableInTouchMode(true);
                        cardBack.requestFocus();
                    }
                    AnimationSet animationSet = new AnimationSet(true);   
                    animationSet.addAnimation(flipAnimation);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            return;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            return;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (viewsToDisplay != null && viewsToDisplay.length > 0) {
                                for (int i=0; i<viewsToDisplay.length; i++) {
                                    // This check gives the same answer on each pass, so either
                                    // every view is shown or none is.
                                    if (cardFace.getVisibility() == View.GONE) {
                                        viewsToDisplay[i].setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Checked after the animation, so a GONE face here means the card has
                            // just turned to its back.
                            if (cardFace.getVisibility() == View.GONE) {
                                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                                    LinearLayout cardCarouselLinearLayout = (LinearLayout) scrollView.getChildAt(0);
                                    int layoutWidth = cardCarouselLinearLayout.getWidth();
                                    int cardSlotWidth = ((layoutWidth - (getLeftmostAndRightmostPadding() * 2)) + (MobileWalletCardUtil.dpToPx(activity, 5) * 2))/ cardCarouselLinearLayout.getChildCount();
                                    if (position == cardCarouselLinearLayout.getChildCount() - 1) {
                                        // For the last card the row width includes the extra 500dp
                                        // padding, so that padding and only one outer gap are
                                        // taken out. For example, 4500px with 500dp = 1500px,
                                        // padding 90, margin 15 and 4 cards gives (4500 - 90 -
                                        // 1500 + 30) / 4 = 735.
                                        cardSlotWidth = ((layoutWidth - getLeftmostAndRightmostPadding() - MobileWalletCardUtil.dpToPx(activity, 500) + (MobileWalletCardUtil.dpToPx(activity, 5) * 2))/ cardCarouselLinearLayout.getChildCount()); 
                                        Logger.d("childwidth in last card flip: " + cardSlotWidth);
                                    }
                                    
                                    int cardMargin = MobileWalletCardUtil.dpToPx(activity, 5);
                                    // Aligns the card's left edge near the screen edge; position 3
                                    // with slot 735 gives 3 * 735 + 90 - 15 = 2280.
                                    int savedEndScrollPosition = (position * cardSlotWidth) + getLeftmostAndRightmostPadding() - cardMargin;

                                    scrollView.smoothScrollTo(savedEndScrollPosition, 0);
                                }
                            } else {
                                // Runs whenever the face is visible after the animation, in either
                                // orientation.
                                scrollToCurrentCardPositionForPortraitCardBack();
                            }
                        }
                    });
                    rootLayout.startAnimation(animationSet);
                }
            }
        }
    }

    private void hideOtherCards() {
        LinearLayout ll = (LinearLayout) scrollView.getChildAt(0); 
        for (int i=0; i<ll.getChildCount(); i++) {
            if (ll.getChildAt(i) != rootLayout) {
                ll.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Every child except this card becomes VISIBLE, whatever its visibility was before
     * hideOtherCards ran.
     */
    private void showOtherCards() {
        LinearLayout ll = (LinearLayout) scrollView.getChildAt(0);
        for (int i=0; i<ll.getChildCount(); i++) {
            if (ll.getChildAt(i) != rootLayout) {
                ll.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    private void scrollToCurrentCardPositionForPortraitCardBack() {
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            LinearLayout cardCarouselLinearLayout = (LinearLayout) scrollView.getChildAt(0);
            int layoutWidth = cardCarouselLinearLayout.getWidth();
            int cardSlotWidth = ((layoutWidth - (getLeftmostAndRightmostPadding() * 2)) + (MobileWalletCardUtil.dpToPx(activity, 5) * 2))/ cardCarouselLinearLayout.getChildCount(); 
            // Card width including its margins, taken as a fixed 310dp
            int cardWidth = MobileWalletCardUtil.dpToPx(activity, 310);

            // Centres a card of that fixed width. For example, width 1080 with 310dp = 930px gives
            // 75, so position 2 scrolls to 2 * 930 + 90 - 75 = 1875.
            int shiftDistance = (width - cardWidth) / 2;
            final int savedEndScrollPosition = (position * cardWidth) + getLeftmostAndRightmostPadding() - shiftDistance;

            // Scrolls now and again after the queued layout work runs, so the target still holds
            // if the row changes size in between.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(savedEndScrollPosition, 0);
                }
            });
            scrollView.smoothScrollTo(savedEndScrollPosition, 0);

        }

    }

}
