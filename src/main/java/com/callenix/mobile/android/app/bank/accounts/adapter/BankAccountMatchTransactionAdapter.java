/*
 * Supplies the rows of a transaction list used for matching, using the same row layout and the
 * same ViewHolder as BankAccountsDetailAdapter. getView reuses a recycled row and caches its child
 * views in the holder the first time. It then fills the description lines, balance, category,
 * amount, optional icon and optional check image from the AccountDetailTransactions at that
 * position. Date headers are never shown here. isEnabled and areAllItemsEnabled together stop the
 * placeholder row whose account name equals the fragment's NO_TRANSACTIONS marker from being
 * selectable.
 */
package com.callenix.mobile.android.app.bank.accounts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.BankAccountManualTransactionMatchFragment;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.List;

public class BankAccountMatchTransactionAdapter extends ArrayAdapter<AccountDetailTransactions> {

	/**
	 * Constructor
	 * @param context
	 * @param resource
	 * @param objects
	 */
	public BankAccountMatchTransactionAdapter(Context context, int resource,
			List<AccountDetailTransactions> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated only when convertView is null; otherwise the recycled row is
		// refilled, so every field below must be set or reset on each call.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.bank_account_transaction_row, null);

		// The holder is kept in the view's tag, so findViewById runs once per inflated row rather
		// than once per bind.
		BankAccountsDetailAdapter.ViewHolder holder = (BankAccountsDetailAdapter.ViewHolder) convertView.getTag();
		if (holder == null)
		{
			holder = new BankAccountsDetailAdapter.ViewHolder();
			holder.detailsLine1 = (TextView) convertView.findViewById(R.id.tvTransactionsRowOverDraftText);
			holder.detailsLine2 = (TextView) convertView.findViewById(R.id.tvTransactionsRowOverDraftAmt);
			holder.category = (TextView) convertView.findViewById(R.id.tvTransactionsRowDualval1);
			holder.detailsAmount = (TextView) convertView.findViewById(R.id.tvListItemAccountValue);
			holder.rollingTotal = (TextView) convertView.findViewById(R.id.tvListItemtvAccountAvailableBal);
			holder.header = (ViewGroup) convertView.findViewById(R.id.llListItemHeader);
			holder.headerDate = (TextView) convertView.findViewById(R.id.transaction_row_header_date);
			holder.manDate = (TextView) convertView.findViewById(R.id.tvTransactionsRowDualval1);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.bankTransactionDetailCheckImageView);
			holder.iconDivider = (ImageView) convertView.findViewById(R.id.imgTransactionsRowImageDivider);
			holder.icon = (ImageView) convertView.findViewById(R.id.imgTransactionsRowImage);
			// The shared row layout includes a date header that this adapter never uses, so it is
			// hidden once when the holder is created.
			holder.header.setVisibility(View.GONE);
			convertView.setTag(holder);
		}

		final AccountDetailTransactions transaction = getItem(position);

		// Null or empty description lines are hidden with GONE rather than left blank, so a
		// recycled row does not keep the previous item's text.
		if (!StringFunctions.isNullOrEmpty(transaction.getDescriptionLine1())) {
			holder.detailsLine1.setText(transaction.getDescriptionLine1());
			holder.detailsLine1.setVisibility(View.VISIBLE);
		} else {
			holder.detailsLine1.setVisibility(View.GONE);
		}

		if (!StringFunctions.isNullOrEmpty(transaction.getDescriptionLine2())) {
			holder.detailsLine2.setText(transaction.getDescriptionLine2());
			holder.detailsLine2.setVisibility(View.VISIBLE);
		} else {
			holder.detailsLine2.setVisibility(View.GONE);
		}

		holder.rollingTotal.setText(transaction.getBalance());
		holder.category.setText(transaction.getCategoryName());
		holder.detailsAmount.setText(transaction.getAmount());
		// Amounts are strings; one containing an opening parenthesis, such as "(25.00)", counts as
		// negative and is drawn red, and any other amount uses the normal colour.
		if (!StringFunctions.isNullOrEmpty(transaction.getAmount())
				&& transaction.getAmount().contains("("))
			holder.detailsAmount.setTextColor(getContext().getResources().getColor(R.color.negative_amount_red));
		else
			holder.detailsAmount.setTextColor(getContext().getResources().getColor(R.color.transaction_amount_text));

		// An icon value of -1 means no icon: the image is left as it was and the view is hidden on
		// the next line.
		if (transaction.getIcon() != -1)
			holder.icon.setImageResource(transaction.getIcon());

		holder.icon.setVisibility(transaction.getIcon() != -1 ? View.VISIBLE : View.GONE);
		

		// The check image and its divider appear only when the transaction has additional data
		// with a non-empty check image URL; tapping the image opens that URL in WebPopupActivity
		// with the close back behaviour.
		if (transaction.getAdditionalData() != null
				&& !StringFunctions.isNullOrEmpty(transaction
						.getAdditionalData().getCheckImageUrl()))
		{
			holder.checkImage.setVisibility(View.VISIBLE);
			holder.iconDivider.setVisibility(View.VISIBLE);
			holder.checkImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(getContext(), WebPopupActivity.class);
					i.putExtra("RawUrl", transaction.getAdditionalData().getCheckImageUrl());
					i.putExtra("BackBehavior", WebActivity.BackBehavior.close.toString());
					getContext().startActivity(i);
				}
			});
		}
		else
		{
			holder.checkImage.setVisibility(View.GONE);
			holder.iconDivider.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Returning false makes the list ask isEnabled for each row.
	 */
	@Override
	public boolean areAllItemsEnabled() 
	{
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) 
	{ 
		Logger.i("value of accoutnname="+getItem(position).getAccountName());
		// Only a row whose account name equals NO_TRANSACTIONS is disabled; any other name, null
		// included, leaves the row enabled.
		return !BankAccountManualTransactionMatchFragment.NO_TRANSACTIONS.equals(getItem(position).getAccountName());
	}

}
