/*
 * Shows a list of favorite offers filtered to local, online or all, and handles swipe-to-delete
 * and tap-to-open gestures on its rows. The host activity pushes new data through dataSetChanged,
 * and the setLocalFilter, setOnlineFilter and setAllFilter methods choose which of the three
 * display lists the adapter shows. A shared touch listener on each row tracks horizontal drags to
 * slide a row open, and treats a tap as a request to open the offer's detail screen. Opening
 * detail floats a copy of the row (movingOffer) over the hidden original, and
 * restoreOfferFromDetailView reverses that; if the offer was unsaved meanwhile, the row is deleted
 * with a slide-out followed by a reflow animation of the remaining rows. Scroll, detail and
 * action-bar changes are reported to the activity through two callback interfaces that onAttach
 * requires it to implement.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletOfferListAdapter;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCategoryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.inf.accessibility.AccessibilityCompatibility;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SizeUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.VolleySingleton;
import com.callenix.mobile.android.usaa.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MobileWalletFavoriteListFragment extends Fragment {

    /**
     * Callback the host activity must implement; its single method is invoked from onStop before
     * the fragment's own stop handling runs.
     */
    public interface FavoriteOfferCallbackInterface {

        void favoriteListStopped();

    }

    /**
     * Three display lists keyed by listFilter: 0 selects local, 1 selects online, and any other
     * value selects all; removeOfferFromList edits these lists in place.
     */
    private List<MobileWalletOfferResponseDO> localFavoritesDisplayList;
    private List<MobileWalletOfferResponseDO> onlineFavoritesDisplayList;
    private List<MobileWalletOfferResponseDO> allFavoritesDisplayList;

    /**
     * Category read from the arguments in onCreate and used by updateEmptyView to pick the
     * empty-state text and icon.
     */
    private MobileWalletCategoryDO activeCategoryFilter;

    private FavoriteOfferCallbackInterface favoriteCallbackListener;
    /**
     * Host activity cast in onAttach; it receives scroll start and stop events, opens the detail
     * screen and hides or shows the action bar tabs and search bar.
     */
    private MobileWalletOfferListFragment.OfferListCallbackInterface callbackListener;

    private RelativeLayout loadingView;
    private LinearLayout noOfferLayout;
    private ImageView noOfferSubImageView;
    private TextView noOfferSubTextView;

    private FrameLayout listFragmentLayout;
    private ListView offerListView;
    private MobileWalletOfferListAdapter offerListAdapter;

    /**
     * Current filter index, set from the arguments in onCreate and later by the three set*Filter
     * methods; refreshListData reads it to decide which list to hand the adapter.
     */
    private int listFilter;

    private ViewGroup blankHeader;
    private TextView blankRowText;

    /**
     * True once a drag on the pressed row has moved past the touch slop; it switches ACTION_UP
     * from opening detail to settling the swipe.
     */
    private boolean mSwiping = false;
    /**
     * Blocks a second pointer from starting a gesture while one row is pressed; cleared on
     * ACTION_UP and ACTION_CANCEL.
     */
    private boolean mItemPressed = false;
    /**
     * Set when a row starts its detail animation and cleared only by detailViewAnimationFinished,
     * so further taps cannot open detail until the activity calls that method.
     */
    private boolean currentlyAnimatingForDetailView = false;
    /**
     * Row tops in pixels keyed by adapter item id, captured before a removal and compared after
     * the next layout so rows can slide from the old position to the new one; cleared after each
     * use.
     */
    private Map<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();

    /**
     * Overlay row that stands in for the tapped row during the detail animation; behindOfferView
     * is the real row hidden beneath it, and both are reused by restoreOfferFromDetailView.
     */
    private View movingOffer;
    private ImageView quickFavorite;
    private View behindOfferView;
    private MobileWalletOfferResponseDO movingOfferDO;

    /**
     * Each list is cast to ArrayList to go into the Bundle, so callers must pass ArrayList
     * instances or the cast throws ClassCastException.
     */
    public static MobileWalletFavoriteListFragment newInstance(List<MobileWalletOfferResponseDO> localFavoritesList, List<MobileWalletOfferResponseDO> onlineFavoritesList,
                                                               List<MobileWalletOfferResponseDO> allFavoritesList, MobileWalletCategoryDO category, int filter) {
        MobileWalletFavoriteListFragment favoriteListFragment = new MobileWalletFavoriteListFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("localFavoritesList", (ArrayList<? extends Parcelable>) localFavoritesList);
        args.putParcelableArrayList("onlineFavoritesList", (ArrayList<? extends Parcelable>) onlineFavoritesList);
        args.putParcelableArrayList("allFavoritesList", (ArrayList<? extends Parcelable>) allFavoritesList);
        args.putParcelable("category", category);
        args.putInt("listFilter", filter);
        favoriteListFragment.setArguments(args);
        return favoriteListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The display lists start empty; the list arguments are not read here, so the content
        // arrives later through dataSetChanged.
        localFavoritesDisplayList = new ArrayList<MobileWalletOfferResponseDO>();
        onlineFavoritesDisplayList = new ArrayList<MobileWalletOfferResponseDO>();
        allFavoritesDisplayList = new ArrayList<MobileWalletOfferResponseDO>();

        activeCategoryFilter = getArguments().getParcelable("category");

        // onAttach runs before onCreate, so callbackListener is already set when the adapter
        // receives it.
        offerListAdapter = new MobileWalletOfferListAdapter(this.getActivity(), localFavoritesDisplayList, callbackListener, touchListener);

        listFilter = getArguments().getInt("listFilter");

        // The adapter is rebuilt over the list matching the saved filter, so the first screen
        // shows that list without a separate refreshListData call.
        switch (listFilter) {
            case 0:
                offerListAdapter = new MobileWalletOfferListAdapter(this.getActivity(), localFavoritesDisplayList, callbackListener, touchListener);
                break;
            case 1:
                offerListAdapter = new MobileWalletOfferListAdapter(this.getActivity(), onlineFavoritesDisplayList, callbackListener, touchListener);
                break;
            default:
                offerListAdapter = new MobileWalletOfferListAdapter(this.getActivity(), allFavoritesDisplayList, callbackListener, touchListener);
                break;
        }


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewHolder = inflater.inflate(R.layout.mobile_wallet_list_fragment, container, false);

        listFragmentLayout = (FrameLayout) viewHolder.findViewById(R.id.mw_list_fragment_layout);

        offerListView = (ListView) viewHolder.findViewById(R.id.list_fragment_offer_list);

        movingOffer = viewHolder.findViewById(R.id.mw_animating_offer_list_item_wrapper);

        // Header and footer rows are inflated without a parent; setHeaderHeight sizes the header's
        // text view, so it must run after blankRowText is found.
        blankHeader = (ViewGroup) inflater.inflate(R.layout.mobile_wallet_blank_row, null);
        ViewGroup blankRowFooter = (ViewGroup) inflater.inflate(R.layout.mobile_wallet_blank_row_extra, null);

        blankRowText = (TextView) blankHeader.findViewById(R.id.mw_blank_view_text_row_container);

        setHeaderHeight();

        // The header and footer are added before setAdapter, and both are marked not selectable;
        // the header is why adapter positions elsewhere are list positions minus one.
        offerListView.addFooterView(blankRowFooter, null, false);
        offerListView.addHeaderView(blankHeader, null, false);
        offerListView.setAdapter(offerListAdapter);

        loadingView = (RelativeLayout) viewHolder.findViewById(R.id.offerListSearchLoading);

        // The no-offer layout is the list's empty view, so the ListView toggles its visibility
        // when the adapter has no rows.
        offerListView.setEmptyView(viewHolder.findViewById(R.id.no_offer_layout));
        noOfferLayout = (LinearLayout) viewHolder.findViewById(R.id.no_offer_layout);
        noOfferSubTextView = (TextView) viewHolder.findViewById(R.id.no_offer_sub);
        noOfferSubImageView = (ImageView) viewHolder.findViewById(R.id.no_offer_sub_img);
        // The empty view is filled for the active category, then hidden while the loading view is
        // shown, so a blank list does not flash the empty message before data arrives.
        updateEmptyView(activeCategoryFilter);
        showLoadingView();

        hideEmptyView();

        offerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll state 0 is AbsListView.SCROLL_STATE_IDLE; every other state is reported
                // to the activity as scrolling started.
                if (scrollState == 0) {
                    callbackListener.listScrollingStopped();

                } else {
                    callbackListener.listScrollingStarted();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        return viewHolder;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts must succeed; if the activity lacks either interface, the failure is logged
        // and a new ClassCastException is thrown so the attach fails.
        try {
            callbackListener = (MobileWalletOfferListFragment.OfferListCallbackInterface) activity;
            favoriteCallbackListener = (FavoriteOfferCallbackInterface) activity;
        } catch (ClassCastException e) {
            Logger.eml("Mobile Wallet {} must implement OfferListCallbackInterface and FavoriteOfferCallbackInterface", activity.toString());
            throw new ClassCastException(activity.toString() + " must implement OfferListCallbackInterface and FavoriteOfferCallbackInterface");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header height is reapplied after a configuration change so the blank top row keeps
        // its fixed size.
        setHeaderHeight();
    }

    @Override
    public void onStop() {
        // The activity is notified before super.onStop so it can react while the fragment is still
        // in its pre-stop state.
        favoriteCallbackListener.favoriteListStopped();
        super.onStop();
    }

    /**
     * Each filter setter follows the same order: store the index, give the adapter the matching
     * list, then reset the adapter's id map.
     */
    public void setLocalFilter() {
        listFilter = 0;
        refreshListData();
        if (offerListAdapter != null) {
            offerListAdapter.resetIdMap();
        }
    }

    public void setOnlineFilter() {
        listFilter = 1;
        refreshListData();
        if (offerListAdapter != null) {
            offerListAdapter.resetIdMap();
        }
    }

    public void setAllFilter() {
        listFilter = 2;
        refreshListData();
        if (offerListAdapter != null) {
            offerListAdapter.resetIdMap();
        }
    }

    /**
     * The header text row is set to 120dp converted to pixels; for example, at a density of 2.0
     * that gives 240px.
     */
    public void setHeaderHeight() {
        ViewGroup.LayoutParams layoutParams;
        layoutParams = blankRowText.getLayoutParams();
        layoutParams.height = SizeUtils.dpToPx(getActivity(), 120);
        blankRowText.setLayoutParams(layoutParams);
    }

    /**
     * New copies of the incoming lists replace the display lists, so later removals do not change
     * the caller's lists; the copy and refresh happen only once the adapter exists.
     */
    public void dataSetChanged(List<MobileWalletOfferResponseDO> localFavoritesList, List<MobileWalletOfferResponseDO> onlineFavoritesList,
                               List<MobileWalletOfferResponseDO> allFavoritesList) {
        if (offerListAdapter != null) {
            localFavoritesDisplayList = new ArrayList<MobileWalletOfferResponseDO>(localFavoritesList);
            onlineFavoritesDisplayList = new ArrayList<MobileWalletOfferResponseDO>(onlineFavoritesList);
            allFavoritesDisplayList = new ArrayList<MobileWalletOfferResponseDO>(allFavoritesList);
            refreshListData();
            if (offerListAdapter != null) {
                offerListAdapter.resetIdMap();
            }
        }

        // The arguments are overwritten with the current lists, so the Bundle holds the latest
        // data rather than what newInstance stored.
        getArguments().putParcelableArrayList("localFavoritesList", (ArrayList<? extends Parcelable>) localFavoritesDisplayList);
        getArguments().putParcelableArrayList("onlineFavoritesList", (ArrayList<? extends Parcelable>) onlineFavoritesDisplayList);
        getArguments().putParcelableArrayList("allFavoritesList", (ArrayList<? extends Parcelable>) allFavoritesDisplayList);
    }

    /**
     * Hands the adapter the list chosen by listFilter and asks it to redraw; each branch does
     * nothing if its list or the adapter is null.
     */
    private void refreshListData() {
        switch (listFilter) {
            case 0:
                if (localFavoritesDisplayList != null && offerListAdapter != null) {
                    offerListAdapter.setData(localFavoritesDisplayList);
                    offerListAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (onlineFavoritesDisplayList != null && offerListAdapter != null) {
                    offerListAdapter.setData(onlineFavoritesDisplayList);
                    offerListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                if (localFavoritesDisplayList != null && offerListAdapter != null) {
                    offerListAdapter.setData(allFavoritesDisplayList);
                    offerListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void showLoadingView() {
        // loadingView is null before onCreateView, and isAdded guards getResources, so calls made
        // before the view exists or after detach do nothing.
        if (loadingView != null && isAdded()) {
            loadingView.setVisibility(View.VISIBLE);
            // The loading state is announced for accessibility services as well as shown on
            // screen.
            AccessibilityCompatibility.announceForAccessibility(loadingView, this.getResources().getString(R.string.mw_loading_text));
        }
    }

    public void hideLoadingView() {
        if (loadingView != null && isAdded()) {
            loadingView.setVisibility(View.GONE);
            AccessibilityCompatibility.announceForAccessibility(loadingView, this.getResources().getString(R.string.mw_search_loading_complete));
        }
    }

    /**
     * Makes the empty layout visible and picks its text and icon: the category's name and icon
     * when the category has a non-empty display name, otherwise the default text and image, which
     * are also used for a null category.
     */
    public void updateEmptyView(MobileWalletCategoryDO category) {
        if (isAdded()) {
            noOfferLayout.setVisibility(View.VISIBLE);

            if (category != null) {
                if (StringFunctions.isNullOrEmpty(category.getCategoryDisplayName())) {
                    noOfferSubTextView.setText(getString(R.string.no_savings_text));
                    noOfferSubImageView.setImageResource(R.drawable.mw_blank_state_default);
                } else {
                    noOfferSubTextView.setText(String.format(getString(R.string.no_savings_text_category), category.getCategoryDisplayName()));
                    noOfferSubImageView.setImageResource(category.getCategoryIconResourceID());
                }
            } else {
                noOfferSubTextView.setText(getString(R.string.no_savings_text));
                noOfferSubImageView.setImageResource(R.drawable.mw_blank_state_default);
            }
        }
    }

    public void hideEmptyView() {
        if (noOfferLayout != null) {
            // Uses INVISIBLE rather than GONE, so the empty layout keeps its space in the layout
            // while hidden.
            noOfferLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slides every visible row's front view back to zero translation and disables its background;
     * with performInstantly the animation lasts 1ms instead of 250ms.
     */
    public void closeListItems(boolean performInstantly) {
        int animationDuration = 250;
        if (performInstantly) {
            animationDuration = 1;
        }

        for (int i = 0; i < offerListView.getChildCount(); i++) {
            View child = offerListView.getChildAt(i);

            View frontView = null;
            // Rows without the slide views, such as the header and footer, can make the lookup or
            // setEnabled throw; the exception is swallowed and frontView keeps whatever was found
            // before the throw.
            try {
                frontView = child.findViewById(R.id.slide_wrapper);
                RelativeLayout backView = (RelativeLayout) child.findViewById(R.id.slide_background);
                backView.setEnabled(false);
            } catch (Exception e) {
                // Don't need to handle, just continue processing
            }

            // Only rows that are actually shifted are animated, and the listener is cleared so no
            // earlier swipe listener fires again.
            if (frontView != null && frontView.getTranslationX() != 0) {

                frontView.animate().translationX(0).setDuration(animationDuration).setListener(null);
            }
        }
    }

    /**
     * Animates the list reflow after a row is removed: it records each visible row's top, removes
     * the offer from the data, and after the next layout slides every row from its old top to its
     * new one over 150ms.
     */
    private void animateRemoval(final ListView listview, final MobileWalletOfferResponseDO offer, View viewToRemove) {
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        for (int i = 0; i < listview.getChildCount(); ++i) {
            // When the list is scrolled to the top, child 0 is the header row and is skipped.
            if (firstVisiblePosition != 0 || i != 0) {
                View child = listview.getChildAt(i);
                if (!child.equals(viewToRemove)) {
                    // The position subtracts one for the header; for example, with
                    // firstVisiblePosition 0 and child index 3 the adapter position is 2, and with
                    // firstVisiblePosition 4 and child 0 it is 3.
                    int position = firstVisiblePosition + i - 1;
                    long itemId = offerListAdapter.getItemId(position);
                    // Rows whose adapter id equals 999999L are left out of the map and of the
                    // animation.
                    if (itemId != 999999L) {
                        mItemIdTopMap.put(itemId, child.getTop());
                    }
                }
            }
        }

        removeOfferFromList(offer);

        // The listener removes itself on its first call, so the reflow runs once for the layout
        // pass that follows the data change.
        final ViewTreeObserver observer = listview.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                boolean firstAnimation = true;
                int firstVisiblePosition = listview.getFirstVisiblePosition();
                for (int i = 0; i < listview.getChildCount(); ++i) {
                    if (firstVisiblePosition != 0 || i != 0) {
                        final View child = listview.getChildAt(i);
                        int position = firstVisiblePosition + i - 1;
                        long itemId = offerListAdapter.getItemId(position);
                        if (itemId != 999999L) {
                            // A recorded top means the row was on screen before; a missing one
                            // means the row scrolled into view because of the removal.
                            Integer startTop = mItemIdTopMap.get(itemId);
                            int top = child.getTop();
                            if (startTop != null) {
                                if (startTop != top) {
                                    // The row is placed back at its old top and animated to zero;
                                    // for example, a row that was at 600px and now lays out at
                                    // 400px gets a translation of 200 that shrinks to 0.
                                    int delta = startTop - top;
                                    child.setTranslationY(delta);
                                    child.animate().setDuration(150).translationY(0).setListener(null);
                                    // Only the first animated row gets a listener, which
                                    // re-enables the list when its animation ends; the other rows
                                    // share the same duration.
                                    if (firstAnimation) {
                                        child.animate().setListener(new Animator.AnimatorListener() {

                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                offerListView.setEnabled(true);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }
                                        });
                                        firstAnimation = false;
                                    }
                                }
                            } else {
                                // Animate new views along with the others. The catch is that they did not
                                // exist in the start state, so we must calculate their starting position
                                // based on neighboring views.
                                int childHeight = child.getHeight() + listview.getDividerHeight();
                                // A new row is assumed to start one row height plus divider away
                                // from its final place; for example, with height 200, divider 2
                                // and top 800, startTop is 1002, so it slides up 202px.
                                startTop = top + (i > 0 ? childHeight : -childHeight);
                                int delta = startTop - top;
                                child.setTranslationY(delta);
                                child.animate().setDuration(150).translationY(0).setListener(null);
                                if (firstAnimation) {
                                    child.animate().setListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            offerListView.setEnabled(true);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }
                                    });
                                    firstAnimation = false;
                                }
                            }
                        }
                    }
                }
                // The map is cleared so tops from this removal are not reused by the next one, and
                // returning true lets the frame draw.
                mItemIdTopMap.clear();
                return true;
            }
        });
    }

    /**
     * Removes every entry whose in-store offer id matches the given offer, ignoring case; the
     * usage type decides whether the local list, the online list or both are searched, and the all
     * list is always searched.
     */
    private void removeOfferFromList(MobileWalletOfferResponseDO offer) {

        // INSTORE or BOTH offers are removed from the local list; any other usage type leaves it
        // unchanged.
        if (offer.getUsageType().equalsIgnoreCase("INSTORE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
            Iterator<MobileWalletOfferResponseDO> itr = localFavoritesDisplayList.iterator();
            while (itr.hasNext()) {
                MobileWalletOfferResponseDO listOffer = itr.next();
                if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
                    itr.remove();
                }
            }
        }

        // ONLINE or BOTH offers are removed from the online list, matched by in-store offer id
        // just like the other two lists.
        if (offer.getUsageType().equalsIgnoreCase("ONLINE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
            Iterator<MobileWalletOfferResponseDO> itr = onlineFavoritesDisplayList.iterator();
            while (itr.hasNext()) {
                MobileWalletOfferResponseDO listOffer = itr.next();
                if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
                    itr.remove();
                }
            }
        }

        Iterator<MobileWalletOfferResponseDO> itr = allFavoritesDisplayList.iterator();
        while (itr.hasNext()) {
            MobileWalletOfferResponseDO listOffer = itr.next();
            if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
                itr.remove();
            }
        }

        // The adapter is told to redraw right away, before animateRemoval's pre-draw listener
        // compares the new row positions.
        offerListAdapter.notifyDataSetChanged();
    }

    /**
     * Closes any open swipes, slides the row left by its full width over 250ms, then resets it and
     * runs the reflow animation that removes the offer.
     */
    public void deleteOffer(final MobileWalletOfferResponseDO offer, final View view) {
        closeListItems(false);

        // Code to animate item being removed
        view.animate().setDuration(250).translationX(-view.getWidth()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Translation is reset before removal so the view, which the ListView may reuse
                // for another item, does not stay off screen.
                view.setTranslationX(0f);
                animateRemoval(offerListView, offer, view);
            }
        });
    }

    /**
     * Starts opening an offer's detail screen by floating a filled copy of the row over it,
     * scaling it up, then moving it under the action bar.
     */
    protected void animateOfferForDetailView(MobileWalletOfferResponseDO offer, View v) {
        // The flag is set even when v is null, so taps stay blocked until
        // detailViewAnimationFinished is called.
        currentlyAnimatingForDetailView = true;

        if (v != null) {

			/*
             * To create the illusion that it is the same View that is being
			 * dragged out of the list, we need to place a faux copy of the
			 * View where the original existed without animation. Animation
			 * for data changing in a ListView can be tricky, so we'll hide
			 * the original for a bit underneath the moving faux view until
			 * it has been deleted from the backing DataSet, then show it.
			 */

            behindOfferView = v;
            movingOfferDO = offer;
            setUpMovingOffer(movingOfferDO);
            movingOffer.setVisibility(View.VISIBLE);
            behindOfferView.setVisibility(View.INVISIBLE);

            // The overlay starts exactly at the hidden row's Y position, so the swap cannot be
            // seen.
            movingOffer.setY(behindOfferView.getY());

            callbackListener.hideActionBarTabs();
            callbackListener.hideSearchBar(false);

            // The 100ms scale to 1.05 runs first; when it ends, the 300ms move starts and the
            // activity is asked to show the detail at the same time.
            movingOffer.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100).setInterpolator(null).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // scale animation is now finished, move the cardview again over the actionbar to final view position
                    movingOffer.animate().y(getView().getTop() + getActivity().getActionBar().getHeight()).setDuration(300).setListener(null);

                    callbackListener.showOfferDetail(movingOfferDO, false);
                }
            });

            // The hidden row's favorite picker is set to the saved image while the overlay covers
            // it.
            quickFavorite = (ImageView) behindOfferView.findViewById(R.id.mw_favorites_picker);
            quickFavorite.setImageResource(R.drawable.sf_slide_saved_button);

        }
    }

    /**
     * Reverses animateOfferForDetailView and relies on movingOffer and behindOfferView from that
     * call, so it must follow it; it scales the overlay back, moves it onto the row, then swaps
     * the real row back in.
     */
    public void restoreOfferFromDetailView(final MobileWalletOfferResponseDO offer) {
        // scale the movingOffer back to normal
        movingOffer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // scale animation is now finished, move the cardview back up to the behindOfferView
                movingOffer.animate().y(behindOfferView.getY()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // offer has been moved back, now hide the movingOffer and show the behindOfferView
                        movingOffer.setVisibility(View.GONE);

                        // The scale is reset directly so the next use of the overlay starts at
                        // normal size whatever state the animation ended in.
                        movingOffer.setScaleX(1.0f);
                        movingOffer.setScaleY(1.0f);

                        behindOfferView.setVisibility(View.VISIBLE);

                        // If the offer is no longer saved when returning from detail, the row is
                        // animated out and the activity is told it was unfavorited; either way the
                        // tabs and search bar are restored.
                        if (!offer.isOfferSaved()) {
                            deleteOffer(offer, behindOfferView);
                            callbackListener.listItemUnfavorited(offer, behindOfferView);
                        }
                        callbackListener.showActionBarTabs();
                        callbackListener.showSearchBarIfSearchActive(false);
                    }
                });
            }
        });
    }

    /**
     * Fills the overlay view from the offer the same way a list row is shown, storing a view
     * holder as the overlay's tag.
     */
    private void setUpMovingOffer(MobileWalletOfferResponseDO offer) {
        MotionFavoriteViewHolder viewHolder = new MotionFavoriteViewHolder();
        viewHolder.brandImageView = (NetworkImageView) movingOffer.findViewById(R.id.mwlist_row_image);
        viewHolder.offerTextView = (TextView) movingOffer.findViewById(R.id.mwlist_row_offer_text);
        viewHolder.offerStoreName = (TextView) movingOffer.findViewById(R.id.mwlist_row_sub_text);
        viewHolder.categoryTextView = (TextView) movingOffer.findViewById(R.id.mwlist_row_category_text);
        viewHolder.expDateTextView = (TextView) movingOffer.findViewById(R.id.mwlist_row_exp_date);
        viewHolder.distanceTextView = (TextView) movingOffer.findViewById(R.id.mwlist_row_distance);
        viewHolder.featuredIndicator = (LinearLayout) movingOffer.findViewById(R.id.mwlist_row_featured_indicator);
        viewHolder.acceptedIndicator = (LinearLayout) movingOffer.findViewById(R.id.mwlist_row_accepted_indicator);

        movingOffer.setTag(viewHolder);

        viewHolder.categoryTextView.setVisibility(View.VISIBLE);
        viewHolder.distanceTextView.setVisibility(View.VISIBLE);

        // Load Offer List Image
        ImageLoader mImageLoader = VolleySingleton.getInstance(this.getActivity()).getImageLoader();

        // A logo is set only for URLs containing http: or https:. Otherwise the image is cleared.
        if (!StringFunctions.isNullOrEmpty(offer.getBigLogoUrl()) && (offer.getBigLogoUrl().contains("http:") || offer.getBigLogoUrl().contains("https:"))) {
            // Logos containing noimage.jpg are replaced with a fixed placeholder image URL; other
            // http or https logos load as given through the shared Volley image loader.
            if (offer.getBigLogoUrl().contains("noimage.jpg")) {
                viewHolder.brandImageView.setImageUrl("https://content.mobilewallet.example/mcontent/static_assets/Media/misc_thumb_mobileOffersLogo_imageNotAvailable.png", mImageLoader);
            } else {
                viewHolder.brandImageView.setImageUrl(offer.getBigLogoUrl(), mImageLoader);
            }
        } else {
            viewHolder.brandImageView.setImageUrl(null, mImageLoader);
        }

        viewHolder.offerTextView.setText(offer.getRebateText());
        viewHolder.offerStoreName.setText(offer.getMerchantDisplayName());

        // Only the first category is shown, and a first category named ONLINE, in any case, shows
        // as blank.
        if (offer.getCategories() != null && offer.getCategories().size() > 0 && offer.getCategories().get(0) != null) {
            if (offer.getCategories().get(0).getName().equalsIgnoreCase("ONLINE")) {
                viewHolder.categoryTextView.setText("");
            } else {
                viewHolder.categoryTextView.setText(offer.getCategories().get(0).getName());
            }
        } else {
            viewHolder.categoryTextView.setText("");
        }

        String desiredDate = "";

        // A days-left value of 999 shows the expiry string unchanged; 2 and 1 use fixed strings;
        // any other value reformats an expiry in MM/dd/yyyy form to a short month name and
        // two-digit day in the default locale.
        if (offer.getDaysLeft() == 999) {
            desiredDate = offer.getExpiryDate();
        } else {
            if (offer.getDaysLeft() == 2) {
                desiredDate = getString(R.string.expires_in_2);
            } else if (offer.getDaysLeft() == 1) {
                desiredDate = getString(R.string.expires_in_1);
            } else {
                SimpleDateFormat currentDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    Date currentDate = currentDateFormat.parse(offer.getExpiryDate());
                    SimpleDateFormat desiredDateFormat = new SimpleDateFormat("MMM dd");
                    desiredDate = desiredDateFormat.format(currentDate);
                } catch (ParseException e) {
                    desiredDate = offer.getExpiryDate();
                }
            }
        }

        // The 999 case shows the date without the expires-on wrapper, and its content description
        // is the date followed by a period.
        if (offer.getDaysLeft() == 999) {
            viewHolder.expDateTextView.setText(desiredDate);
            viewHolder.expDateTextView.setContentDescription(desiredDate + ". ");
        } else {
            viewHolder.expDateTextView.setText(String.format(getString(R.string.expires_on), desiredDate));
            viewHolder.expDateTextView.setContentDescription(String.format(getString(R.string.expires_on_cd), desiredDate));
        }

        // Offers flagged as about to expire show their date in the error red color; all others use
        // a fixed gray.
        if (offer.willExpire()) {
            viewHolder.expDateTextView.setTextColor(getActivity().getResources().getColor(R.color.errorRedColor));
        } else {
            viewHolder.expDateTextView.setTextColor(Color.parseColor("#808080"));
        }

        if (offer.isFeatured()) {
            viewHolder.featuredIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.featuredIndicator.setVisibility(View.GONE);
        }

        if (offer.getStatus().equalsIgnoreCase("ASSIGNED")) {
            viewHolder.acceptedIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.acceptedIndicator.setVisibility(View.GONE);
        }

        // With a distance the expiry date aligns left and the distance shows in miles; without one
        // the distance is hidden and the date aligns right.
        if (!StringFunctions.isNullOrEmpty(offer.getDistance())) {
            viewHolder.distanceTextView.setVisibility(View.VISIBLE);

            //dynamically adjust the exp date to make room for the distance view if needed
            viewHolder.expDateTextView.setGravity(Gravity.LEFT);
            viewHolder.distanceTextView.setText(offer.getDistance() + " mi");
        } else {
            viewHolder.distanceTextView.setVisibility(View.GONE);

            //dynamically adjust the exp date to make room for the distance view if needed
            viewHolder.expDateTextView.setGravity(Gravity.RIGHT);
        }

        // When the category text is empty and there is no distance, both views are removed from
        // the layout entirely.
        if (StringFunctions.isNullOrEmpty(viewHolder.categoryTextView.getText().toString()) && StringFunctions.isNullOrEmpty(offer.getDistance())) {
            viewHolder.categoryTextView.setVisibility(View.GONE);
            viewHolder.distanceTextView.setVisibility(View.GONE);
        }
    }

    public void hideLayout() {
        listFragmentLayout.setVisibility(View.INVISIBLE);
    }

    public void showLayout() {
        listFragmentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restores clicks and touch focus on the list.
     */
    public void enableViewsAfterCategories() {
        offerListView.setClickable(true);
        offerListView.setFocusableInTouchMode(true);
    }

    /**
     * Shared by all rows through the adapter; it tracks a horizontal drag on a row's front view to
     * slide it open or back, and treats a press released without swiping as a tap that opens
     * detail.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        float mDownX;
        private int mSwipeSlop = -1;

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Detect swiping of list items. The code below handles swipe
            // gestures on the front view and rolls back anything else.
            // It also triggers opening offer details page
            if (mSwipeSlop < 0) {
                // The touch slop is looked up on first use and cached, since the activity is
                // needed to read it.
                mSwipeSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Returning false for a second press leaves that pointer's events unhandled
                    // while another row is held.
                    if (mItemPressed) {
                        // Multi-item swipes not handled
                        return false;
                    }
                    mItemPressed = true;
                    mDownX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture snaps the row back without animation and clears both
                    // flags.
                    v.setTranslationX(0);
                    mItemPressed = false;
                    mSwiping = false;
                    break;

                case MotionEvent.ACTION_UP: {
                    if (mSwiping) {
                        // Event coordinates are relative to the translated view, so adding its
                        // translation gives the position from the row's resting place.
                        float x = event.getX() + v.getTranslationX();
                        float deltaX = x - mDownX;
                        float deltaXAbs = Math.abs(deltaX);
                        float fractionCovered;
                        final float endX;
                        // A drag past 103dp opens the row only when it went left, settling at
                        // minus 103dp; a rightward drag past it settles at 0. For example, at
                        // density 2 the threshold is 206px, so a drag of minus 400px opens the
                        // row.
                        if (deltaXAbs > SizeUtils.dpToPx(getActivity(), 103)) {
                            // Passed the threshold - animate it open
                            fractionCovered = deltaXAbs / v.getWidth();
                            if (deltaX < 0) {
                                endX = -SizeUtils.dpToPx(getActivity(), 103);
                            } else {
                                endX = 0;
                            }
                        } else {
                            // Did not pass threshold - roll it back
                            fractionCovered = 1 - (deltaXAbs / v.getWidth());
                            // Below the threshold the row always returns to 0, and the covered
                            // fraction is inverted so shorter drags settle faster.
                            endX = 0;
                        }

                        // Duration scales with the distance left to cover; for example, on a
                        // 1000px row a drag of minus 400px gives fraction 0.4 and 150ms, while a
                        // drag of minus 100px gives fraction 0.9 and 25ms.
                        long duration = (int) ((1 - fractionCovered) * 250);

                        // The list is disabled while the row settles and re-enabled when the
                        // animation ends.
                        offerListView.setEnabled(false);
                        // Animate the item to its end position
                        v.animate().setDuration(duration).translationX(endX).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mSwiping = false;
                                offerListView.setEnabled(true);
                                // The view's tag must be the row's background RelativeLayout,
                                // which is enabled only when the row settles open.
                                if (endX == 0) {
                                    // back view is closed
                                    ((RelativeLayout) v.getTag()).setEnabled(false);
                                } else {
                                    // back view is open
                                    ((RelativeLayout) v.getTag()).setEnabled(true);
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }
                        });
                    } else {
                        // A tap is ignored while a detail animation is running, and the tapped
                        // view's parent row is passed on as the view to animate.
                        if (!currentlyAnimatingForDetailView) {
                            // Moving to the offer detail screen
                            MobileWalletOfferResponseDO offer = (MobileWalletOfferResponseDO) offerListView.getItemAtPosition(offerListView.getPositionForView(v));
                            animateOfferForDetailView(offer, (View) v.getParent());
                        }
                    }
                    mItemPressed = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Once the drag passes the slop, the ListView is told not to intercept, so
                    // vertical scrolling does not take over the gesture.
                    float x = event.getX() + v.getTranslationX();
                    float deltaX = x - mDownX;
                    float deltaXAbs = Math.abs(deltaX);
                    if (!mSwiping) {
                        if (deltaXAbs > mSwipeSlop) {
                            mSwiping = true;
                            offerListView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (mSwiping) {
                        // Only leftward swipes
                        if (deltaX < 0) {
                            v.setTranslationX(deltaX);
                        }
                    }
                    break;
                }
                // Other actions, such as secondary pointer events, are reported as not handled.
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * Called by the activity when the detail transition is over, allowing taps to open detail
     * again.
     */
    public void detailViewAnimationFinished() {
        currentlyAnimatingForDetailView = false;
    }

    /**
     * Holds the overlay's child views found in setUpMovingOffer; it is stored as the overlay's
     * tag.
     */
    static class MotionFavoriteViewHolder {
        public NetworkImageView brandImageView;
        public TextView offerTextView;
        public TextView offerStoreName;
        public TextView categoryTextView;
        public TextView expDateTextView;
        public TextView distanceTextView;
        public LinearLayout featuredIndicator;
        public LinearLayout acceptedIndicator;
    }
}
