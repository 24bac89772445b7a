package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

/**
 * This class implements the ArrayAdapter for use in displaying the list of
 * CarBuyingDO objects on various screens in the Car Buying module
 * 
 */
public class CarBuyingCriteriaAdapter extends ArrayAdapter<CarBuyingDO>
{
    private static String CLASS_NAME = "CarBuyingCriteriaAdapter";

    private Context ctx = null;

    /**
     * getView reads items through this reference, which is the same list handed to the superclass.
     */
    private ArrayList<CarBuyingDO> carBuyingObjcts;

    /**
     * Null with the first constructor, and empty for a null argument with the second. getView
     * shows images only when isNullOrEmpty reports false for it.
     */
    private String prevSelection;

    /**
     * Instantiates a new car buying criteria adapter.
     * 
     * @param context the context
     * @param textViewResourceID the text view resource id
     * @param carBuyingObjects the car buying objects
     */
    public CarBuyingCriteriaAdapter(Context context, int textViewResourceID, ArrayList<CarBuyingDO> carBuyingObjects)
    {
        super(context, textViewResourceID, carBuyingObjects);
        carBuyingObjcts = carBuyingObjects;
        ctx = context;
    }

    /**
     * This overloaded constructor allows an additional parameter to indicate
     * previous selection.
     * 
     * @param context the context
     * @param textViewResourceID the text view resource id
     * @param carBuyingObjects the car buying objects
     * @param previousSelection the previous selection
     */
    public CarBuyingCriteriaAdapter(Context context, int textViewResourceID, ArrayList<CarBuyingDO> carBuyingObjects,
            String previousSelection)
    {
        super(context, textViewResourceID, carBuyingObjects);
        carBuyingObjcts = carBuyingObjects;
        ctx = context;

        if (previousSelection == null)
        {
            prevSelection = "";
        }
        else
        {
            prevSelection = StringFunctions.removeChar(previousSelection, ' ');
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public CarBuyingDO getItem(int position)
    {

        return super.getItem(position);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewHolder holder;

        // A holder is only created on a fresh inflate. Recycled views must carry this adapter's
        // holder as their tag.
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.cb_list_item_criteria_image_text_sub_text_radio_button, null);

            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.TEXT);
            holder.subName = (TextView) v.findViewById(R.id.TEXT2);
            holder.img = (ImageView) v.findViewById(R.id.ICON);
            holder.radioButton = (RadioButton) v.findViewById(R.id.RADIO);

            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) v.getTag();
        }

        // Position must be within the stored list. A null item leaves the recycled view's content
        // unchanged.
        CarBuyingDO obj = carBuyingObjcts.get(position);
        if (obj != null)
        {
            // Only the name view is null-checked; the image, sub text and radio views must exist
            // in the layout.
            if (holder.name != null)
            {
                String listName = obj.getListName();
                holder.name.setText(listName);
            }

            // images are only shown when there was a previous selection
            if (!StringFunctions.isNullOrEmpty(prevSelection) && obj.getImageResource() != null)
            {
                // Looks the drawable up by name at runtime. A name with no matching drawable
                // yields 0, which hides the icon but keeps its space.
                int imgResourceID = ctx.getResources().getIdentifier(
                        "com.callenix.mobile.android.usaa:drawable/" + obj.getImageResource(), null, null);

                if (imgResourceID == 0)
                {
                    holder.img.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.img.setImageResource(imgResourceID);
                    holder.img.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // GONE removes the icon's space entirely, unlike the INVISIBLE used for an unknown
                // drawable name.
                holder.img.setVisibility(View.GONE);
            }

            // An empty but non-null sub name still shows, as a blank visible line.
            if (obj.getSubListName() != null)
            {
                holder.subName.setText(obj.getSubListName());
                holder.subName.setVisibility(View.VISIBLE);
            }

            else
            {
                holder.subName.setVisibility(View.GONE);
            }

            // Both branches set the button, so a recycled row never keeps the previous row's check
            // state.
            if (obj.isSelectionState())
            {
                holder.radioButton.setChecked(true);
            }
            else
            {
                holder.radioButton.setChecked(false);
            }
        }
        return v;
    }

    private static class ViewHolder
    {
        TextView name;
        TextView subName;
        RadioButton radioButton;
        ImageView img;
    }
}
