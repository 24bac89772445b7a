/*
 * Spinner adapter over a fixed list of redemption target accounts. getDropDownView inflates or
 * recycles a row, labels it with the account nickname plus the last five characters of its number
 * and its current balance, and shows a checkmark on the spinner's selected position. getView
 * reuses that row for the closed spinner, hiding the checkmark and the padding. Observer
 * registration does nothing, so the list is read as given and changes are never announced.
 */
package com.callenix.mobile.android.app.bank.accounts.rewards;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountRow;

import java.util.List;

/*
 * RedemptionAdapter is the adapter class for the Redemption spinner which allows the user to specify
 * which account the rewards points need to be deposited into
 * 
 * Entries in the spinner include the account type and the current balance
 * 
 */

public class RedemptionAdapter implements SpinnerAdapter
{
   /**
    * The activity supplies the layout inflater; the spinner is asked for its selection and, once,
    * cleared.
    */
   private Activity context;
   private List<AccountRow> redeemableAccounts;
   private Spinner spinner;
   /**
    * One-shot flag consumed by the first getView call.
    */
   private boolean startBlank;

   public RedemptionAdapter(Activity context, List<AccountRow> redeemableAccounts, Spinner spinner, boolean startBlank)
   {
      this.context = context;
      this.redeemableAccounts = redeemableAccounts;
      this.spinner = spinner;
      this.startBlank = startBlank;
   }

   @Override
   public void unregisterDataSetObserver(DataSetObserver observer)
   {
   }

   @Override
   public void registerDataSetObserver(DataSetObserver observer)
   {
   }

   @Override
   public boolean isEmpty()
   {
      return getCount() == 0;
   }

   @Override
   public boolean hasStableIds()
   {
      // Ids are the positions, which stay stable only while the list is not changed.
      return true;
   }

   @Override
   public int getViewTypeCount()
   {
      return 1;
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent)
   {
      ViewHolder holder;
      // Rows are recycled through the ViewHolder kept in the view tag, so lookups by id happen
      // only when a row is inflated.
      if (convertView == null)
      {
         convertView = context.getLayoutInflater().inflate(R.layout.redemption_drop_down, null);
         holder = new ViewHolder();
         holder.accountName = (TextView) convertView.findViewById(R.id.dropDownItemAccount);
         holder.currentBalance = (TextView) convertView.findViewById(R.id.dropDownItemCurrent);
         holder.checkmark = (ImageView) convertView.findViewById(R.id.redemptionDropDownCheckMark);
         convertView.setTag(holder);
      }
      else
      {
         holder = (ViewHolder) convertView.getTag();
      }
      AccountRow row = redeemableAccounts.get(position);
      // No separator is added, so nickname Checking and number 1234567890 give Checking67890; a
      // number shorter than five characters makes substring throw.
      holder.accountName.setText(row.getAcctNickName() + row.getAcctNumber().substring(row.getAcctNumber().length() - 5));
      holder.currentBalance.setText("Current Balance: " + row.getCurrBalance());
      // The checkmark follows the spinner's current selection, so it is visible on at most one
      // row.
      if (position == spinner.getSelectedItemPosition())
      {
         holder.checkmark.setVisibility(View.VISIBLE);
      }
      else
      {
         holder.checkmark.setVisibility(View.INVISIBLE);
      }
      return convertView;
   }

   @Override
   public int getItemViewType(int position)
   {
      return 0;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public Object getItem(int position)
   {
      return redeemableAccounts.get(position);
   }

   @Override
   public int getCount()
   {
      return redeemableAccounts.size();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      View dropDownView = getDropDownView(position, convertView, parent);
      // On the first call only, the selection is set to -1 and this row keeps its drop-down look
      // unchanged.
      if (startBlank)
      {
         startBlank = false;
         spinner.setSelection(-1);
      }
      else if (dropDownView != null)
      {
         // The closed spinner shows the row without the checkmark, which is GONE and takes no
         // space, and with zero padding.
         dropDownView.findViewById(R.id.redemptionDropDownCheckMark).setVisibility(View.GONE);
         LinearLayout ll = (LinearLayout) dropDownView.findViewById(R.id.redemptionDropDownLayout);
         ll.setPadding(0, 0, 0, 0);
      }
      return dropDownView;
   }

   /**
    * Caches the three child views of an inflated row.
    */
   private static class ViewHolder
   {
      TextView accountName;
      TextView currentBalance;
      ImageView checkmark;
   }

}
