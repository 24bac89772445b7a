/*
 * Shows a fixed grid of thirteen category tiles (an "all" tile and twelve numbered ones), fills
 * each tile's icon and label from a list passed in the fragment arguments, highlights the selected
 * tile and reports clicks to the host activity. newInstance packs the list and the selected number
 * into a Bundle, and onCreate unpacks them. onCreateView and onConfigurationChanged each inflate
 * the layout and call processViews, which binds the tiles in a fixed order and attaches one shared
 * click listener. The host activity must implement CategoriesCallbackInterface, which onAttach
 * enforces and onResume, onStop and the click listener rely on.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCategoryDO;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletCategoriesFragment extends Fragment
{
    // ==============================
    // interface
    // ==============================
    public interface CategoriesCallbackInterface
    {
        /**
         * Called from onStop with true only if a tile was clicked since the view was last created
         * by onCreateView.
         */
        public void categoriesFragmentStopped(boolean wasSelected);
        /**
         * Receives the clicked tile's tag parsed as an int, or 0 when the clicked view has no tag.
         */
        public void categoryWasSelected(int selectedCategory);
        /**
         * Called on every resume of the fragment.
         */
        public void hideActionBar();
    }

    // ==============================
    // instance variables
    // ==============================
    private boolean categoryWasSelected = false;

    // top level views
    private View viewHolder;

    // category data and callback
    private List<MobileWalletCategoryDO> categoriesList;
    /**
     * Assigned in onAttach; onResume, onStop and the click listener call it without a null check.
     */
    private CategoriesCallbackInterface callbackListener;

    // category views
    private RelativeLayout allCategories;
    /**
     * Each of these fields is reassigned on every processViews call, while the highlight and click
     * loops reach the tiles through categoryLayoutList.
     */
    private RelativeLayout category1;
    private RelativeLayout category2;
    private RelativeLayout category3;
    private RelativeLayout category4;
    private RelativeLayout category5;
    private RelativeLayout category6;
    private RelativeLayout category7;
    private RelativeLayout category8;
    private RelativeLayout category9;
    private RelativeLayout category10;
    private RelativeLayout category11;
    private RelativeLayout category12;
    /**
     * Position i here pairs with position i in categoriesList: the all tile at 0, category1 at 1,
     * up to category12 at 12.
     */
    private List<RelativeLayout> categoryLayoutList;

    // state needed for handling view state between configurations
    private int categoryNumberCurrentlySelected;

    // ==============================
    // lifecycle methods
    // ==============================
    public static MobileWalletCategoriesFragment newInstance(List<MobileWalletCategoryDO> categoriesList, int categoryNumberCurrentlySelected)
    {
        MobileWalletCategoriesFragment fragment = new MobileWalletCategoriesFragment();

        Bundle args = new Bundle();

        // The cast checks only that the list is an ArrayList, so passing any other List type
        // throws ClassCastException; the key must match the one read in onCreate.
        args.putParcelableArrayList("categoriesList", (ArrayList<? extends Parcelable>) categoriesList);
        // The stored number is later compared with tile tags, not with positions in the list.
        args.putInt("categoryIndex", categoryNumberCurrentlySelected);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments() is only set when the fragment is built through newInstance, so direct
        // construction fails here.
        categoriesList = getArguments().getParcelableArrayList("categoriesList");
        categoryNumberCurrentlySelected = getArguments().getInt("categoryIndex");

        // Created once per fragment instance and cleared before each rebinding, so the same list
        // survives view recreation.
        categoryLayoutList = new ArrayList<RelativeLayout>();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        callbackListener.hideActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewHolder = inflater.inflate(R.layout.fragment_mw_groups_layout_v2, container, false);

        // Resetting here makes onStop report only clicks made on the current view.
        categoryWasSelected = false;
        // Without this clear a recreated view would append thirteen more tiles, and the loop in
        // processViews would call categoriesList.get(13) and throw.
        categoryLayoutList.clear();

        processViews();

        viewHolder.setFocusable(true);
        viewHolder.requestFocus();

        return viewHolder;
    }

    /**
     * Needs at least thirteen entries in categoriesList: entry 0 goes to the all tile and entries
     * 1 to 12 to category1 to category12, and get(12) throws IndexOutOfBoundsException on a
     * shorter list.
     */
    private void processViews()
    {
        // get layout and assign data for each category

        // All Categories...
        allCategories = (RelativeLayout) viewHolder.findViewById(R.id.all_categories_layout);

        ((ImageView) allCategories.findViewById(R.id.all_categories_image_view)).setBackgroundResource(categoriesList.get(0).getCategoryIconResourceID());
        ((TextView) allCategories.findViewById(R.id.all_categories_text_view)).setText(categoriesList.get(0).getCategorySelectName());

        // The order of these add calls defines the position pairing that the loop below uses for
        // content descriptions.
        categoryLayoutList.add(allCategories);

        // cat 1...
        category1 = (RelativeLayout) viewHolder.findViewById(R.id.category1_layout);

        ((ImageView) category1.findViewById(R.id.category1_image_view)).setBackgroundResource(categoriesList.get(1).getCategoryIconResourceID());
        ((TextView) category1.findViewById(R.id.category1_text_view)).setText(categoriesList.get(1).getCategorySelectName());

        categoryLayoutList.add(category1);

        // cat 2...
        category2 = (RelativeLayout) viewHolder.findViewById(R.id.category2_layout);

        ((ImageView) category2.findViewById(R.id.category2_image_view)).setBackgroundResource(categoriesList.get(2).getCategoryIconResourceID());
        ((TextView) category2.findViewById(R.id.category2_text_view)).setText(categoriesList.get(2).getCategorySelectName());

        categoryLayoutList.add(category2);

        // cat 3...
        category3 = (RelativeLayout) viewHolder.findViewById(R.id.category3_layout);

        ((ImageView) category3.findViewById(R.id.category3_image_view)).setBackgroundResource(categoriesList.get(3).getCategoryIconResourceID());
        ((TextView) category3.findViewById(R.id.category3_text_view)).setText(categoriesList.get(3).getCategorySelectName());

        categoryLayoutList.add(category3);

        // cat 4...
        category4 = (RelativeLayout) viewHolder.findViewById(R.id.category4_layout);

        ((ImageView) category4.findViewById(R.id.category4_image_view)).setBackgroundResource(categoriesList.get(4).getCategoryIconResourceID());
        ((TextView) category4.findViewById(R.id.category4_text_view)).setText(categoriesList.get(4).getCategorySelectName());

        categoryLayoutList.add(category4);

        // cat 5...
        category5 = (RelativeLayout) viewHolder.findViewById(R.id.category5_layout);

        ((ImageView) category5.findViewById(R.id.category5_image_view)).setBackgroundResource(categoriesList.get(5).getCategoryIconResourceID());
        ((TextView) category5.findViewById(R.id.category5_text_view)).setText(categoriesList.get(5).getCategorySelectName());

        categoryLayoutList.add(category5);

        // cat 6...
        category6 = (RelativeLayout) viewHolder.findViewById(R.id.category6_layout);

        ((ImageView) category6.findViewById(R.id.category6_image_view)).setBackgroundResource(categoriesList.get(6).getCategoryIconResourceID());
        ((TextView) category6.findViewById(R.id.category6_text_view)).setText(categoriesList.get(6).getCategorySelectName());

        categoryLayoutList.add(category6);

        // cat 7...
        category7 = (RelativeLayout) viewHolder.findViewById(R.id.category7_layout);

        ((ImageView) category7.findViewById(R.id.category7_image_view)).setBackgroundResource(categoriesList.get(7).getCategoryIconResourceID());
        ((TextView) category7.findViewById(R.id.category7_text_view)).setText(categoriesList.get(7).getCategorySelectName());

        categoryLayoutList.add(category7);

        // cat 8...
        category8 = (RelativeLayout) viewHolder.findViewById(R.id.category8_layout);

        ((ImageView) category8.findViewById(R.id.category8_image_view)).setBackgroundResource(categoriesList.get(8).getCategoryIconResourceID());
        ((TextView) category8.findViewById(R.id.category8_text_view)).setText(categoriesList.get(8).getCategorySelectName());

        categoryLayoutList.add(category8);

        // cat 9...
        category9 = (RelativeLayout) viewHolder.findViewById(R.id.category9_layout);

        ((ImageView) category9.findViewById(R.id.category9_image_view)).setBackgroundResource(categoriesList.get(9).getCategoryIconResourceID());
        ((TextView) category9.findViewById(R.id.category9_text_view)).setText(categoriesList.get(9).getCategorySelectName());

        categoryLayoutList.add(category9);

        // cat 10...
        category10 = (RelativeLayout) viewHolder.findViewById(R.id.category10_layout);

        ((ImageView) category10.findViewById(R.id.category10_image_view)).setBackgroundResource(categoriesList.get(10).getCategoryIconResourceID());
        ((TextView) category10.findViewById(R.id.category10_text_view)).setText(categoriesList.get(10).getCategorySelectName());

        categoryLayoutList.add(category10);

        // cat 11...
        category11 = (RelativeLayout) viewHolder.findViewById(R.id.category11_layout);

        ((ImageView) category11.findViewById(R.id.category11_image_view)).setBackgroundResource(categoriesList.get(11).getCategoryIconResourceID());
        ((TextView) category11.findViewById(R.id.category11_text_view)).setText(categoriesList.get(11).getCategorySelectName());

        categoryLayoutList.add(category11);

        // cat 12...
        category12 = (RelativeLayout) viewHolder.findViewById(R.id.category12_layout);

        ((ImageView) category12.findViewById(R.id.category12_image_view)).setBackgroundResource(categoriesList.get(12).getCategoryIconResourceID());
        ((TextView) category12.findViewById(R.id.category12_text_view)).setText(categoriesList.get(12).getCategorySelectName());

        categoryLayoutList.add(category12);

        // loop through category layouts to set listeners and set highlighting for currently selected category
        for (int i=0 ; i<categoryLayoutList.size() ; i++)
        {
            // Every tile's tag must be a string holding an integer; a missing or non-numeric tag
            // makes Integer.parseInt throw NumberFormatException.
            categoryLayoutList.get(i).setOnClickListener(categoryClickListener);

            // check to see if current category is selected and if so, highlight it and save some content descriptions
            if (categoryNumberCurrentlySelected == Integer.parseInt((String) categoryLayoutList.get(i).getTag()))
            {
                // Matching is by tag, not by position: with categoryNumberCurrentlySelected at 4,
                // the tile whose tag is "4" is highlighted wherever it sits in the list.
                categoryLayoutList.get(i).setBackgroundResource(R.drawable.bg_list_selected_color);

                // The description comes from categoriesList at the tile's position, so only the
                // selected tile gets one on each binding.
                categoryLayoutList.get(i).setContentDescription(categoriesList.get(i).getCategorySelectName());
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host activity itself must implement the interface; any other activity fails here
            // with a message naming it.
            callbackListener = (CategoriesCallbackInterface) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement CategoriesCallbackInterface");
        }
    }

    @Override
    public void onStop()
    {
        // tell listener that fragment has stopped
        callbackListener.categoriesFragmentStopped(categoryWasSelected);

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // This runs only for configuration changes the activity handles itself, so the fragment
        // keeps its instance and rebuilds its layout in place.
        super.onConfigurationChanged(newConfig);

        // Inflate the view for this fragment
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // before it is added below.
        viewHolder = inflater.inflate(R.layout.fragment_mw_groups_layout_v2, null);

        // change out the view
        ViewGroup rootView = (ViewGroup) getView();
        // getView() must be a ViewGroup; its old children are swapped for the new layout so
        // resources for the new configuration are used.
        rootView.removeAllViews();
        rootView.addView(viewHolder);
        // categoryWasSelected is not reset here, unlike in onCreateView, so a click made before
        // the change is still reported on stop.
        categoryLayoutList.clear();

        processViews();
    }

    // ==============================
    // listeners
    // ==============================
    private OnClickListener categoryClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A view with a tag is handled as a numbered tile, and any other view falls through to
            // the report of 0 below.
            if (v.getTag() != null)
            {
                // reset the clicks on category layouts and reset highlighting of the previously selected category
                for (int i=0 ; i<categoryLayoutList.size() ; i++)
                {
                    categoryLayoutList.get(i).setOnClickListener(categoryClickListener);

                    // The old selection gets style_focus_background_blue in place of the selected
                    // color. Example: with 2 selected and a click on the tile tagged "5", tile "2"
                    // turns blue, tile "5" gets bg_list_selected_color, the stored number becomes
                    // 5 and the listener receives 5.
                    if (categoryNumberCurrentlySelected == Integer.parseInt((String) categoryLayoutList.get(i).getTag()))
                    {
                        categoryLayoutList.get(i).setBackgroundResource(R.drawable.style_focus_background_blue);
                    }
                }

                // highlight the clicked category
                v.setBackgroundResource(R.drawable.bg_list_selected_color);
                // Updating the stored number keeps the highlight correct when processViews rebinds
                // after a configuration change.
                categoryNumberCurrentlySelected = Integer.parseInt((String) v.getTag());

                // notify listener of the selected category
                callbackListener.categoryWasSelected(Integer.parseInt((String) v.getTag()));
                // onStop passes this flag on to categoriesFragmentStopped.
                categoryWasSelected = true;
            }
            else
            {
                // no tag, report category 0
                callbackListener.categoryWasSelected(0);
                // A click on a view with no tag still counts as a selection for onStop.
                categoryWasSelected = true;
            }
        }
    };
}
