package com.callenix.mobile.android.app.core.maputil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base adapter for location results. Subclasses supply the row layout and a view holder, and this
 * class handles view recycling. The array must be non-null, because getCount reads its length.
 */
public abstract class MapUtilListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private MapUtilLocationResult[] mMapUtilLocationResults;
	
	public MapUtilListAdapter(Context c, MapUtilLocationResult[] mapUtilLocationResults) {
        mContext = c;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMapUtilLocationResults = mapUtilLocationResults;
    }

	/**
	 * Count, item, id and getView are final, so subclasses only customise layout, holder setup and
	 * row population.
	 */
	@Override
	public final int getCount() {
		return mMapUtilLocationResults.length;
	}

	@Override
	public final MapUtilLocationResult getItem(int position) {
		return mMapUtilLocationResults[position];
	}

	@Override
	public final long getItemId(int position) {
		// The id is simply the position, so ids are not stable if the array contents change.
		return position;
	}

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	
    	View itemView = null;
    	ListItemDataHolder itemDataHolder = null;
    	
    	// A row is inflated and given a holder only once. A recycled convertView brings back the
    	// holder tagged on it. This relies on every row coming from this same adapter, since the
    	// cast at the else branch assumes the subclass's holder.
    	if (convertView == null) {
    		itemView = mInflater.inflate(getListItemLayout(), null);
    		
    		itemDataHolder = getListItemDataHolder();
    		initializeListItemDataHolder(itemView, itemDataHolder);
    		itemView.setTag(itemDataHolder);
    	} else {
    		itemView = convertView;
    		itemDataHolder = (ListItemDataHolder)convertView.getTag();
    	}
    	
    	// Population runs on every call, new or recycled. Each field must be set every time, or a
    	// recycled row keeps the previous location's data.
    	populateListItemDataHolder(itemDataHolder, mMapUtilLocationResults[position]);
    	
    	return itemView;
    }
	
	protected abstract int getListItemLayout();
	
	/**
	 * Returns a ListItemDataHolder that is unique to the current Subclass
	 * @return a new subclass specific ListItemDataHolder
	 */
	protected abstract ListItemDataHolder getListItemDataHolder();
	/**
	 * Method will be called whenever a ListItemView needs to be created.
	 * It will be passed a reference to the ListItemView and the ListItemDataHolder.
	 * The passed in ListItemDataHolder will be the one previously created by this
	 * Subclass's implementation of the getListItemDataHolder method.
	 * This method should contain logic to store static references to Views from the
	 * ListItemView layout inside the ListItemDataHolder. 
	 * @param itemView - reference to top-level ListItemView
	 * @param dataHolder - subclass specific ListItemDataHolder that will hold Views from the ListItemView
	 */
	protected abstract void initializeListItemDataHolder(View itemView, ListItemDataHolder dataHolder);
	/**
	 * Method will be called whenever data in a ListItemView needs to be refreshed.
	 * It will be passed a reference to the ListItemDataHolder that was previously
	 * configured in this Subclasses initializeListItemDataHolder method and a
	 * MapUtilLocationResult that contains data to display in the ListItemView.
	 * This method should contain logic to display information in the
	 * passed in ListItemDataHolder that is based on the passed in MapUtilLocationResult.
	 * @param dataHolder - ListItemDataHolder to populate
	 * @param mapUtilLocationResult - MapUtilLocationResult that contains information to display
	 */
	protected abstract void populateListItemDataHolder(ListItemDataHolder dataHolder, MapUtilLocationResult mapUtilLocationResult);

	/**
	 * Base class which defines the "container" that holds the references to inflated Android Views
	 * that make up a Views "structure".  Instance of ListItemDataHolder are "tagged" to inflated
	 * Android Views to give us an explicit reference to the Views make up the ListItemView.
	 * So that the ListItemView does not need to be traversed to obtain inflated Views.
	 */
	public static class ListItemDataHolder {
		protected ListItemDataHolder() {}
	}

}
