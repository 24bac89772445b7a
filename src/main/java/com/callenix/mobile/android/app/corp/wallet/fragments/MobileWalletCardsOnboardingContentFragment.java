package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;

/**
 * One onboarding page, chosen by the "position" argument that newInstance sets.
 */
public class MobileWalletCardsOnboardingContentFragment extends Fragment {
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided position.
     *
     * @param position The onboarding page position.
     * @return A new instance of fragment MobileWalletCardsOnboardingContentFragment.
     */
    public static MobileWalletCardsOnboardingContentFragment newInstance(int position) {
        MobileWalletCardsOnboardingContentFragment fragment = new MobileWalletCardsOnboardingContentFragment();
        
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Inflates the onboarding page layout for the position argument.
     *
     * @param inflater The layout inflater
     * @param container The view container
     * @param savedInstanceState saved instances
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument reads as -1.
        int position = getArguments().getInt("position", -1);
        View viewHolder;
        
        switch (position) {
            case 0: {
                viewHolder = inflater.inflate(R.layout.fragment_mobile_wallet_cards_onboarding_content1, container, false);
                break;
            }
            case 1: {
                viewHolder = inflater.inflate(R.layout.fragment_mobile_wallet_cards_onboarding_content2, container, false);
                
                TextView cardNumberFront = (TextView) viewHolder.findViewById(R.id.addCard_card_number);
                
                // The card number uses a font loaded from the app assets each time this page's
                // view is created.
                Typeface creditCardFont = Typeface.createFromAsset(BaseApplicationSession.getInstance().getAssets(), "OCRAStd.otf");
                
                cardNumberFront.setTypeface(creditCardFont);
                break;
            }
            case 2: {
                viewHolder = inflater.inflate(R.layout.fragment_mobile_wallet_cards_onboarding_content3, container, false);
                break;
            }
            case 3: {
                viewHolder = inflater.inflate(R.layout.fragment_mobile_wallet_cards_onboarding_content4, container, false);
                break;
            }
            // Any position outside 0 to 3, including -1, shows the first page's layout.
            default: {
                viewHolder = inflater.inflate(R.layout.fragment_mobile_wallet_cards_onboarding_content1, container, false);
            }
        }
        return viewHolder;
    }
}
