package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the selected feature names, each with a remove action. Removing an entry changes three
 * shared things: selectedFeaturesValues, the attribute's selected flag and the "features" id list
 * in selectedAttributesData.
 */
public class CarSellingSelectedFeaturesAdapter extends BaseAdapter {
	
	/**
	 *  Declared the variables
	 */
	private Context context = null;
	private GetUsedVehicleSearchList_ListsDO carSellingFeatureDetailsLst = null; 
	private ArrayList<String> selectedFeaturesValues = null;
	private ViewHolder viewHolder = null;
	private ListView selectedFeaturesListView = null;
	private View carSellingDivider = null;
	private GetUsedVehicleSearchList_AttributeDO[] filterFeaturesAttributes = null;
	private HashMap<String, Object> selectedAttributesData = null;
	
	/**
	 * CarSellingSelectedFeaturesAdapter this Constructor,
	 * to initialize the passed Parameters
	 * @param context
	 * @param carSellingFeatureDetailsLst
	 * @param selectedFeaturesListView
	 * @param carSellingDivider
	 * @param selectedFeaturesValues
	 * @param selectedAttributesData
	 */
	public CarSellingSelectedFeaturesAdapter(Context context, GetUsedVehicleSearchList_ListsDO carSellingFeatureDetailsLst, 
			ListView selectedFeaturesListView, View carSellingDivider, ArrayList<String> selectedFeaturesValues, 
			HashMap<String, Object> selectedAttributesData){
		this.context =  context;
		this.carSellingFeatureDetailsLst = carSellingFeatureDetailsLst;
		this.selectedFeaturesListView = selectedFeaturesListView;
		this.carSellingDivider = carSellingDivider;
		this.selectedFeaturesValues = selectedFeaturesValues;
		this.selectedAttributesData = selectedAttributesData;
	}
	
	/**
	 * getCount this inbuilt Method,
	 * to get the Size of the selectedFeaturesValues
	 */
	@Override
	public int getCount() {
		return selectedFeaturesValues.size();

	}
	
	/**
	 * getItem this inbuilt Method,
	 * to get the Item in the selectedFeaturesValues
	 */
	@Override
	public Object getItem(int position) {
		// Returns the feature value at the given position.
		return selectedFeaturesValues.get(position);
	}
	
	/**
	 * getItemId this inbuilt Method,
	 * to get the ItemId
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * GetView this basic method for retrieve the data from 
	 * the Container object and sent to Adapter View
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	@SuppressWarnings("unchecked")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewRow = convertView;
		if (viewRow == null) {
			// Declaring Layout Inflating
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewRow = layoutInflater.inflate(R.layout.car_selling_selected_features_description, null);
			// Initializing the ViewHolder
			viewHolder = new ViewHolder();
			// Finding the ViewById
			viewHolder.txtCarSellingFeatureValue = (TextView)viewRow.findViewById(R.id.txtCarSellingFeatureValue);
			viewHolder.txtCarSellingRemove = (TextView)viewRow.findViewById(R.id.txtCarSellingRemove);
			// Storing the holder
			viewRow.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) viewRow.getTag();
		}
		
		// Read again on each bind so the click handler searches the current attribute array.
		filterFeaturesAttributes = carSellingFeatureDetailsLst.getAttribute();
		// Setting the Text
		viewHolder.txtCarSellingFeatureValue.setText(selectedFeaturesValues.get(position));
		// The position is kept as the view id so the click handler knows which item to remove
		viewHolder.txtCarSellingRemove.setId(position);
		// Setting the listener for txtCarSellingRemove view
		viewHolder.txtCarSellingRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String removeID = "";
				// Based on the selected features value original feature values list will be checked
				for(int i=0; i < filterFeaturesAttributes.length; i++){
					// Matches by display value and stops at the first attribute whose value equals
					// the row text.
					if(filterFeaturesAttributes[i].getValue().equals(selectedFeaturesValues.get(v.getId()))){
						// getting the id which needs to be removed from the hashmap
						removeID = filterFeaturesAttributes[i].getId();
						// Setting the selected false for the above id value
						filterFeaturesAttributes[i].setSelected(false);
						break;
					}
				}
				// Removing the item from the list.
				selectedFeaturesValues.remove(v.getId());
				// Removing the id from the selected features ids in the HashMap
				if(selectedFeaturesValues != null ){
					// The id list is edited in place inside selectedAttributesData. remove(Object)
					// drops only the first equal id.
					ArrayList<String> selectedFeaturesIDs = (ArrayList<String>)selectedAttributesData.get("features");
					// Removing id value from the features id list
					selectedFeaturesIDs.remove(removeID);
				}
				// Shows the divider only while the list has items
				if(selectedFeaturesValues.size() > 0){
					carSellingDivider.setVisibility(View.VISIBLE);
				}else{
					carSellingDivider.setVisibility(View.GONE);
				}
				// Notifying the adapter
				notifyDataSetChanged();
				// Changing the height of the lsit view dyanmically
				setListViewHeightBasedOnChildren(selectedFeaturesListView);
			}
		});
		
		return viewRow;
	}
	
	/* setListViewHeightBasedOnChildren this method sets the height of the list view to the sum of its children,
	// so the whole list shows inside a scroll view
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listViewAdapter = listView.getAdapter();
		// Checking whether the list adapter is null or not.
		if (listViewAdapter != null) {
			// Get All layout View container Height
			int totalHeight = 0;
			// Get the Specification of the View container width
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
			/*
			 * Loop a through the list of Elements and determine the Specification 
			 * of the each Element.
			 */
			for (int index = 0; index < listViewAdapter.getCount(); index++) {
				// Passing null inflates a new row each time. This also overwrites the viewHolder
				// field and attaches click handlers to rows that are only measured.
				View listitem = listViewAdapter.getView(index, null, listView);
				listitem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listitem.getMeasuredHeight();
			}	
			//Extracting LayoutPatameters of ListView
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			//Adding Divider Height to toatl Height
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listViewAdapter.getCount() - 1));
			//Specifying List View with Updated LayoutParameters
			listView.setLayoutParams(params);
			//Requesting a new layout of the ListView
			listView.requestLayout();
		}
	}

	/**
	 * ViewHolder this static class,
	 * to hold the references of the row views.
	 *
	 */
	static class ViewHolder {
//		feature value text view
		TextView txtCarSellingFeatureValue;
//		remove text view
		TextView txtCarSellingRemove;
	}
}
