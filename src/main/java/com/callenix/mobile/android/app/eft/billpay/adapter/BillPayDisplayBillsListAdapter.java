package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.billpay.PayBillsDisplayBillsActivity;
import com.callenix.mobile.android.app.eft.billpay.PayBillsTabActivity;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDisplayPreferenceDO;

import java.util.ArrayList;

/**
 * This class holds the all the list items and also displays the information related to bills fetched.
 */
public class BillPayDisplayBillsListAdapter extends ArrayAdapter<BillPayDO> {
   private BillPayDO[] bills;
   private Context context;
   int billsCount = 1;
   private boolean isTablet;
   ArrayList<BillPayDisplayPreferenceDO> billPayDisplayPreferenceDODetails;

/**
 * 
 * Constructor for the class BillPayDisplayBillsListAdapter
 * 
 * @param context
 * @param billsList
 * @param isTablet
 */
   public BillPayDisplayBillsListAdapter(Context context, BillPayDO[] billsList, boolean isTablet) {
      // The resource is -1 because getView inflates its own layout and never uses the ArrayAdapter
      // resource.
      super(context, -1, billsList);
      this.context = context;
      this.bills = billsList;
      this.isTablet = isTablet;
      this.billsCount = 1;
      billPayDisplayPreferenceDODetails = new ArrayList<BillPayDisplayPreferenceDO>();
   }

/**
 * Gets the total count of bills fetched
 * 
 * @return Count of the total no of bills
 */
   @Override
   public int getCount() {
      return bills != null ? bills.length : 0;
   }

/**
 * Each item in the BillsList
 * 
 * @param position
 * @return bills
 */
   @Override
   public BillPayDO getItem(int position) {
      // Returns null for positions past the end instead of throwing.
      return (bills != null && bills.length > position) ? bills[position] : null;
   }

/**
 * 
 * @param position
 * @return 0
 */
   @Override
   public long getItemId(int position) {
      // All rows share id 0.
      return 0;
   }

/**
 * 
 * Get a View that displays the data at the specified position in the data set.
 * 
 * @param position
 * @param convertView
 * @param parent
 * @return Bill View
 */
   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // The holder is reused only when a recycled view carries one as its tag. Otherwise a fresh
      // row is inflated.
      if(convertView != null && convertView.getTag() != null) {
         holder = (ViewHolder)convertView.getTag();
         
      } else {
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflater.inflate(R.layout.billpay_displaybills_row, null);
         holder = new ViewHolder();
         holder.billNameTextView = (TextView) convertView.findViewById(R.id.billpay_displaybills_name);
         holder.displayPreferenceSwitch = (Switch) convertView.findViewById(R.id.billpay_displaybills_switch);
         holder.progressBar = (ProgressBar)convertView.findViewById(R.id.billpay_displaybills_progress);
      }
      
      
      holder.billNameTextView.setText((bills[position]).getBillName());
      // The switch is on when the payee is shown and off when it is hidden.
      if(bills[position].isHiddenPayee()){
         holder.displayPreferenceSwitch.setChecked(false);
      }else{
         holder.displayPreferenceSwitch.setChecked(true);
      }
      final int itemPosition = position;
      // The listener is replaced on each bind so it acts on this row's position.
      holder.displayPreferenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            
            // The list is cleared so each toggle reports only the one payee just changed.
            billPayDisplayPreferenceDODetails.clear();
            BillPayDisplayPreferenceDO  billPayDisplayPreferenceDO = new BillPayDisplayPreferenceDO();
            billPayDisplayPreferenceDO.setPayeeKey(bills[itemPosition].getPayeeKey());
           
            // The preference is taken from the state before the toggle: a hidden payee becomes
            // "Show" and a shown one becomes "Hide". The flag is then flipped.
            if (bills[itemPosition].isHiddenPayee()) {
               billPayDisplayPreferenceDO.setDisplayPreference("Show");
            }else {
               
               billPayDisplayPreferenceDO.setDisplayPreference("Hide");
            }
            billPayDisplayPreferenceDODetails.add(billPayDisplayPreferenceDO);
             bills[itemPosition].setHiddenPayee(bills[itemPosition].isHiddenPayee() ? false : true);
            
            // The context must be a PayBillsTabActivity when isTablet is true and a
            // PayBillsDisplayBillsActivity otherwise, or the cast throws ClassCastException.
            if (isTablet) {
               ((PayBillsTabActivity) context).setShowHidePayeeKey(billPayDisplayPreferenceDODetails);
            }
            else {
               ((PayBillsDisplayBillsActivity) context).setShowHidePayeeKey(billPayDisplayPreferenceDODetails);
            }
         }
      });
         
         
     // The progress bar is hidden on every bind.
     holder.progressBar.setVisibility(View.GONE);     
     
     return convertView;
  }
   
   /**
    * 
    * Holds the view before populating information to it
    *
    */
   private class ViewHolder {      
      /** TextView for bill name */
      TextView billNameTextView;
      /** Switch for display preference */
      Switch displayPreferenceSwitch;
      /** ProgressBar of the bill row */
      ProgressBar progressBar;
   }
}
