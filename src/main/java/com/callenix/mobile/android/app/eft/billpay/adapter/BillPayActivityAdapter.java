/*
 * Drives an expandable list of bill pay transactions in which childItems holds one list of
 * transactions per group. The first group is headed as pending and the last as completed. Any
 * groups between them render a single row showing pendingTransactionCountText and report no
 * children. Every group view is inflated fresh and expanded at once in its parent
 * ExpandableListView. Child rows join the transaction detail with optional extra messages, pick
 * color and icon by status, and highlight the row matching selectedGroupPosition and
 * selectedChildPosition, which callers set directly.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayActivityTransactionDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Expandable list adapter for the bill pay activity transactions.
 *  
 */
public class BillPayActivityAdapter extends BaseExpandableListAdapter {

   /**
    * Reassigned to the current group's list on each getChildView call, so it holds whichever group
    * was rendered last.
    */
   List<BillPayActivityTransactionDO> billPayTransaction = new ArrayList<BillPayActivityTransactionDO>();

   private Activity context;
   private LayoutInflater mInflater;
   private List<Object> childItems = new ArrayList<Object>();
   /**
    * Together with selectedChildPosition, marks the highlighted child row; the constructor's -1
    * means no row is highlighted.
    */
   public int selectedGroupPosition;
   public int selectedChildPosition;
   private String pendingTransactionCountText;
   

   /**
    * Constructor Method
    * 
    * @param context
    * @param childItems
    * @param pendingTransactionCountText
    */
   public BillPayActivityAdapter(Activity context, List<Object> childItems, String pendingTransactionCountText) {
      this.context = context;
      this.childItems = childItems;
      this.selectedGroupPosition = -1;
      this.selectedChildPosition = -1;
      this.pendingTransactionCountText = pendingTransactionCountText;
   }

   @Override
   public BillPayActivityTransactionDO getChild(int groupPosition, int childPosition) {
      // Returns null instead of throwing when the group index, the group's list or the child index
      // is out of range; e.g. with two groups, getChild(2, 0) gives null.
      return (childItems != null && childItems.size() > groupPosition && childItems.get(groupPosition) != null && ((List<?>) childItems
         .get(groupPosition)).size() > childPosition) ? ((List<BillPayActivityTransactionDO>) childItems
         .get(groupPosition)).get(childPosition)
         : null;
   }

   @Override
   public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
   }

   @Override
   public int getChildrenCount(int groupPosition) {
      // Only the first and last groups report their list sizes; middle groups report zero, so they
      // never show child rows. With a single group, index 0 is both first and last.
      if (groupPosition == 0 || groupPosition == getGroupCount() - 1) {
         return ((List<BillPayActivityTransactionDO>) childItems.get(groupPosition)).size();

      }
      return 0;
   }

   @Override
   public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
      billPayTransaction = (List<BillPayActivityTransactionDO>) childItems.get(groupPosition);
      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (convertView == null) {
         convertView = mInflater.inflate(R.layout.billpay_activity_transaction_row, null);
      }

      TextView transactionDetail = (TextView) convertView.findViewById(R.id.billpay_activity_transaction_detail);
      ImageView transactionIcon = (ImageView) convertView.findViewById(R.id.billpay_activity_transaction_icon);
      // Status 0 uses the action bar color; statuses 1 and 2 share one text color and differ only
      // by icon.
      switch (billPayTransaction.get(childPosition).getStatus()) {
         case 0:
            transactionDetail.setTextColor(context.getResources().getColor(R.color.action_bar_background));
            transactionIcon.setImageResource(R.drawable.billpay_activity_status0_icon);
            break;
         case 1:
            transactionDetail.setTextColor(context.getResources().getColor(R.color.billpay_activity_status_text));
            transactionIcon.setImageResource(R.drawable.billpay_activity_status1_icon);
            break;
         case 2:
            transactionDetail.setTextColor(context.getResources().getColor(R.color.billpay_activity_status_text));
            transactionIcon.setImageResource(R.drawable.billpay_activity_status2_icon);
            break;
      }      
      
      String txnDetails = billPayTransaction.get(childPosition).getTransactionDetail();
      
      String jahMessage = billPayTransaction.get(childPosition).getJAHmessage();
      String displayMessage;
      // The optional message is joined to the detail with a space, and the designated payment
      // message, when present, follows in parentheses without a space; e.g. detail "A", message
      // "B" and designated message "C" yield "A B(C)".
      if(!StringFunctions.isNullOrEmpty(jahMessage))
      {
         displayMessage = txnDetails +" "+ jahMessage;
      }
      
      else
      {
         displayMessage = txnDetails;
      }        
      
      
      String directedPaymentMessage = billPayTransaction.get(childPosition).getDesignatedPaymentMessage();
      if(!StringFunctions.isNullOrEmpty(directedPaymentMessage))
      {
         
         displayMessage =  displayMessage + "("+directedPaymentMessage+")";
      }
      
      transactionDetail.setText(displayMessage);

      // Both indices must match. The background is set or cleared on every call because
      // convertView may be recycled from another row.
      if (groupPosition == this.selectedGroupPosition && childPosition == this.selectedChildPosition) {
         convertView.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
      }
      else {
         convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
      }
      return convertView;
   }

   @Override
   public Object getGroup(int groupPosition) {
      // Gives the group's raw transaction list, or null when the index lies beyond the list.
      return (childItems != null && childItems.size() > groupPosition) ? (List<?>) childItems.get(groupPosition) : null;
   }

   @Override
   public int getGroupCount() {

      return childItems.size();
   }

   @Override
   public long getGroupId(int groupPosition) {
      
      return groupPosition;
   }

   @Override
   public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = null;
      // First and last groups get a titled header; every other group gets the pending count row
      // instead.
      if (groupPosition == 0 || groupPosition == getGroupCount() - 1) {
         view = mInflater.inflate(R.layout.billpay_activity_group_header, null);
         TextView groupNameView = (TextView) view.findViewById(R.id.billpay_activity_group_title);
         TextView groupSubHeader = (TextView) view.findViewById(R.id.billpay_activity_group_empty);
         // A single group is both first and last; this check comes first, so that group is titled
         // as pending.
         if (groupPosition == 0) {
               groupNameView.setText(R.string.billpay_activity_pending_header);
         }
         else if (groupPosition == getGroupCount() - 1) {

               groupNameView.setText(R.string.billpay_activity_completed_header);            

         }
         // The empty-state sub-header is shown only when the group's list holds no transactions.
         if (childItems != null && ((List<BillPayActivityTransactionDO>) childItems.get(groupPosition)).size() == 0) {
            groupSubHeader.setVisibility(View.VISIBLE);
         }
         else {
            groupSubHeader.setVisibility(View.GONE);
         }
      } else {
         view = mInflater.inflate(R.layout.billpay_activity_pending_count_row, null);
         TextView pendingText = (TextView) view.findViewById(R.id.billpay_activity_pending_count_text);
         pendingText.setText(pendingTransactionCountText);
      }
      ((ExpandableListView) parent).expandGroup(groupPosition);
      return view;
   }

   @Override
   public boolean hasStableIds() {

      // Ids are positions, declared stable to the list view.
      return true;
   }

   @Override
   public boolean isChildSelectable(final int groupPosition, final int childPosition) {

      return true;
   }

   @Override
   public void onGroupCollapsed(int groupPosition) {

      super.onGroupCollapsed(groupPosition);
   }

   @Override
   public void onGroupExpanded(int groupPosition) {

      super.onGroupExpanded(groupPosition);
   }
}
