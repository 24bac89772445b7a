/*
 * Shows up to three label/value rows in a vertical LinearLayout built from an inflated layout. The
 * constructor inflates the given layout into itself and binds one view holder per id pair.
 * setLinesInHeader passes each detail line to setSingleLineInDetailsHeader, which writes it into
 * the next free slot and counts filled slots in linesOfTextInDetailsHeader. A rejected line makes
 * hideUnsetLines hide trailing slots, or the whole header when nothing is filled yet; a later
 * valid line makes the header visible again. Extra views can be appended between 2-pixel dividers.
 */
package com.callenix.mobile.android.app.bank.accounts.details.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

public class BankAccountDetailsHeader extends LinearLayout {

	/**
	 * Label and value TextViews of one slot; either may be a detached TextView when its id is not
	 * found in the inflated layout.
	 */
	class BankAccountDetailsLineViewHolder {
		TextView lineLabel;
		TextView lineValue;

		private BankAccountDetailsLineViewHolder(View parentViewToFindChildrenViewsIn, int lineLabelId, int lineValueId) {
			lineLabel = findTextViewForId(parentViewToFindChildrenViewsIn, lineLabelId);
			lineValue = findTextViewForId(parentViewToFindChildrenViewsIn, lineValueId);
		}
	}

	/**
	 * Slot holders in the order of the constructor's id pairs, at most three; line number n maps
	 * to index n-1.
	 */
	ArrayList<BankAccountDetailsLineViewHolder> lines;
	/**
	 * Overwritten by each setSingleLineInDetailsHeader call with the number of lines passed, then
	 * capped at 3 on the success path.
	 */
	private int maxLinesInDetailsHeader=2;    
	/**
	 * Slots filled so far; because line numbers are compacted, the filled slots are indices 0 up
	 * to this value minus one.
	 */
	private int linesOfTextInDetailsHeader=0;    
  	public ImageView infoButton;
	
	public BankAccountDetailsHeader(Context context, int outerDetailsLayoutId, int infoButtonId, BankAccountDetailsHeaderLineViewResourcesDO... lineViewResources) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		
		setBackgroundColor(context.getResources().getColor(R.color.content_background));
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(outerDetailsLayoutId, this, true);

		infoButton = findImageViewForId(this, infoButtonId);
		
