/*
 * Lists bill pay delegators in a spinner. The closed spinner shows a fixed "Pay Bills" title above
 * the chosen delegator's formal name, while each drop-down row shows just the formal name. Both
 * view methods inflate a new layout on every call and do not reuse convertView.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDelegatorDetailsDO;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

/**
 * Spinner adapter that lists the bill pay delegators by formal name.
 * 
 */
public class BillPayDelegatorSpinnerAdapter extends BaseAdapter {
   private LayoutInflater inflater;
   private ArrayList<BillPayDelegatorDetailsDO> delegatorList;

   /**
    * Constructor
    * @param delegatorList
    * @param context
    */
   public BillPayDelegatorSpinnerAdapter(ArrayList<BillPayDelegatorDetailsDO> delegatorList, Context context) {
      this.delegatorList = delegatorList;
      inflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      // A null list counts as empty.
      return (delegatorList == null) ? 0 : delegatorList.size();
   }

   @Override
   public Object getItem(int position) {
      return (delegatorList != null) ? delegatorList.get(position) : null;
   }

   @Override
   public long getItemId(int position) {
      // Every row reports the same id, 0.
      return 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = inflater.inflate(R.layout.billpay_delegator_spinner_item, null);
      if (view == null) {
         Logger.i("view null");
      }
      TextView mNameTextView = (TextView) view.findViewById(R.id.billpay_delegator_title);
      TextView minorNameTextView = (TextView) view.findViewById(R.id.billpay_delegator_name);
      mNameTextView.setText("Pay Bills");
      // Reads the list directly, so position must lie within delegatorList.
      minorNameTextView.setText(delegatorList.get(position).getFormalName());
      return view;
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View view = inflater.inflate(R.layout.billpay_delegator_dropdown_item, null);
      View separatorLineView = view.findViewById(R.id.billpay_delegator_dropdown_separator);
      // The separator line is hidden on the first drop-down row and shown on every later one.
      if (position == 0) {
         separatorLineView.setVisibility(View.GONE);
      } else{
         separatorLineView.setVisibility(View.VISIBLE);
      }
      TextView textview = (TextView) view.findViewById(R.id.billpay_delegator_dropdown_name);
      textview.setText(delegatorList.get(position).getFormalName());
      return view;
   }
}
