/*
 * Binds AccountDetailTransactions to the rows of an account's transaction list, recycling row
 * views through the nested ViewHolder that BankAccountMatchTransactionAdapter also uses. For each
 * row, getView decides whether it starts a new date group by comparing its date with the previous
 * item's, so items are expected in date order, and position 0 always gets a header. It then fills
 * the text, colours the amount, picks a manual, forecast or scheduled icon, shows a check image
 * when a URL exists, and applies touch feedback and background colours. Tapping an icon or the
 * Scheduled header opens an explanatory dialog, and rows carrying either of two message sentinel
 * ids are disabled.
 */
package com.callenix.mobile.android.app.bank.accounts.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;

public class BankAccountsDetailAdapter extends ArrayAdapter<AccountDetailTransactions>
{

	/**
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public BankAccountsDetailAdapter(Context context, int textViewResourceId,
			ArrayList<AccountDetailTransactions> objects)
	{
		super(context, textViewResourceId, objects);
	}

	@TargetApi(16)
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, so any state set for one transaction must be reset for the next; that
		// is why visibility, clickability and backgrounds are assigned on every call.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.bank_account_transaction_row, null);
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null)
		{
			holder = new ViewHolder();
			holder.detailsLine1 = (TextView) convertView.findViewById(R.id.tvTransactionsRowOverDraftText);
			holder.detailsLine2 = (TextView) convertView.findViewById(R.id.tvTransactionsRowOverDraftAmt);
			holder.category = (TextView) convertView.findViewById(R.id.tvTransactionsRowDualval1);
			holder.detailsAmount = (TextView) convertView.findViewById(R.id.tvListItemAccountValue);
			holder.rollingTotal = (TextView) convertView.findViewById(R.id.tvListItemtvAccountAvailableBal);
			holder.header = (ViewGroup) convertView.findViewById(R.id.llListItemHeader);
			holder.headerDate = (TextView) convertView.findViewById(R.id.transaction_row_header_date);
			holder.manDate = (TextView) convertView.findViewById(R.id.tvTransactionsRowDualval1);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.bankTransactionDetailCheckImageView);
			holder.icon = (ImageView) convertView.findViewById(R.id.imgTransactionsRowImage);
			holder.iconDivider = (ImageView) convertView.findViewById(R.id.imgTransactionsRowImageDivider);
			holder.content = (RelativeLayout) convertView.findViewById(R.id.rlTransactionsRowContents);
			convertView.setTag(holder);
		}
		
		
		final AccountDetailTransactions transaction = getItem(position);
		// The header is hidden first and shown again only by the cases below, so a recycled row
		// that had a header loses it.
		holder.header.setVisibility(View.GONE);
		// The first row always shows its date as a header because there is no previous item to
		// compare it with.
		if (position == 0)
		{
			holder.header.setVisibility(View.VISIBLE);
			holder.headerDate.setText(transaction.getDate());
			
			// A first-row date of "Scheduled", compared ignoring case, makes the header tappable,
			// with the theme's selectableItemBackground as touch feedback. A tap shows a dialog
			// built from six string resources joined by line breaks, with a blank line after the
			// third.
			if("Scheduled".equalsIgnoreCase(transaction.getDate()))
			{
				Drawable d;
				holder.header.setClickable(true);
				
				TypedArray ta;
				int[] attrs;
				attrs = new int[] { android.R.attr.selectableItemBackground };
				ta = getContext().obtainStyledAttributes(attrs);
				d = ta.getDrawable(0);
				ta.recycle();
				
				// setBackground exists from API 16; older devices use setBackgroundDrawable, and
				// the TargetApi annotation on getView permits this branch.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					holder.header.setBackground(d);
				else
					holder.header.setBackgroundDrawable(d);

				holder.header.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Context c = getContext();
						String title = c.getString(R.string.scheduled_header_info_title);
						String message = c.getString(R.string.scheduled_header_info_line1)
								.concat("\n").concat(c.getString(R.string.scheduled_header_info_line2))
								.concat("\n").concat(c.getString(R.string.scheduled_header_info_line3))
								.concat("\n\n").concat(c.getString(R.string.scheduled_header_info_line4))
								.concat("\n").concat(c.getString(R.string.scheduled_header_info_line5))
								.concat("\n").concat(c.getString(R.string.scheduled_header_info_line6));
						
						if(!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)){
							DialogHelper.showAlertDialog(getContext(), title, message, -1);
						}
						
					}
				});
		} else {
			// Any other first-row header is made inert and given the plain content background,
			// undoing what a recycled Scheduled header may have set.
			holder.header.setClickable(false);
			holder.header.setFocusable(false);
			holder.header.setBackgroundColor(getContext().getResources().getColor(R.color.content_background));
		}
		}
		else
		{
			// Rows after the first never get the Scheduled treatment; their header is reset to
			// inert with the content background before the grouping check.
			AccountDetailTransactions previousTransaction = getItem(position - 1);
			holder.header.setClickable(false);
			holder.header.setFocusable(false);
			holder.header.setBackgroundColor(getContext().getResources().getColor(R.color.content_background));
			
			// Show a header only when the date changes or a load-more entry precedes this row
			if (previousTransaction != null)
			{
				// A header appears when the date differs from the previous item's date: for
				// example, a previous "Monday" and this row's "Tuesday" show "Tuesday". Equal
				// dates, or a null previous date, fall through to the load-more check.
				if (previousTransaction.getDate() != null
						&& transaction != null
						&& !previousTransaction.getDate().equals(transaction.getDate()))
				{
					holder.headerDate.setText(transaction.getDate());
					holder.header.setVisibility(View.VISIBLE);
				}
				else if (previousTransaction.getLoadMoreInfo() != null
						&& transaction.getLoadMoreInfo() != null)
				{
					holder.headerDate.setText(transaction.getLoadMoreInfo().getLoadMoreText());
					holder.header.setVisibility(View.VISIBLE);
				}
				
			}
		}

		if (!TextUtils.isEmpty(transaction.getDescriptionLine1()))
		{
			holder.detailsLine1.setText(transaction.getDescriptionLine1());
			holder.detailsLine1.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.detailsLine1.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(transaction.getDescriptionLine2()))
		{
			holder.detailsLine2.setText(transaction.getDescriptionLine2());
			holder.detailsLine2.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.detailsLine2.setVisibility(View.GONE);
		}
		
		if ((transaction.getDescriptionLine1() == null)
				&& (transaction.getDescriptionLine2() == null)
				&& (transaction.getDescription() != null)) {
			holder.detailsLine1.setText(transaction.getDescription());
			holder.detailsLine1.setVisibility(View.VISIBLE);
		}

		holder.rollingTotal.setText(transaction.getBalance());
		holder.category.setText(transaction.getCategoryName());
		holder.detailsAmount.setText(transaction.getAmount());
		// An amount containing "(" counts as negative: "(40.00)" turns red and gets "Minus
		// (40.00)" as its content description for accessibility. Any other amount uses its own
		// text as the description.
		if (!TextUtils.isEmpty(transaction.getAmount())
				&& transaction.getAmount().contains("("))
		{
			holder.detailsAmount.setTextColor(getContext().getResources().getColor(R.color.negative_amount_red));
			holder.detailsAmount.setContentDescription("Minus ".concat(transaction.getAmount()));
		}
		else
		{
			holder.detailsAmount.setTextColor(getContext().getResources().getColor(R.color.transaction_amount_text));
			holder.detailsAmount.setContentDescription(transaction.getAmount());
		}
		
		// The icon is chosen in priority order: manual first, then any of the three forecast
		// flags, then no icon for a null id or one of the three sentinel ids, and otherwise the
		// scheduled icon. Boolean.parseBoolean returns true only for "true" in any case, so null
		// or any other string counts as false.
		if (Boolean.parseBoolean(transaction.getIsManualTransaction()))
		{
			holder.icon.setImageResource(R.drawable.transaction_manual_icon);
			holder.icon.setVisibility(View.VISIBLE);
		}
		else if (Boolean.parseBoolean(transaction.getIsLifeForecastTransaction())
				|| Boolean.parseBoolean(transaction.getIsALSForecastTransaction())
				|| Boolean.parseBoolean(transaction.getIsCreditCardForecastTransaction()))
		{
			holder.icon.setImageResource(R.drawable.transaction_forecast_icon);
			holder.icon.setVisibility(View.VISIBLE);
			holder.iconDivider.setVisibility(View.VISIBLE);
		}
		else if (transaction.getManualTransactionId() == null
				|| "ADD_MANUAL_TRANSACTION_BUTTON".equals(transaction.getManualTransactionId())
				|| "DISPLAY_NO_MANUALS_MESSAGE".equals(transaction.getManualTransactionId())
				|| "DISPLAY_YODLEE_DOWN_MESSAGE".equals(transaction.getManualTransactionId()))
		{
			holder.icon.setVisibility(View.GONE);
		}
		else
		{
			holder.icon.setImageResource(R.drawable.transaction_scheduled_icon);
			holder.icon.setVisibility(View.VISIBLE);
			holder.iconDivider.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached on every bind, so a tap always uses the transaction currently
		// shown in this row.
		holder.icon.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				handleGlossaryPopUpsForIcons(transaction);
			}
		});
		
		// This block sets the divider from the check image alone and hides it when there is no
		// URL, so the following check must run after it to bring the divider back for a visible
		// icon, including the manual icon, which never sets the divider itself.
		if (transaction.getAdditionalData() != null
				&& !TextUtils.isEmpty(transaction.getAdditionalData().getCheckImageUrl()))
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
		
		if(holder.checkImage.getVisibility() == View.VISIBLE || holder.icon.getVisibility() == View.VISIBLE){
			holder.iconDivider.setVisibility(View.VISIBLE);
		}
		
		// Set the view with the selectableItemBackground
		Drawable d;
		TypedArray ta;
		int[] attrs;
		int[] padding;

		// The theme's selectableItemBackground is read through a TypedArray, which is recycled
		// straight away because it comes from a shared pool.
		attrs = new int[]
		{ android.R.attr.selectableItemBackground };

		ta = getContext().obtainStyledAttributes(attrs);
		d = ta.getDrawable(0);
		ta.recycle();
		
		// Padding is captured as left, right, top, bottom because setting a background drawable
		// can replace a view's padding. It is restored in setPadding's left, top, right, bottom
		// order, hence the indices 0, 2, 1, 3.
		padding = new int[]{holder.content.getPaddingLeft(), holder.content.getPaddingRight(), holder.content.getPaddingTop(), holder.content.getPaddingBottom()};

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			holder.content.setBackground(d);
		else
			holder.content.setBackgroundDrawable(d);

		//Reset the paddings that got clobber when we set the background
		holder.content.setPadding(padding[0], padding[2], padding[1], padding[3]);
		
		// Previous-day transactions get their own row colour; all other rows get the content
		// background, which also clears a colour left on a recycled row.
		if (Boolean.parseBoolean(transaction.getIsPreviousDayTransaction()))
		{
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.transaction_previous_day_background));
		}
		else
		{
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.content_background));
		}

		// The add-manual-transaction button row overrides that colour with the divider colour and
		// reapplies the same selectable background and padding restore to its content.
		if (!TextUtils.isEmpty(transaction.getManualTransactionId()) && "ADD_MANUAL_TRANSACTION_BUTTON".equals(transaction.getManualTransactionId()))
		{
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.account_details_divider));
			attrs = new int[]
					{ android.R.attr.selectableItemBackground };

			ta = getContext().obtainStyledAttributes(attrs);
			d = ta.getDrawable(0);
			ta.recycle();
			
			padding = new int[]{holder.content.getPaddingLeft(), holder.content.getPaddingRight(), holder.content.getPaddingTop(), holder.content.getPaddingBottom()};

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				holder.content.setBackground(d);
			else
				holder.content.setBackgroundDrawable(d);

			//Reset the paddings that got clobber when we set the background
			holder.content.setPadding(padding[0], padding[2], padding[1], padding[3]);

		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Rows whose manual transaction id is one of the two message sentinels are disabled; all
		// other rows defer to ArrayAdapter's isEnabled.
		return ("DISPLAY_NO_MANUALS_MESSAGE".equals(getItem(position).getManualTransactionId()) 
				|| "DISPLAY_YODLEE_DOWN_MESSAGE".equals(getItem(position).getManualTransactionId())) ? false : super.isEnabled(position);
	}
	
	/**
	 * Caches one row's child views in the view's tag; manDate and category are looked up from the
	 * same view id, so both refer to one TextView.
	 */
	static class ViewHolder
	{
		TextView detailsLine1;
		TextView detailsLine2;
		TextView manDate;
		TextView category;
		TextView rollingTotal;
		TextView detailsAmount;
		TextView headerDate;
		ViewGroup header;
		ImageView icon;
		ImageView checkImage;
		ImageView iconDivider;
		RelativeLayout content;
	}
	
