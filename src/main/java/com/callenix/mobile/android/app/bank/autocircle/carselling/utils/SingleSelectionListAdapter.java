/*
 * Shows a list of strings as radio-button rows, each with an optional sub-line from a parallel
 * array. Selection lives in the adapter as the selected index plus the radio button of the
 * selected row, so a click can uncheck the old button without rebinding the list.
 * getSelectedListIndex and getSelectedItemText expose the current choice.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Represents the look and feel of a pre-defined, selectable set of items
 */
public class SingleSelectionListAdapter extends UsaaListAdapter {
	/**
	 * The value -1 means nothing is selected yet.
	 */
	protected int selectedListItem = -1;
	/**
	 * Set when the selected row is bound or clicked, and unchecked when another row is clicked.
	 */
	protected RadioButton selectedListItemRadioBtn; 
	
	public SingleSelectionListAdapter(Context context, ArrayList<String> mainList , ArrayList<String> subList) {
		super(context, mainList.toArray(new String[mainList.size()]));
		Logger.v("mainList size: " +mainList.size());
		Logger.v("mainArray size: " +mList.length);
		// A null or empty subList leaves sList unassigned here, which is why getView checks it for
		// null before reading it.
		if ((subList != null) && (subList.size() > 0)) {
			sList = subList.toArray(new String[subList.size()]);
			Logger.v("subList size: " +subList.size());
			Logger.v("subArray size: " +sList.length);
		} else {
			Logger.v("subList size: EMPTY");
			Logger.v("subArray size: EMPTY");
		}
	}

	@Override
    public int getCount() {
        // The row count follows the main items only; sub-texts never add rows.
        return mList.length;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.car_selling_multi_option_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.car_selling_multi_option_item_list_text);
			holder.subText = (TextView)convertView.findViewById(R.id.car_selling_multi_option_item_sublist_text);
			holder.radioBtn = (RadioButton)convertView.findViewById(R.id.car_selling_multi_option_item_radio_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		if (holder != null) {
			Logger.v("Setting text for mList item [" +position+ "]");
			holder.text.setVisibility(View.VISIBLE);
			holder.radioBtn.setVisibility(View.VISIBLE);
			holder.text.setText(mList[position]);
			
			// The checked state is set on every bind because reused rows keep the state of their
			// previous position.
			holder.radioBtn.setChecked((position == selectedListItem) ? true:false);
			if (position == selectedListItem)
				selectedListItemRadioBtn = holder.radioBtn;
	
			convertView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View convertView) {
					// The old button is unchecked only when a different row is clicked, and only
					// if one has been remembered.
					if ((position != selectedListItem) && (selectedListItemRadioBtn != null)) {
						selectedListItemRadioBtn.setChecked(false);
					}
					
					selectedListItem = position;
					selectedListItemRadioBtn = (RadioButton)convertView.findViewById(R.id.car_selling_multi_option_item_radio_button);
					selectedListItemRadioBtn.setChecked(true);
				}
			});

			if ((holder.subText != null)) {

				if((sList != null) && !StringFunctions.isNullOrEmpty(sList[position])){
					holder.subText.setVisibility(View.VISIBLE);
					holder.subText.setText(sList[position]);
				} else{
					// The sub-line is hidden when its entry is missing or empty, so the main text
					// stands alone.
					holder.subText.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/*
	 * public status Method (Public getter)
	 * Returns the list index of the selected item (0-based)
	 * @return	Integer value of the 0-based list index for the selected item 
	 */
	public int getSelectedListIndex () {
		// Returns -1 while nothing has been chosen.
		return selectedListItem;
	}
	
	/*
	 * public status Method (Public getter)
	 * Returns the text of the selected item
	 * @return	String value of the selected item
	 */
	public String getSelectedItemText () {
		// Must be called only after a selection exists, because an index of -1 throws
		// ArrayIndexOutOfBoundsException.
		return mList[selectedListItem];
	}
	
	/**
	 * View holder for the views we need access to (performance)
	 */
	static class ViewHolder {
		TextView text;
		TextView subText;
		RadioButton radioBtn;
	}
	
}
