/*
 * Feeds a list view of feature checkboxes from the attribute array inside one lists object.
 * getCount and getView read that array on each call, so the row count and each row's label and
 * checked state follow its current contents. Rows are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.usaa.R;

/**
 * This class manages the list of used vehicle features available for filtering.
 */
public class CarBuyingUsedVehicleFeaturesAdapter extends BaseAdapter
{

    private Context context = null;

    /**
     * Must be non-null and hold a non-null attribute array before the list asks for its count.
     */
    private GetUsedVehicleSearchList_ListsDO featuresList = null;

    /**
     * Instantiates a new car buying used vehicle features adapter.
     * 
     * @param ctx the ctx
     * @param featuresList the features list
     */
    public CarBuyingUsedVehicleFeaturesAdapter(Context ctx, GetUsedVehicleSearchList_ListsDO featuresList)
    {
        context = ctx;
        this.featuresList = featuresList;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount()
    {
        // The row count equals the attribute array length, so an empty array gives an empty list.
        return featuresList.getAttribute().length;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position)
    {
        // Returns the same lists object for every position; a caller wanting one feature must
        // index getAttribute() with the position.
        return featuresList;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewHolder viewHolder;
        // The two child views are looked up only for a new row; recycled rows take the holder from
        // their tag, which is why setTag must run here.
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.cb_used_vehicle_filter_feature_item, null);
            viewHolder = new ViewHolder();
            viewHolder.chkUsedVehicleFilterFeature = (CheckBox) v
                    .findViewById(R.id.used_vehicle_filter_feature_checkBox);
            viewHolder.txtUsedVehicleFilterFeatureName = (TextView) v
                    .findViewById(R.id.used_vehicle_filter_feature_TextView);
            v.setTag(viewHolder);

        }
        else
        {
            viewHolder = (ViewHolder) v.getTag();
        }
        GetUsedVehicleSearchList_AttributeDO[] fileatureListAttributes = this.featuresList.getAttribute();
        viewHolder.txtUsedVehicleFilterFeatureName.setText(fileatureListAttributes[position].getValue());
        // Both branches set the checkbox because a recycled row can still show its previous row's
        // state; a row moved from a checked feature to an unchecked one would otherwise stay
        // checked.
        if (fileatureListAttributes[position].isSelectionState())
        {
            viewHolder.chkUsedVehicleFilterFeature.setChecked(true);
        }
        else
        {
            viewHolder.chkUsedVehicleFilterFeature.setChecked(false);
        }
        return v;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * The Class ViewHolder.
     */
    static class ViewHolder
    {
        
        /** The txt used vehicle filter feature name. */
        TextView txtUsedVehicleFilterFeatureName;
        
        /** The chk used vehicle filter feature. */
        CheckBox chkUsedVehicleFilterFeature;
    }

}