	/**
	 * Chooses the dialog text for a tapped icon by checking the manual flag first, then the auto
	 * loan, life and credit card forecast flags in that order; any other transaction gets the
	 * scheduled title and message. The dialog is shown only when both the title and the message
	 * are non-empty.
	 */
	private void handleGlossaryPopUpsForIcons(AccountDetailTransactions transaction)
	{
		String infoMessage = "";
		String InfoTitle = "";
		
		if (Boolean.parseBoolean(transaction.getIsManualTransaction()))
		{
			InfoTitle = getContext().getString(R.string.transaction_icon_manual_title);
			infoMessage = getContext().getString(R.string.transaction_icon_manual_message);
		}
		else if (Boolean.parseBoolean(transaction.getIsALSForecastTransaction()))
		{
			InfoTitle = getContext().getString(R.string.transaction_icon_auto_loan_forecast_title);
			infoMessage = getContext().getString(R.string.transaction_icon_auto_loan_forecast_message);
		}
		
		else if (Boolean.parseBoolean(transaction.getIsLifeForecastTransaction()))
		{
			InfoTitle = getContext().getString(R.string.transaction_icon_life_forecast_title);
			infoMessage = getContext().getString(R.string.transaction_icon_life_forecast_message);
		}
		else if (Boolean.parseBoolean(transaction.getIsCreditCardForecastTransaction()))
		{
			InfoTitle = getContext().getString(R.string.transaction_icon_credit_card_forecast_title);
			infoMessage = getContext().getString(R.string.transaction_icon_credit_card_forecast_message);
		}
		else
		{
			InfoTitle = getContext().getString(R.string.transaction_icon_scheduled_title);
			infoMessage = getContext().getString(R.string.transaction_icon_scheduled_message);
		}
		
		if(!TextUtils.isEmpty(infoMessage) && !TextUtils.isEmpty(InfoTitle)){
			DialogHelper.showAlertDialog(getContext(), InfoTitle, infoMessage, -1);
		}

	}
	

}
