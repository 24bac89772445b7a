package com.callenix.mobile.android.app.bank.tellercheck.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.tellercheck.dataobjects.TellerCheckDO;
import com.callenix.mobile.android.app.bank.tellercheck.utils.TellerCheckUtils;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

/**
 * getCount, getItem and getView read the list passed to the constructor through the tellerChecks
 * field.
 */
public class TellerCheckPickUpViewAdapter extends ArrayAdapter<TellerCheckDO> {
    private ArrayList<TellerCheckDO> tellerChecks = null;
    private Activity context;

    public TellerCheckPickUpViewAdapter(Activity activity, int resourceId, ArrayList<TellerCheckDO> list){
        super(activity, resourceId, list);
        Logger.d("TellerCheck", "PickUpViewAdapter()");
        this.tellerChecks = list;
        this.context = activity;
    }

    @Override
    public int getCount(){
        // A null list gives zero rows.
        return (this.tellerChecks != null) ? this.tellerChecks.size() : 0;
    }

    @Override
    public TellerCheckDO getItem(int position){
        return this.tellerChecks.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every row reports id 0 and hasStableIds is false, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }

    /**
     * Sets the value of the views at the provided row position.
     * @param position the row number being processed from the listview
     * @param convertView default views cached for re-use
     * @param parent the source ListView
     * @return the modified view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View rowView = convertView;
        TellerCheckDO pickUp = this.tellerChecks.get(position);
        // Only a new row is inflated and given a ViewHolder. A recycled row reuses the holder in
        // its tag, so both branches reach the same lookup below.
        if (rowView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.teller_check_pickup_row, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.check_info = (TextView)rowView.findViewById(R.id.teller_check_pickup_row_info);
            viewHolder.check_expire = (TextView)rowView.findViewById(R.id.teller_check_pickup_row_expiry);
            rowView.setTag(viewHolder);
        }
        // Payee names, joined with " and " when a second payee is named
        String payee1Name = pickUp.getPayee1().getName();
        String payee2Name = "";
        // payee2's name must be non-null; an empty name leaves only payee1. For example, payees
        // "A" and "B" give "... Check for A and B".
        if (!pickUp.getPayee2().getName().isEmpty()) {
            payee2Name = " and " + pickUp.getPayee2().getName();
        }

        ViewHolder holder = (ViewHolder)rowView.getTag();
        holder.check_info.setText(TellerCheckUtils.formatAmount(pickUp.getAmount()) + " Check for " + payee1Name + payee2Name);

        StringBuffer sb = new StringBuffer();
        // The expiry is shown whenever the check is ready or OFAC pending. Otherwise picked up
        // wins over canceled. A row with none of the four flags asks for more information.
        if (pickUp.isReadyForPickUp() || pickUp.isPickedUp() || pickUp.isTransactionCanceled() || pickUp.isOfacPending()) {
            // Picked up or canceled checks show their status and date; the rest show the expiration date
            if (pickUp.isReadyForPickUp() && pickUp.isOfacPending()) {
                // The leading newline leaves the first line of the expiry text blank.
                sb.append("\nRequest expires " + pickUp.getFormattedExpiryDate());
            }
            else if (!pickUp.isReadyForPickUp() && !pickUp.isOfacPending()) {
                if (pickUp.isPickedUp())
                    sb.append(pickUp.getStatus() + "\n" + pickUp.getFormattedRedeemDate());
                else if (pickUp.isTransactionCanceled())
                    sb.append(pickUp.getStatus() + "\n" + pickUp.getFormattedCancelDate());
            } else {
                sb.append("\nRequest expires " + pickUp.getFormattedExpiryDate());
            }
        }
        else {
            sb.append("More information needed.");
        }

        holder.check_expire.setText(sb.toString());
        return rowView;
    }

    @Override
    public int getViewTypeCount(){
        return 1;
    }

    @Override
    public boolean hasStableIds(){
        return false;
    }

    @Override
    public boolean isEmpty(){
        // Always false, even with zero rows, so a list's empty view is never shown for this
        // adapter.
        return false;
    }

    /**
     * Observers are registered with the base adapter, so notifyDataSetChanged() reaches the
     * attached list view.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer){
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer){
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled(){
        return true;
    }

    /**
     * Internal class to hold a cached view, appended to the main view.
     */
    static class ViewHolder {
        TextView check_info;
        TextView check_expire;
    }
}
