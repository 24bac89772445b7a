/*
 * Adapter that draws one row per GetUsedVehicleSearchList_ListsDO: the field label found in
 * optionsValuesList under the entry's title, and beneath it the current choice, resolved from ids
 * in vehicleInformationOptionsData to display values. When built with the section-header flag,
 * positions 0, 5 and 11 show the exterior, interior and mechanical condition labels, and the list
 * entries at those positions are not displayed. Both maps are held by reference, so changes to
 * them appear when rows are bound again.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class serves as a custom adapter to display the used vehicle search options in an organized manner.
 *
 */

public class CarSellingListAdapter extends BaseAdapter{

	private Context context = null;
	private ArrayList<GetUsedVehicleSearchList_ListsDO> carBuyingUsedSearchVehicleObject = null;
	/**
	 * Holder for the row being bound; every getView call overwrites it, so it is valid only within
	 * that call.
	 */
	private ViewHolder viewHolder = null;
	private HashMap<String, String> optionsValuesList = null;
	/**
	 * Selected ids keyed by title: a String for single-choice rows and an ArrayList<String> for
	 * multi-choice rows.
	 */
	private HashMap<String, Object> vehicleInformationOptionsData = null;
	private boolean isSectionHeader = false;

	// constructor
	public CarSellingListAdapter( Context c, Boolean pIsSectionHeader, ArrayList<GetUsedVehicleSearchList_ListsDO> pCarBuyVehicleObject, HashMap<String, String> pOptionsValuesList, HashMap<String, Object> pVehicleInformationOptionsData )
	{
		context = c;
		carBuyingUsedSearchVehicleObject = new ArrayList<GetUsedVehicleSearchList_ListsDO>(pCarBuyVehicleObject.size());
		carBuyingUsedSearchVehicleObject = pCarBuyVehicleObject;
		optionsValuesList = pOptionsValuesList;
		isSectionHeader = pIsSectionHeader;
		vehicleInformationOptionsData = pVehicleInformationOptionsData;

	}


	/**
	 * @Description : links a view to the fields in the view holder class 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		// Header rows use a layout with only a name and a background; the holder is stored as the
		// row's tag so a reused row can skip findViewById.
		if(isSectionHeader)	{

			if((position==0)||(position==5)||(position==11)){
				if((row!=null)&&row.getId() == R.layout.car_buying_used_vehicle_search_item) {
					viewHolder = (ViewHolder) row.getTag();
				}
				else {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
					row = inflater.inflate(R.layout.car_buying_used_vehicle_search_item, null);	
					viewHolder = new ViewHolder();
					viewHolder.txtUsedCarSearchName = (TextView) row.findViewById(R.id.txt_used_car_search_name);
					viewHolder.usedCarSearchLinearBackground = (LinearLayout) row.findViewById(R.id.used_car_search_linear_background);
					row.setClickable(false);			    	 
					row.setTag(viewHolder);
				} 
				if(position==0) {
					viewHolder.txtUsedCarSearchName.setText(optionsValuesList.get("exteriorCondition"));
				} else if(5==position) {
					viewHolder.txtUsedCarSearchName.setText(optionsValuesList.get("interiorCondition"));
					viewHolder.usedCarSearchLinearBackground.setVisibility(View.VISIBLE);
				} else if(11==position) {
					viewHolder.txtUsedCarSearchName.setText(optionsValuesList.get("mechanicalCondition"));
					viewHolder.usedCarSearchLinearBackground.setVisibility(View.VISIBLE);
				}
			}
			else if((position!=0)||(position!=5)||(position!=11)) {
				row = setListViewRow(row, position);
			}
		}

		else {
			row = setListViewRow(row, position);
		}

		return row;
	}


	/**
	 * @Description : method to populate list view row
	 */

