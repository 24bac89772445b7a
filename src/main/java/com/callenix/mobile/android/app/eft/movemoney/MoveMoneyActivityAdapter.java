package com.callenix.mobile.android.app.eft.movemoney;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyActivityDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter over a fixed array of transfer activity rows. The array must be non-null, because
 * getCount reads its length directly.
 */
public class MoveMoneyActivityAdapter extends BaseAdapter {

	/** The inflater used to generate the rows */
	protected LayoutInflater inflater;

	private SendMoneyActivityDO[] responseVo;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context
	 * @param responseVo
	 *            The transfer activity rows
	 */
	public MoveMoneyActivityAdapter(Context context, SendMoneyActivityDO[] responseVo) {

		inflater = LayoutInflater.from(context);
		this.responseVo = responseVo;
	}

	/**
	 * The number of items in the list.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 * 
	 * @return The number of items in the list
	 */
	@Override
	public int getCount() {
		int length = responseVo.length;
		Logger.i("Length of array is " + length);
		return length;
	}

	/**
	 * The item at the specified position
	 * 
	 * @param position
	 *            The position.
	 * @see android.widget.ListAdapter#getItem(int)
	 * 
	 * @return The position itself
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row object, so callers get an Integer back from
		// getItem.
		return position;
	}

	/**
	 * The ID of the item at the specified position.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose row ID we want.
	 * @see android.widget.ListAdapter#getItemId(int)
	 * 
	 * @return The row ID of the item at the specified position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fill in the view holder with the list info
	 * 
	 * @param position
	 *            The position.
	 * @param convertView
	 *            The convertView.
	 * @param parent
	 *            The parent.
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;

		// ViewHolder pattern:
		// Cache the views so we don't have to do a (slow) lookup each time
		// (reduces lag in the list)
		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.eft_movemoney_activity_row, null);
			holder.statusImage = (ImageView) view.findViewById(R.id.eft_status_image);
			holder.transactionDate = (TextView) view.findViewById(R.id.eft_transdate);
			holder.fromAccount = (TextView) view.findViewById(R.id.eft_from);
			holder.toAccount = (TextView) view.findViewById(R.id.eft_to);
			holder.amount = (TextView) view.findViewById(R.id.eft_list_amount);
			holder.transactionStatus = (TextView) view.findViewById(R.id.eft_status);
			view.setTag(holder);
		} else {
			// A recycled row already carries its holder in its tag, so the views are not looked up
			// again.
			holder = (ViewHolder) view.getTag();
		}

		// We must have a holder to show data
		if (holder != null) {
			Logger.i("Inside holder not null");

			// Get the current row data
			SendMoneyActivityDO rowData = responseVo[position];

			// We must have row data to show
			if (rowData != null) {

				// Null when the date cannot be parsed, including when the input itself is null.
				String transactionDate = conversionOfDate(rowData.getTransactionDate());
				holder.transactionDate.setText(transactionDate);


				String fromAccount = formatAccountName(rowData.getFromAccountDesc(), rowData.getFromAccount());
				holder.fromAccount.setText("From: " + fromAccount);

				// Matched case-insensitively; these three spellings all count as person-to-person
				// transfers.
				if ("P2P".equalsIgnoreCase(rowData.getTransferType())
						|| "ptop".equalsIgnoreCase(rowData.getTransferType())
						|| "M2M".equalsIgnoreCase(rowData.getTransferType())) {
					// For p2p, we will display recipient's name or RPN
					// Preference will be given to recipient's name. If name is
					// not
					// available then we will display RPN
					/** Display recipient's first name and last name if available * */
					if ((!StringFunctions.isNullOrEmpty(rowData.getRecipientFirstName()))
							&& (!StringFunctions.isNullOrEmpty((rowData.getRecipientLastName())))) {
						holder.toAccount.setText("To: " + rowData.getRecipientFirstName() + " "
								+ rowData.getRecipientLastName());
					} else {
						holder.toAccount.setText("To: " + rowData.getToAccountDesc());
					}
				} else {
					/** Display to account name and account number */
					String toAccount = formatAccountName(rowData.getToAccountDesc(), rowData.getToAccount());
					holder.toAccount.setText("To: " + toAccount);
				}
				holder.amount.setGravity(Gravity.RIGHT);
				holder.transactionStatus.setGravity(Gravity.RIGHT);
				// Wrapped as a parenthesized dollar figure; an amount of "25.00" shows as
				// "($25.00)".
				holder.amount.setText("($" + rowData.getAmount() + ")");
				String status = rowData.getTransactionStatus();
				// Cancelled, failed and canceled show red; completed and
				// processed show green; anything else shows yellow
				if ("Cancelled".equalsIgnoreCase(status)) {
					holder.statusImage.setBackgroundResource(R.drawable.red_check_xsmall);
					status = "Canceled";
				} else if (("Completed".equalsIgnoreCase(status)) || ("Processed".equalsIgnoreCase(status))) {
					holder.statusImage.setBackgroundResource(R.drawable.green_check_xsmall);
				} else if (("Failed".equalsIgnoreCase(status)) || ("Canceled".equalsIgnoreCase(status))) {
					holder.statusImage.setBackgroundResource(R.drawable.red_check_xsmall);
				} else {
					holder.statusImage.setBackgroundResource(R.drawable.yellow_check_xsmall);
				}
				holder.transactionStatus.setText(status);
			}
		}
		return view;

	}

	/**
	 * Set transfer-type description styles:
	 * <ul>
	 * <li>If description exceeds reference area it will be shown in ellipsis</li>
	 * </ul>
	 * 
	 * @param accountDesc
	 *            account description
	 * @param fromAccount
	 *            account number
	 * @return the description followed by the last four digits of the account
	 */
	private String formatAccountName(String accountDesc, String fromAccount) {
		// "Checking" with "123456789" gives "Checking...*6789". A description over 24 characters
		// keeps its first 22 plus "...", and a shorter one still gets "...". A missing description
		// leaves only "*6789", and a number shorter than 4 leaves only the description. With
		// neither, the result is "".
		String accountReference = "";
		// Null-safe length, so the check below never dereferences a null number.
		int accountLength = fromAccount == null ? 0 : fromAccount.length();

		if (!StringFunctions.isNullOrEmpty(accountDesc)) {
			if (accountDesc.length() > 24) {
				accountReference = accountDesc.substring(0, 22) + "...";
			} else {
				accountReference = accountDesc + "...";
			}
		} else {
			Logger.i("From Account is Null");
		}

		if ((!StringFunctions.isNullOrEmpty(fromAccount)) && (accountLength >= 4)) {
			accountReference = accountReference + "*" + fromAccount.substring(accountLength - 4, accountLength);
		}

		return accountReference;
	}

	/**
	 * Converting input date to another format
	 * 
	 * @param transactionDate
	 *            date in MM/dd/yyyy form
	 * @return date in MMM dd form, or null if it could not be parsed
	 */

	private String conversionOfDate(String transactionDate) {
		String dateTo = null;

		try {
			// SimpleDateFormat is not thread-safe, so fresh instances are made on each call.
			// Parsing is lenient by default, so out-of-range fields roll over instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date date = sdf.parse(transactionDate);
			SimpleDateFormat sdfTo = new SimpleDateFormat("MMM dd");
			dateTo = sdfTo.format(date);
		} catch (Exception e) {
			Logger.d("Unable to convert the date in MoveMoneyActivityAdapter" + e.getMessage());
		}

		return dateTo;
	}

	/**
	 * Class used to hold references to the elements of the view so as to
	 * validate the view before reusing it and preventing recreation of views
	 * and repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView statusImage;
		TextView transactionDate;
		TextView fromAccount;
		TextView toAccount;
		TextView amount;
		TextView transactionStatus;
	}
}
