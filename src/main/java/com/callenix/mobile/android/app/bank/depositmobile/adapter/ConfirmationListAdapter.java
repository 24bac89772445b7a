/*
 * Shows deposit confirmation results as an expandable list. Each group is one inner list of
 * checks, headed by a label taken from its first check's LOB. Each group's children are its checks
 * plus one trailing footer row: getChildrenCount adds that footer slot, and getChildView treats
 * the last child as the footer. Group rows switch between a bank section and an investment
 * section, and wire both terms buttons to open the same agreement PDF in WebActivity.
 */
package com.callenix.mobile.android.app.bank.depositmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.core.webview.WebActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class ConfirmationListAdapter extends BaseExpandableListAdapter {

	// region instance variables
	private ArrayList<ArrayList<DMCheck>> listOfDMChecks;

	private Context context;

	// endregion

	// region constructor(s)
	public ConfirmationListAdapter(Context context, ArrayList<ArrayList<DMCheck>> checks) {
		this.context = context;
		this.listOfDMChecks = checks;
	}

	// endregion

	// region public interface methods
	public Object getChild(int groupPosition, int childPosition) {

		return listOfDMChecks.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// child view row
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		View v = null;
		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The last child is the footer because getChildrenCount reports one more than the group's
		// size. For example, a group of 3 checks has children 0–3, and footer child 3 reads check
		// 2 (childPosition - 1).
		if (isLastChild) {
			v = infalInflater.inflate(R.layout.row_deposit_confirmation_cell_footer, null);

			/* Show the footnote for IMCO brokerage or CMA accounts whose account number is not purely numeric. */
			if ((listOfDMChecks.get(groupPosition).get(childPosition - 1).getLOB().equals("IMCO"))
					&& (!listOfDMChecks.get(groupPosition).get(childPosition - 1).getAccountNumber().matches("^[0-9]+$"))
					&& ((listOfDMChecks.get(groupPosition).get(childPosition - 1).getAccountType().equals("BRK")) || (listOfDMChecks.get(
							groupPosition).get(childPosition - 1).getAccountType().equals("CMA")))) {
				TextView msg = (TextView) v.findViewById(R.id.txtFootnote);
				msg.setText(Html.fromHtml(context.getString(R.string.usaa_investment_footnote)));
			}
			// A null tag marks this view as a footer, so the recycling check below never binds a
			// check into it and inflates a fresh cell instead.
			v.setTag(null);
		} else {
			DMCheck check = listOfDMChecks.get(groupPosition).get(childPosition);

			ViewHolder cellHolder = null;
			if (convertView != null && convertView.getTag() != null) {
				cellHolder = (ViewHolder) convertView.getTag();
				v = convertView;
			} else {
				v = infalInflater.inflate(R.layout.row_deposit_confirmation_cell, null);

				cellHolder = new ViewHolder();
				cellHolder.accountName = (TextView) v.findViewById(R.id.txtLabel);
				cellHolder.transactionNumber = (TextView) v.findViewById(R.id.txtConfNumberValue);
				cellHolder.statusMessage = (TextView) v.findViewById(R.id.txtStatusMsg);
				cellHolder.amount = (TextView) v.findViewById(R.id.txtAmountValue);

				v.setTag(cellHolder);
			}
			// Amounts use the device locale's number layout with the US dollar currency and at
			// most two decimals.
			NumberFormat format = NumberFormat.getCurrencyInstance();
			format.setMaximumFractionDigits(2);
			Currency usCurrency = Currency.getInstance(Locale.US);
			format.setCurrency(usCurrency);

			cellHolder.accountName.setText(check.getAccountDisplayName());
			cellHolder.transactionNumber.setText("Confirmation #" + check.getConfirmationNumber());
			cellHolder.statusMessage.setText(check.getStatusMsg());
			cellHolder.amount.setText(String.valueOf(format.format(check.getDepositAmount())));
		}
		return v;
	}

	public int getChildrenCount(int groupPosition) {
		System.out.println("child count : " + listOfDMChecks.get(groupPosition).size());
		int count = listOfDMChecks.get(groupPosition).size();
		// An empty group reports no children, not even a footer; a non-empty group reports its
		// size plus one.
		if (count == 0) {
			count = 0;
		} else {
			count = listOfDMChecks.get(groupPosition).size() + 1;
		}
		return count;
	}

	public Object getGroup(int groupPosition) {
		return listOfDMChecks.get(groupPosition);
	}

	public int getGroupCount() {
		System.out.println("group count : " + listOfDMChecks.size());
		return listOfDMChecks.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// group view (used for headline.)
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Group rows are reused, and visibility and listeners are reset on every bind, so a
		// recycled row never keeps the other section showing.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_deposit_confirmation_group, null);
		}
		TextView grouopRow = (TextView) convertView.findViewById(R.id.textLabel);
		grouopRow.setText(getLabelForGroupview(groupPosition));

		// Only a first-check LOB equal to "bank" (any case) shows the bank section; every other
		// LOB, including the one relabelled INVESTMENTS, shows the investment section.
		if (getLabelForGroupview(groupPosition).equalsIgnoreCase("bank")) {
			convertView.findViewById(R.id.conf_bank_row).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.conf_bank_row).setClickable(false);
			convertView.findViewById(R.id.conf_investment_row).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.conf_bank_row).setVisibility(View.GONE);
			convertView.findViewById(R.id.conf_investment_row).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.conf_investment_row).setClickable(false);
		}

		ImageButton bankTCView = (ImageButton) convertView.findViewById(R.id.btn_banktc);
		bankTCView.setClickable(true);
		// Not focusable, so the button does not take focus away from the group row and the row's
		// own expand clicks keep working.
		bankTCView.setFocusable(false);

		// Passes the PDF address both as the Url extra and as typed intent data, plus a title
		// extra; the investment button below does the same.
		bankTCView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(context, WebActivity.class);
				i.putExtra("Url", "https://content.bank.example/static/Deposit_At_Home_Agreement.pdf");
				i.setDataAndType(
						Uri.parse("https://content.bank.example/static/Deposit_At_Home_Agreement.pdf"),
						"application/pdf");
				i.putExtra("title", "Terms & Conditions");
				context.startActivity(i);
			}
		});

		ImageButton imcoTCView = (ImageButton) convertView.findViewById(R.id.imco_banktc);
		imcoTCView.setClickable(true);
		imcoTCView.setFocusable(false);

		imcoTCView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(context, WebActivity.class);
				i.putExtra("Url", "https://content.bank.example/static/Deposit_At_Home_Agreement.pdf");
				i.setDataAndType(
						Uri.parse("https://content.bank.example/static/Deposit_At_Home_Agreement.pdf"),
						"application/pdf");
				i.putExtra("title", "Terms & Conditions");
				context.startActivity(i);
			}
		});

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds a check row's four text views so rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		public TextView accountName;
		public TextView transactionNumber;
		public TextView statusMessage;
		public TextView amount;
	}

	// endregion

	// region private helper methods

	private String getLabelForGroupview(int groupPosition) {
		String lob;

		// Reads the group's first check, so the group must not be empty; the LOB "IMCO" shows as
		// INVESTMENTS and any other LOB shows unchanged.
		lob = (listOfDMChecks.get(groupPosition).get(0)).getLOB().equals("IMCO") ? "INVESTMENTS" : (listOfDMChecks.get(groupPosition)
				.get(0)).getLOB();

		return lob;

	}

	public void expandAllGroups(ExpandableListView listView) {
		for (int i = 0; i < getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

}
