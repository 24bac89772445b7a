/*
 * Extends the insurance list adapter by replacing its more-info button logic. The button shows
 * when a row has a navigation string or a glossary definition, and taps are reported to a delegate
 * held only weakly. Every row is treated as enabled, so taps reach the list's item listener.
 */
package com.callenix.mobile.android.app.pnc.insurance;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceDetailsRowItem;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceHeader;
import com.callenix.mobile.android.inf.ref.WeakReference;

import java.util.ArrayList;

public class InsuranceDetailsListAdapter extends InsuranceListAdapter {

	/**
	 * Weakly held so the adapter does not keep its listener alive; each callback checks get() for
	 * null first.
	 */
	private WeakReference<InsuranceListAdapterDelegate> delegate = null;
	private InsuranceHeader headerInfo = null;
	private String cavType = null;
	
	public InsuranceDetailsListAdapter(Context context, int textViewResourceId,
			ArrayList<InsuranceDetailsRowItem> displayedItems,
			InsuranceListAdapterDelegate delegate, InsuranceHeader headerInfo) {
		super(context, textViewResourceId, displayedItems);
		this.delegate = new WeakReference<InsuranceListAdapterDelegate>(delegate);
		this.headerInfo = headerInfo;
	}

	@Override
	protected void handleMoreInfoButton(ViewHolder holder,
			final InsuranceDetailsRowItem item) {
		/*************************************
		 ** Check if we need to decorate with more info button
		 ************************************/
		if (item.row.getNavString() == null
				&& TextUtils.isEmpty(item.glossaryDef))
			holder.moreInfoButtonLayout.setVisibility(View.GONE);
		else {
			holder.moreInfoButtonLayout.setVisibility(View.VISIBLE);
			holder.moreInfoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A navigation string takes priority over a glossary definition when a row has
					// both.
					if (item.row.getNavString() != null) {
						if (delegate != null && delegate.get() != null)
							delegate.get().onInfoButtonClicked(item);
					} else if (item.glossaryDef != null) {
						if (delegate != null && delegate.get() != null)
							delegate.get().onGlossaryInfoClicked(item);
					}
				}
			});
		}
	}

	/*
	 * Delegate method to inform fragment that the info button on an item in this adapter was tapped
	 */
	public static interface InsuranceListAdapterDelegate {
		/**
		 * Called for rows that carry a navigation string.
		 */
		public void onInfoButtonClicked(InsuranceDetailsRowItem item);
		/**
		 * Called for rows that have only a glossary definition.
		 */
		public void onGlossaryInfoClicked(InsuranceDetailsRowItem item);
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
	
	public void setCavType(String type){
		cavType = new String(type);
	}
}
