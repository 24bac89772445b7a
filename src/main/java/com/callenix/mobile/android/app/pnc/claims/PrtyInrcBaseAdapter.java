package com.callenix.mobile.android.app.pnc.claims;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;

import java.util.ArrayList;

/**
 * The base adapter for all PrtyInrc list views
 * 
 */
public abstract class PrtyInrcBaseAdapter extends BaseAdapter {

    // The list of data items
    private ArrayList mItemList;

    // The context of the activity using this adapter
    private WeakReference<Context> mContext = null;

    // The inflater that inflates the list item's view with the item specific
    // data.
    private LayoutInflater mInflater;

    public PrtyInrcBaseAdapter(Context context, ArrayList itemList) {
        // Only a weak reference to the context is kept. The inflater is taken from the context
        // once, here.
        mContext = new WeakReference<Context>(context);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list is kept by reference, not copied. Changes the caller makes show through
        // getCount and getItem, and the view refreshes after notifyDataSetChanged.
        mItemList = itemList;
    }

    /**
     * Retrieves count of the items to be represented through this adapter
     * 
     * @return the number of items represented by this adapter
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return mItemList.size();
    }

    /**
     * Returns the items contained in this adapter
     * 
     * @param position
     *            - the position of the list item represented
     * @return the list item represented by this position
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return mItemList.get(position);
    }

    /**
     * Returns the item id for the given position
     * 
     * @param position
     *            the position of the item represented by this adapter
     * @return the id of the item represented by this position
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    /**
     * Populates the view with the list item data.
     * 
     * @param position
     *            - the position of the item represented by this adapter
     * @param listItemView
     *            - the view that represents the item to be rendered
     * @param parent
     *            - the parent view that contains all the items
     * @return the view that represents this item
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        ListItemDataHolder listItemDataHolder;

        if (listItemView == null) {
            // The view is inflated with no parent, so layout parameters on the root of the item
            // layout are ignored.
            listItemView = mInflater.inflate(getListItemLayout(), null);
            listItemDataHolder = getListItemDataHolder();
            initializeListItemDataHolder(listItemView, listItemDataHolder);
            listItemView.setTag(listItemDataHolder);
        } else {
            // A recycled view carries the holder set above, so it must have been created by this
            // adapter.
            listItemDataHolder = (ListItemDataHolder) listItemView.getTag();
        }

        // The holder is populated on every call, because a recycled view still shows the previous
        // item's data.
        populateListItemDataHolder(listItemDataHolder, mItemList.get(position));

        return listItemView;
    }

    public final Context getActivityContext() {
        Context context = null;
        
        // Returns null once the weak reference is cleared, so callers must check the result.
        if (mContext.get() != null) {
            context = mContext.get();
        } else {
            Logger.d("Unable to retrive the party interaction base adapter's getActivityContext(), since it lost the weak reference to the activity context.");
        }
            
        return context;
    }
    
    /**
     * Get the layout to be used for a list item
     * 
     * @return
     */
    protected abstract int getListItemLayout();

    /**
     * Gets the ListItemDataHolder object to be used by the list item
     * 
     * @return the list item data holder
     */
    protected abstract ListItemDataHolder getListItemDataHolder();

    /**
     * Initializes the view holder (i.e. pull and save in the view cache, the various controls in the list item)
     * with the list item layout
     * 
     * @param view
     *            - the list item view available in the current scope
     * @param listItemDataHolder
     *            - the data holder object to store the fields in the view available
     */
    protected abstract void initializeListItemDataHolder(View view, ListItemDataHolder listItemDataHolder);

    /**
     * Assigns the ListItemDataHolder with the data corresponding to the list item field positions it is currently
     * representing.
     * 
     * @param listItemDataHolder
     *            - the data holder object for the list item that should be populated
     * @param item
     *            - the data corresponding to the list item field positions
     */
    protected abstract void populateListItemDataHolder(ListItemDataHolder listItemDataHolder, Object item);

    /**
     * Base class for the holder that hold references to the elements of
     * party interaction list item
     * 
     */
    protected static class ListItemDataHolder {
    }
}
