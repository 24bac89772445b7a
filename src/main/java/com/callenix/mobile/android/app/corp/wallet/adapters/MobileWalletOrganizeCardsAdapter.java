/*
 * Backs the organize cards list, with one row per wallet card showing its name, the last four
 * digits of its number and a checkbox that shows or hides the card. Rows are reused and rebound in
 * getView. One shared listener finds a card from the position stored in its checkbox tag and
 * writes the opposite of the checked state into hideCard. Ids come from a map of card key to
 * index, which the constructor builds and updateIdMap rebuilds, so an id follows its card through
 * reordering until the map is rebuilt.
 */
package com.callenix.mobile.android.app.corp.wallet.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.inf.utils.DynamicListView;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter used to populate the View for {@link com.callenix.mobile.android.inf.utils.DynamicListView} (Organize cards screen)
 */

public class MobileWalletOrganizeCardsAdapter extends ArrayAdapter<MobileWalletCardCarouselDO> {

    /**
     * Same list instance that ArrayAdapter holds, so updateIdMap sees the order that getItem
     * returns.
     */
    private List<MobileWalletCardCarouselDO> cards;
    // Maps each card key to a stable ID
    HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
    
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means shown, so hideCard gets the inverse; the tag must hold this row's
            // position, which getView sets.
            getItem((Integer) buttonView.getTag()).setHideCard(!isChecked);
        }
    };
    
    final int INVALID_ID = -1;


    public MobileWalletOrganizeCardsAdapter(Context context, int textViewResourceId, List<MobileWalletCardCarouselDO> objects, DynamicListView listview) {
        super(context, textViewResourceId, objects);
        cards = objects;
        this.listview = listview;
        updateIdMap();
    }

    /**
     * Fills in the cell information for each one
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rootView = convertView;
        MobileWalletCardCarouselDO row = getItem(position);
        ViewGroup cardView;

        TextView accounNameTextView;
        CheckBox hideShowCheckBox;
        TextView maskedAccountNumberTextView;

        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rootView = inflater.inflate(R.layout.mobile_wallet_organize_cards_item, null, false);
        }

        cardView = (ViewGroup) rootView.findViewById(R.id.card_view);
        accounNameTextView = (TextView) rootView.findViewById(R.id.account_name_text_view);
        hideShowCheckBox = (CheckBox) rootView.findViewById(R.id.hide_show_checkbox);
        maskedAccountNumberTextView = (TextView) rootView.findViewById(R.id.masked_account_number_text_view);
        
        ViewGroup carouselCellContainer = (ViewGroup) rootView.findViewById(R.id.carousel_cell_container);
        TextView moreInfoTextView = (TextView) rootView.findViewById(R.id.more_info_text_view);
        ViewGroup cardInfoContainer = (ViewGroup) rootView.findViewById(R.id.card_info_container);
        ImageView rearrangeCardsToggle = (ImageView) rootView.findViewById(R.id.rearrange_cards_toggle);

        // Set the tag of each checkbox so we know which position is associated with it.
        hideShowCheckBox.setTag(position);
        
        // Falls back to the product type when the display name is null or empty.
        if (!TextUtils.isEmpty(row.getCardDisplayName())) {
            accounNameTextView.setText(row.getCardDisplayName());
        }
        else {
            accounNameTextView.setText(row.getProductType());
        }

        // Cardless accounts show the last four characters of the account number, and other cards
        // the last four of the card number; a string shorter than four characters makes substring
        // throw.
        if (row.isCardlessAccount()) {
            String cardNum = row.getAccountNumber();
            maskedAccountNumberTextView.setText(String.format(getContext().getString(R.string.wallet_manage_card_preference_screen_masked_card_number), cardNum.substring(cardNum.length() - 4)));
        }
        else {
            String cardNum = row.getCardNumber();
            maskedAccountNumberTextView.setText(String.format(getContext().getString(R.string.wallet_manage_card_preference_screen_masked_account_number), cardNum.substring(cardNum.length() - 4)));
        }

        // The tag was set before setChecked, so if the listener from an earlier bind fires here,
        // it writes this row's card the value it already has.
        if (row.isHideCard()) {
            hideShowCheckBox.setChecked(false);
        }
        else {
            hideShowCheckBox.setChecked(true);
        }

        hideShowCheckBox.setOnCheckedChangeListener(checkListener);
        return rootView;
    }

    /**
     * Associates each card key with its current index as its ID
     */
    public void updateIdMap() {
        mIdMap.clear();
        for (int i = 0; i < cards.size(); i++) {
            MobileWalletCardCarouselDO card = cards.get(i);
            // Cards that share a key share one entry, and the later index wins.
            mIdMap.put(card.getCardKey(), i);
        }
    }

    /**
     * Get the id for a position index using the Id map
     */
    @Override
    public long getItemId(int position) {
        // The bound is the map's size, which equals the card count only while card keys are
        // unique.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        MobileWalletCardCarouselDO card = getItem(position);
        // Looks up by card key rather than by position, so after cards move each id stays with its
        // card.
        long itemId = mIdMap.get(card.getCardKey());
        return itemId;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private DynamicListView listview = null;

    public void setListView(DynamicListView listview) {
        this.listview = listview;
    }
}
