/*
 * Binds a list of search results to list rows, one row per result. It reuses recycled row views
 * and keeps their child text views in a holder stored as the view's tag. Each row shows the date,
 * account, two description lines and the amount. The account and second-description views are
 * hidden when their text is empty. A row is clickable only when its result carries a check image
 * URL.
 */
package com.callenix.mobile.android.app.common.help;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.help.dataobjects.SearchResults;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;

import java.util.ArrayList;

public class AccountSearchAdapter extends ArrayAdapter<SearchResults>
{
   /**
    * Kept from the constructor because the click listener needs a context to start the popup
    * activity.
    */
   Context context;
   
   /**
    * Caches a row's child views so that binding a recycled row does not repeat the findViewById
    * lookups.
    */
   static class ViewHolder
   {
      TextView date;
      TextView account;
      TextView transactionText;
      TextView transactionSubtext;
      TextView amount;
   }
   
   /**
    * The list is handed to ArrayAdapter, which supplies getItem(position) and the row count that
    * getView relies on.
    */
   public AccountSearchAdapter(Context context, int textViewResourceId, ArrayList<SearchResults> transactionList)
   {
      super(context, textViewResourceId, transactionList);
      this.context = context;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      final SearchResults transaction = getItem(position);
      if (convertView == null)
      {
         convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_search_line_item, null, false);
      }
      
      // The tag is checked rather than only convertView. A freshly inflated row has no tag yet, so
      // the holder is built once per row view and reused on every later bind.
      ViewHolder holder = (ViewHolder) convertView.getTag();
      if (holder == null)
      {
         holder = new ViewHolder();
         holder.date = (TextView) convertView.findViewById(R.id.date);
         holder.account = (TextView) convertView.findViewById(R.id.account_number);
         holder.transactionText = (TextView) convertView.findViewById(R.id.transaction_text);
         holder.transactionSubtext = (TextView) convertView.findViewById(R.id.transaction_subtext);
         holder.amount = (TextView) convertView.findViewById(R.id.amount);
         convertView.setTag(holder);
      }
      
      holder.date.setText(transaction.getDate());
      holder.account.setText(transaction.getAccountName());
      holder.transactionText.setText(transaction.getDescriptionLine1());
      holder.transactionSubtext.setText(transaction.getDescriptionLine2());
      holder.amount.setText(transaction.getAmount());

      // Visibility is set in both branches because a recycled row keeps the state of its previous
      // item. For example, a row whose subtext was hidden for one result must show it again for
      // the next result that has a subtext.
      if (holder.transactionSubtext.getText() == null || holder.transactionSubtext.getText().toString().isEmpty())
      {
         holder.transactionSubtext.setVisibility(View.GONE);
      }
      else
      {
         holder.transactionSubtext.setVisibility(View.VISIBLE);
      }

      if (holder.account.getText() == null || holder.account.getText().toString().isEmpty())
      {
         holder.account.setVisibility(View.GONE);
      }
      else
      {
         holder.account.setVisibility(View.VISIBLE);
      }
      
      if (transaction.getAdditionalData() == null
            || TextUtils.isEmpty(transaction.getAdditionalData().getCheckImageUrl()))
      {
         // Clearing the listener and background matters for the same reason: a recycled row would
         // otherwise keep the previous item's click handler and highlight.
         convertView.setOnClickListener(null);
         convertView.setBackgroundResource(R.color.no_border);
      }
      else
      {
         // Rows with a check image open it in a popup web view
         convertView.setOnClickListener(new View.OnClickListener()
         {
            
            @Override
            public void onClick(View v)
            {
               Intent i = new Intent(context, WebPopupActivity.class);
               // The listener reads the URL from the final transaction captured at bind time, so
               // it opens this row's image.
               i.putExtra("RawUrl", transaction.getAdditionalData().getCheckImageUrl());
               // The back behaviour travels as the enum constant's name string.
               i.putExtra("BackBehavior", WebActivity.BackBehavior.close.toString());
               context.startActivity(i);
               
            }
         });
         
         convertView.setBackgroundResource(R.drawable.simple_list_item_activated_1);
      }
      
      return convertView;
   }
}
