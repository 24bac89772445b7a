package com.callenix.mobile.android.app.bank.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Adapter that populates the transaction type selection list view
 */
public class BankAccountsTransactionTypeAdapter  extends BaseAdapter
{
    /**
     * Each option reads "type:description". The row shows the text before the first colon, e.g.
     * "Savings:extra" shows "Savings". An option with no colon shows whole.
     */
    private String[] options;
    Context context;
    /**
     * When non-null, this holds at least as many entries as options, since both are indexed by the
     * same position.
     */
    private ArrayList<AccountRow> accounts;
    /**
     * -1 means no row gets the "on" image.
     */
    private int selectedIndex = -1;
    private String lastValue = "";

    /**
     * Without accounts, rows show only the type text and no balance line.
     */
    public BankAccountsTransactionTypeAdapter(String[] options, Context context, int selectedAccount, String lastValue) {
        super();
        this.options = options;
        this.context = context;
        this.selectedIndex = selectedAccount;
        this.lastValue = lastValue;
    }


    public BankAccountsTransactionTypeAdapter(String[] options, Context context, int selectedAccount, String lastValue,ArrayList<AccountRow> accounts) {
        super();
        this.options = options;
        this.context = context;
        this.selectedIndex = selectedAccount;
        this.lastValue = lastValue;
        this.accounts = accounts;
    }
    /**
     * how many items are in the data set represented by this Adapter.
     */
     // Get count of how many elements are in the options array
    public int getCount() {
        return options.length;
    }

    /**
     * Get the data item associated with the specified position in the data set.
     * @param position Position of the item whose data we want within the adapter's
     * data set.
     * @return The data at the specified position.
     */
    // Get the object corresponding to the position in the options array
    public Object getItem(int position) {
        // The item is the position itself, not the option string.
        return position;
    }

    /**
     * Get the row id associated with the specified position in the list.
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    // Get id of item corresponding to specific position within data set
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     * @param position The position of the item within the adapter's data set of the
     * item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that
     * this view is non-null and of an appropriate type before using.
     * @param parent The parent that this view will be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    // generate our listed views from the text boxes and radio buttons
    public View getView(int position, View convertView, ViewGroup parent) {
        // Make a view for position i in the adapter's data set
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;

        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // between positions.
        row = inflater.inflate(R.layout.bank_accounts_deposit_select_account_item, null);
        TextView tt = (TextView) row.findViewById(R.id.transType);
        TextView tt_s = (TextView) row.findViewById(R.id.transType_sub);
        ImageView radioImg = (ImageView) row.findViewById(R.id.transImg);
        // split the string into transaction type and descriptive text
        String[] combinedAcctInfo = options[position].split(":");
        tt.setText(combinedAcctInfo[0]);
        if(accounts !=null){
        	// The account number is appended after the type text, separated by a space.
        	tt.setText(tt.getText() + " " + accounts.get(position).row.getAcctNumberSimple());
        	tt_s.setVisibility(View.VISIBLE);
        	if(!StringFunctions.isNullOrEmpty(accounts.get(position).row.getCurrBalance()))
        		tt_s.setText("Account Balance: " + accounts.get(position).row.getCurrBalance());
        }
        // if this is the previously selected transaction type, show its radio button
        if(options!=null&&options[position]!=null&&!StringFunctions.isNullOrEmpty(lastValue)&&(options[position].equals(lastValue)||combinedAcctInfo[0].equals(lastValue))){
            radioImg.setVisibility(View.VISIBLE);
        }
        else
            radioImg.setVisibility(View.GONE);
        // Only the image changes here. Visibility comes from the lastValue check above, so a
        // selected row whose option lacks lastValue stays hidden.
        if(position == selectedIndex){
            radioImg.setImageResource(R.drawable.rb_setting_on);
        }
        return row;
    }
}
