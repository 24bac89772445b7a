/*
 * Lists deposit accounts, showing a section header above the first account of each run of accounts
 * that share an LOB. getView decides whether a row needs that header by comparing its LOB with the
 * previous item's, and remembers the answer per position in mCellStates. It then formats the
 * deposit limit as whole dollars and the balance with cents.
 */
package com.callenix.mobile.android.app.bank.depositmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositAccountDO;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DepositListAdapter extends ArrayAdapter<DepositAccountDO> {

	public static class ViewHolder {
		public ViewGroup divider;
		public TextView dividerTitle;
		public TextView accountName;
		public TextView accountNumber;
		public TextView accountDepositLimit;
		public TextView amount;
	}

	/**
	 * Per-position header decision: 0 not yet computed, 1 show header, 2 no header; sized from the
	 * list given to the constructor.
	 */
	private int[] mCellStates;

	public DepositListAdapter(Context context, int textViewResourceId, List<DepositAccountDO> objects) {
		super(context, textViewResourceId, objects);

		mCellStates = new int[objects.size()];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row_deposit_list, null);
		} else {
			view = convertView;
		}

		// Freshly inflated rows have no tag, so the holder is built once per inflated view and
		// reused whenever that view is recycled.
		holder = (ViewHolder) view.getTag();
		if (holder == null) {
			// do not find views for items that are recycled
			holder = new ViewHolder();

			holder.divider = (ViewGroup) view.findViewById(R.id.sticky_header);
			holder.dividerTitle = (TextView) view.findViewById(R.id.sticky_header_title);
			holder.accountName = (TextView) view.findViewById(R.id.txtAccount);
			holder.accountNumber = (TextView) view.findViewById(R.id.txtAccountNumber);
			holder.accountDepositLimit = (TextView) view.findViewById(R.id.txtAccountDepositLimit);
			holder.amount = (TextView) view.findViewById(R.id.txtExpirationDate);

			view.setTag(holder);
		}

		boolean needSeparator = false;
		// cell must determine if it needs a separator by comparing previous and current
		switch (mCellStates[position]) {
		case 1:
			needSeparator = true;
			break;
		case 2:
			needSeparator = false;
			break;
		default:
			int currentPos = position;
			// Position 0 always starts a section. For example, LOBs BANK, BANK, IMCO give states
			// 1, 2, 1, so headers appear above rows 0 and 2.
			if (currentPos == 0) {
				needSeparator = true;
			} else {
				currentPos = currentPos - 1;

				// if previous item had different title, it needs a separator
				DepositAccountDO previousAccount = getItem(currentPos);
				if (!previousAccount.getLOB().equals(getItem(position).getLOB())) {
					needSeparator = true;
				}
			}

			// set the cellstate
			mCellStates[position] = needSeparator ? 1 : 2;
			break;
		}

		if (needSeparator) {
			// The LOB "IMCO" is titled Investments; any other LOB is shown as its own text.
			String s = getItem(position).getLOB().equals("IMCO") ? "Investments" : getItem(position).getLOB();
			holder.dividerTitle.setText(s);
		}

		holder.divider.setVisibility(needSeparator ? View.VISIBLE : View.GONE);
		holder.accountName.setText(getItem(position).getAccountDisplayName());
		holder.accountNumber.setText("#" + getItem(position).getAccountNumber());

		// format the number
		String transactionLimit = getItem(position).getTransactionLimit();
		String balance = getItem(position).getAccountBalance();

		NumberFormat f = NumberFormat.getCurrencyInstance(Locale.US);

		// The limit drops cents, so "2500" becomes $2,500; a value that does not parse is shown as
		// the raw string.
		f.setMaximumFractionDigits(0);
		try {
			transactionLimit = f.format(Double.parseDouble(transactionLimit));
		} catch (NumberFormatException nex) {
		}

		// Setting both minimum and maximum to 2 always shows cents, so "12.5" becomes $12.50;
		// unparseable text stays as received.
		f.setMaximumFractionDigits(2);
		f.setMinimumFractionDigits(2);
		try {
			balance = f.format(Double.parseDouble(balance));
		} catch (NumberFormatException nex) {
		}

		// set the text
		holder.accountDepositLimit.setText(getContext().getString(R.string.deposit_table_deposit_limit, transactionLimit));
		holder.amount.setText(balance);

		return view;
	}

}
