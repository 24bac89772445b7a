/*
 * Renders a list of checkable attribute rows from multiChoiceItems, showing each row as checked
 * when it is in tempSelectedList, which the caller passes in and shares. When the adapter is
 * disabled, every row except the first is drawn gray and unchecked, and getView removes that row's
 * item from the selection list as the row is drawn. The first row stays enabled whatever the
 * enabled flag says. setEnabledState only changes the flag, so rows drawn afterwards pick up the
 * new state.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;

import java.util.ArrayList;

public class CarSellingMultiChoiceListAdapter extends BaseAdapter {
	
	 private LayoutInflater inflater;
	 private ArrayList<GetUsedVehicleSearchList_AttributeDO>
	 multiChoiceItems;
	 /**
	  * Selection shared with the caller by reference; getView may remove items from it, so the
	  * caller sees those removals.
	  */
	 private ArrayList<GetUsedVehicleSearchList_AttributeDO>
	 tempSelectedList;
	 private Context context;
	 /**
	  * Governs every row except position 0, which isEnabled always reports as enabled.
	  */
	 private boolean enabled = true;

	 public CarSellingMultiChoiceListAdapter(Context context,ArrayList<GetUsedVehicleSearchList_AttributeDO> multiChoiceItems,ArrayList<GetUsedVehicleSearchList_AttributeDO> tempSelectedList,boolean enabled){
	 inflater = LayoutInflater.from(context);
	 this.context=context;
	 this.multiChoiceItems = multiChoiceItems;
	 this.tempSelectedList = tempSelectedList;
	 this.enabled = enabled;
	 }

	 @Override
	 public View getView(int index, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 CheckBox checkBox;
	     TextView textView;
		 
		 GetUsedVehicleSearchList_AttributeDO multiChoiceItem=(GetUsedVehicleSearchList_AttributeDO) 
		 getItem(index);
		 
		// A new row stores its views in a ViewHolder tag, and a recycled row reads them back from
		// that tag instead of calling findViewById again.
		if (convertView == null) {
					convertView = inflater.inflate(R.layout.car_selling_multi_choice_item, null);
					textView = (TextView) convertView.findViewById(R.id.checkboxTextView);
					checkBox = (CheckBox) convertView.findViewById(R.id.listitemCheckbox);
					convertView.setTag(new ViewHolder(textView,checkBox));
					 
		} else {
					holder = (ViewHolder) convertView.getTag();
					checkBox = holder.getCheckBox();
					textView = holder.getTextView();
					
		}
		// Disabled rows are unchecked and dropped from the selection, except an item whose id
		// matches that of the first item.
		if(!isEnabled(index)){
			 textView.setTextColor(Color.GRAY);
			 checkBox.setChecked(false);
			 GetUsedVehicleSearchList_AttributeDO itemAtPosition = (GetUsedVehicleSearchList_AttributeDO)getItem(index);
	         if(itemAtPosition!=null){
	        	 //Condition to leave the Any item selected and other items get deselected.
		         if(itemAtPosition.getId()!= multiChoiceItems.get(0).getId()){
		        	 //Condition is true to check that the arraylist of the feature items have 
		             // valid positive indexes only.
		              if(tempSelectedList.indexOf(itemAtPosition)>=0 && tempSelectedList.indexOf(itemAtPosition)<=tempSelectedList.size()){
		            	   
		                     tempSelectedList.remove(itemAtPosition);
		             }
		        }
	    	}
		 }else{
			 textView.setTextColor(Color.BLACK);
			 // contains relies on the attribute object's equals to match a row against the
			 // selection.
			 if(tempSelectedList.contains(multiChoiceItem)){
	             checkBox.setChecked(true);
	        }else{
	             checkBox.setChecked(false);
	        }
		 }
		 
		 
		 textView.setText(multiChoiceItem.getValue());
		 return convertView;
	 }
	 
	 @Override
	 public boolean isEnabled(int position) {
	   // Position 0 stays selectable even while the other rows are disabled.
	   if (position == 0) {
	     // The first item is always enabled
	     return true;
	   }
	   return enabled;
	 }	
	
	
	 public static class ViewHolder {
			private CheckBox checkBox;
			private TextView textView;

			public ViewHolder(TextView textView, CheckBox checkBox) {
				this.textView = textView;
				this.checkBox = checkBox;
			}

			public CheckBox getCheckBox() {
				return checkBox;
			}

			public TextView getTextView() {
				return textView;
			}
		}	
	
	
	 @Override
	 public int getCount() {
	 return multiChoiceItems.size();
	 }
	 @Override
	 public Object getItem(int index) {
	 return multiChoiceItems.get(index);
	 }
	 @Override
	 public long getItemId(int index) {
	 // The position doubles as the id, so ids are not stable across list changes.
	 return index;
	 }
	 /**
	  * Rows already drawn keep their old state until they are drawn again.
	  */
	 public void setEnabledState(boolean enable){
		 enabled = enable;
	 }
}
