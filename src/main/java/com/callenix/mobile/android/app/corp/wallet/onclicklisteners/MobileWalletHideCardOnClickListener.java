package com.callenix.mobile.android.app.corp.wallet.onclicklisteners;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletCardUtil;
import com.callenix.mobile.android.app.corp.wallet.viewpager.MobileWalletHorizontalScrollView;

import java.util.List;

/**
 * A click listener for the Hide Card action item in the Pay With Wallet front of card layout.
 * 
 */
public class MobileWalletHideCardOnClickListener implements View.OnClickListener {
    private LinearLayout container;
    private View itemToHide;
    private int positionToRemove;
    private List<MobileWalletCardCarouselDO> shownCards;
    private List<MobileWalletCardCarouselDO> completeCards;
    private Activity activity;
    private MobileWalletHorizontalScrollView cardCarouselScrollView;
    
    /**
     * Initialize the Hide Card Click Listener with the container used for the wallet card carousel,
     * the view used for the specific card that's being hidden, the position of the card in the carousel being hidden,
     * the array list of only the non-hidden wallet cards, the array list of all wallet cards,
     * and the main Pay With Wallet activity.  The contents of the list of shown cards and the complete list of cards
     * is purely used to update the HIDE CARD flag of the card being hidden.
     * 
     * @param cardContainer The container used for the wallet carousel.
     * @param itemToHide The view of the wallet card being hidden.
     * @param position The location of the card being hidden in the list of shown cards.
     * @param hideCards The list of non-hidden wallet cards.
     * @param unhideCards The list of all wallet cards.
     * @param mwActivity The main wallet activity from which the hide functionality is triggered.
     * @param carouselScrollView The scroll view holding the wallet carousel.
     */
    public MobileWalletHideCardOnClickListener(LinearLayout cardContainer, View itemToHide, int position, List<MobileWalletCardCarouselDO> hideCards, List<MobileWalletCardCarouselDO> unhideCards, Activity mwActivity, MobileWalletHorizontalScrollView carouselScrollView) {
        super();
        container = cardContainer;
        this.itemToHide = itemToHide;
        positionToRemove = position;
        shownCards = hideCards;
        completeCards = unhideCards;
        activity = mwActivity;
        cardCarouselScrollView = carouselScrollView;
    }
    
    @Override
    public void onClick(View v) {
        if (itemToHide != null) {
            // Mark the card as hidden in the full list
            completeCards.get(completeCards.indexOf(shownCards.get(positionToRemove))).setHideCard(true);
            
            // Remove the card from the screen and update the padding of the remaining cards.
            itemToHide.setVisibility(View.GONE);
            enableFlipForNewlyVisibleCard(itemToHide);
            container.removeView(itemToHide);
            showOtherCards();
            resetLeftmostAndRightmostPadding();
            
            cardCarouselScrollView.setEnableScrolling(true);
        }
    }
    
    /**
     * If possible, enables flip functionality on the card adjacent to the view passed
     * @param itemTohide The card view being hidden
     */
    private void enableFlipForNewlyVisibleCard(View itemTohide) {
        //Attempt to grab the next index if the item being hidden was an 'on-going' item in the carousel
        LinearLayout nextCard = (LinearLayout) container.getChildAt(container.indexOfChild(itemTohide)+1);
        if(nextCard != null) {
            MobileWalletCardFrontOnClickListener clickListener = (MobileWalletCardFrontOnClickListener) nextCard.getTag();
            clickListener.setFlipEnabled(true);        
            return;
        }
        
        //If the next index wasn't available, then most likely the last card was hidden, so use the index -1
        LinearLayout previousCard = (LinearLayout) container.getChildAt(container.indexOfChild(itemTohide)-1);
        if(previousCard != null) {
            MobileWalletCardFrontOnClickListener clickListener = (MobileWalletCardFrontOnClickListener) previousCard.getTag();
            clickListener.setFlipEnabled(true);
        }
    }
    
    /**
     * After the current wallet card has been hidden, reset the padding for the new leftmost and rightmost wallet cards still on-screen.
     */
    private void resetLeftmostAndRightmostPadding() {
        LinearLayout leftmostView = (LinearLayout) container.getChildAt(0);
        LinearLayout rightmostView = (LinearLayout) container.getChildAt(container.getChildCount()-1);
        
        if (leftmostView != null) {
            leftmostView.setPadding(getLeftmostAndRightmostPadding(activity), 0, MobileWalletCardUtil.dpToPx(activity, 5), 0);
        }
        if (rightmostView != null) {
            rightmostView.setPadding(rightmostView == leftmostView ? getLeftmostAndRightmostPadding(activity) : MobileWalletCardUtil.dpToPx(activity, 5), 0, getLeftmostAndRightmostPadding(activity), 0);
        }
    }
    
    /**
     * Method to retrieve the left and right padding of the first and last card in the wallet carousel.
     * @return The amount of padding that should be applied.
     */
    private int getLeftmostAndRightmostPadding(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize( size );
        int width = size.x;
        return ((width - MobileWalletCardUtil.dpToPx(activity, 300)) / 2);
    }
    
    /**
     * Make all wallet cards remaining in the carousel visible.
     */
    private void showOtherCards() {
         for(int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
             container.getChildAt(childIndex).setVisibility(View.VISIBLE);
         }
    }
}
