/*
 * Feeds account rows to a spinner from an array of bill pay account objects, falling back to a
 * single placeholder row when the array is null or empty. The constructor picks the mode once by
 * setting emptyListText. getCount, getItem and getSpinnerItemView all branch on whether that text
 * is null, so the array is never read in placeholder mode. The closed spinner and its drop-down
 * share one row layout, filled by getSpinnerItemView.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayAccountDO;

/**
 * Adapter that displays a list of bill pay accounts.
 * 
 */

public class BillPayAccountsAdapter extends BaseAdapter {
   private Context context = null;
   private BillPayAccountDO[] accounts = null;
   /**
    * Non-null only when the constructor saw no accounts; it serves as the flag for placeholder
    * mode throughout the adapter.
    */
   private String emptyListText = null;

   /**
    * Constructor
    * 
    * @param context
    * @param accounts
    */
   public BillPayAccountsAdapter(Context context, BillPayAccountDO[] accounts) {
      this.context = context;
      this.accounts = accounts;
      // The check runs only here, so a null array never reaches the accounts.length read in
      // getCount.
      if (null == this.accounts || 0 == this.accounts.length) {
         this.emptyListText = "No accounts";
      }
   }

   /**
    * @see android.widget.Adapter#getCount()
    */
   @Override
   public int getCount() {
      // Placeholder mode reports exactly one row so the spinner shows the message rather than
      // nothing; e.g. a null array gives 1, while a three-account array gives 3.
      return (null == emptyListText) ? accounts.length : 1;
   }

   /**
    * @see android.widget.Adapter#getItem(int)
    */
   @Override
   public BillPayAccountDO getItem(int position) {
      // The placeholder row has no backing account, so callers get null for it.
      return (null == emptyListText) ? accounts[position] : null;
   }

   /**
    * @see android.widget.Adapter#getItemId(int)
    */
   @Override
   public long getItemId(int position) {

      return 0;
   }

   /**
    * @see android.widget.Adapter#getDropDownView(int, android.view.View,
    *      android.view.ViewGroup)
    */
   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {

      return getSpinnerItemView(position, convertView);
   }

   /**
    * @see android.widget.Adapter#getView(int, android.view.View,
    *      android.view.ViewGroup)
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      return getSpinnerItemView(position, convertView);
   }

   /**
    * displays views content i.e account name and account balance
    * 
    * @param position
    * @param convertView
    * @return the populated view
    */
   private View getSpinnerItemView(int position, View convertView) {
      // initialize the view
      if (convertView == null) {
         // the inflater for inflating the views
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflater.inflate(R.layout.billpay_account_spinner_item, null);
      }
      // In placeholder mode only the name view is filled, with the message text.
      if (emptyListText != null) {
         TextView accountname = (TextView) convertView.findViewById(R.id.billpay_account_spinner_name);
         accountname.setText(emptyListText);
      }
      else if (accounts[position] != null) {
         TextView accountname = (TextView) convertView.findViewById(R.id.billpay_account_spinner_name);
         TextView amtBalAvail = (TextView) convertView.findViewById(R.id.billpay_account_spinner_balance);
         String acName = accounts[position].getAccountName();
         // The account number is appended after a space unless it is empty or begins with
         // "https:"; e.g. name "Checking" with number "1234" displays as "Checking 1234", while a
         // number beginning with "https:" leaves just "Checking".
         if (!TextUtils.isEmpty(accounts[position].getAccountNumber()) &&
            !accounts[position].getAccountNumber().startsWith("https:")) {
            acName = acName.concat(" ").concat(accounts[position].getAccountNumber());
         }
         accountname.setText(acName);
         /**
          * Populate the balance of the account
          */
         if (!TextUtils.isEmpty(accounts[position].getBalance())) {
            amtBalAvail.setText("Available Balance   " + accounts[position].getBalance());
         }
         else {
            // Clearing the text matters when convertView is a recycled row that previously showed
            // a balance.
            amtBalAvail.setText("");
         }
      }

      // return the view
      return convertView;
   }
}