		lines = new ArrayList<BankAccountDetailsLineViewHolder>();
		// Id pairs past the third are ignored, matching the three-slot cap applied when lines are
		// set.
		for (int i = 0; i < 3 && i < lineViewResources.length; i++) {
			BankAccountDetailsHeaderLineViewResourcesDO lineResource = lineViewResources[i];
			lines.add(new BankAccountDetailsLineViewHolder(this, lineResource.getLineLabelId(), lineResource.getLineValueId()));
		}
	}
	
	/**
	 * Returns a new detached ImageView when no view has the id, so infoButton is never null;
	 * listeners set on the detached view have no on-screen effect.
	 */
	private ImageView findImageViewForId(View parentViewToFindChildrenViewsIn, int imageViewId) {
		ImageView ivToReturn;
        ivToReturn = new ImageView(getContext());
		
		ImageView ivFromInflatedViews = (ImageView) parentViewToFindChildrenViewsIn.findViewById(imageViewId);
		if (ivFromInflatedViews != null) {
			ivToReturn = ivFromInflatedViews;
		}
		
		return ivToReturn;
	}
	
	/**
	 * Same fallback as findImageViewForId: a missing id yields a detached TextView, so setText and
	 * setVisibility on an absent view do nothing visible instead of throwing.
	 */
	private TextView findTextViewForId(View parentViewToFindChildrenViewsIn, int textViewId) {
		TextView tvToReturn;
        tvToReturn = new TextView(getContext());
		
		TextView tvFromInflatedViews = (TextView) parentViewToFindChildrenViewsIn.findViewById(textViewId);
		if (tvFromInflatedViews != null) {
			tvToReturn = tvFromInflatedViews;
		}
		
		return tvToReturn;
	}

	public void setLinesInHeader(BankAccountDetailsHeaderDetailsLine... detailsLines) { 
		// Restarts the slot count so a new set of lines is compacted from slot 1; views hidden or
		// filled by an earlier call are not reset here.
		linesOfTextInDetailsHeader = 0;
		for (int i = 0; i < detailsLines.length; i++) {
			// Line numbers are 1-based, and the total is passed so each call can recompute the
			// maximum. Example: for lines A, B, C where B's required value is empty, A fills slot
			// 1, B hides slots 2 and 3, and C is moved down into slot 2.
			setSingleLineInDetailsHeader(detailsLines[i], i + 1, detailsLines.length);
		}
		
	}
	
	/**
	 * If no line was set, the whole header goes GONE. Otherwise trailing slots are hidden by
	 * index. Example: max 3 with one line set gives 2 to hide, so indices 1 and 2 are hidden.
	 */
	private void hideUnsetLines() {
		if (linesOfTextInDetailsHeader < maxLinesInDetailsHeader) {
			int numLinesToHide = maxLinesInDetailsHeader - linesOfTextInDetailsHeader;
			if (numLinesToHide == maxLinesInDetailsHeader) {
				setVisibility(View.GONE);
				return;
			} else {
				switch (numLinesToHide) {
				// Case 3 falls through into case 2, so slot 0 is hidden along with slots 1 and 2.
				case 3:
					hideLine(0);
				case 2:
					hideLine(1);
					hideLine(2);
					break;
				case 1:
					// Exactly one slot is spare, and it is the one right after the filled slots.
					hideLine(linesOfTextInDetailsHeader);
					break;
				}
			}
		}
		// Marks the layout for re-measuring after the visibility changes; the GONE path returns
		// before this.
		this.forceLayout();
	}
	
	private void hideLine(int lineNumber) {
		// Guards headers built with fewer than three id pairs.
		if (lineNumber < lines.size()) {
			lines.get(lineNumber).lineLabel.setVisibility(View.GONE);
			lines.get(lineNumber).lineValue.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set data for one of the header's lines
	 * 
	 * @param detailsLine - line of details to display on this line
	 * @param lineNumber - line number within the context of this BankAccountDetailsHeader
	 * @param numberOfDetailsLinesToSet - total number of lines passed in
	 */
	public void setSingleLineInDetailsHeader(BankAccountDetailsHeaderDetailsLine detailsLine, int lineNumber, int numberOfDetailsLinesToSet) { 
		maxLinesInDetailsHeader = numberOfDetailsLinesToSet; // override the default

		String valueText = detailsLine.getValue();
		String labelText = detailsLine.getLabel();
		
		// A required value that is null or empty rejects the whole line; an optional value may be
		// empty.
		if (TextUtils.isEmpty(valueText) && detailsLine.lineValueRequired) {
			Logger.e("valueText=" + detailsLine.getValue() + " was invalid (must not be null or empty); line will not be set.");
			hideUnsetLines();
		} else if (TextUtils.isEmpty(labelText)) {
			Logger.e("LabelText=" + labelText + " and defaultLabelText=" + detailsLine.getDefaultLabel() + " were both invalid (must not be null or empty); line will not be set.");
			hideUnsetLines();
		} else {
			if (maxLinesInDetailsHeader > 3) {
				maxLinesInDetailsHeader = 3; // the layout only has room for up to 3 lines
			}
			
			// Pulls the line number down to the next free slot, so a rejected earlier line leaves
			// no gap.
			if (linesOfTextInDetailsHeader+1 < lineNumber) {//prevent to create empty lines
				lineNumber = linesOfTextInDetailsHeader+1;		
			}
			
			if (lineNumber > maxLinesInDetailsHeader) {
				Logger.e("Requested line number="+lineNumber + " exceeded the maximum allowed lines="+maxLinesInDetailsHeader + "; line will not be set.");
				hideUnsetLines();
			} else {
				// Undoes a GONE set by hideUnsetLines when an earlier first line was rejected.
				setVisibility(View.VISIBLE);
				BankAccountDetailsLineViewHolder lineToSet = lines.get(lineNumber-1);
				lineToSet.lineLabel.setText(labelText);
				lineToSet.lineLabel.setVisibility(VISIBLE);
				
				// An empty optional value hides only the value view and the label stays shown, as
				// in the as-of-date row.
				setLineValueText(lineToSet.lineValue, valueText, detailsLine.lineValueRequired);

				//format Balance string according to details if any
				styleDollarAmountInTextView(lineToSet.lineValue);
                // Counts only a newly filled slot; rewriting a slot that is already counted leaves
                // the total unchanged.
                if(lineNumber>linesOfTextInDetailsHeader){
                    linesOfTextInDetailsHeader++;
                }
            }
		}
	}

	private void setLineValueText(TextView lineTextView, String valueTextToSet, boolean lineValueRequired) {
		lineTextView.setText(valueTextToSet);
		if (TextUtils.isEmpty(valueTextToSet) && !lineValueRequired) {
			lineTextView.setVisibility(View.GONE);
		} else {
			lineTextView.setVisibility(View.VISIBLE);
		}
	}
	
	public void addAdditionalHeader(View topLayoutView){
		addAdditionalHeader(topLayoutView, true);
	}

	/**
	 * Adds additional view header to the bank account details header
	 */
	public void addAdditionalHeader(View topLayoutView, boolean addTopDivider){
		if (addTopDivider) {
			addDivider();
		}
		
		addView(topLayoutView);
		
		addDivider();
	}

	protected void addDivider() {
		final ImageView divider = new ImageView(getContext());
		divider.setBackgroundColor(getContext().getResources().getColor(R.color.account_details_divider));
		// Full width and 2 pixels high; appended after whatever views the header already holds.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
		divider.setLayoutParams(layoutParams);
		this.addView(divider);
	}
	
	private void styleDollarAmountInTextView(TextView textToStyle) {
		final String textString = textToStyle.getText().toString();
		
		// Amounts written in parentheses get the negative-amount color; other text keeps its
		// current color.
		if (textString.startsWith("(")) {
			textToStyle.setTextColor(getContext().getResources().getColor(R.color.negative_amount_red));
		}
	}
}
