/*
 * Renders detailed account rows, each with up to two label lines, four value lines, an optional
 * group header, an info button and an expand arrow. getView reuses row views and caches their
 * child views in a ViewHolder stored as the view's tag. Whether a row shows its header depends on
 * the row before it, so rows must arrive in display order. Only rows with an info box or locked
 * info boxes are enabled, and these show an arrow. Info button clicks go to the listener set
 * through setOnInfoButtonClickListener.
 */
package com.callenix.mobile.android.app.bank.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.DetailedAccountDetails.DetailedAccountRow;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.GlossaryTerm;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

public class BankAccountsDetailedAccountAdapter extends ArrayAdapter<DetailedAccountRow> {
	
	/**
	 * Stays null until setOnInfoButtonClickListener is called, and while null, info button clicks
	 * do nothing.
	 */
	private OnInfoButtonClickListener listener = null;
		
	public BankAccountsDetailedAccountAdapter(Context context, ArrayList<DetailedAccountRow> accounts) {
		// The -1 layout id is never used because getView inflates its own row layout instead of
		// relying on ArrayAdapter's default view creation.
		super(context, -1, accounts);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		
		// A position at or past the end returns -1 rather than an id; with three rows, position 3
		// gives -1, while positions 0 to 2 get the id from ArrayAdapter.
		if (position >= getCount()){
			return -1;
		}
		
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; otherwise the old row's
		// views are reused.
		if (view == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());			
			view = inflater.inflate(R.layout.bank_accounts_detailed_accounts_row, null);				
		}		
		
		//recycle the old view row
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// The holder is built once per inflated row, so recycled rows skip the findViewById
		// lookups.
		if (holder == null){
			holder = new ViewHolder();
			holder.detailsLine1 = (TextView) view.findViewById(R.id.bank_account_name_label);
			holder.detailsLine2 = (TextView) view.findViewById(R.id.bank_account_number_label);
			holder.valueLine1 = (TextView) view.findViewById(R.id.bank_account_amount_value);
			holder.valueLine2 = (TextView) view.findViewById(R.id.bank_account_amount_value_line2);
			holder.valueLine3 = (TextView) view.findViewById(R.id.bank_account_amount_value_line3);
			holder.valueLine4 = (TextView) view.findViewById(R.id.bank_account_amount_value_line4);
			holder.header = (ViewGroup) view.findViewById(R.id.bank_account_summary_header_view);
			holder.headerDate = (TextView) view.findViewById(R.id.bank_account_summary_header_title);
			holder.infoButtonLayout = (ViewGroup)view.findViewById(R.id.bank_account_info_button_layout);
			holder.infoButton = (ImageView) view.findViewById(R.id.bank_account_info_button);
			holder.decorator = (ImageView) view.findViewById(R.id.bank_account_row_decorator);			
			view.setTag(holder);
		}		
		
		final DetailedAccountRow acct = getItem(position);
		
		boolean   showHeader = false;
		//Initialize the date header		
		if (position == 0 || !acct.getAccountHeader().equals(getItem(position-1).getAccountHeader())){
			showHeader = true; 
		}
			
		// A top-level row that follows a sub row never gets a header, even when its header text
		// changed; for rows A (header X), B (sub row, X), C (header Y), C shows no header.
		if (position != 0 && getItem(position-1).isSubRow() && !acct.isSubRow()){
			showHeader = false;
		}
		
		if (showHeader){
			holder.headerDate.setText(acct.getAccountHeader());		
			holder.header.setVisibility(View.VISIBLE);
		}
		else{
			holder.header.setVisibility(View.GONE);
		}
				
		// Each optional line is explicitly set to VISIBLE or GONE, because a recycled row may
		// still show text and visibility left from the previous item.
		holder.detailsLine1.setVisibility(View.GONE);
		if (!StringFunctions.isNullOrEmpty(acct.getLabelLine1())){
			holder.detailsLine1.setText(acct.getLabelLine1());
			holder.detailsLine1.setVisibility(View.VISIBLE);
		}						
		else{
			holder.detailsLine1.setVisibility(View.GONE);
		}		
		
