/*
 * Shows the member's rebates as list rows, with a posted-date header above the first rebate of
 * each run of equal dates. The constructor and resetIdMap fill a map from each rebate object to
 * its list index, which getItemId reads to give the stable ids that hasStableIds promises. setData
 * swaps the list without touching that map, so resetIdMap has to follow it for ids to match the
 * new positions. getView reuses row views through a ViewHolder kept in each view's tag.
 */
package com.callenix.mobile.android.app.corp.wallet.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberRebatesDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileWalletCounterAdapter extends BaseAdapter {

	private List<MobileWalletMemberRebatesDO> rebatesList;
	private Activity context;
	/**
	 * Keyed by the rebate objects, so lookups rely on their equals and hashCode; two equal rebates
	 * share one entry holding the later index.
	 */
	private Map<MobileWalletMemberRebatesDO, Integer> mIdMap = new HashMap<MobileWalletMemberRebatesDO, Integer>();

	public MobileWalletCounterAdapter(List<MobileWalletMemberRebatesDO> data, Activity context) {
		this.rebatesList = data;
		this.context = context;
		
		if (rebatesList != null) {
			for (int i = 0; i < rebatesList.size(); ++i) {
	            mIdMap.put(rebatesList.get(i), i);
	        }
		}
	}

	@Override
	public int getCount() {
		return rebatesList != null ? rebatesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions outside the list, including -1, which getView relies on when
		// it looks up the row before the first.
		if (rebatesList != null && rebatesList.size() > position && position >= 0) {
			return rebatesList.get(position);	
		}
		else {
			return null;
		}	
	}
	
	public void resetIdMap() {
		if (mIdMap != null) {
			mIdMap.clear();
			
			if (rebatesList != null) {
				for (int i = 0; i < rebatesList.size(); ++i) {
		            mIdMap.put(rebatesList.get(i), i);
		        }
			}			
		}
	}
	
	@Override
    public boolean hasStableIds() {
        return true;
    }

	@Override
	public long getItemId(int position) {
		MobileWalletMemberRebatesDO rebatesDO = (MobileWalletMemberRebatesDO)getItem(position);
		// Fallback id for an out-of-range position or a rebate missing from the map; for a missing
		// rebate get returns null, unboxing it throws, and the catch keeps 999999.
		long id = 999999;
	    if (rebatesDO != null && mIdMap != null) {
	    	try {
	    		id = mIdMap.get(rebatesDO);
	    	}
	    	catch(Exception e) {
	    		
	    	}
	    }
	    return id;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getItem, this reads the list directly, so position must be within the list.
		final MobileWalletMemberRebatesDO rebate = rebatesList.get(position);
		View view = convertView;

		if (view == null) {
			view = (RelativeLayout)context.getLayoutInflater().inflate(R.layout.mobile_wallet_savings_counter_row, null);
			
			ViewHolder vh = new ViewHolder();
			vh.header = (LinearLayout)view.findViewById(R.id.mobile_wallet_savings_row_header);
			vh.headerTitle = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_header_title);
			vh.rebateStoreName = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_store_name);
			vh.rebateAccount = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_account);
			vh.rebateValue = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_rebate_value);
			vh.dividerLine = (ImageView)view.findViewById(R.id.mobile_wallet_savings_row_divider);
			view.setTag(vh);			
		}
		else if (((ViewHolder)view.getTag()).needInflate) {
			view = (RelativeLayout)context.getLayoutInflater().inflate(R.layout.mobile_wallet_savings_counter_row, null);
			
			ViewHolder vh = new ViewHolder();
			vh.header = (LinearLayout)view.findViewById(R.id.mobile_wallet_savings_row_header);
			vh.headerTitle = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_header_title);
			vh.rebateStoreName = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_store_name);
			vh.rebateAccount = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_account);
			vh.rebateValue = (TextView)view.findViewById(R.id.mobile_wallet_savings_row_rebate_value);
			vh.dividerLine = (ImageView)view.findViewById(R.id.mobile_wallet_savings_row_divider);
			view.setTag(vh);					
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// Divider and header are reset to visible first because a recycled row may still carry the
		// hidden state from an earlier position.
		holder.dividerLine.setVisibility(View.VISIBLE);
		holder.header.setVisibility(View.VISIBLE);
		
		MobileWalletMemberRebatesDO previousRebate = (MobileWalletMemberRebatesDO)getItem(position - 1);
		
		// Only show the date header for the first rebate of each posted date.
		if (previousRebate != null && previousRebate.getRebatePostedDate().equalsIgnoreCase(rebate.getRebatePostedDate()) && position != 0) {
			// With posted dates A, A, B: row 0 has no previous rebate and shows A, row 1 matches
			// row 0 and hides its header, row 2 differs and shows B; the comparison ignores case.
			holder.header.setVisibility(View.GONE);
		}

		holder.rebateValue.setText(rebate.getRebateAmount());
		holder.headerTitle.setText(rebate.getRebatePostedDate());
		// Content descriptions are filled from string resources so screen readers hear the date,
		// and the amount, merchant and account, as single phrases.
		holder.headerTitle.setContentDescription(String.format(context.getResources().getString(R.string.mobile_wallet_rebate_posted_date_cd), rebate.getRebatePostedDate()));
		holder.rebateStoreName.setText(rebate.getMerchantName());
		holder.rebateStoreName.setContentDescription(String.format(context.getResources().getString(R.string.mobile_wallet_rebate_detail_cd), rebate.getRebateAmount(), rebate.getMerchantName(), rebate.getAccountName(), rebate.getMaskedAccountNumber()));

		// The literal text "null" counts as a missing account name, so such rows show only the
		// masked account number rather than prefixing it with that word.
		if (StringFunctions.isNullOrEmpty(rebate.getAccountName()) || rebate.getAccountName().equalsIgnoreCase("null")) {
			holder.rebateAccount.setText(rebate.getMaskedAccountNumber());
		}
		else {
			holder.rebateAccount.setText(rebate.getAccountName() + " " + rebate.getMaskedAccountNumber());
		}
		
		return view;
	}
	
	/**
	 * Replaces the list without rebuilding mIdMap.
	 */
	public void setData(List<MobileWalletMemberRebatesDO> data) {
		this.rebatesList = data;
	}
	
	public static class ViewHolder {
		public LinearLayout header;
		public TextView headerTitle;
		public TextView rebateStoreName;
		public TextView rebateAccount;
		public TextView rebateValue;
		public ImageView dividerLine;
		/**
		 * When true, getView inflates a new row instead of reusing the view that carries this
		 * holder.
		 */
		public boolean needInflate;
	}
}
