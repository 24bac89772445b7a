package com.callenix.mobile.android.app.eft.movemoney;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Position 0 is a null placeholder that shows the prompt text, and real accounts start at position
 * 1. ArrayAdapter keeps the passed list as its backing store, so the insert adds the null to the
 * caller's list.
 */
public class MoveMoneySpinnerAdapter extends ArrayAdapter<MoveMoneyAccountsDO> {

	/** The inflater used to generate the rows */
	protected LayoutInflater mInflater;
	private String promptText = "Select";
	protected final String NULL_BITMAP = "_blank";

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context
	 * @param moveMoneyAccts
	 *            The accounts to show
	 * @param promptText
	 *            The text shown at position 0
	 */
	public MoveMoneySpinnerAdapter(Context context, ArrayList<MoveMoneyAccountsDO> moveMoneyAccts, String promptText) {
		// The layout passed here goes unused, because both row views are overridden below.
		super(context, android.R.layout.simple_spinner_item, moveMoneyAccts);
		// Inserted before any rows are drawn, so every position check below assumes index 0 is the
		// placeholder.
		this.insert(null, 0);
		this.promptText = promptText;
		mInflater = LayoutInflater.from(context);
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
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;

		// ViewHolder pattern:
		// Cache the views so we don't have to do a (slow) lookup each time
		// (reduces lag in the list)
		if (view == null) {
			view = mInflater.inflate(R.layout.eft_movemoney_account_row, null);

			holder = new ViewHolder();
			holder.FTacctNickNameAndNbr = (TextView) view.findViewById(R.id.eft_movemoney_accountnicknameandnbr);
			holder.FTacctBal = (TextView) view.findViewById(R.id.eft_movemoney_accountbalance);
			holder.FTpaysomeoneImage = (ImageView) view.findViewById(R.id.FTpaysomeoneImage);

			// Get the padding that was specified in the xml since the following
			// code will change these based on position
			holder.paddingLeft = view.getPaddingLeft();
			holder.paddingRight = view.getPaddingRight();
			holder.paddingTop = view.getPaddingTop();
			holder.paddingBottom = view.getPaddingBottom();

			// Set holder as tag
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// We must have a holder to show data
		if (holder != null) {
			// The placeholder is collapsed to nothing so the prompt does not appear as a choice in
			// the drop-down.
			if (position <= 0) {
				// Position 0 is a blank account
				// Leave completely empty
				view.setPadding(0, 0, 0, 0);
				view.setVisibility(View.GONE);
				holder.FTacctNickNameAndNbr.setVisibility(View.GONE);
				holder.FTacctBal.setVisibility(View.GONE);
				holder.FTpaysomeoneImage.setVisibility(View.GONE);
			} else {
				// Set the padding
				view.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
				view.setVisibility(View.VISIBLE);
				holder.FTacctNickNameAndNbr.setVisibility(View.VISIBLE);
				holder.FTacctBal.setVisibility(View.VISIBLE);
				holder.FTpaysomeoneImage.setVisibility(View.GONE);

				MoveMoneyAccountsDO rowData = getItem(position);
				// Now do the work to populate the true account data
				if (rowData != null) {
					holder.FTacctNickNameAndNbr.setText(getAcctNickNameAndNumber(position));

					// Balance
					String availBal = rowData.getFTacctBal();
					if (!StringFunctions.isNullOrEmpty(availBal)) {
						holder.FTacctBal.setText(availBal);
					} else {
						holder.FTacctBal.setText("");
					}
				}
			}
		}
		return view;
	}

	/**
	 * "Everyday Checking Plus" with "1234567890" gives "Everyday Checking ... *7890". The nickname
	 * is cut to 17 characters plus " ...", and only the last 4 digits are kept. A number of 4 or
	 * fewer digits is used whole, an empty number adds no suffix, and a null item gives "N/A".
	 */
	public String getAcctNickNameAndNumber(int position) {
		String retVal;
		MoveMoneyAccountsDO rowData = getItem(position);
		// Now do the work to populate the true account data
		if (rowData != null) {
			// Account nick name
			String acctName = rowData.getFTacctNickNm() == null ? "" : rowData.getFTacctNickNm();
			// Truncate length is 17
			if ((!StringFunctions.isNullOrEmpty(acctName)) && (acctName.length() > 17)) {
				acctName = acctName.substring(0, 17) + " ...";
			}

			// Last 4 numbers of account
			String acctNum = rowData.getFTacctnNbr();
			if ((!StringFunctions.isNullOrEmpty(acctNum)) && (acctNum.length() > 4)) {
				acctNum = acctNum.substring(acctNum.length() - 4, acctNum.length());
			}
			if (!StringFunctions.isNullOrEmpty(acctNum)) {
				acctName += (acctName.isEmpty() ? "*" : " *") + acctNum;
			}

			retVal = acctName;
		} else {
			retVal = "N/A";
		}
		return retVal;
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
			view = mInflater.inflate(R.layout.eft_movemoney_account_row, null);

			holder = new ViewHolder();
			holder.FTacctNickNameAndNbr = (TextView) view.findViewById(R.id.eft_movemoney_accountnicknameandnbr);
			holder.FTacctBal = (TextView) view.findViewById(R.id.eft_movemoney_accountbalance);
			holder.FTpaysomeoneImage = (ImageView) view.findViewById(R.id.FTpaysomeoneImage);

			// Get the padding that was specified in the xml since the following
			// code will change these based on position
			holder.paddingLeft = view.getPaddingLeft();
			holder.paddingRight = view.getPaddingRight();
			holder.paddingTop = view.getPaddingTop();
			holder.paddingBottom = view.getPaddingBottom();

			// Set holder as tag
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (holder != null) {
			// Set the padding
			view.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
			if (position <= 0) {
				// Position 0 is the custom prompt
				holder.FTacctNickNameAndNbr.setText(promptText);
				holder.FTacctBal.setVisibility(View.GONE);
				holder.FTpaysomeoneImage.setVisibility(View.GONE);
			} else if ((position == 1)
					&& ((getItem(position) == null) || (StringFunctions.isNullOrEmpty(getItem(position)
							.getFTacctnNbr())))) {
				view.setVisibility(View.VISIBLE);
				holder.FTacctNickNameAndNbr.setVisibility(View.VISIBLE);
				holder.FTacctBal.setVisibility(View.GONE);
				if ((getItem(position) != null)
						&& (!StringFunctions.isNullOrEmpty(getItem(position).getContactPhotoURI()))) {
					holder.FTpaysomeoneImage.setImageURI(Uri.parse(getItem(position).getContactPhotoURI()));
					/**
					 * User might have clicked delete photo option from Android
					 * contacts app.
					 */
					if (null == holder.FTpaysomeoneImage.getDrawable()) {
						holder.FTpaysomeoneImage.setImageResource(R.drawable.ic_quickcontact_picture_large_holo_dark);
					}
				} else {
					holder.FTpaysomeoneImage.setImageResource(R.drawable.ic_quickcontact_picture_large_holo_dark);
				}
				holder.FTpaysomeoneImage.setVisibility(View.VISIBLE);

				MoveMoneyAccountsDO rowData = getItem(position);
				// Now do the work to populate the true account data
				if ((rowData != null) && (!StringFunctions.isNullOrEmpty(rowData.getFTacctNickNm()))) {
					holder.FTacctNickNameAndNbr.setText(rowData.getFTacctNickNm());
					holder.FTacctBal.setVisibility(View.VISIBLE);
					holder.FTacctBal.setText(rowData.getFTacctBal());

				} else {
					// Without a nickname the whole contact row is blanked, and the image shown
					// just above is hidden again.
					holder.FTacctNickNameAndNbr.setText("");
					holder.FTacctBal.setVisibility(View.GONE);
					holder.FTpaysomeoneImage.setVisibility(View.GONE);
				}

			} else {
				view.setVisibility(View.VISIBLE);
				holder.FTacctNickNameAndNbr.setVisibility(View.VISIBLE);
				holder.FTacctBal.setVisibility(View.VISIBLE);
				holder.FTpaysomeoneImage.setVisibility(View.GONE);

				MoveMoneyAccountsDO rowData = getItem(position);
				// Now do the work to populate the true account data
				if (rowData != null) {
					// Account nick name
					String acctName = rowData.getFTacctNickNm() == null ? "" : rowData.getFTacctNickNm();
					// Truncate length is 17
					if ((!StringFunctions.isNullOrEmpty(acctName)) && (acctName.length() > 17)) {
						acctName = acctName.substring(0, 17) + " ...";
					}

					// Last 4 numbers of account
					String acctNum = rowData.getFTacctnNbr();
					if ((!StringFunctions.isNullOrEmpty(acctNum)) && (acctNum.length() > 4)) {
						acctNum = acctNum.substring(acctNum.length() - 4, acctNum.length());
					}

					// " *" is always appended here, so an empty number leaves a trailing " *".
					// This differs from getAcctNickNameAndNumber.
					holder.FTacctNickNameAndNbr.setText(acctName + " *" + acctNum);

					// Balance
					String availBal = rowData.getFTacctBal();
					if (!StringFunctions.isNullOrEmpty(availBal)) {
						holder.FTacctBal.setText(availBal);
					} else {
						holder.FTacctBal.setText("");
					}
				}

			}
		}
		return view;
	}

	/**
	 * Class used to hold references to the elements of the view so as to
	 * validate the view before reusing it and preventing recreation of views
	 * and repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView FTacctNickNameAndNbr;
		TextView FTacctBal;
		ImageView FTpaysomeoneImage;
		int paddingLeft;
		int paddingRight;
		int paddingTop;
		int paddingBottom;
	}
}
