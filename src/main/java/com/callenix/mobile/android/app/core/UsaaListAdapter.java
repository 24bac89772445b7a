package com.callenix.mobile.android.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

/**
 * An adapter that constructs a list of text items given a string array.
 */
public class UsaaListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    /** The string array used to populate the list */
    protected String[] mList;
    protected String[] mBitmaps;
    protected String[] sList = null;
    
    protected Context context;
    protected final String NULL_BITMAP = "_blank";
    /**
     * -1 means the default usaa_list_item_icon_text layout is used.
     */
    protected int resourceId = -1;
    private final String TAG = "UsaaListAdapter";
    private int selectedRow = -1;
    /**
     * Creates a list adapter using the given string array (basic list items)
     * @param context The application context
     * @param list The list of strings used to populate the list
     */
    public UsaaListAdapter(Context context, String[] list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        Logger.v(TAG, "Instantiating List Adapter");
        Logger.v(TAG, "mList size - " + list.length);
        Logger.v(TAG, "No bitmaps passed; setting to _blank");

        mList = list;
        
        // set default bitmap to blank
        mBitmaps = new String[list.length];
        // Every row gets NULL_BITMAP, so getView shows no icon for it.
        for (int i = 0; i < mBitmaps.length; i++) {
            mBitmaps[i] = NULL_BITMAP;
        }

    }
    
    /**
     * Creates a list adapter using the given string array (basic list items)
     * with list item layout passed in
     * @param context The application context
     * @param list The list of strings used to populate the list
     * @param resource The layout resource used for each list item
     */
    public UsaaListAdapter(Context context, String[] list, int resource) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        Logger.v(TAG, "Instantiating List Adapter");
        Logger.v(TAG, "mList size - " + list.length);
        Logger.v(TAG, "No bitmaps passed; setting to _blank");

        mList = list;
        
        // set default bitmap to blank
        mBitmaps = new String[list.length];
        for (int i = 0; i < mBitmaps.length; i++) {
            mBitmaps[i] = NULL_BITMAP;
        }
        
        resourceId = resource;

    }
    
    /**
     * Creates a list adapter using the given string arrays (labels and bitmaps)
     * with list item layout passed in
     * @param context The application context
     * @param list The list of strings used to populate the list
     * @param bitmaps The list of bitmaps to display in conjunction with the given list. These
     * should be filenames of bitmaps stored in the application's drawable resources.
     * @param resource The layout resource used for each list item
     */
    public UsaaListAdapter(Context context, String[] list, String[] bitmaps, int resource) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        Logger.v(TAG, "Instantiating List Adapter");
        Logger.v(TAG, "mList size - " + list.length);
        // bitmaps must be non-null here, or this line throws.
        Logger.v(TAG, "mBitmaps size - " + bitmaps.length);
        mList = list;

        mBitmaps = bitmaps;
        
        resourceId = resource;
        
    }
    
    /**
     * Creates a list adapter using the given string arrays (labels, subtexts and bitmaps)
     * @param context The application context
     * @param list The list of strings used to populate the list
     * @param subList The optional list of subtexts shown under each item
     * @param bitmaps The list of bitmaps to display in conjunction with the given list. These
     * should be filenames of bitmaps stored in the application's drawable resources.
     */
    public UsaaListAdapter(Context context, String[] list , String[] subList, String[] bitmaps) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        Logger.v(TAG, "Instantiating List Adapter");
        Logger.v(TAG, "mList size - " + list.length);
        if (subList != null) {
            Logger.v(TAG, "sList size - " + subList.length);
        }
        Logger.v(TAG, "mBitmaps size - " + bitmaps.length);
        mList = list;
        sList = subList;
        mBitmaps = bitmaps;
        
    }

    /**
     * Creates a list adapter using the given string arrays (labels and bitmaps)
     * @param context The application context
     * @param list The list of strings used to populate the list
     * @param bitmaps The list of bitmaps to display in conjunction with the given list. These
     * should be filenames of bitmaps stored in the application's drawable resources.
     */
    public UsaaListAdapter(Context context, String[] list, String[] bitmaps) {
        // Passes a null subtext list, so no row shows a subtext, and resourceId stays -1.
        this(context, list, null, bitmaps);
    }

    @Override
    public int getCount() {
        // return the number of items in the list
        return mList.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the label string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled views keep whatever state the previous row set. Every visibility, typeface and
        // background below is assigned on both branches for that reason.
        if (convertView == null) {
            if (resourceId == -1) {
                // With a null parent, the root layout parameters in the XML are not applied.
                convertView = mInflater.inflate(R.layout.usaa_list_item_icon_text, null);
            } else {
                convertView = mInflater.inflate(resourceId, null);
            }
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.subText = (TextView) convertView.findViewById(R.id.subtext);
            holder.icon = (ImageView) convertView.findViewById(R.id.usaa_list_item_icon);
            holder.badgeCount = (TextView) convertView.findViewById(R.id.badge_count_icon);
            holder.textPadding = new int[] {holder.text.getPaddingLeft(), holder.text.getPaddingTop(),
                    holder.text.getPaddingRight(), holder.text.getPaddingBottom()};
            if (holder.subText != null)
                holder.subTextPadding = new int[] {holder.subText.getPaddingLeft(), holder.subText.getPaddingTop(),
                        holder.subText.getPaddingRight(), holder.subText.getPaddingBottom()};
            // A custom layout must contain text, usaa_list_item_icon and usaa_list_item_context,
            // because those are used without null checks. The subtext and badge_count_icon views
            // are optional.
            holder.list_item = (LinearLayout) convertView.findViewById(R.id.usaa_list_item_context);

            convertView.setTag(holder);
        } else {
            // The holder comes from the tag set at inflation. A view whose tag is null skips all
            // binding below.
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // set text to field
            holder.text.setText(mList[position]);
            if (holder.subText != null) {
                // sList is optional. When present it must cover every position, and an empty entry
                // hides the subtext row.
                if (sList != null && !StringFunctions.isNullOrEmpty(sList[position])) {
                    Logger.i(TAG, "subtext = " + sList[position]);
                    holder.subText.setVisibility(View.VISIBLE);
                    holder.subText.setText(sList[position]);
                } else {
                    // there is no subtext so hide view
                    holder.subText.setVisibility(View.GONE);
                }
            }
            if (holder.badgeCount != null) {
                // See if there is a badge count for this item
                String sharedprefKey = holder.text.getText() + "BadgeCount";
                if (!StringFunctions.isNullOrEmpty(sharedprefKey)) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    int badgeCount = prefs.getInt(sharedprefKey, 0);
                    if (badgeCount > 0) {
                        holder.badgeCount.setVisibility(View.VISIBLE);
                        holder.badgeCount.setText("" + badgeCount);
                        // Set the text and badge to Bold
                        holder.text.setTypeface(null, Typeface.BOLD);
                        holder.badgeCount.setTypeface(null, Typeface.BOLD);
                    } else {
                        holder.badgeCount.setVisibility(View.GONE);
                        // Resets the bold set for a badged row, in case this view is recycled from
                        // one.
                        holder.text.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
            // get the resource identifier
            if (!mBitmaps[position].equals(NULL_BITMAP)) {
                // The name is fully qualified as package:type/name, so the type and package
                // arguments can be null. If no drawable has that name, getIdentifier returns 0.
                int resource = context.getResources().getIdentifier("com.callenix.mobile.android.usaa:drawable/" + mBitmaps[position], null, null);
                // set the bitmap to the image
                holder.icon.setImageResource(resource);
            } else {
                holder.icon.setImageResource(R.drawable.blank_image);
            }
                
            // there is no bitmap so hide view
            if (mBitmaps[position].equals("") || mBitmaps[position].equals(NULL_BITMAP)) {
                holder.icon.setVisibility(View.GONE);
                // When there is no icon, the text is indented by 15 pixels instead.
                holder.text.setPadding(15, 0, 0, 0);
                if (holder.subText != null)
                    holder.subText.setPadding(15, 0, 0, 0);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.text.setPadding(holder.textPadding[0], holder.textPadding[1],
                        holder.textPadding[2], holder.textPadding[3]);
                if (holder.subText != null)
                    holder.subText.setPadding(holder.subTextPadding[0], holder.subTextPadding[1],
                            holder.subTextPadding[2], holder.subTextPadding[3]);
            }
            
            // determine if current list item needs to be highlighted
            if (position == selectedRow) {
                holder.list_item.setBackgroundColor(context.getResources().
                        getColor(android.R.color.holo_blue_light));
            } else {
                holder.list_item.setBackgroundColor(context.getResources().
                        getColor(android.R.color.transparent));
            }
        }
        return convertView;
    }
    
    static class ViewHolder {    
        TextView text;
        TextView subText;
        ImageView icon;
        TextView badgeCount;
        public LinearLayout list_item;
        int[] textPadding;
        int[] subTextPadding;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // -1 is rejected explicitly, and all other positions defer to the base class.
        return position == -1 ? false : super.isEnabled(position);
    }
    
    /**
     * Set which row is the selected row in the usaaListAdapter.
     * 
     * @param row The position in the list adapter to be marked as selected 
     */
    public void setSelectedRow(int row) {
        selectedRow = row;
    }
}
