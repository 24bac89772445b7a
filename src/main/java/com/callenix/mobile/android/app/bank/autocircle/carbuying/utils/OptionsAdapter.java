/*
 * Shows vehicle option categories as expandable groups. Each child row is one option, with a
 * checkbox, a name, a formatted MSRP and a description cut to 75 characters. Selection state lives
 * in the shared OptionsSelection: each child row reads isSelected and isDisabled from it when
 * built, and a checkbox change calls selectOption and then notifyDataSetChanged so every visible
 * row reads that state again. Group and child positions index directly into the categories array
 * and into each category's options array.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionCategoriesDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionsOptions_DO;
import com.callenix.mobile.android.app.common.layouts.utils.TextViewHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

/**
 * OptionsAdapter extends the BaseExpandableListAdapter to control the display
 * of groups and their children.
 */
public class OptionsAdapter extends BaseExpandableListAdapter {

	Context context;
	/**
	 * May be null, in which case getGroupCount reports no groups and getGroup returns null.
	 */
	private VehicleInformationFromModelId_VehicleOptionCategoriesDO[] categories;
	/**
	 * Held by reference from the caller; this adapter reads it and calls selectOption on it.
	 */
	private OptionsSelection selectedOptions;

	public OptionsAdapter(Context context, VehicleInformationFromModelId_VehicleOptionCategoriesDO[] categories, OptionsSelection options) {
		this.context = context;
		this.categories = categories;
		this.selectedOptions= options;
	}
	
	@Override
	public Object getChild( int groupPosition, int childPosition) {
		return categories[groupPosition].getOptions()[childPosition];
	}

	@Override
	public long getChildId( int groupPosition, int childPosition) {
		// Child ids are the positions themselves, so they are unique only within one group.
		return childPosition;
	}

	@Override
	public View getChildView( final int group, final int child,
			boolean isLastChild, View convertView, ViewGroup parentGroup) {
        
        int layoutId = R.layout.options_listview_item;        
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row on every call and ignores convertView. The checkbox therefore has
        // no listener yet when setChecked runs below, and setting the initial state does not call
        // selectOption.
        View view = infalInflater.inflate(layoutId, null);
        
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_id);
        TextView name = (TextView) view.findViewById(R.id.options_itemcell_label);
        TextView price = (TextView) view.findViewById(R.id.options_itemcell_price);
        TextView description = (TextView) view.findViewById(R.id.options_expandable_desc_text);
        ImageView info_icon = (ImageView) view.findViewById(R.id.options_expandable_info_icon);
        
        VehicleInformationFromModelId_VehicleOptionsOptions_DO[] options = categories[group].getOptions();
        
        // put the checkbox to its proper state
        checkbox.setChecked(selectedOptions.isSelected(categories[group].getOptions()[child]));
        checkbox.setEnabled(!selectedOptions.isDisabled(categories[group].getOptions()[child]));
        
        // toggle the option when the checkbox changes
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// isChecked is not used. selectOption receives only the option, and the refresh
			// rebuilds each row from OptionsSelection.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectedOptions.selectOption(categories[group].getOptions()[child]);
		     	notifyDataSetChanged();
			}
		});
        
        // populate name
        String optionsName = options[child].getName();
        // An empty name or price leaves the layout's default text in place.
        if(!StringFunctions.isNullOrEmpty(optionsName)){
        	name.setText(optionsName);
        }
        
        // populate price
        String optionsPrice = options[child].getMsrp();
        if(!StringFunctions.isNullOrEmpty(optionsPrice)){
        	optionsPrice = PriceFormatter.formatPrice(optionsPrice, true);
        	price.setText(optionsPrice);
        }
        
        // populate description
        // ensure it isn't just return and whitespace
        String optionsDesc = options[child].getDescription().trim();
        // A null description throws NullPointerException at the trim above. A 100-character
        // description becomes its first 75 characters plus " ...", which is 79 characters in all.
        if(!StringFunctions.isNullOrEmpty(optionsDesc)){
        	// cut long descriptions to 75 characters
	        if (optionsDesc.length() > 75 ){
		         optionsDesc = optionsDesc.substring(0, 75) + " ...";
		     }
			description.setVisibility(View.VISIBLE);
			description.setText(optionsDesc);
        }else{
			description.setVisibility(View.GONE);
        }
        // The info icon appears for any shown text that contains three dots, including text that
        // already had them before truncation. A description of only whitespace trims to empty and
        // hides the icon.
        if(optionsDesc.contains("...")){
			info_icon.setVisibility(View.VISIBLE);
        }else{
			info_icon.setVisibility(View.GONE);
        }
        info_icon.setOnClickListener( new View.OnClickListener () {
			
			@Override
			public void onClick(View v) {
				// fetch the full, untruncated description for the dialog
				VehicleInformationFromModelId_VehicleOptionsOptions_DO[] options = categories[group].getOptions();
				String optionsName = options[child].getName();
		        String optionsDesc = options[child].getDescription().trim();
	        	DialogHelper.showAlertDialog(
	                    context,
	                    optionsName, 
	                     optionsDesc, 
	                    0, "Close", null);
			}
		});
		
        return view;
		
	}

	@Override
	public int getChildrenCount( int groupPosition) {
		return categories[groupPosition].getOptions().length;
	}

	@Override
	public Object getGroup( int groupPosition) {
		return (categories == null) ? null : categories[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return (categories == null) ? 0 : categories.length;
	}

	@Override
	public long getGroupId( int id) {
		return id;
	}

	@Override
	public View getGroupView( int pos, boolean isExpanded, View convertView, ViewGroup parent) {
		
		boolean inflateConvertView = false;
		
		// A recycled group view is reused, and only a null convertView is inflated.
		if(convertView == null){
			inflateConvertView = true;
		}
		
		if(inflateConvertView){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.options_listview_group, null);
		}
		
		TextView headerTitle = (TextView) convertView.findViewById(R.id.options_group_header_label);
		TextView msrpTitle = (TextView) convertView.findViewById(R.id.options_group_header_msrp_label);
		
		TextViewHelper.setTextViewText(headerTitle, categories[pos].getName(), "");
        
        // show the MSRP label only over the first group header
        if(categories[pos].equals(categories[0])){
        	// The test uses equals, so a later category that equals the first one also shows the
        	// label.
        	msrpTitle.setVisibility(View.VISIBLE);
        }else{
        	msrpTitle.setVisibility(View.GONE);
        }
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Disabled options cannot be selected, which matches the disabled checkbox state.
		return !selectedOptions.isDisabled(categories[groupPosition].getOptions()[childPosition]);
	}

	@Override
	public boolean hasStableIds() {
		// Ids are group and child positions, which stay fixed while the categories array is
		// unchanged.
		return true;
	}

}
