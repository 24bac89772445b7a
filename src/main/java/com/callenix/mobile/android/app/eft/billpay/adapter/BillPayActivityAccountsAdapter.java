/*
 * Shows bill pay accounts in a spinner whose first entry acts as a header: the closed spinner can
 * display it, but the drop-down collapses it to nothing. getView and getDropDownView both get
 * their row from initializeView, which inflates a two-line layout and caches its text views and
 * original padding in a ViewHolder tag. getSpinnerItemView then restores that padding and
 * visibility before filling the account name and number. This undoes any collapse that
 * getDropDownView left on a recycled row.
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
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayAccountDO;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.List;

/**
 * Adapter that displays list of Accounts that is displayed in activity screen tab.
 * 
 */

public class BillPayActivityAccountsAdapter extends ArrayAdapter<BillPayAccountDO> {

   private String promptText = "Filter By";
   protected LayoutInflater mInflater;

   /**
    * Constructor
    * 
    * @param context
    * @param accountsList
    */
   public BillPayActivityAccountsAdapter(Context context, List<BillPayAccountDO> accountsList) {
      super(context, android.R.layout.simple_spinner_item, accountsList);
      Logger.i("gaps accountsList" + accountsList.size());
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
      // Position 0 is hidden in the drop-down by zeroing padding and marking the row and both text
      // views GONE, so it takes no space in the list.
      if (position <= 0) {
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
    * Inflates and tags a row only when no recycled view is given; a recycled view is expected to
    * already carry the ViewHolder tag set here.
    */
   private View initializeView(View view) {
      if (view == null) {
         view = mInflater.inflate(R.layout.billpay_spinner_two_line_item, null);
         ViewHolder holder = new ViewHolder();
         holder.itemTitle = (TextView) view.findViewById(R.id.billpay_spinner_item_title);
         holder.secondLineTextView = (TextView) view.findViewById(R.id.billpay_spinner_item_second_line);
         // The layout's own padding is saved so getSpinnerItemView can put it back after the
         // drop-down has zeroed it for position 0.
         holder.paddingLeft = view.getPaddingLeft();
         holder.paddingRight = view.getPaddingRight();
         holder.paddingTop = view.getPaddingTop();
         holder.paddingBottom = view.getPaddingBottom();
         view.setTag(holder);
      }
      return view;
   }

   /**
    * displays views content i.e account name and account number
    * 
    * @param position
    * @param view
    * @return the populated view
    */
   private View getSpinnerItemView(int position, View view) {
      // Visibility and padding are reset on every call because the same view may come back after
      // being collapsed for position 0.
      view.setVisibility(View.VISIBLE);
      ViewHolder holder = (ViewHolder) view.getTag();
      view.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
      holder.itemTitle.setVisibility(View.VISIBLE);
      holder.secondLineTextView.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(getItem(position).getAccountName())) {
         holder.itemTitle.setText(getItem(position).getAccountName());
      }
      else {
         holder.itemTitle.setText("");
      }
      // With no account number the second line is hidden, leaving a single-line row with only the
      // name; an empty name is written as empty text so a recycled row shows no stale name.
      if (!TextUtils.isEmpty(getItem(position).getAccountNumber())) {
         holder.secondLineTextView.setText(getItem(position).getAccountNumber());
      }
      else {
         holder.secondLineTextView.setVisibility(View.GONE);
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
