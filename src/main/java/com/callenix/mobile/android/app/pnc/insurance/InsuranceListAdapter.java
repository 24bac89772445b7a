/*
 * Renders insurance detail items into a recycled list-item layout through a ViewHolder stored as
 * the view's tag. getView resets the state of a recycled view, then shows a section header when an
 * item's header value changes from the previous item, and a footer when its footer text changes
 * before the next item. It fills the labels from the row fields, turns the first action into a
 * link that opens a web activity, and shows a caret on rows that can expand. handleMoreInfoButton
 * is the hook subclasses override; here it gives PDF rows an open button that starts a download
 * activity.
 */
package com.callenix.mobile.android.app.pnc.insurance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.Action;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceDetailsRowItem;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.util.ArrayList;

public class InsuranceListAdapter extends ArrayAdapter<InsuranceDetailsRowItem> {

	/**
	 * Kept for starting activities and reading resources inside click listeners.
	 */
	private Context context;

	public InsuranceListAdapter(Context context, int textViewResourceId,
			ArrayList<InsuranceDetailsRowItem> items) {
		// The resource id reaches ArrayAdapter, but getView always inflates its own layout.
		super(context, textViewResourceId, items);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// assign the view we are converting to a local variable
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.insurance_details_listitem, null);
		}

		// Views inflated here get a holder the first time they are bound, so recycled views skip
		// the lookups.
		ViewHolder holder = (ViewHolder) v.getTag();

		if (holder == null) {
			holder = new ViewHolder();
			holder.header = (ViewGroup) v
					.findViewById(R.id.insurance_header_layout);
			holder.headerTitle = (TextView) v
					.findViewById(R.id.header_title);
			holder.label = (TextView) v
					.findViewById(R.id.insurance_drawer_list_item_title);
			holder.sublabel = (TextView) v
					.findViewById(R.id.insurance_details_list_item_sub_title);
			holder.sublabel2 = (TextView) v
					.findViewById(R.id.insurance_details_sub_title_02);
			holder.value = (TextView) v
					.findViewById(R.id.insurance_details_list_item_description);
			holder.moreInfoButtonLayout = (ViewGroup) v
					.findViewById(R.id.insurance_more_info_button_area);
			holder.moreInfoButton = (ImageView) v
					.findViewById(R.id.insurance_more_info_button);
			holder.footerLayout = (ViewGroup) v
					.findViewById(R.id.insurance_footer_layout);
			holder.footer = (TextView) v
					.findViewById(R.id.insurance_footer_label);
			holder.dataLayout = (ViewGroup) v
					.findViewById(R.id.insurance_item_data_layout);
			holder.decorator = (ImageView) v
					.findViewById(R.id.insurance_dynamic_decorator);
			holder.actionsName = (TextView) v
					.findViewById(R.id.insurance_details_action_item_name);
			v.setTag(holder);
		}

		// RETRIEVE the data in the list
		final InsuranceDetailsRowItem item = this.getItem(position);

		// Header and footer are hidden first because a recycled view may still show them from an
		// earlier item.
		holder.header.setVisibility(View.GONE);
		holder.footerLayout.setVisibility(View.GONE);

		// Header values [A, A, B] show headers at positions 0 and 2; sub-rows share their parent's
		// value and so never open a section.
		if (position == 0) {
			holder.header.setVisibility(View.VISIBLE);
			if (!item.isSubRow)
				holder.headerTitle.setText(item.hdr);
		} else if (item.hdr != null
				&& !item.hdr.equals(this.getItem(position - 1).hdr)) {
			holder.header.setVisibility(View.VISIBLE);
			if (!item.isSubRow)
				holder.headerTitle.setText(item.hdr);
		}

		// Footer values [X, X, Y] show footers at positions 1 and 2; the last item always shows
		// its footer when it has one.
		if (item.footer != null) {
			/*********************************
			 ** Check if need to handle footer
			 ********************************/
			if (position == getCount() - 1
					|| !item.footer.equals(this.getItem(position + 1).footer))
				holder.footerLayout.setVisibility(View.VISIBLE);
		}
		// Set even when hidden, so a recycled footer never shows stale text.
		holder.footer.setText(item.footer);

		if (item.row != null) {

			holder.label.setText(item.row.getMn1());
			String dtl1 = item.row.getDtl1();
			String dtl2 = null;
			// A missing first detail moves the second one up: with dtl1 null and dtl2 "B",
			// sublabel shows "B" and sublabel2 is hidden.
			if (dtl1 == null) {
				dtl1 = item.row.getDtl2();
			} else if (item.row.getDtl2() != null) {
				dtl2 = item.row.getDtl2();
			}
			holder.sublabel.setText(dtl1);
			holder.sublabel2.setText(dtl2);
			holder.sublabel.setVisibility(dtl1 == null ? View.GONE
					: View.VISIBLE);
			holder.sublabel2.setVisibility(dtl2 == null ? View.GONE
					: View.VISIBLE);

			// For PDF rows, we show the "Open PDF" button as well as the filename
			// Hide the DL for that
			if(null != item.row.getNavString() && item.row.getNavString().equalsIgnoreCase("PDF"))
			{
				// For PDF rows the first detail holds the download URL used by the open button, so
				// it is not shown as text.
				holder.sublabel.setVisibility(View.GONE);
			}

			holder.value.setText(item.row.getMn2());
			holder.value
					.setVisibility(item.row.getMn2() == null ? View.GONE
							: View.VISIBLE);
			
			/*************************************
			 ** Handle Actions
			 ************************************/
			// Recycled views may still show a previous row's action
			holder.actionsName.setVisibility(View.GONE);
			if(item.row.getActions() != null){
				Action[] actions = item.row.getActions();
				if(actions.length > 0){
					final Action action = actions[0];
					final String url = action.getContext();
					// The link appears only when the first action has both a name and a URL.
					if(action != null && action.getName() != null && url != null){
						holder.actionsName.setVisibility(View.VISIBLE);
						holder.actionsName.setText(action.getName());
						holder.actionsName.setTextColor(Color.BLUE);
						holder.actionsName.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(context, WebActivity.class);
								// The web activity reads the page address from the "Url" extra.
								i.putExtra("Url", url);
								context.startActivity(i);
							}
						});
					}
				}
			}

			// Runs after the labels are set; subclasses replace this step.
			handleMoreInfoButton(holder, item);

			/*********************************
			 ** Handle decorator
			 ********************************/
			if (item.row.getNav() != null) {
				// The caret points up while the row's sub-rows are shown and down while they are
				// hidden.
				holder.decorator
						.setImageResource(item.isShowingDetails ? R.drawable.insurance_detail_caret_up_arrow
								: R.drawable.insurance_detail_caret_down_arrow);
				holder.decorator.setVisibility(View.VISIBLE);
			} else {
				holder.decorator.setVisibility(View.GONE);
			}

			
			/*******************************
			 ** Add padding and difference background for subrows
			 ******************************/
			if (item.isSubRow) {
				// Sub-rows are inset on both sides and tinted, and other rows are reset, because
				// recycled views keep their padding and background.
				v.setPadding(
						(int) getContext().getResources().getDimension(
								R.dimen.minwidth_information_section), 0,
						(int) getContext().getResources().getDimension(
								R.dimen.minwidth_information_section), 0);
				v.setBackgroundColor(getContext().getResources().getColor(
						R.color.background_subrow_detail));
			} else {
				v.setPadding(0, 0, 0, 0);
				v.setBackgroundColor(getContext().getResources().getColor(
						R.color.default_background));
			}
		}

		// Items without a row show only their header or footer part.
		holder.dataLayout.setVisibility(item.row == null ? View.GONE
				: View.VISIBLE);

		return v;
	}

	protected void handleMoreInfoButton(ViewHolder holder, final InsuranceDetailsRowItem item){
		/*******************************
		 ** Enable More Info button
		 ******************************/
		if(null != item.row.getNavString() && item.row.getNavString().equalsIgnoreCase("PDF")){
			// Only PDF rows get this button; all other rows hide it.
			holder.moreInfoButton.setImageDrawable(context.getResources().getDrawable(R.drawable.open_button));
			holder.moreInfoButtonLayout.setVisibility(View.VISIBLE);

			holder.moreInfoButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// If it's a PDF download row and there's no URL, we failed to provide a URL, so show a message
					if(TextUtils.isEmpty(item.row.getDtl1()))
					{
						DialogHelper.showAlertDialog(context, "Download Failed", "We've received your file but are unable to display it at this time. You don't need to re-attach it.", android.R.drawable.ic_dialog_alert);					
					}
					else
					{
						// The download activity gets the URL and a PDF content type as extras.
						Intent i = new Intent(context, USAADownloadManager.class);
						i.putExtra("UrlToDownload", item.row.getDtl1());
						i.putExtra("ContentType", "application/pdf");
						context.startActivity(i);					
					}
				}
			});
		}		
		else 
			holder.moreInfoButtonLayout.setVisibility(View.GONE);
	}
	
	/*********************************
	 ** Determines if Details Pushed data is going to be enabled
	 ********************************/
	public boolean isEnabled(int position) {
		// Every position is enabled, so each row can be clicked.
		return true;
	}
	
	/*********************************
	 ** Check if all items are going to be enabled
	 ********************************/
	@Override
	public boolean areAllItemsEnabled() { return true; }
	
	/**
	 * Caches one item view's child views so binding does not call findViewById again.
	 */
	public static class ViewHolder {
		public ViewGroup header;
		public TextView headerTitle;
		public TextView label;
		public TextView sublabel;
		public TextView sublabel2;
		public TextView value;
		public ViewGroup moreInfoButtonLayout;
		public ImageView moreInfoButton;
		public ViewGroup footerLayout;
		public TextView footer;
		public ViewGroup dataLayout;
		public ImageView decorator;
		public TextView actionsName;
	}
}
