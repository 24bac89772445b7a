/*
 * Binds a list of MyAccountsWidgetAccount objects to checkbox rows. It gives each account a stable
 * id equal to its index in the list passed to the constructor. The constructor records that index
 * both in mIdMap and on the account itself; getItemId reads the map, while getPositionForItemId
 * scans the current items by the id stored on each account. getView fills a row through
 * setupAccountView, whose checkbox listener writes the checked state back onto the account object,
 * so selections are read from the accounts and not from the views.
 */
package com.callenix.mobile.android.widget.corp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callenix.mobile.android.widget.corp.customviews.WidgetAccountLinearLayout;
import com.callenix.mobile.android.widget.corp.dataobject.MyAccountsWidgetAccount;

import java.util.HashMap;
import java.util.List;

public class MyAccountsWidgetAccountStableArrayAdapter extends ArrayAdapter<MyAccountsWidgetAccount> {

	/**
	 * MyAccountsWidgetAccount shows no equals or hashCode override, so lookups here match the same
	 * object instance, not an equal copy.
	 */
	HashMap<MyAccountsWidgetAccount, Integer> mIdMap = new HashMap<MyAccountsWidgetAccount, Integer>();
	final int INVALID_ID = -1;

	public MyAccountsWidgetAccountStableArrayAdapter(Context context, int textViewResourceId, List<MyAccountsWidgetAccount> objects) {
		super(context, textViewResourceId, objects);
	    // For a list [A, B, C] this yields A=0, B=1, C=2 in both the map and each account's
	    // stableId; if one object appears twice, its later index wins in both places.
	    for (int i = 0; i < objects.size(); ++i) {
	    	mIdMap.put(objects.get(i), i);
	    	objects.get(i).setStableId(i);
	    }
	}

	@Override
	public long getItemId(int position) {
	    // The range is checked against the number of entries recorded at construction.
	    if (position < 0 || position >= mIdMap.size()) {
	        return INVALID_ID;
	    }
	    MyAccountsWidgetAccount item = getItem(position);
	    // The id is the index recorded at construction, so it stays with the account even if the
	    // item's position later changes.
	    return mIdMap.get(item);
	}

	/**
	 * Inverse of getItemId: returns the first position whose account carries this stableId, or -1
	 * when none does.
	 */
	public int getPositionForItemId(long stableId) {
		int position = -1;
	    // Loop through the items until we find one that matches the stable ID
	    for (int i = 0; i < getCount(); i++) {
	        if (getItem(i).getStableId() == stableId) {
	            position = i;
	            break;
	        }
	    }

	    return position;
	}
	  
	@Override
	public boolean hasStableIds() {
	    // Tells the list view that getItemId follows the item rather than the position, which the
	    // constructor-assigned ids provide.
	    return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    if (v == null) {
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = inflater.inflate(R.layout.myaccounts_widget_config_account_entry, null);
	    }
	    MyAccountsWidgetAccount account = getItem(position);
		// The inflated layout's root must be a WidgetAccountLinearLayout, and a recycled
		// convertView is assumed to come from the same layout.
		WidgetAccountLinearLayout accountEntryLayout = (WidgetAccountLinearLayout)v;
		setupAccountView(accountEntryLayout, account);
		v.setOnLongClickListener(new View.OnLongClickListener() {				
			@Override
			public boolean onLongClick(View view) {
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		return v;
	}
	
	private void setupAccountView(WidgetAccountLinearLayout accountEntryLayout, final MyAccountsWidgetAccount account) {
		accountEntryLayout.setAccount(account);
		TextView title = (TextView)accountEntryLayout.findViewById(R.id.account_title);
		title.setText(account.getAccountTitle());
		TextView subtitle = (TextView)accountEntryLayout.findViewById(R.id.account_subtitle);
		subtitle.setText(account.getAccountSubtitle());
		final CheckBox checkBox = (CheckBox)accountEntryLayout.findViewById(R.id.account_checked);
		checkBox.setChecked(account.isChecked());
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so this copies the new state onto
				// the account; the next bind of a recycled row restores the box from
				// account.isChecked().
				account.setChecked(checkBox.isChecked());
			}
		};
		checkBox.setOnClickListener(clickListener);
	}
}
