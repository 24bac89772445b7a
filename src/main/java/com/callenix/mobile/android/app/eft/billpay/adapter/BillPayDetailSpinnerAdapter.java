/*
 * Shows bill pay detail entries in a spinner where the first two entries behave differently from
 * the rest. In the closed spinner, entry 0 shows its title on one line, entry 1 shows its value on
 * one line, and later entries show title over value. In the drop-down, entries 0 and 1 are
 * collapsed to zero size and only later entries appear. Rows come from initializeView with a
 * ViewHolder tag, and getSpinnerItemView resets visibility and padding on each call before filling
 * text.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDetail;

import java.util.ArrayList;

/**
 * Spinner adapter that displays bill pay details as title and value lines.
 * 
 */

public class BillPayDetailSpinnerAdapter extends ArrayAdapter<BillPayDetail> {

   private String promptText = "Select";
   protected LayoutInflater mInflater;

   /**
    * Constructor
    * 
    * @param context
    * @param datesList
    */
   public BillPayDetailSpinnerAdapter(Context context, ArrayList<BillPayDetail> datesList) {
      // The framework layout passed here is not used for drawing, since both view methods are
      // overridden to inflate the two-line layout themselves.
      super(context, android.R.layout.simple_spinner_item, datesList);
      mInflater = LayoutInflater.from(context);
   }

   /**
    * @see android.widget.Adapter#getItemId(int)
    */
   @Override
   public long getItemId(int position) {
      // Ids are the positions themselves.
      return position;
   }

   /**
    * @see android.widget.Adapter#getDropDownView(int, android.view.View,
    *      android.view.ViewGroup)
    */
   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View view = initializeView(convertView);
      // Indices 0 and 1 are hidden in the drop-down; e.g. with five entries, only entries 2, 3 and
      // 4 appear there.
      if (position <= 1) {
         view.setPadding(0, 0, 0, 0);
         view.setVisibility(View.GONE);
         ViewHolder holder = (ViewHolder) view.getTag();
         holder.itemTitle.setVisibility(View.GONE);
         holder.secondLineTextView.setVisibility(View.GONE);
      }
      else {
         view = getSpinnerItemView(position, view);
      }
      return view;

   }

   /**
    * @see android.widget.Adapter#getView(int, android.view.View,
    *      android.view.ViewGroup)
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      return getSpinnerItemView(position, initializeView(convertView));
   }

   /**
    * Inflates and tags a new row only when nothing is recycled; the saved padding lets a row
    * collapsed for index 0 or 1 be restored later.
    */
   private View initializeView(View view) {
      if (view == null) {
         view = mInflater.inflate(R.layout.billpay_spinner_two_line_item, null);
         ViewHolder holder = new ViewHolder();
         holder.itemTitle = (TextView) view.findViewById(R.id.billpay_spinner_item_title);
         holder.secondLineTextView = (TextView) view.findViewById(R.id.billpay_spinner_item_second_line);
         holder.paddingLeft = view.getPaddingLeft();
         holder.paddingRight = view.getPaddingRight();
         holder.paddingTop = view.getPaddingTop();
         holder.paddingBottom = view.getPaddingBottom();
         view.setTag(holder);
      }
      return view;
   }

   /**
    * displays views content i.e detail title and value
    * 
    * @param position
    * @param view
    * @return the populated view
    */
   private View getSpinnerItemView(int position, View view) {
      // Reset first because a recycled view may arrive collapsed from getDropDownView.
      view.setVisibility(View.VISIBLE);
      ViewHolder holder = (ViewHolder) view.getTag();      
      view.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
      holder.itemTitle.setVisibility(View.VISIBLE);
      // Entry 1 is shown by its value in the title view, with the second line hidden; e.g. an
      // entry with title "T" and value "V" shows only "V".
      if(position == 1) {
         holder.secondLineTextView.setVisibility(View.GONE);
         if (TextUtils.isEmpty(getItem(position).getValue())) {
            holder.itemTitle.setText("");
         }
         else {
            holder.itemTitle.setText(getItem(position).getValue());
         }
      } else {
         // An empty title clears whatever text the recycled view already held.
         if (!TextUtils.isEmpty(getItem(position).getTitle())) {
            holder.itemTitle.setText(getItem(position).getTitle());
         }
         else {
            holder.itemTitle.setText("");
         }
         // Entry 0 keeps a title-only row. From index 2 on, the value fills the second line, which
         // is cleared when the value is empty.
         if (position == 0) {
            holder.secondLineTextView.setVisibility(View.GONE);
         }
         else {
            holder.secondLineTextView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(getItem(position).getValue())) {
               holder.secondLineTextView.setText("");
            }
            else {
               holder.secondLineTextView.setText(getItem(position).getValue());
            }
         }
      }
      return view;      
   }

   static class ViewHolder {
      TextView itemTitle;
      TextView secondLineTextView;
      int paddingLeft;
      int paddingRight;
      int paddingTop;
      int paddingBottom;
   }
}