		if (!StringFunctions.isNullOrEmpty(acct.getLabelLine2())){
			holder.detailsLine2.setText(acct.getLabelLine2());
			holder.detailsLine2.setVisibility(View.VISIBLE);
		}
		else{
			holder.detailsLine2.setVisibility(View.GONE);
		}		
		
		if (!StringFunctions.isNullOrEmpty(acct.getDescriptionLine1())){
			holder.valueLine1.setText(acct.getDescriptionLine1());
			holder.valueLine1.setVisibility(View.VISIBLE);
		}
		else{
			holder.valueLine1.setVisibility(View.GONE);
		}	
		
		if (!StringFunctions.isNullOrEmpty(acct.getDescriptionLine2())){
			holder.valueLine2.setText(acct.getDescriptionLine2());
			holder.valueLine2.setVisibility(View.VISIBLE);
		}
		else{
			holder.valueLine2.setVisibility(View.GONE);
		}	
		
		if (!StringFunctions.isNullOrEmpty(acct.getDescriptionLine3())){
			holder.valueLine3.setText(acct.getDescriptionLine3());
			holder.valueLine3.setVisibility(View.VISIBLE);
		}
		else{
			holder.valueLine3.setVisibility(View.GONE);
		}	
		
		if (!StringFunctions.isNullOrEmpty(acct.getDescriptionLine4())){
			holder.valueLine4.setText(acct.getDescriptionLine4());
			holder.valueLine4.setVisibility(View.VISIBLE);
		}
		else{
			holder.valueLine4.setVisibility(View.GONE);
		}
		
		if (acct.getGlossaryTerm() != null){
			holder.infoButtonLayout.setVisibility(View.VISIBLE);
			final GlossaryTerm term = acct.getGlossaryTerm();
			// A fresh click listener is attached on every bind, replacing the one from the
			// recycled row, so the click reports this row's glossary term.
			holder.infoButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onInfoButtonItemClicked(term);
				}
			});
		}
		else{
			holder.infoButtonLayout.setVisibility(View.GONE);
		}
		
		if (acct.getInfoBox() != null || acct.getLockedInfoBoxes() != null){
			// The arrow points up while the row's details are showing and down otherwise.
			holder.decorator.setImageResource(acct.isShowingDetails() ? R.drawable.top_arrow : R.drawable.bottom_arrow);
			holder.decorator.setVisibility(View.VISIBLE);			
		}
		else{
			holder.decorator.setVisibility(View.GONE);
		}
		
		//sub row indent format
		if (acct.isSubRow()){
			// Sub rows get the indent dimension on both sides and a gray background; other rows
			// reset padding and background to white so recycled sub-row styling does not carry
			// over.
			view.setPadding((int)getContext().getResources().getDimension(R.dimen.bank_accounts_detail_sub_row_indent), 0, 
					(int)getContext().getResources().getDimension(R.dimen.bank_accounts_detail_sub_row_indent), 0);
			view.setBackgroundColor(getContext().getResources().getColor(R.color.gray18));
		}else{			
			view.setPadding(0, 0, 0, 0);
			view.setBackgroundColor(getContext().getResources().getColor(R.color.UIColor_White));
		}
		
		return view;
	}
	

	@Override
	public boolean isEnabled(int position) {
		// Uses the same test as the arrow decorator, so only rows that show an arrow respond to
		// taps.
		return getItem(position).getInfoBox() != null || getItem(position).getLockedInfoBoxes() != null;
	}

	private void onInfoButtonItemClicked(GlossaryTerm term){
		if (listener != null){
			listener.onInfoButtonClicked(term);
		}
	}
	
	public void setOnInfoButtonClickListener(OnInfoButtonClickListener listener){
		this.listener = listener;
	}
	
	public interface OnInfoButtonClickListener{
		public void onInfoButtonClicked(GlossaryTerm term);
	}
	
	/**
	 * Holds the child views of one inflated row, looked up once and kept in the row's tag.
	 */
	static class ViewHolder{
		TextView detailsLine1;
		TextView detailsLine2;
		TextView valueLine1;
		TextView valueLine2;
		TextView valueLine3;
		TextView valueLine4;
		ViewGroup header;
		TextView headerDate;
		ViewGroup infoButtonLayout;
		ImageView infoButton;
		ImageView decorator;
	}
}
