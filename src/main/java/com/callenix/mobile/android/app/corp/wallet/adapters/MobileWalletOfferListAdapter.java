/*
 * Binds a list of wallet offers to recycled list rows, showing each offer's logo, rebate text,
 * merchant, category, expiry, distance, featured and accepted badges, and a favorite heart. Rows
 * get stable ids from a map of each offer to its list index, which the constructor builds and
 * resetIdMap rebuilds. getView fills a ViewHolder cached in the row's tag. It reports favorite and
 * unfavorite taps to the fragment's callback interface and asks that callback for more offers when
 * the last row is bound. Touches on a row's detail area go to a touch listener supplied by the
 * caller.
 */
package com.callenix.mobile.android.app.corp.wallet.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletOfferListFragment;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileWalletOfferListAdapter extends BaseAdapter {
    private Activity context;
    private View.OnTouchListener touchListener;
    /**
     * Maps each offer to its index in offerData as of the last build, found through the offers'
     * equals and hashCode; if two offers are equal, the later index wins.
     */
    private Map<MobileWalletOfferResponseDO, Integer> mIdMap = new HashMap<MobileWalletOfferResponseDO, Integer>();
    private List<MobileWalletOfferResponseDO> offerData;
    private MobileWalletOfferListFragment.OfferListCallbackInterface callbackListener;
    /**
     * Shared by all rows and overwritten on every bind and heart click, so it points at whichever
     * heart image was set last.
     */
    private ImageView quickFavorite;

    public MobileWalletOfferListAdapter(Activity context, List<MobileWalletOfferResponseDO> offerData,
            MobileWalletOfferListFragment.OfferListCallbackInterface callbackListener, View.OnTouchListener touchListener) {

        this.context = context;
        this.offerData = offerData;
        this.callbackListener = callbackListener;
        this.touchListener = touchListener;
        if (offerData != null) {
            for (int i = 0; i < offerData.size(); ++i) {
                mIdMap.put(offerData.get(i), i);
            }
        }
    }

    /**
     * Call this after setData, which replaces the list without touching the map, so that getItemId
     * matches the new positions.
     */
    public void resetIdMap() {
        if (mIdMap != null) {
            mIdMap.clear();
            if (offerData != null) {
                for (int i = 0; i < offerData.size(); ++i) {
                    mIdMap.put(offerData.get(i), i);
                }
            }
        }
    }

    /**
     * Swaps only the backing list; ids still come from the old map until resetIdMap runs, and
     * nothing here tells the list view to redraw.
     */
    public void setData(List<MobileWalletOfferResponseDO> offerData) {
        this.offerData = offerData;
    }

    @Override
    public int getCount() {
        return offerData != null ? offerData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing, which lets getItemId fall
        // back to its default.
        return offerData != null ? (offerData.size() > position ? offerData.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        // 999999 is returned when the position has no item and also when the offer has no entry in
        // the map.
        long itemId = 999999;
        MobileWalletOfferResponseDO item = (MobileWalletOfferResponseDO) getItem(position);
        // fall back to a default id when the item or the id map is missing
        if (item != null && mIdMap != null) {
            try { // an item without a mapped id keeps the default id
                // A missing entry yields null, and unboxing null into the long throws a
                // NullPointerException, which the empty catch swallows.
                itemId = mIdMap.get(item);
            }
            catch (Exception e) {
            }
        }
        return itemId;
    }

    @Override
    public boolean hasStableIds() {
        // Ids stay tied to an offer only while mIdMap is kept in step with offerData.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the View to display

        final MobileWalletOfferResponseDO offer = offerData.get(position);
        // Starts as the recycled view and is replaced whenever a fresh layout is inflated below.
        View viewToReturn = convertView;

        ViewHolder holder;
        // no view to recycle, inflate a new one
        if (convertView == null) {
            // Inflated with no parent, so every child lookup happens once here and is cached in
            // the holder instead of on each bind.
            viewToReturn =
                    (FrameLayout) context.getLayoutInflater().inflate(R.layout.mobile_wallet_offer_layout, null);
            holder = new ViewHolder();
            holder.offerListItemDetail = (RelativeLayout) viewToReturn.findViewById(R.id.offer_list_item_detail);
            holder.brandImageView = (NetworkImageView) viewToReturn.findViewById(R.id.offerLogo);
            holder.offerTextView = (TextView) viewToReturn.findViewById(R.id.offerText);
            holder.offerStoreName = (TextView) viewToReturn.findViewById(R.id.offerBrandName);
            holder.categoryTextView = (TextView) viewToReturn.findViewById(R.id.offerCategory);
            holder.expDateTextView = (TextView) viewToReturn.findViewById(R.id.offerExpirationDate);
            holder.distanceTextView = (TextView) viewToReturn.findViewById(R.id.offerDistance);
            holder.heartBehind = (RelativeLayout) viewToReturn.findViewById(R.id.fave_button);
            holder.featuredIndicator = (LinearLayout) viewToReturn.findViewById(R.id.indicator_offer_featured);
            holder.acceptedIndicator = (LinearLayout) viewToReturn.findViewById(R.id.indicator_offer_accepted);
            holder.needInflate = false;
            viewToReturn.setTag(holder);
        }
        // the recycled view is marked for re-inflation
        else if (((ViewHolder) convertView.getTag()).needInflate) {
            // A flagged holder means the recycled view is not reused, so a new row is built
            // exactly as for a null convertView, with the flag back at false.
            viewToReturn =
                    (FrameLayout) context.getLayoutInflater().inflate(R.layout.mobile_wallet_offer_layout, null);
            holder = new ViewHolder();
            holder.offerListItemDetail = (RelativeLayout) viewToReturn.findViewById(R.id.offer_list_item_detail);
            holder.brandImageView = (NetworkImageView) viewToReturn.findViewById(R.id.offerLogo);
            holder.offerTextView = (TextView) viewToReturn.findViewById(R.id.offerText);
            holder.offerStoreName = (TextView) viewToReturn.findViewById(R.id.offerBrandName);
            holder.categoryTextView = (TextView) viewToReturn.findViewById(R.id.offerCategory);
            holder.expDateTextView = (TextView) viewToReturn.findViewById(R.id.offerExpirationDate);
            holder.distanceTextView = (TextView) viewToReturn.findViewById(R.id.offerDistance);
            holder.heartBehind = (RelativeLayout) viewToReturn.findViewById(R.id.fave_button);
            holder.featuredIndicator = (LinearLayout) viewToReturn.findViewById(R.id.indicator_offer_featured);
            holder.acceptedIndicator = (LinearLayout) viewToReturn.findViewById(R.id.indicator_offer_accepted);
            holder.needInflate = false;
            viewToReturn.setTag(holder);
        }
        // otherwise reuse the holder of the recycled view
        else {
            holder = (ViewHolder) viewToReturn.getTag();
        }

        // A recycled row may have had these hidden by the metadata check near the end, so
        // visibility is reset before binding.
        holder.categoryTextView.setVisibility(View.VISIBLE);
        holder.distanceTextView.setVisibility(View.VISIBLE);

        ////////////////////////////////////////////////
        // Setting different views and attributes.
        ////////////////////////////////////////////////
        ImageLoader mImageLoader = VolleySingleton.getInstance(context).getImageLoader();

        // image
        if (!StringFunctions.isNullOrEmpty(offer.getBigLogoUrl())
                && (offer.getBigLogoUrl().contains("http:") || offer.getBigLogoUrl().contains("https:"))) {

            // no logo available, load the placeholder image
            if (offer.getBigLogoUrl().contains("noimage.jpg")) {
                holder.brandImageView
                        .setImageUrl(
                                "https://content.example/mcontent/static_assets/Media/misc_thumb_mobileOffersLogo_imageNotAvailable.png",
                                mImageLoader);
            }
            else {
                holder.brandImageView.setImageUrl(offer.getBigLogoUrl(), mImageLoader);
            }
        }
        else {
            // A null URL clears any logo left from the row's previous offer when the URL is empty
            // or contains neither http: nor https:.
            holder.brandImageView.setImageUrl(null, mImageLoader);
        }

        // rebate text
        holder.offerTextView.setText(offer.getRebateText());
        // The appended period and space, like the colon after the merchant name, separate the
        // parts when accessibility services read the row aloud.
        holder.offerTextView.setContentDescription(offer.getRebateText() + ". ");

        // store name
        holder.offerStoreName.setText(offer.getMerchantDisplayName());
        holder.offerStoreName.setContentDescription(offer.getMerchantDisplayName() + ": ");

        // set category from the first category of the offer
        if (offer.getCategories() != null && offer.getCategories().size() > 0 && offer.getCategories().get(0) != null) {
            // A first category named ONLINE, in any letter case, shows no category text.
            if (offer.getCategories().get(0).getName().equalsIgnoreCase("ONLINE")) {
                holder.categoryTextView.setText("");
            }
            else {
                holder.categoryTextView.setText(offer.getCategories().get(0).getName());
                holder.categoryTextView.setContentDescription(String.format(context.getResources().getString(
                        R.string.wallet_offer_details_store_category_desc), offer.getCategories().get(0).getName()));
            }
        }
        else {
            holder.categoryTextView.setText("");
        }

        // expiration date
        String readableDate;
        // The value 999 keeps the raw expiry string and later skips the generic expiration
        // wording; 2 and 1 select the tomorrow and today strings.
        if (offer.getDaysLeft() == 999) {
            readableDate = offer.getExpiryDate();
        }
        else if (offer.getDaysLeft() == 2) {
            readableDate = context.getResources().getString(R.string.wallet_text_offer_expiration_tomorrow);
        }
        else if (offer.getDaysLeft() == 1) {
            readableDate = context.getResources().getString(R.string.wallet_text_offer_expiration_today);
        }
        else {
            // Any other count reparses the expiry as month/day/four-digit year and formats it as
            // abbreviated month name and two-digit day in the default locale; text that fails to
            // parse is shown unchanged.
            SimpleDateFormat originalParser = new SimpleDateFormat("MM/dd/yyyy");
            try {
                Date originalDate = originalParser.parse(offer.getExpiryDate());
                SimpleDateFormat desiredParser = new SimpleDateFormat("MMM dd");
                readableDate = desiredParser.format(originalDate);
            }
            catch (ParseException e) {
                readableDate = offer.getExpiryDate();
            }
        }
        
        if (offer.getDaysLeft() == 999) {
            holder.expDateTextView.setText(readableDate);
            holder.expDateTextView.setContentDescription(readableDate + ". ");
        }
        else {
            // Every case except 999 wraps readableDate, whether reformatted or the today or
            // tomorrow text, in the generic expiration format.
            holder.expDateTextView
                    .setText(String.format(context.getResources().getString(R.string.wallet_text_offer_expiration_generic), readableDate));
            holder.expDateTextView.setContentDescription(String.format(context.getResources()
                    .getString(R.string.wallet_text_offer_expiration_generic_info), readableDate));
        }
        // The color is set in both branches because the row may be recycled from an offer in the
        // other state.
        if (offer.willExpire()) {
            holder.expDateTextView.setTextColor(context.getResources().getColor(R.color.warning_red));
        }
        else {
            holder.expDateTextView.setTextColor(Color.parseColor("#808080"));
        }

        // With a distance, the date aligns left beside it; without one, the distance view is
        // hidden and the date aligns right.
        if (!StringFunctions.isNullOrEmpty(offer.getDistance())) {
            holder.distanceTextView.setVisibility(View.VISIBLE);
            // set left gravity
            holder.expDateTextView.setGravity(Gravity.LEFT);

            // set distance text
            holder.distanceTextView.setText(offer.getDistance() + " mi");
            holder.distanceTextView.setContentDescription("Store located " + offer.getDistance()
                    + " miles from your location.");
        }
        else {
            holder.distanceTextView.setVisibility(View.GONE);
            holder.expDateTextView.setGravity(Gravity.RIGHT);
        }

        if (offer.isFeatured()) {
            holder.featuredIndicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.featuredIndicator.setVisibility(View.GONE);
        }

        // Only the status ASSIGNED, in any letter case, shows the accepted badge.
        if (offer.getStatus().equalsIgnoreCase("ASSIGNED")) {
            holder.acceptedIndicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.acceptedIndicator.setVisibility(View.GONE);
        }

        if (offer.isOfferSaved()) {
            // The heart reflects the saved flag at bind time; later clicks change the image
            // directly, without rebinding the row.
            quickFavorite = (ImageView) viewToReturn.findViewById(R.id.fave_button_image);
            quickFavorite.setImageResource(R.drawable.button_wallet_heart_on);
        }
        else {
            quickFavorite = (ImageView) viewToReturn.findViewById(R.id.fave_button_image);
            quickFavorite.setImageResource(R.drawable.button_wallet_heart_off);
        }

        // Captured so the favorite branch of the click listener can find this row's heart image.
        final View itemView = viewToReturn;
        holder.heartBehind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TWO CASES: if unfavoriting, show alert
                if (offer.isOfferSaved()) {
                    final View clickedView = v;
                    // Removal asks first: the first button's listener only dismisses the dialog,
                    // and the second turns the heart off and passes the offer to
                    // listItemUnfavorited.
                    DialogHelper.confirmActionDialog(context, context.getResources().getString(R.string.wallet_button_just_today),
                            context.getResources().getString(R.string.wallet_question_remove_from_favorites),
                            context.getResources().getString(R.string.wallet_button_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, context.getResources().getString(R.string.wallet_button_remove_this_time),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The view two levels above the heart container is handed to
                                    // the callback along with the offer.
                                    View parentView = (View) clickedView.getParent();
                                    View innerParentView = (View) parentView.getParent();
                                    quickFavorite = (ImageView) clickedView.findViewById(R.id.fave_button_image);
                                    quickFavorite.setImageResource(R.drawable.button_wallet_heart_off);
                                    callbackListener.listItemUnfavorited(offer, innerParentView);
                                }
                            }, null);
                }
                // else it means the item has not yet been favorited
                else {
                    // Favoriting needs no confirmation; the heart turns on before the callback
                    // runs.
                    View parentView = (View) v.getParent();
                    View innerParentView = (View) parentView.getParent();

                    quickFavorite = (ImageView) itemView.findViewById(R.id.fave_button_image);
                    quickFavorite.setImageResource(R.drawable.button_wallet_heart_on);

                    // notify the listener that this offer was favorited
                    callbackListener.offerSpeedFavorited(offer, innerParentView);
                }
            }

        });

        // disable the favorite button and route touches through the item detail view
        holder.heartBehind.setEnabled(false);
        holder.offerListItemDetail.setOnTouchListener(touchListener);
        // Stored as the detail view's tag so that code handling touches on that view can reach
        // this row's heart container; the container is disabled and ignores direct taps, though
        // its click listener stays attached.
        holder.offerListItemDetail.setTag(holder.heartBehind);

        // if the offer has neither category nor distance, hide the metadata
        if (StringFunctions.isNullOrEmpty(holder.categoryTextView.getText().toString())
                && StringFunctions.isNullOrEmpty(offer.getDistance())) {
            // categoryTextView is empty when the category was missing or ONLINE, so those offers
            // with no distance lose both views.
            holder.categoryTextView.setVisibility(View.GONE);
            holder.distanceTextView.setVisibility(View.GONE);
        }

        // Fires on every bind of the last row, including rebinds when it scrolls back into view,
        // so the callback may be asked more than once for the same list length.
        if (position == offerData.size() - 1) {
            callbackListener.loadMoreOffers();
        }

        return viewToReturn;
    }

    /**
     * Caches one row's child views in the row's tag; when needInflate is true, getView inflates a
     * new row instead of reusing that one.
     */
    public static class ViewHolder {
        public boolean needInflate;
        public RelativeLayout offerListItemDetail;
        public NetworkImageView brandImageView;
        public TextView offerTextView;
        public TextView offerStoreName;
        public TextView categoryTextView;
        public TextView expDateTextView;
        public TextView distanceTextView;
        public RelativeLayout heartBehind;
        public LinearLayout featuredIndicator;
        public LinearLayout acceptedIndicator;
    }
}
