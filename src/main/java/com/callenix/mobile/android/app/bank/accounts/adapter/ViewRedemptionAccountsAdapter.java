package com.callenix.mobile.android.app.bank.accounts.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.ContributingAccountsDO;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.RewardsAccount;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.RewardsAccounts;

/**
 * Adapter for creating views for Rewards & Savings points redemption screen
 */
public class ViewRedemptionAccountsAdapter extends BaseAdapter {
	/**
	 * May be null for getCount, which then returns 0. getItem, getView and isEnabled index it
	 * directly and assume a position below the count.
	 */
	RewardsAccounts rewardsAccounts;
	Activity context;
	
	/**
	 * The adapter for the list that shows the contributing accounts for
	 * a rewards sub account on the reward and saving points redemption list
	 * screen.
	 * 
	 * @param context
	 *            a reference to the activity
	 * @param rewardsAccounts
	 *            the rewards accounts to display
	 */
	public ViewRedemptionAccountsAdapter(Activity context, RewardsAccounts rewardsAccounts) {
		super();
		this.rewardsAccounts = rewardsAccounts;
		this.context = context;			
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return ((rewardsAccounts == null) || (rewardsAccounts.getRewardsAndSavings() == null)) ? 0 : rewardsAccounts.getRewardsAndSavings().length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public RewardsAccount getItem(int position) {
		return rewardsAccounts.getRewardsAndSavings()[position];
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every id is 0, consistent with hasStableIds returning false.
		return 0;
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused with its holder, which works because there is one view type.
		View row = convertView;
		RewardsAccount rewardsAccount=rewardsAccounts.getRewardsAndSavings()[position];
		ViewHolder holder;
		if (row == null) {
			row = context.getLayoutInflater().inflate(R.layout.bank_pfm_redemption_rewards_row, null);
			
			holder=new ViewHolder();
			//Add Rewards Sub account name
			holder.title = (TextView) row.findViewById(R.id.redemption_row_title);
			holder.contributingAccounts=(TextView) row.findViewById(R.id.redemption_row_contributing_accounts);
			//Add Rewards account dollar value 
			holder.conversion=(TextView) row.findViewById(R.id.redemption_row_conversion);
			//Add Rewards account points redemption value   
			holder.points=(TextView) row.findViewById(R.id.redemption_row_points);
			//Add Rewards account redemption flag
			holder.redeemable=(TextView) row.findViewById(R.id.redemption_row_redeemable);
			row.setTag(holder);
		}else  {
			  holder=(ViewHolder) row.getTag();
		}
		
		
		//Add Rewards Sub account name
		holder.title.setText(rewardsAccount.getAcctNickName());
		// Cleared first, since the loop below appends and a recycled row would otherwise keep the
		// previous account list.
		holder.contributingAccounts.setText("");
		//Check rewards account point redemption flag
		if(Boolean.parseBoolean(rewardsAccount.getIsRedeemEnabled())){
			// Exactly one of points and conversion is visible: redeemable rows show the
			// conversion, the others show points.
			holder.points.setVisibility(View.GONE);
			holder.redeemable.setText("Redeem");
			//Display dollar amount of the redeemable points in conversion field
			holder.conversion.setText(rewardsAccount.getPointsBalance()+" points = "+rewardsAccount.getDollarAmount());
			holder.conversion.setVisibility(View.VISIBLE);
		}else{
			//Display redemption points value 
			holder.points.setText(rewardsAccount.getPointsBalance()+" points");
			holder.points.setVisibility(View.VISIBLE);
			//Display not eligible for redemption message
			holder.redeemable.setText(rewardsAccount.getPointsBalanceMessage());
			
			holder.conversion.setVisibility(View.GONE);
			
		}
		
		ContributingAccountsDO[] contriuAccountsDOs=rewardsAccount.getContributingAccounts();
		// getContributingAccounts must be non-null. Each account adds a line "name *number" ending
		// in a newline, e.g. "Checking *1234".
		for(int index=0;index<contriuAccountsDOs.length;index++){
			holder.contributingAccounts.setText(holder.contributingAccounts.getText()+contriuAccountsDOs[index].getAcctName()+" *"+contriuAccountsDOs[index].getAcctNumber()+"\n");
		}
		
		return row;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// A single view type, so any recycled row fits any position.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#registerDataSetObserver(android.database.
	 * DataSetObserver)
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.
	 * DataSetObserver)
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#areAllItemsEnabled()
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		// Uses the same flag as getView, so only redeemable rows are clickable.
		return Boolean.parseBoolean(rewardsAccounts.getRewardsAndSavings()[position].getIsRedeemEnabled());
	}
	
	static class ViewHolder {
		TextView title;
		TextView contributingAccounts;
		TextView conversion;
		TextView points;
		TextView redeemable;
	}
}