	private View setListViewRow( View row, int position ) {
		// Reuses the recycled row and its tagged ViewHolder; otherwise it inflates the expandable
		// item layout and caches its views in a new holder.
		if(( row != null ) && ( row.getId() == R.layout.car_buying_used_vehicle_search_expandable_item)) {
			viewHolder = (ViewHolder ) row.getTag() ;
		}
		else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			row = inflater.inflate(R.layout.car_buying_used_vehicle_search_expandable_item, null);	
			viewHolder = new ViewHolder();
			viewHolder.txtUsedCarSearchName = (TextView) row.findViewById(R.id.txt_used_car_search_expandable_name);
			viewHolder.txtUsedCarSearchDescription = (TextView) row.findViewById(R.id.txt_used_car_search_expandable_description);
			viewHolder.usedCarSearchLinearBackground = (LinearLayout) row.findViewById(R.id.car_buy_search_expandable_item_linear_background);
			row.setTag(viewHolder);
		}
		GetUsedVehicleSearchList_ListsDO attributeList = carBuyingUsedSearchVehicleObject.get(position);


		String title = attributeList.getTitle();
		viewHolder.txtUsedCarSearchName.setText(optionsValuesList.get(title));
		viewHolder.txtUsedCarSearchName.setTag(title);
		// Default description, kept when no stored selection matches.
		String value = context.getString(R.string.vdm_common_not_selected_label);
		GetUsedVehicleSearchList_AttributeDO attribute[] = attributeList.getAttribute();
		 
        // An engine field with no options shows N/A in a separate style. Every other row is reset
        // to the normal style, because a recycled row may still carry the N/A style.
        if(title.equals("engine") && (attribute == null || attribute.length == 0)) {
			viewHolder.txtUsedCarSearchName.setTextAppearance(context, R.style.NA_style_car_buy_search_activity_middle_header);
			viewHolder.txtUsedCarSearchDescription.setTextAppearance(context, R.style.NA_style_car_buy_search_activity_sub_header);
			value = "N/A";
        }
        else {
    		viewHolder.txtUsedCarSearchName.setTextAppearance(context, R.style.style_car_buy_search_activity_middle_header);
			viewHolder.txtUsedCarSearchDescription.setTextAppearance(context, R.style.style_car_buy_search_activity_sub_header);
        } 
               
		// A non-empty selection type other than selectOne means multiple choice: the stored ids
		// become display values joined by commas in attribute-array order, not selection order.
		// For attributes [(a, Cracked), (b, Chipped)] and selected [b, a], the text is
		// Cracked,Chipped. A non-null list with no matching id leaves value null, so the
		// description shows no text.
		if(!StringFunctions.isNullOrEmpty(attributeList.getSelectionType()) && !attributeList.getSelectionType().equals("selectOne")){
			ArrayList<String> optionSelected = (ArrayList<String>) vehicleInformationOptionsData.get(title);
			if(optionSelected != null) {
				value = null;
				Logger.v("OPTIONSELECTED not NULL" + optionSelected.toString());
				Logger.v("optionSelected.getString(0) = "+(optionSelected.isEmpty() ? null : optionSelected.get(0)));
				for(int index=0; index < attribute.length; index++) {
					if(optionSelected.contains(attribute[index].getId())) {
						if(value != null) {
							value = value + "," + attribute[index].getValue();
						}
						else {
							value = attribute[index].getValue();
						}
					}
				}
			} 
		}else {
			// Single choice, which also covers an empty selection type: the stored String id is
			// matched against attribute ids, and with no match the not-selected label stays.
			String previousSelectedValueId = (String) vehicleInformationOptionsData.get(title);
			if( !StringFunctions.isNullOrEmpty(previousSelectedValueId) && attribute != null && attribute.length > 0 ){
				for( int index = 0; index < attribute.length; index++ ){
					if( previousSelectedValueId.equals(attribute[index].getId()) ){
						value = attribute[index].getValue();
						break;
					}
				}
			}
		}
		viewHolder.txtUsedCarSearchDescription.setText(value);
		row.setClickable(false);
		return row;
	}


	@Override
	public int getCount() 
	{
		return carBuyingUsedSearchVehicleObject.size();
	}


	@Override
	public Object getItem(int position) 
	{
		return carBuyingUsedSearchVehicleObject.get(position);
	}


	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * 
	 * @Description : View holder class for the custom Adapter
	 *
	 */

	static class ViewHolder {
		TextView txtUsedCarSearchName;
		TextView txtUsedCarSearchDescription;
		LinearLayout usedCarSearchLinearBackground;
	}
}
